/*
 * Shows a two-button AlertDialog on the activity with the given title and message, and passes the
 * positive button to onConfirm and the negative button to onCancel.
 */
package com.zendarel.media.picker.utils.permission

import android.app.Activity
import android.app.AlertDialog

object PermissionDialog {
    @JvmStatic
    fun show(activity: Activity, title: String, content: String, listener: PermissionDialogListener) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton("确定") { _, _ -> listener.onConfirm() }
            .setNegativeButton("取消") { _, _ -> listener.onCancel() }
            .show()
    }
}
