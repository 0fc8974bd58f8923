/*
 * Shows a picture in a MagicImageView, lets the user pick filters from a horizontal list, keeps a
 * history of the chosen filters to step through, and passes the filtered bitmap on through
 * BitmapHolder. The picture comes from one of two places: a path in the "Picture" extra, which
 * Glide loads, or BitmapHolder.picture, which is already set before this activity starts.
 * hasPicture records which source is in use. init calls loadPicture before it builds the list, and
 * onLayoutReady posts onSureClick. With an extra, onSureClick sends the result to PsSaveActivity
 * through resultLauncher; otherwise it writes the filtered bitmap back into BitmapHolder.picture
 * and returns RESULT_OK.
 */
package com.galtador.npgcao.napzi.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.galtador.npgcao.napzi.R
import com.galtador.npgcao.napzi.ad.AdActivity
import com.galtador.npgcao.napzi.adapter.FilterAdapter
import com.galtador.npgcao.napzi.util.BitmapHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.MagicImageView
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

class PsFilterActivity : AdActivity() {
    private lateinit var filterAdapter: FilterAdapter
    /**
     * Filters chosen so far, oldest first; its first entry, FILTER_TYPES[0], is added only when
     * the picture is loaded from the extra.
     */
    private val filterHistory = ArrayList<MagicFilterType>()
    /**
     * Index in filterHistory of the filter now shown; recordFilter moves it to the last entry,
     * qib_redo lowers it and qib_undo raises it.
     */
    private var historyIndex = 0 // 存档此时的指针，以便撤销和重做

    /**
     * True when the "Picture" extra is non-empty; it decides both how the picture is loaded and
     * what onSureClick does with the result.
     */
    private var hasPicture = false
    /**
     * Registered in loadPicture only when hasPicture is true, so it stays null in the
     * internal-picture path.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    override fun getLayoutId(): Int = R.layout.activity_ps_filter

    override fun init() {
        // 配置头栏
        findViewById<QMUITopBarLayout>(R.id.topBar).run {
            setTitle("滤镜")
            addLeftBackImageButton().setOnClickListener { finish() }
            addRightTextButton("保存", R.id.top_btn_save).setOnClickListener { showAd("funcPsFilter") }
        }

        // 加载图片
        loadPicture()
        // In the extra path layoutPicture runs later, from the Glide callback, once
        // BitmapHolder.picture has been set.
        if (!hasPicture) {
            // 不从外部导入图片时，内部图片必须存在才能处理
            if (BitmapHolder.picture == null) {
                finish()
                // Returns before the filter list is built, since the activity is already
                // finishing.
                return
            }
            layoutPicture()
        }

        // 装载过滤效果的列表
        filterAdapter = FilterAdapter().apply {
            setOnItemClickListener { _, _, position ->
                // 如果已经是该滤镜，则忽略
                if (this.getCheckPosition() == position) return@setOnItemClickListener
                // 记录新滤镜效果，并设置
                this.setCheckPosition(position)
                findViewById<MagicImageView>(R.id.magic_image).also {
                    it.setFilter(getItem(position))
                    // 记录滤镜
                    recordFilter(getItem(position))
                }
            }
        }

        // 配置滤镜的列表
        findViewById<RecyclerView>(R.id.recycler_filter).run {
            layoutManager = LinearLayoutManager(this@PsFilterActivity, LinearLayoutManager.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = filterAdapter
        }

    }

    override fun onLayoutReady() {
        super.onLayoutReady()
        // Posting runs onSureClick on the main thread after pending layout work, not inside this
        // callback.
        findViewById<QMUITopBarLayout>(R.id.topBar).post { onSureClick() }
    }

    /** 记录滤镜 */
    private fun recordFilter(type: MagicFilterType) {
        // 非最新的项，清理它之后的项
        if (historyIndex < filterHistory.size - 1)
            // With history [A, B, C] and historyIndex 0, subList(1, 3) is cleared and leaves [A],
            // so every entry past the pointer is dropped before the new filter is appended.
            filterHistory.subList(historyIndex + 1, filterHistory.size).clear()

        // 添加并移动指针，设置撤回和重做按钮
        filterHistory.add(type)
        // The pointer now sits on the newest entry, so qib_undo, which moves forward, is disabled
        // and qib_redo, which moves back, is enabled.
        historyIndex = filterHistory.size - 1
        findViewById<QMUIAlphaImageButton>(R.id.qib_redo).isEnabled = true
        findViewById<QMUIAlphaImageButton>(R.id.qib_undo).isEnabled = false
    }

