/*
 * Turns an XXPermissions request into a single call. It installs a
 * PermissionDescriptionInterceptor whose title lists the requested permissions and whose content
 * is the given purpose text. The library's results are reduced to a two-method callback. Both
 * library callbacks go through notifyPermissionResult: a full grant calls onGranted, and a denial
 * or a partial grant calls onDenied.
 */
package com.zendarel.media.picker.utils.permission

import android.app.Activity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

object PermissionRequestHelper {
    @JvmStatic
    fun requestPermission(
        activity: Activity,
        permissionObjective: String,
        callback: PermissionResultCallback?,
        vararg permissions: String?
    ) {
        XXPermissions.with(activity)
            .permission(permissions)
            .interceptor(
                PermissionDescriptionInterceptor(
                    PermissionUtils.getPermissionString(permissions.toMutableList()),
                    permissionObjective
                )
            )
            .request(object : OnPermissionCallback {
                // A partial grant arrives here with allGranted false and ends in onDenied.
                override fun onGranted(permissions: List<String?>?, allGranted: Boolean) =
                    notifyPermissionResult(callback, permissions, allGranted)

                // doNotAskAgain is dropped; a denial always passes false.
                override fun onDenied(permissions: List<String?>?, doNotAskAgain: Boolean) =
                    notifyPermissionResult(callback, permissions, false)
            })
    }

    /**
     * A null callback drops the result. allGranted true calls onGranted, anything else calls onDenied.
     */
    private fun notifyPermissionResult(
        callback: PermissionResultCallback?,
        permissions: List<String?>?,
        allGranted: Boolean
    ) {
        if (allGranted) {
            if (callback != null) {
                callback.onGranted()
            }
        } else if (callback != null) {
            callback.onDenied()
        }
    }

    interface PermissionResultCallback {
        fun onGranted()
        /**
         * The empty default body lets implementers skip onDenied.
         */
        fun onDenied() {}
    }
}
