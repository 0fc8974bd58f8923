/*
 * Lets the user erase parts of a picture and passes the result on for saving. init sets up the top
 * bar, the pen-size slider and the undo and clear buttons, then calls loadPicture. loadPicture
 * registers the result launcher and has Glide decode the "Picture" extra into
 * BitmapHolder.pictureBitmap. Once decoded, the bitmap is scaled to fit fl_picture and handed to
 * erasers. Saving goes through showAd, and onLayoutReady posts openSaveScreen, which puts the
 * edited bitmap in BitmapHolder.resultBitmap and starts PsSaveActivity; a RESULT_OK reply closes
 * this screen.
 */
package com.galtador.npgcao.napzi.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.SeekBar
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.galtador.npgcao.napzi.R
import com.galtador.npgcao.napzi.ad.AdActivity
import com.galtador.npgcao.napzi.util.BitmapHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.android.synthetic.main.ps_mosaic_layout.*
import org.jetbrains.anko.startActivity

class PsMosaicActivity : AdActivity() {
    /**
     * Assigned in loadPicture; while it is still null, openSaveScreen launches nothing.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    companion object {
        fun start(context: Context?, picture: String) {
            // The picture string travels as the "Picture" extra that loadPicture hands to Glide.
            context?.startActivity<PsMosaicActivity>("Picture" to picture)
        }
    }

    private fun openSaveScreen() {
        // The edited bitmap reaches PsSaveActivity through the shared BitmapHolder, not through
        // the intent, and "funcPsMosaic" becomes that screen's spKey.
        BitmapHolder.resultBitmap = erasers.bitmap
        resultLauncher?.launch(PsSaveActivity.createIntent(mContext, "funcPsMosaic"))
    }

        private fun onBackClicked(view: View) {
            finish()
        }

        private fun onSaveClicked(view: View) {
            showAd("funcPsMosaic")
        }

        private fun onUndoClicked(view: View) {
            erasers.undo()
        }

        private fun onClearClicked(view: View) {
            erasers.reset()
        }

        private fun loadPicture() {
            val picture = intent.getStringExtra("Picture")
            // Replies from PsSaveActivity are routed to onSaveResult.
            resultLauncher = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()) {
                    result ->
                onSaveResult(result)
            }
            showLoading("")
            Glide.with(this)
                .asBitmap()
                .load(picture)
                .into(object :
                    CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        hideLoading()
                        // Kept in BitmapHolder so fitScratchCard can read it later from the posted
                        // callback.
                        BitmapHolder.pictureBitmap = resource
                        schedulePictureFit()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        hideLoading()
                        showErrorTip(topBar, "图片错误")
                    }
                })
        }

    /**
     * Only RESULT_OK, which PsSaveActivity sets after a successful save, closes this screen; any
     * other result leaves the editor open.
     */
    private fun onSaveResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            finish()
        }
    }


    private fun schedulePictureFit() {
        // Posting to fl_picture defers the fit until the queued message runs, so the container's
        // width and height are read after layout has had a chance to run rather than possibly as
        // zero.
        fl_picture.post { fitScratchCard() }
    }

    // Fit the picture into the container while keeping its aspect ratio
    private fun fitScratchCard() {
        // The aspect ratios decide which side limits the fit. A 1200x800 bitmap (1.5) in a
        // 1000x1000 container (1.0) is the wider one, so it gets 1000x666 once the float height is
        // truncated. A 600x1200 bitmap (0.5) in a 1000x800 container (1.25) gets 400x800.
        val lp = erasers.layoutParams
        val bitmapRatio = BitmapHolder.pictureBitmap.width.toFloat() / BitmapHolder.pictureBitmap.height
        val layoutRatio = (fl_picture.width.toFloat() / fl_picture.height)
        if (bitmapRatio > layoutRatio) {
            lp.width = fl_picture.width
            lp.height = (fl_picture.width / bitmapRatio).toInt()
        } else {
            lp.width = (fl_picture.height * bitmapRatio).toInt()
            lp.height = fl_picture.height
        }
        erasers.layoutParams = lp
        // The scaled copy has exactly the size just given to the view, with filtering on for
        // smoother scaling.
        val bitmap = Bitmap.createScaledBitmap(BitmapHolder.pictureBitmap, lp.width, lp.height, true)
        erasers.setBitmap(bitmap)
    }

    override fun getLayoutId(): Int
        = R.layout.ps_mosaic_layout

    override fun init() {
        topBar.setTitle("橡皮檫")
        topBar.addLeftBackImageButton()
            .setOnClickListener { onBackClicked(it) }
        topBar.addRightTextButton("保存", R.drawable.icon_save_fill)
            .setOnClickListener { onSaveClicked(it) }
        loadPicture()
        sb_size.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The slider's progress is offset by 10, so progress 0 shows a size of 10.
                tv_size.text = (progress+10).toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The pen size is applied only when the drag ends, while the label follows every
                // change.
                val penSize = (sb_size.progress+10).toFloat()
                erasers.setPenSize(penSize.toInt())
            }
        })
        qib_undo.setOnClickListener { onUndoClicked(it) }
        qib_clear.setOnClickListener { onClearClicked(it) }
    }

    override fun onLayoutReady() {
        super.onLayoutReady()
        // Calls super first, then posts openSaveScreen so it runs after the current message
        // finishes.
        topBar.post { openSaveScreen() }
    }
}
