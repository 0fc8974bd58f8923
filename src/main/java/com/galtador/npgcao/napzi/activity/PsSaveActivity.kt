/*
 * Shows the edited bitmap from BitmapHolder.resultBitmap and writes it to storage for saving or
 * sharing. init closes the screen when no bitmap is waiting; otherwise it shows the bitmap and
 * wires the save and share buttons. If nothing has been written yet, a button press asks for the
 * storage permission. On grant, the button is recorded in actionView and onLayoutReady is called,
 * which posts saveOrShare. saveOrShare compresses the bitmap on a worker thread into savePath,
 * then saves or shares on the UI thread, and later presses reuse savePath instead of writing
 * again.
 */
package com.galtador.npgcao.napzi.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.galtador.npgcao.napzi.R
import com.galtador.npgcao.napzi.ad.AdActivity
import com.galtador.npgcao.napzi.util.BitmapHolder
import com.galtador.npgcao.napzi.util.FuncSwitchUtils
import com.galtador.npgcao.napzi.util.ImageCompressor
import com.galtador.npgcao.napzi.util.ShareUtils
import com.zendarel.media.picker.utils.permission.PermissionRequestHelper
import kotlinx.android.synthetic.main.ps_save_layout.*
import kotlin.concurrent.thread

class PsSaveActivity : AdActivity() {
    /**
     * Which button started the pending write; saveOrShare reads it to pick its branch, then clears
     * it.
     */
    private var actionView: View? = null
    private var spKey: String = ""
    /**
     * Set by saveOrShare. A non-empty value means the file is already written, so the buttons skip
     * the permission request.
     */
    private var savePath: String? = null

    companion object {
        fun createIntent(context: Context?, spKey: String): Intent {
            val intent = Intent(context, PsSaveActivity::class.java)
            intent.putExtra("spKey", spKey)
            return intent
        }
    }

        // Writes the result bitmap in the background, then saves or shares it on the UI thread
        private fun saveOrShare() {
            showLoading("")
            thread() {
                // Compression runs on a worker thread, and everything that touches views waits for
                // runOnUiThread.
                savePath = ImageCompressor.compress(this, BitmapHolder.resultBitmap)
                runOnUiThread {
                    hideLoading()
                    // Only the save button finishes with RESULT_OK. Any other value, including
                    // null, takes the share branch and keeps the screen open.
                    if (actionView == qtv_save) {
                        FuncSwitchUtils.recordFuncUse(spKey)
                        Toast.makeText(mActivity, "保存成功", Toast.LENGTH_SHORT).show()
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        ShareUtils.share(this, savePath)
                        FuncSwitchUtils.recordFuncUse(spKey)
                    }
                    actionView = null
                }
            }
        }

        private fun onBackClicked(view: View) {
            finish()
        }

        private fun onSaveClicked(view: View) {
            // With no file yet, one is written only after storage permission is granted; a denial
            // leaves the screen unchanged.
            if (savePath.isNullOrEmpty()) {
                PermissionRequestHelper.requestPermission(
                    this,
                    "需要存储权限，用于保存图片",
                    object :
                        PermissionRequestHelper.PermissionResultCallback {
                        override fun onGranted() {
                            actionView = qtv_save
                            onLayoutReady()
                        }

                        override fun onDenied() {
                        }
                    },
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            } else {
                // The file is already written, so this reports success to the editor and closes
                // without writing again.
                setResult(RESULT_OK)
                finish()
            }
        }

        private fun onShareClicked(view: View) {
            if (savePath.isNullOrEmpty()) {
                PermissionRequestHelper.requestPermission(
                    this,
                    "需要存储权限，用于保存图片并分享",
                    object :
                        PermissionRequestHelper.PermissionResultCallback {
                        override fun onGranted() {
                            actionView = qtv_share
                            onLayoutReady()
                        }

                        override fun onDenied() {
                        }
                    },
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            } else {
                // Shares the file written earlier rather than compressing the bitmap again.
                ShareUtils.share(this, savePath)
            }
        }

    override fun onLayoutReady() {
        super.onLayoutReady()
        // Also called directly from the permission callbacks, so each grant queues one saveOrShare
        // run.
        topBar.post { saveOrShare() }
    }

    override fun getLayoutId(): Int
        = R.layout.ps_save_layout

    override fun init() {
        topBar.setTitle("保存")
        topBar.addLeftBackImageButton()
            .setOnClickListener { onBackClicked(it) }
        if (BitmapHolder.resultBitmap == null) {
            finish()
            return
        }

        // A missing extra becomes the text "null" through toString.
        spKey = intent.getStringExtra("spKey").toString()
        image.setImageBitmap(BitmapHolder.resultBitmap)
        qtv_save.setOnClickListener { onSaveClicked(it) }
        qtv_share.setOnClickListener { onShareClicked(it) }
    }
}