    /** 载入图片，从外部或内部 */
    private fun loadPicture() {
        // 从外部图片的路径
        val inPicturePath = intent.getStringExtra("Picture")
        // isNullOrEmpty treats a missing extra and an empty string alike, as no external picture.
        hasPicture = !inPicturePath.isNullOrEmpty()

        // 从外部图片或者从内部图片？所有结果都交给启动者处理
        if (hasPicture) {
            // 存档的启动器，它会负责关闭本活动
            resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // Only RESULT_OK closes this activity; any other result leaves the user here to
                // keep editing.
                if (it.resultCode == Activity.RESULT_OK) finish()
            }
            // 从那路径加载图片
            showLoading("")
            Glide.with(this).asBitmap().load(inPicturePath).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    hideLoading()
                    // Must be set before layoutPicture, which reads BitmapHolder.picture with !!.
                    BitmapHolder.picture = resource
                    // 首项是原始资源
                    filterHistory.add(com.zero.magicshow.common.utils.Constants.FILTER_TYPES[0])
                    // 设置界面布局
                    setupControls()
                    // 显示图片
                    layoutPicture()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    hideLoading()
                    // On failure no bitmap is stored, layoutPicture is not called and
                    // filterHistory stays empty.
                    showErrorTip(findViewById<QMUITopBarLayout>(R.id.topBar), "图片错误")
                }

