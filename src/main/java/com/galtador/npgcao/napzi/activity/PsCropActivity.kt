/*
 * Crops a picture and hands the result on through the shared BitmapHolder. With a non-empty
 * "Picture" extra, Glide loads the image into BitmapHolder.picture; the crop then goes to
 * BitmapHolder.resultBitmap and PsSaveActivity is opened for a result, and a successful result
 * closes this screen too. Without the extra, the screen edits the bitmap already in
 * BitmapHolder.picture, writes the crop back there and returns RESULT_OK. Save only calls showAd;
 * the crop is read later in onLayoutReady, while fitCropView sizes the crop view to the image
 * before it is shown.
 */
package com.galtador.npgcao.napzi.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.galtador.npgcao.napzi.R
import com.galtador.npgcao.napzi.ad.AdActivity
import com.galtador.npgcao.napzi.util.BitmapHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.crop.CropImageView
import org.jetbrains.anko.startActivity

class PsCropActivity : AdActivity() {
    /**
     * Selects between the two modes. loadSourcePicture sets it, and onConfirmCrop reads it again.
     */
    private var hasPicture = false

    /**
     * Registered only when hasPicture is true; it stays null in the other mode.
     */
    private var cropLauncher: ActivityResultLauncher<Intent>? = null

    companion object Launcher {
        /**
         * Always passes a picture; an empty string falls into the no-picture mode.
         */
        fun launch(context: Context?, picture: String) {
            if (context != null) {
                context.startActivity<PsCropActivity>(
                    "Picture" to picture
                )
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_crop
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("裁剪")

        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton()
            .setOnClickListener { v: View -> onBackClick(v) }
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightTextButton(
            "保存",
            R.id.topbar_right_btn
        ).setOnClickListener { v: View -> onSaveClick(v) }

        // This must run first because it sets hasPicture. In the other mode, a missing
        // BitmapHolder.picture leaves nothing to crop, so the screen closes at once. In the
        // picture-extra mode, sizing waits for Glide instead.
        loadSourcePicture()
        if (!hasPicture) {
            if (BitmapHolder.picture == null) {
                finish()
                return
            }
            scheduleCropLayout()
        }

        findViewById<RadioGroup>(R.id.rg_crop).setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            onCropRatioChanged(
                group,
                checkedId
            )
        }
    }

    /**
     * Posted onto the top bar's queue so the crop is read after the current callback returns, not
     * inside it.
     */
    override fun onLayoutReady() {
        super.onLayoutReady()
        findViewById<QMUITopBarLayout>(R.id.topBar).post { onConfirmCrop() }
    }

    private fun onBackClick(v: View?) {
        finish()
    }

    private fun onSaveClick(v: View?) {
        showAd("funcPsCrop")
    }

    /**
     * Each fixed ratio is width to height; 1:1 is given as 10 by 10, which gives the same square
     * shape.
     */
    private fun onCropRatioChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rb_1_1 -> {
                findViewById<CropImageView>(R.id.crop_image).setFixedAspectRatio(true)
                findViewById<CropImageView>(R.id.crop_image).setAspectRatio(10, 10)
            }

            R.id.rb_4_3 -> {
                findViewById<CropImageView>(R.id.crop_image).setFixedAspectRatio(true)
                findViewById<CropImageView>(R.id.crop_image).setAspectRatio(4, 3)
            }

            R.id.rb_4_5 -> {
                findViewById<CropImageView>(R.id.crop_image).setFixedAspectRatio(true)
                findViewById<CropImageView>(R.id.crop_image).setAspectRatio(4, 5)
            }

            R.id.rb_3_2 -> {
                findViewById<CropImageView>(R.id.crop_image).setFixedAspectRatio(true)
                findViewById<CropImageView>(R.id.crop_image).setAspectRatio(3, 2)
            }

            R.id.rb_2_1 -> {
                findViewById<CropImageView>(R.id.crop_image).setFixedAspectRatio(true)
                findViewById<CropImageView>(R.id.crop_image).setAspectRatio(2, 1)
            }

            R.id.rb_none -> {
                findViewById<CropImageView>(R.id.crop_image).setFixedAspectRatio(false)
            }
        }
    }

    private fun loadSourcePicture() {
        val picture = intent.getStringExtra("Picture")
        // Null and empty strings both count as no picture.
        hasPicture = !(picture == null || picture.isEmpty())

        if (hasPicture) {
            // 注册 Activity Result Launcher
            cropLauncher =
                registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    onSaveResult(result)
                }

            showLoading("")
            Glide.with(this)
                .asBitmap()
                .load(picture)
                .into(
                    object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            hideLoading()
                            // The loaded bitmap replaces whatever BitmapHolder held, and the crop
                            // view is sized only after it exists.
                            BitmapHolder.picture = resource
                            scheduleCropLayout()
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            hideLoading()
                            // On failure nothing is scheduled, so the crop view gets no image and
                            // only the tip is shown.
                            showErrorTip(findViewById<QMUITopBarLayout>(R.id.topBar), "图片错误")
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    }
                )
        }
    }

    // 处理 PsSaveActivity 保存后的返回结果
    private fun onSaveResult(result: ActivityResult) {
        // Any other result, such as backing out of the save screen, keeps this screen open so the
        // picture can be cropped again.
        if (result.resultCode == RESULT_OK) {
            finish()
        }
    }

    /**
     * Deferred with post so it runs after the queued layout work, when fl_picture normally has its
     * real width and height.
     */
    private fun scheduleCropLayout() {
        findViewById<FrameLayout>(R.id.fl_picture).post(object : Runnable {
            override fun run() {
                fitCropView()
            }
        })
    }

    // 按图片宽高比把裁剪控件缩放到 fl_picture 内
    private fun fitCropView() {
        val cp = findViewById<CropImageView>(R.id.crop_image)
        val layoutParams = cp.layoutParams
        // scale is the bitmap's width over its height. If the bitmap is wider than the container's
        // ratio, the width fills the container and the height shrinks: 2000x1000 gives 2.0 against
        // 1080x1500 (0.72), so 1080 by 540. Otherwise the height fills: 1000x2000 gives 0.5, so
        // 750 by 1500.
        val scale =
            BitmapHolder.picture.width.toFloat() / BitmapHolder.picture.height.toFloat()
        val flW = findViewById<FrameLayout>(R.id.fl_picture).width.toFloat()
        val flH = findViewById<FrameLayout>(R.id.fl_picture).height.toFloat()
        if (scale > flW / flH) {
            layoutParams.width = findViewById<FrameLayout>(R.id.fl_picture).width
            layoutParams.height =
                (findViewById<FrameLayout>(R.id.fl_picture).width / scale).toInt()
        } else {
            layoutParams.width = (findViewById<FrameLayout>(R.id.fl_picture).height * scale).toInt()
            layoutParams.height = findViewById<FrameLayout>(R.id.fl_picture).height
        }
        cp.layoutParams = layoutParams
        cp.setImageBitmap(BitmapHolder.picture)
    }

    private fun onConfirmCrop() {
        if (hasPicture) {
            BitmapHolder.resultBitmap =
                findViewById<CropImageView>(R.id.crop_image).croppedImage
            // The "funcPsCrop" tag matches the one onSaveClick passes to showAd. onSaveResult
            // closes this screen once the save screen reports RESULT_OK.
            cropLauncher?.launch(PsSaveActivity.createIntent(mActivity, "funcPsCrop"))
        } else {
            // This overwrites the source bitmap in place, so the caller reads the crop from
            // BitmapHolder.picture after RESULT_OK.
            BitmapHolder.picture = findViewById<CropImageView>(R.id.crop_image).croppedImage
            setResult(RESULT_OK)
            finish()
        }
    }
}
