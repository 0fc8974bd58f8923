/*
 * Converts a batch of picked images to one chosen format and saves them. The list starts from the
 * "models" extra given to launch, and more images can be appended through a media picker. The
 * format popup sets both the label in tv_format and the compressFormat field. convertImages reads
 * both from a background thread: the label supplies the file extension and the field supplies the
 * encoder. When the work is done, it goes back to the UI thread to record the use, show a toast
 * and finish.
 */
package com.galtador.npgcao.napzi.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.widget.AdapterView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.galtador.npgcao.napzi.R
import com.galtador.npgcao.napzi.util.FuncSwitchUtils
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.model.MediaPickerParameter
import com.zendarel.media.picker.result.contract.MediaPickerContract
import com.zendarel.media.picker.utils.MediaUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import kotlinx.android.synthetic.main.activity_image_format.*
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

class ImageFormatActivity : com.galtador.npgcao.napzi.ad.AdActivity() {
    /**
     * Stays null until setupAdapter runs, so every use goes through safe calls.
     */
    private var pictureAdapter: com.galtador.npgcao.napzi.adapter.CompressAdapter? = null
    private lateinit var pickerPicture: androidx.activity.result.ActivityResultLauncher<com.zendarel.media.picker.model.MediaPickerParameter>
    private var formatPopup: com.qmuiteam.qmui.widget.popup.QMUIPopup? = null
    /**
     * JPEG until the popup picks another entry. The saved extension comes from tv_format's text
     * instead, so the two only agree once the popup has set both.
     */
    private var compressFormat = Bitmap.CompressFormat.JPEG

    companion object {
        /**
         * A null context starts nothing; the list is passed under the "models" key that
         * setupAdapter reads.
         */
        fun launch(context: Context?, pictures: ArrayList<MediaModel>) {
            context?.startActivity<ImageFormatActivity>("models" to pictures)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_image_format
    }

    private fun setupAdapter() {
        // Requires the "models" extra from launch: a missing extra gives null, and the non-null
        // cast then throws.
        val data = intent.getParcelableArrayListExtra<MediaModel>("models") as ArrayList<MediaModel>
        pictureAdapter = com.galtador.npgcao.napzi.adapter.CompressAdapter().apply {
            setNewInstance(data)
        }.also {
            // The child-click position is removed directly, then the count label is refreshed to
            // match.
            it.setOnItemChildClickListener { _, _, p ->
                pictureAdapter?.removeAt(p)
                updatePickerSize()
            }
        }
        recycler_picture.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_picture.adapter = pictureAdapter
        // Sets the count label for the initial list; an empty list leaves it blank.
        updatePickerSize()
        (recycler_picture.itemAnimator as androidx.recyclerview.widget.SimpleItemAnimator).supportsChangeAnimations =
            false
    }

    @SuppressLint("SetTextI18n")
    private fun bindClickListeners() {
        ll_picker.setOnClickListener {
            // Each launch requests images with max(100). The results are appended in init's
            // callback, so repeated picks can push the total past 100.
            pickerPicture.launch(MediaPickerParameter().image().max(100))
        }
        ll_format.setOnClickListener {
            // The popup is built once, on first tap, and reused afterwards, so the last chosen
            // format stays selected.
            if (formatPopup == null) {
                createFormatPopup()
            }
            formatPopup?.show(tv_format)
        }
        qib_save.setOnClickListener {
            // Elvis binds tighter than the comparison, so a null adapter counts as zero images and
            // shows the tip instead.
            if (pictureAdapter?.itemCount ?: 0 > 0) {
                showAd("funcImageFormat")
            } else {
                showNormalTip(topBar, "请选择图片")
            }
        }
    }

    private fun createFormatPopup() {
        val formatNames = mutableListOf("jpg", "jpeg", "webp", "png")
        val formatAdapter = com.galtador.npgcao.napzi.adapter.FormatAdapter(this, formatNames)
        val onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                tv_format.text = formatAdapter.getItem(position)
                // Positions follow formatNames: 0 "jpg" and 1 "jpeg" both map to JPEG, 2 to WEBP,
                // 3 to PNG. Keep the list order and this mapping aligned.
                compressFormat = when (position) {
                    2 -> Bitmap.CompressFormat.WEBP
                    3 -> Bitmap.CompressFormat.PNG
                    else -> Bitmap.CompressFormat.JPEG
                }
                formatPopup?.dismiss()
            }
        // Width is 97dp and height 100dp, converted to pixels. The popup sits 15dp from its anchor
        // above or below and at least 16dp from the screen edges.
        formatPopup = QMUIPopups.listPopup(
            this,
            QMUIDisplayHelper.dpToPx(97),
            QMUIDisplayHelper.dpToPx(100),
            formatAdapter,
            onItemClickListener
        )
            .bgColor(Color.WHITE)
            .radius(QMUIDisplayHelper.dpToPx(8))
            .shadow(true)
            .offsetYIfTop(QMUIDisplayHelper.dpToPx(15))
            .offsetYIfBottom(QMUIDisplayHelper.dpToPx(15))
            .edgeProtection(QMUIDisplayHelper.dpToPx(16))
    }

    /**
     * Blank for zero images; for example, 3 images produce the label with 3 filled in.
     */
    private fun updatePickerSize() {
        tv_picker_size.text =
            pictureAdapter?.itemCount?.takeIf { it > 0 }?.let {
                ("已选择${it}张图片")
            } ?: ""
    }

    override fun init() {
        topBar.setTitle("图片格式转换")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // Registration has to happen before the activity is started, which is why it is done in
        // init and not in the click handler.
        pickerPicture = registerForActivityResult(MediaPickerContract()) {
            if (it.isPicker) {
                // The backing list is changed in place, which bypasses the adapter's own
                // notifications, so notifyDataSetChanged is required.
                pictureAdapter?.data?.addAll(it.data)
                pictureAdapter?.notifyDataSetChanged()
                updatePickerSize()
            }
        }
        setupAdapter()
        bindClickListeners()
    }

    override fun onLayoutReady() {
        super.onLayoutReady()
        // Posting defers the conversion to a later pass of the UI message queue, after the current
        // layout work.
        topBar.post { convertImages() }
    }

    private fun convertImages() {
        showLoading("正在转换...")
        // Images are loaded and saved one after another on a single worker thread, each at quality
        // 80, into the app save path.
        thread {
            pictureAdapter?.data?.forEach {
                val savedPath =
                    com.galtador.npgcao.napzi.util.ImageCompressor.saveBitmap(
                        mActivity,
                        com.galtador.npgcao.napzi.util.ImageCompressor.loadBitmap(it.path),
                        compressFormat,
                        com.galtador.npgcao.napzi.App.getInstance().getSavePath(),
                        "${com.galtador.npgcao.napzi.util.FileNameUtils.getFileName()}.${tv_format.text}",
                        80
                    )
                Log.d("TAG", "compression: $savedPath")
                // Refreshes the system media store so the new file shows up in galleries.
                MediaUtils.refreshSystemMedia(this@ImageFormatActivity, savedPath)
            }
            // Views can only be touched on the main thread, so hiding the loader and finishing are
            // marshalled back here.
            runOnUiThread {
                hideLoading()
                FuncSwitchUtils.recordFuncUse("funcImageFormat")
                Toast.makeText(mContext, "转换完成", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }
}
