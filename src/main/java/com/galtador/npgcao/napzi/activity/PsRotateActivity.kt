/*
 * Lets the user rotate and mirror a picture before passing it on for saving. loadPicture registers
 * the result launcher, has Glide decode the "Picture" extra and wires the reset, rotate and flip
 * buttons. Each edit replaces mBitmap with a new bitmap and shows it in image_rotate. The decoded
 * bitmap also stays in BitmapHolder.pictureBitmap as the untouched original that reset restores.
 * Saving goes through showAd, and onLayoutReady posts onConfirmSave, which hands mBitmap to
 * PsSaveActivity through BitmapHolder.resultBitmap; a RESULT_OK reply closes this screen.
 */
package com.galtador.npgcao.napzi.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.galtador.npgcao.napzi.R
import com.galtador.npgcao.napzi.ad.AdActivity
import com.galtador.npgcao.napzi.util.BitmapHolder
import com.galtador.npgcao.napzi.util.ImageCompressor
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.android.synthetic.main.ps_rotate_layout.*
import org.jetbrains.anko.startActivity

class PsRotateActivity : AdActivity() {
    /**
     * Set only when Glide delivers the picture. Until then reset, rotate, flip and save do nothing.
     */
    private lateinit var mBitmap: Bitmap
    /**
     * Null until loadPicture registers it; launch calls made before then do nothing.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    companion object {
        fun start(context: Context?, picture: String) {
            // The picture string travels as the "Picture" extra that loadPicture passes to Glide.
            context?.startActivity<PsRotateActivity>("Picture" to picture)
        }
    }

    private fun onConfirmSave() {
        // PsSaveActivity receives whatever rotations and flips have been applied so far, and
        // "funcPsRotate" becomes its spKey.
        BitmapHolder.resultBitmap = this.mBitmap
        resultLauncher?.launch(PsSaveActivity.createIntent(mContext, "funcPsRotate"))
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onSaveClicked(view: View) {
        if (!::mBitmap.isInitialized) return
        showAd("funcPsRotate")
    }

    private fun loadPicture() {
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) {
                result ->
            onSaveResult(result)
        }
        val picture = intent.getStringExtra("Picture")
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
                    mBitmap = resource
                    // Both references point at the same decoded bitmap here. Later edits reassign
                    // only mBitmap, so pictureBitmap keeps the original.
                    BitmapHolder.pictureBitmap = mBitmap
                    image_rotate.setImageBitmap(mBitmap)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    hideLoading()
                    showErrorTip(topBar, "图片错误")
                }
            })

        // The listeners are attached right away, but each handler returns early until Glide
        // delivers the bitmap.
        qib_reset.setOnClickListener{ onResetClicked(it) }
        qib_rotate.setOnClickListener{ onRotateClicked(it) }
        qib_filp_h.setOnClickListener{ onFlipHorizontalClicked(it) }
        qib_filp_v.setOnClickListener{ onFlipVerticalClicked(it) }
    }

    private fun onSaveResult(result: ActivityResult) {
        // Only RESULT_OK from the save screen closes this editor; any other result keeps the
        // current edits on screen.
        if (result.resultCode == RESULT_OK) {
            finish()
        }
    }

    private fun onResetClicked(view: View) {
        if (!::mBitmap.isInitialized) return
        // Discards every rotation and flip at once by going back to the bitmap Glide delivered.
        mBitmap = BitmapHolder.pictureBitmap
        image_rotate.setImageBitmap(mBitmap)
    }

    private fun onRotateClicked(view: View) {
        if (!::mBitmap.isInitialized) return
        // Passes -90 to ImageCompressor.rotateBitmap and keeps the returned bitmap, so repeated
        // taps build on one another.
        mBitmap = ImageCompressor.rotateBitmap(mBitmap, -90)
        image_rotate.setImageBitmap(mBitmap)
    }

    private fun onFlipHorizontalClicked(view: View) {
        if (!::mBitmap.isInitialized) return
        mBitmap = flipHorizontal(mBitmap)
        image_rotate.setImageBitmap(mBitmap)
    }

    private fun onFlipVerticalClicked(view: View) {
        if (!::mBitmap.isInitialized) return
        mBitmap = flipVertical(mBitmap)
        image_rotate.setImageBitmap(mBitmap)
    }

    private fun flipHorizontal(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val matrix = Matrix()
        // Scaling x by -1 mirrors the picture left to right. createBitmap moves the transformed
        // bounds back to the origin, so the 0,0,width,height source rectangle yields a mirrored
        // bitmap of the same size, with filtering on.
        matrix.postScale(-1f, 1f)
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }

    private fun flipVertical(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val matrix = Matrix()
        // Same as flipHorizontal but with the y scale negated, which mirrors top to bottom and
        // keeps the size.
        matrix.postScale(1f, -1f)
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }

    override fun onLayoutReady() {
        super.onLayoutReady()
        // Calls super first, then posts onConfirmSave so it runs after the current message
        // finishes.
        topBar.post { onConfirmSave() }
    }

    override fun getLayoutId(): Int
        = R.layout.ps_rotate_layout

    override fun init() {
        topBar.setTitle("旋转")
        topBar.addLeftBackImageButton()
            .setOnClickListener { onBackClicked(it) }
        topBar.addRightTextButton("保存", R.drawable.icon_save_fill)
            .setOnClickListener { onSaveClicked(it) }

        loadPicture()
    }
}
