/*
 * Base for the app's fragments: onAttach keeps the context and the activity, onCreateView inflates
 * getLayoutId, and onViewCreated calls init once the view exists, so init can reach the views.
 */
package com.galtador.npgcao.napzi.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

abstract class BaseFragment : Fragment() {
    protected lateinit var mContext: Context
    protected lateinit var mActivity: Activity

    abstract fun getLayoutId(): Int

    abstract fun init()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // requireActivity throws if there is no host activity; after attach there is one.
        mActivity = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /**
     * Shows an info tip that closes itself after 1500 ms.
     */
    fun showTip(view: View, msg: String) {
        val dialog = QMUITipDialog.Builder(mContext).setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
            .setTipWord(msg).create()
        dialog.show()
        view.postDelayed({ dialog.dismiss() }, 1500)
    }
}
