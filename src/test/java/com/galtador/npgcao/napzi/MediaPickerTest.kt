/*
 * Tests the media picker and PermissionRequestHelper under Robolectric. FakeMediaStore answers the
 * picker's MediaStore queries, so the picker lists known files. answer plays the user's side of a
 * runtime permission request: it grants the chosen permissions in the shadow app, then delivers
 * the matching result to the activity. The cases cover a full pick, a denial, an answer given
 * before the popup, and a special permission asked before the runtime ones.
 */
package com.galtador.npgcao.napzi

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.AppOpsManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zendarel.media.picker.model.MediaPickerParameter
import com.zendarel.media.picker.result.contract.MediaPickerContract
import com.zendarel.media.picker.ui.MediaPickerActivity
import com.zendarel.media.picker.utils.permission.PermissionRequestHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MediaPickerTest {
    /** MediaStore of the test: keeps the inserted file paths and lists them. */
    class FakeMediaStore : ContentProvider() {
        /**
         * Holds the paths in insertion order; a path's index in this list plus one is the id in
         * its uri.
         */
        private val paths = ArrayList<String>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri? {
            paths.add(values!!.getAsString(MediaStore.MediaColumns.DATA))
            // Ids start at 1: the first insert returns uri/1 and the second returns uri/2.
            return Uri.withAppendedPath(uri, paths.size.toString())
        }
        /**
         * Ignores projection, selection and sort order, and lists every stored path in one DATA
         * column in insertion order.
         */
        override fun query(uri: Uri, projection: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** Answers the activity's last permission request, [wait] ms after it (the popup shows at 300), as the user would. */
    private fun answer(activity: Activity, vararg granted: Boolean, wait: Long = 300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait))
        val request = shadowOf(activity).lastRequestedPermission
        // granted needs one entry per requested permission, in the same order. Only the
        // permissions marked true are granted in the shadow app, so later permission checks see
        // them.
        request.requestedPermissions.filterIndexed { i, _ -> granted[i] }
            .forEach { shadowOf(App.getInstance()).grantPermissions(it) }
        // 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED; for example, granted (true,
        // false) gives [0, -1].
        val results = granted.map { if (it) 0 else -1 }.toIntArray()
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pickOfTwoImagesReturnsBothPathsWithRequestCode() {
        // Registers the fake provider under the MediaStore authority before anything is inserted
        // or queried.
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        val paths = (1..2).map { n ->
            val file = File(App.getInstance().cacheDir, "picture$n.png")
            file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            val values = ContentValues().apply { put(MediaStore.MediaColumns.DATA, file.path) }
            App.getInstance().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            file.path
        }
        val contract = MediaPickerContract()
        // Asks for at most two items with request code 7, which must come back in the parsed
        // result.
        val intent = contract.createIntent(App.getInstance(), MediaPickerParameter().max(2).requestCode(7))
        val picker = Robolectric.buildActivity(MediaPickerActivity::class.java, intent).setup().get()
        answer(picker, true)

        val recycler = picker.findViewById<RecyclerView>(com.zendarel.media.picker.R.id.mediaPicker_recycler)
        val items = (0..1).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
        items.forEach { it.performClick() }
        picker.findViewById<View>(com.zendarel.media.picker.R.id.mediaPicker_confirm).performClick()

        val result = contract.parseResult(shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertTrue(result.isPicker)
        assertEquals(7, result.requestCode)
        // Both paths must come back in the order they were inserted and clicked.
        assertEquals(paths, result.data.map { it.path })
    }

    @Test
    @Config(qualifiers = "land") // no popup in landscape: the request goes out at once
    fun denialReachesOnDenied() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var denied = false
        val callback = object : PermissionRequestHelper.PermissionResultCallback {
            override fun onGranted() = fail()
            override fun onDenied() {
                denied = true
            }
        }
        PermissionRequestHelper.requestPermission(
            activity, "测试", callback, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO
        )
        // Grants READ_MEDIA_IMAGES but denies READ_MEDIA_VIDEO. One denial is enough for onDenied,
        // and an alert dialog is expected afterwards.
        answer(activity, true, false)
        assertTrue(denied)
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun answerWithin300msLeavesNoPopup() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var granted = false
        val callback = object : PermissionRequestHelper.PermissionResultCallback {
            override fun onGranted() {
                granted = true
            }
        }
        PermissionRequestHelper.requestPermission(activity, "测试", callback, Manifest.permission.READ_MEDIA_IMAGES)
        // Answers at once, before the 300 ms popup delay. Idling the rest of that time then checks
        // that no popup shows late.
        answer(activity, true, wait = 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(granted)
        // The ?: false covers the case where no popup window was ever created.
        assertFalse(shadowOf(App.getInstance()).latestPopupWindow?.isShowing ?: false)
    }

    @Test
    fun specialPermissionDenialReachesCallerAfterAllAreAsked() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var heard = ""
        val callback = object : PermissionRequestHelper.PermissionResultCallback {
            override fun onGranted() {
                heard += "granted"
            }
            override fun onDenied() {
                heard += "denied"
            }
        }
        ShadowEnvironment.addExternalDir("sdcard")
        val app = App.getInstance()
        // With the app op set to MODE_IGNORED, all-files access counts as not granted.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_IGNORED)
        PermissionRequestHelper.requestPermission(
            activity, "测试", callback, Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES
        )
        // Confirms the explanation dialog for the special permission, which opens its settings
        // screen for a result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Back from the all-files settings screen without the grant, then the runtime dialog.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        answer(activity, true)
        // After the settings screen comes back, only READ_MEDIA_IMAGES is asked at runtime. Even
        // with it granted, the caller hears a single denied and onGranted is never called.
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertEquals("denied", heard)
    }
}
