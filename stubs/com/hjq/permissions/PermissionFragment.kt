// Stand-in for XXPermissions (not served here): a headless fragment that asks the system for the permissions.
package com.hjq.permissions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Opens the settings screen for denied special permissions, then the runtime dialog for the others, and
 * reports the outcome to the interceptor. Removes itself when done.
 */
class PermissionFragment : Fragment() {
    private var permissions: List<String> = emptyList()
    private var interceptor: OnPermissionInterceptor? = null
    private var callback: OnPermissionCallback? = null
    private val runtimeRequest =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { report(it) }
    private val settingsRequest =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { requestRuntime() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system (its request and listeners are gone): nothing to ask.
        if (interceptor == null) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        } else if (XXPermissions.getDenied(requireActivity(), permissions.filter(XXPermissions::isSpecial)).isEmpty()) {
            requestRuntime()
        } else {
            val uri = Uri.parse("package:" + requireActivity().packageName)
            settingsRequest.launch(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri))
        }
    }

    private fun requestRuntime() {
        val denied = XXPermissions.getDenied(requireActivity(), permissions.filterNot(XXPermissions::isSpecial))
        if (denied.isEmpty()) report(emptyMap()) else runtimeRequest.launch(denied.toTypedArray())
    }

    /** Answers of the dialog count as they are; permissions it did not ask are checked again. */
    private fun report(answers: Map<String, Boolean>) {
        val activity = requireActivity()
        val interceptor = interceptor ?: return
        val granted = permissions.filter { answers[it] ?: XXPermissions.isGranted(activity, it) }
        val denied = permissions - granted
        if (denied.isEmpty()) {
            interceptor.grantedPermissionRequest(activity, permissions, granted, true, callback)
        } else {
            val doNotAskAgain = denied.any {
                !XXPermissions.isSpecial(it) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
            }
            interceptor.deniedPermissionRequest(activity, permissions, denied, doNotAskAgain, callback)
        }
        interceptor.finishPermissionRequest(activity, permissions, false, callback)
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        /** The activity must be a FragmentActivity (every screen of the app is an AppCompatActivity). */
        @JvmStatic
        fun launch(
            activity: Activity, permissions: List<String>?, interceptor: OnPermissionInterceptor,
            callback: OnPermissionCallback?
        ) {
            val fragment = PermissionFragment()
            fragment.permissions = permissions.orEmpty()
            fragment.interceptor = interceptor
            fragment.callback = callback
            (activity as FragmentActivity).supportFragmentManager.beginTransaction().add(fragment, null)
                .commitAllowingStateLoss()
        }
    }
}
