package com.zendarel.media.picker.utils.permission

/** The buttons of PermissionDialog; both do nothing unless overridden. */
abstract class PermissionDialogListener {
    open fun onConfirm() {}

    open fun onCancel() {}
}
