/*
 * Base for the app's screens: onCreate sets the layout from getLayoutId and only then calls init,
 * so subclasses can reach their views there. It keeps at most one loading dialog and also shows
 * short tips that close themselves.
 */
package com.galtador.npgcao.napzi.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

abstract class BaseActivity : AppCompatActivity() {
    protected lateinit var mContext: Context
    protected lateinit var mActivity: Activity
    private var loadingDialog: QMUITipDialog? = null

    abstract fun getLayoutId(): Int

    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        mActivity = this
        setContentView(getLayoutId())
        init()
    }

    fun showLoading(msg: String) {
        // Any earlier loading dialog is dismissed first, so a dialog is never left open without a
        // reference.
        hideLoading()
        loadingDialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(msg).create().also { it.show() }
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    fun showErrorTip(view: View, msg: String) = showTip(view, msg, QMUITipDialog.Builder.ICON_TYPE_FAIL)

    fun showNormalTip(view: View, msg: String) = showTip(view, msg, QMUITipDialog.Builder.ICON_TYPE_INFO)

    private fun showTip(view: View, msg: String, iconType: Int) {
        val dialog = QMUITipDialog.Builder(this).setIconType(iconType).setTipWord(msg).create()
        dialog.show()
        // The tip closes after 1500 ms through a message posted on the given view.
        view.postDelayed({ dialog.dismiss() }, 1500)
    }

    override fun onDestroy() {
        // A loading dialog that is still open is dismissed before the activity goes away.
        hideLoading()
        super.onDestroy()
    }
}
