// Stand-in for XXPermissions (not served here): the hooks around a permission request.
package com.hjq.permissions

import android.app.Activity

/**
 * Abstract here; XXPermissions gives these methods default bodies that request and report.
 */
interface OnPermissionInterceptor {
    fun launchPermissionRequest(activity: Activity, allPermissions: List<String>, callback: OnPermissionCallback?)

    fun grantedPermissionRequest(
        activity: Activity, allPermissions: List<String>, grantedPermissions: List<String>,
        allGranted: Boolean, callback: OnPermissionCallback?
    )

    fun deniedPermissionRequest(
        activity: Activity, allPermissions: List<String>, deniedPermissions: List<String>,
        doNotAskAgain: Boolean, callback: OnPermissionCallback?
    )

    fun finishPermissionRequest(
        activity: Activity, allPermissions: List<String>, skipRequest: Boolean, callback: OnPermissionCallback?
    )
}
