// Stand-in for XXPermissions (not served here): runtime-permission requests passed through an interceptor.
package com.hjq.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat

/** Collects the permissions and the interceptor; request() asks for the ones still denied. */
class XXPermissions private constructor(private val activity: Activity) {
    private val permissions = ArrayList<String>()
    private lateinit var interceptor: OnPermissionInterceptor

    fun permission(permissions: Array<out String?>) = apply { permissions.filterNotNullTo(this.permissions) }

    fun interceptor(interceptor: OnPermissionInterceptor) = apply { this.interceptor = interceptor }

    /** All already granted: the interceptor hears it at once; otherwise it launches the request. */
    fun request(callback: OnPermissionCallback) {
        if (getDenied(activity, permissions).isEmpty()) {
            interceptor.grantedPermissionRequest(activity, permissions, permissions, true, callback)
            interceptor.finishPermissionRequest(activity, permissions, true, callback)
        } else {
            interceptor.launchPermissionRequest(activity, permissions, callback)
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = XXPermissions(activity)

        /** Special permissions are granted on a settings screen, not by the runtime dialog. */
        @JvmStatic
        fun isSpecial(permission: String) = permission == Manifest.permission.MANAGE_EXTERNAL_STORAGE

        /** MANAGE_EXTERNAL_STORAGE does not exist below API 30 and counts as granted there. */
        @JvmStatic
        fun isGranted(context: Context, permission: String): Boolean =
            if (isSpecial(permission)) Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager()
            else ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

        @JvmStatic
        fun getDenied(context: Context, permissions: List<String>) = permissions.filter { !isGranted(context, it) }
    }
}