                // Nothing is released here; the bitmap stays referenced from BitmapHolder.picture.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }

    }

    /** 点完成导出图片或保存图片后 */
    private fun onSureClick() {
        if (hasPicture) {
            // 从外部来的，保存操作到另一个地方完成，这里只做滤镜处理
            val magicImage = findViewById<MagicImageView>(R.id.magic_image)
            // NONE means no filter is applied, so the shown bitmap is passed on unchanged and no
            // background work is started.
            if (magicImage.filterType == MagicFilterType.NONE) {
                // 无滤镜时直接复制到快捷图片
                BitmapHolder.resultBitmap = magicImage.bitmap
                resultLauncher?.launch(PsSaveActivity.createIntent(mContext, "funcPsFilter"))

            } else {
                // 有滤镜时先处理图片
                showLoading("")
                // Filtering runs on a plain background thread while the loading dialog is shown;
                // the result is handed over on the UI thread.
                thread {
                    magicImage.applyFilterToBitmap()
                    // The bitmap is read only after applyFilterToBitmap() returns and a fixed 1000 ms
                    // pause has passed.
                    Thread.sleep(1000)
                    runOnUiThread {
                        hideLoading()
                        // 完成，到结果页
                        BitmapHolder.resultBitmap = magicImage.bitmap
                        resultLauncher?.launch(PsSaveActivity.createIntent(mContext, "funcPsFilter"))
                    }
                }
            }


        } else {
            val magicImage = findViewById<MagicImageView>(R.id.magic_image)
            // 内部图片时，直接更新本地图片后直接结束本页
            if (magicImage.filterType == MagicFilterType.NONE) {
                // Finishes without setResult, so the caller gets the default RESULT_CANCELED and
                // BitmapHolder.picture keeps the unfiltered bitmap.
                finish()
            } else {
                // 处理图片之前显示等待窗口
                showLoading("")
                thread {
                    magicImage.applyFilterToBitmap()
                    Thread.sleep(1000)
                    // 直接复制到内部图片中，给之后的需要
                    BitmapHolder.picture = magicImage.bitmap
                    runOnUiThread {
                        hideLoading()
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }

    //初始化布局并设置控件
    @SuppressLint("ClickableViewAccessibility")
    private fun setupControls() {
        // 设置控件对象
        findViewById<QMUIAlphaImageButton>(R.id.qib_contrast).visibility = View.VISIBLE
        findViewById<QMUIAlphaImageButton>(R.id.qib_redo).visibility = View.VISIBLE
        findViewById<QMUIAlphaImageButton>(R.id.qib_undo).visibility = View.VISIBLE
        // 图片区域的底部约束到按钮之上
        findViewById<FrameLayout>(R.id.fl_picture).also {
            val lp = it.layoutParams as ConstraintLayout.LayoutParams
            // Ends the picture area above qib_undo, so the buttons made visible above do not
            // overlap it.
            lp.bottomToTop = R.id.qib_undo
            it.layoutParams = lp
        }

        // 撤回和重做均因无效果而禁用
        findViewById<QMUIAlphaImageButton>(R.id.qib_redo).isEnabled = false
        findViewById<QMUIAlphaImageButton>(R.id.qib_undo).isEnabled = false
        // 重做按钮，只能退到第一项
        findViewById<QMUIAlphaImageButton>(R.id.qib_redo).setOnClickListener {
            // 指针减一，为0时禁用重做按钮
            if (--historyIndex == 0) findViewById<QMUIAlphaImageButton>(R.id.qib_redo).isEnabled = false
            // 指针至少为零
            if (historyIndex < 0) historyIndex = 0
            // 撤回按钮只要就绪了都是可用的
            findViewById<QMUIAlphaImageButton>(R.id.qib_undo).isEnabled = true
            findViewById<MagicImageView>(R.id.magic_image).run {
                setFilter(filterHistory[historyIndex])
                requestRender()
            }
            // Moves the list's check mark to the restored filter; indexOf gives -1 if that filter
            // is not in the adapter data.
            filterAdapter.setCheckPosition(filterAdapter.data.indexOf(filterHistory[historyIndex]))
        }
        // 撤回按钮
        findViewById<QMUIAlphaImageButton>(R.id.qib_undo).setOnClickListener {
            // 指针加一，为最新项时禁用撤回按钮
            if (++historyIndex == filterHistory.size - 1) findViewById<QMUIAlphaImageButton>(R.id.qib_undo).isEnabled = false
            // 重做按钮只要就绪了都是可用的
            findViewById<QMUIAlphaImageButton>(R.id.qib_redo).isEnabled = true
            findViewById<MagicImageView>(R.id.magic_image).run {
                setFilter(filterHistory[historyIndex])
                requestRender()
            }
            filterAdapter.setCheckPosition(filterAdapter.data.indexOf(filterHistory[historyIndex]))
        }
        // 比对按钮的行为：按住就能查看，放开回去
        findViewById<QMUIAlphaImageButton>(R.id.qib_contrast).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) findViewById<ImageView>(R.id.image_original).visibility = View.VISIBLE
            else if (event.action == MotionEvent.ACTION_UP) findViewById<ImageView>(R.id.image_original).visibility = View.GONE
            // Returning false leaves the event unconsumed, so the button still runs its normal
            // press handling.
            false
        }
    }

    private fun layoutPicture() {
        val magicImage = findViewById<MagicImageView>(R.id.magic_image)
        // Keeps the image surface from being placed above the window's views, so image_original
        // can show over it.
        magicImage.setZOrderOnTop(false)

        // 设置图片大小（自适应），显示图片
        findViewById<FrameLayout>(R.id.fl_picture).post {
            val layoutParams = magicImage.layoutParams
            val bitmap = BitmapHolder.picture!!
            // A 2000x1000 bitmap has ratio 2.0; in a 1000x1000 frame 2.0 > 1.0, so it is sized
            // 1000x500; a taller picture fills the height and scales the width.
            val ratio = bitmap.width.toFloat() / bitmap.height
            findViewById<FrameLayout>(R.id.fl_picture).run {
                if (ratio > width.toFloat() / height) {
                    layoutParams.width = width
                    layoutParams.height = (width / ratio).toInt()
                } else {
                    layoutParams.width = (ratio * height).toInt()
                    layoutParams.height = height
                }
            }
            magicImage.layoutParams = layoutParams
            magicImage.setImageBitmap(bitmap)

            // 原始对比图片
            findViewById<ImageView>(R.id.image_original).also {
                val originalImagelayoutParams = it.layoutParams
                // Given the same size as the filtered view, so it covers it exactly while the
                // contrast button is held.
                originalImagelayoutParams.width = layoutParams.width
                originalImagelayoutParams.height = layoutParams.height
                it.layoutParams = originalImagelayoutParams
                it.setImageBitmap(bitmap)
            }
        }
    }


    companion object IntentLauncher {
        fun start(context: Context?, picture: String) {
            // Passes the path as the "Picture" extra that loadPicture reads; a null context starts
            // nothing.
            context?.startActivity<PsFilterActivity>("Picture" to picture)
        }
    }
}
