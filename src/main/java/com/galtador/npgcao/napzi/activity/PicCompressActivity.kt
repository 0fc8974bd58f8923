/*
 * Compresses one picture chosen elsewhere into a new JPEG at a chosen quality. The path arrives
 * through launch's "Picture" extra and is previewed with Glide. A radio group sets the quality.
 * The done button calls showAd. onLayoutReady runs the compression on a worker thread, and that
 * thread then refreshes the media store, records the use and finishes the activity.
 */
package com.galtador.npgcao.napzi.activity

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import com.galtador.npgcao.napzi.R
import com.galtador.npgcao.napzi.util.FuncSwitchUtils
import com.bumptech.glide.Glide
import com.zendarel.media.picker.utils.MediaUtils
import kotlinx.android.synthetic.main.activity_pic_compress.*
import org.jetbrains.anko.startActivity

class PicCompressActivity : com.galtador.npgcao.napzi.ad.AdActivity() {
    private var picturePath = ""
    /**
     * Defaults to 60, the same value the medium option sets.
     */
    private var quality = 60

    companion object {
        fun launch(context: Context?, picture: String) {
            context?.startActivity<PicCompressActivity>("Picture" to picture)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pic_compress
    }

    override fun init() {
        topbar.setTitle("图片压缩")
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        topbar.addRightTextButton("完成", R.id.topbar_right_btn).setOnClickListener {
            showAd("funcPicCompress")
        }
        // The extra comes from launch; without it, the non-null assertion throws.
        picturePath = intent.getStringExtra("Picture")!!
        Glide
            .with(mActivity)
            .load(picturePath)
            .into(iv)
        // High maps to 40, medium to 60 and low to 90. Any other id leaves quality unchanged.
        rgQuality.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbHigh -> quality = 40
                R.id.rbMedium -> quality = 60
                R.id.rbLow -> quality = 90
            }
        }
    }

    override fun onLayoutReady() {
        super.onLayoutReady()
        topbar.post {
            startCompression()
        }
    }

    private fun startCompression() {
        showLoading("压缩中...")
        object : Thread() {
            override fun run() {
                // The name always ends in .jpg to match the JPEG format passed to compress.
                val filePath =
                    "${com.galtador.npgcao.napzi.App.getInstance().getSavePath()}" +
                            "/${com.galtador.npgcao.napzi.util.FileNameUtils.getFileName()}" +
                            ".jpg"
                com.galtador.npgcao.napzi.util.ImageCompressor.compress(
                    picturePath,
                    1f,
                    Bitmap.CompressFormat.JPEG,
                    quality,
                    filePath
                )
                // Lets galleries see the new file before the activity closes.
                MediaUtils.refreshSystemMedia(this@PicCompressActivity, filePath)
                runOnUiThread {
                    hideLoading()
                    FuncSwitchUtils.recordFuncUse("funcPicCompress")
                    Toast.makeText(this@PicCompressActivity, "压缩完成~", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }.start()
    }
}
