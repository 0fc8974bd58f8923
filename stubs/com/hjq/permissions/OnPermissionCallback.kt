// Stand-in for XXPermissions (not served here): the result callback of a permission request.
package com.hjq.permissions

fun interface OnPermissionCallback {
    /** allGranted is false when only some of the requested permissions were granted. */
    fun onGranted(permissions: List<String?>?, allGranted: Boolean)

    /** Some or all of the requested permissions were denied; does nothing unless overridden. */
    fun onDenied(permissions: List<String?>?, doNotAskAgain: Boolean) {}
}
