/*
 * Intercepts XXPermissions requests to explain them to the user. In portrait it launches the
 * request and, 300 ms later, shows a popup at the top with title and content if the request is
 * still running. When a special permission is still ungranted, or in landscape with any special
 * permission, it first shows a PermissionDialog and requests only after the user confirms. The
 * requesting flag links these steps: launchPermissionRequest sets it, finishPermissionRequest
 * clears it and dismisses the popup, and the delayed popup checks it. A denial with doNotAskAgain
 * opens a second dialog that can ask for the denied permissions again, without the popup.
 */
package com.zendarel.media.picker.utils.permission

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.zendarel.media.picker.R
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.OnPermissionInterceptor
import com.hjq.permissions.PermissionFragment
import com.hjq.permissions.XXPermissions

class PermissionDescriptionInterceptor(
    title: String,
    content: String
) : OnPermissionInterceptor {
    /**
     * Reassigned from the denied permissions at the start of each request, so the constructor
     * value is replaced before any popup or dialog uses it.
     */
    private var title: String = title
    private val content: String = content
    /**
     * Main-looper handler that runs the delayed popup.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Created on the first showPopup and reused for later requests.
     */
    private var permissionPopup: PopupWindow? = null
    /**
     * True from launchPermissionRequest until finishPermissionRequest; the delayed popup appears
     * only while it is true.
     */
    private var requesting: Boolean = false

    private fun dismissPopup() {
        // Nothing to dismiss if the popup was never created or is already hidden.
        val popupWindow = permissionPopup ?: return
        if (!popupWindow.isShowing) {
            return
        }
        popupWindow.dismiss()
    }

    override fun launchPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        callback: OnPermissionCallback?
    ) {
        // Set before anything is launched, so the delayed popup check sees an active request.
        requesting = true

        // Only still-denied permissions go into the title and into the direct request paths.
        val deniedList: List<String> = XXPermissions.getDenied(activity, allPermissions)
        val orientation = activity.resources.configuration.orientation

        title = PermissionUtils.getPermissionString(deniedList.toMutableList())

        // Only portrait allows the popup; landscape always takes the dialog branch or the final
        // branch.
        var shouldShowPopup = orientation == Configuration.ORIENTATION_PORTRAIT
        val specialPermissions = ArrayList<String>()
        val normalPermissions = ArrayList<String>()

        for (permission in allPermissions) {
            // MANAGE_EXTERNAL_STORAGE below Android R is grouped with the special permissions but
            // never blocks the popup by itself; an ungranted special permission does block it.
            if (XXPermissions.isSpecial(permission) || isManageStorageUnsupported(permission)) {
                specialPermissions.add(permission)
                if (XXPermissions.isSpecial(permission)
                    && !XXPermissions.isGranted(activity, permission)
                    && !isManageStorageUnsupported(permission)
                ) {
                    shouldShowPopup = false
                }
            } else {
                normalPermissions.add(permission)
            }
        }

        // A special permission in landscape leads to the dialog even when it is already granted.
        if (shouldShowPopup) {
            // requesting is true at this point, so the popup is requested.
            requestWithDescription(activity, ArrayList(deniedList), callback, requesting)
        } else if (specialPermissions.isNotEmpty()) {
            PermissionDialog.show(
                activity, title, content,
                listener = LaunchRationaleCallback(activity, specialPermissions, this, normalPermissions, callback)
            )
        } else {
            // Landscape without special permissions: the denied ones are requested without the popup.
            requestWithDescription(activity, ArrayList(deniedList), callback, false)
        }
    }

    /**
     * True only for MANAGE_EXTERNAL_STORAGE before Android R; a null permission gives false.
     */
    private fun isManageStorageUnsupported(permission: String?): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                && TextUtils.equals("android.permission.MANAGE_EXTERNAL_STORAGE", permission)
    }

    /**
     * Used by launchPermissionRequest and by both dialog listeners; passing this interceptor to
     * PermissionFragment keeps the same requesting flag and popup for the request that follows.
     */
    fun requestWithDescription(
        activity: Activity,
        permissions: ArrayList<String>?,
        permissionCallback: OnPermissionCallback?,
        withPopup: Boolean = true
    ) {
        // The popup appears 300 ms after the request starts, and only if the request is still
        // running and the activity is still alive by then.
        PermissionFragment.launch(activity, permissions, this, permissionCallback)
        handler.postDelayed({

            // withPopup false asks for no popup; requesting is false once the request has finished.
            if (!withPopup || !requesting) {
                return@postDelayed
            }
            if (activity.isFinishing() || activity.isDestroyed()) {
                return@postDelayed
            }
            // decorView serves as both the inflate parent and the anchor for showAtLocation.
            showPopup(activity, activity.window.decorView as ViewGroup?)
        }, 300L)
    }

    /**
     * Its message puts a notice that the permission failed or is forbidden and must be granted by
     * hand in front of content; confirming asks again only for the denied permissions.
     */
    private fun showRationaleDialog(
        activity: Activity?,
        allPermissions: List<String>,
        deniedPermissions: List<String>,
        callback: OnPermissionCallback?
    ) {
        // A missing or closing activity gets no dialog; the caller has already been told of the
        // denial.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return
        }
        PermissionDialog.show(
            activity,
            title,
            "获取失败或被禁止，请手动授予权限。\n\n$content",
            listener = RationaleDialogCallback(
                activity, deniedPermissions, this, callback,
                allPermissions
            )
        )
    }

    private fun showPopup(activity: Activity, group: ViewGroup?) {
        // Built once; later calls only refresh the title and content, which can change between
        // requests.
        if (permissionPopup == null) {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.media_picker_popup_permission_description, group, false)
            permissionPopup = PopupWindow(activity)
            permissionPopup!!.setContentView(view)
            permissionPopup!!.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            permissionPopup!!.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            permissionPopup!!.setAnimationStyle(android.R.style.Animation_Dialog)
            permissionPopup!!.setTouchable(true)
            permissionPopup!!.setOutsideTouchable(true)
            // A transparent background together with outside touch lets a tap outside the popup
            // dismiss it.
            permissionPopup!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        permissionPopup!!.contentView.findViewById<TextView>(R.id.mediaPicker_permission_title)
            .setText(title)
        permissionPopup!!.contentView.findViewById<TextView>(R.id.mediaPicker_permission_content)
            .setText(content)
        // Shown at the top of the window with no offset.
        permissionPopup!!.showAtLocation(group, Gravity.TOP, 0, 0)
    }

    override fun deniedPermissionRequest(
        activity: Activity, allPermissions: List<String>,
        deniedPermissions: List<String>, doNotAskAgain: Boolean,
        callback: OnPermissionCallback?
    ) {
        // The caller hears of the denial before any dialog or toast.
        if (callback != null) {
            callback.onDenied(deniedPermissions, doNotAskAgain)
        }
        // A permanent denial leads to the dialog; otherwise a toast says the feature cannot work
        // without the permission.
        if (doNotAskAgain) {
            // The dialog title names only the permanently denied permissions.
            title = PermissionUtils.getPermissionString(deniedPermissions.toMutableList())
            showRationaleDialog(
                activity,
                allPermissions,
                deniedPermissions,
                callback
            )
        } else {
            Toast.makeText(activity, "未授予权限，会导致功能无法使用", Toast.LENGTH_SHORT).show()
        }
    }

    override fun finishPermissionRequest(
        activity: Activity, allPermissions: List<String>,
        skipRequest: Boolean, callback: OnPermissionCallback?
    ) {
        // Clearing the flag stops a popup whose 300 ms delay has not run yet; a popup already
        // showing is dismissed.
        requesting = false
        dismissPopup()
    }

    override fun grantedPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        grantedPermissions: List<String>,
        allGranted: Boolean,
        callback: OnPermissionCallback?
    ) {
        // With no callback the grant is reported nowhere.
        if (callback == null) {
            return
        }
        callback.onGranted(grantedPermissions, allGranted)
    }

    /**
     * Only onConfirm is overridden, so cancelling keeps PermissionDialogListener's own behaviour.
     */
    private class LaunchRationaleCallback(
        private val activity: Activity,
        private val specialPermissions: ArrayList<String>,
        private val interceptor: PermissionDescriptionInterceptor,
        private val normalPermissions: ArrayList<String>,
        private val callback: OnPermissionCallback?
    ) : PermissionDialogListener() {
        /**
         * Special permissions are requested first, then the normal ones, in one request through the
         * description path with the caller's callback, which hears the result of all of them.
         */
        override fun onConfirm() {
            // requesting is still true from launchPermissionRequest unless a request has finished
            // since, so the popup is normally requested.
            interceptor.requestWithDescription(
                activity, ArrayList(specialPermissions + normalPermissions),
                callback, interceptor.requesting
            )
        }
    }

    /**
     * Listener for the dialog shown after a permanent denial; confirming asks again for the denied
     * permissions only, and cancelling does nothing.
     */
    private class RationaleDialogCallback : PermissionDialogListener {
        private val activity: Activity
        private val callback: OnPermissionCallback?
        private val deniedPermissions: List<String>
        private val interceptor: PermissionDescriptionInterceptor

        constructor(
            activity: Activity,
            deniedPermissions: List<String>,
            interceptor: PermissionDescriptionInterceptor,
            onPermissionCallback: OnPermissionCallback?,
            allPermissions: List<String>
        ) {
            this.activity = activity
            callback = onPermissionCallback
            this.deniedPermissions = deniedPermissions
            this.interceptor = interceptor
        }

        override fun onConfirm() {
            interceptor.requestWithDescription(
                activity, ArrayList(this.deniedPermissions),
                callback, false
            )
        }

        override fun onCancel() {
            return
        }
    }
}
