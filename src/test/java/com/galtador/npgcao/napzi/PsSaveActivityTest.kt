/*
 * Tests the save screen on a 12x8 bitmap put in BitmapHolder.resultBitmap, with the write
 * permission already granted. Save must finish with RESULT_OK, leave exactly one decodable picture
 * in the save path and count one use of funcPsRotate. Share must start a chooser around an
 * ACTION_SEND whose content URI the app's FileProvider resolves to the written file.
 */
package com.galtador.npgcao.napzi

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.OpenableColumns
import android.view.View
import com.galtador.npgcao.napzi.activity.PsSaveActivity
import com.galtador.npgcao.napzi.util.BitmapHolder
import com.galtador.npgcao.napzi.util.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PsSaveActivityTest {
    private lateinit var activity: PsSaveActivity

    @Before
    fun open() {
        // As on a device, Pictures lies inside external storage (the FileProvider's external-path).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).parentFile!!.toPath())
        // 12 and 8 are read back below: the width of the saved file and the height of the shared
        // one.
        BitmapHolder.resultBitmap = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888)
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The feature name keys the use counter: FuncUseCountfuncPsRotate in the FuncSwitchConfig
        // store.
        val intent = PsSaveActivity.createIntent(App.getInstance(), "funcPsRotate")
        activity = Robolectric.buildActivity(PsSaveActivity::class.java, intent).setup().get()
    }

    /**
     * Clicks, then idles the main looper with 50 ms sleeps until done holds, for at most about 100
     * rounds (5 s); it does not assert, so each test checks the outcome itself.
     */
    private fun click(id: Int, done: () -> Boolean) {
        activity.findViewById<View>(id)!!.performClick()
        var n = 0
        while (!done() && n++ < 100) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun grantedSaveWritesOnePictureAndCountsTheUse() {
        click(R.id.qtv_save) { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // single() fails unless the save folder holds exactly one file after the click.
        val saved = File(App.getInstance().getSavePath()).listFiles()!!.single()
        assertEquals(12, saved.inputStream().use { BitmapFactory.decodeStream(it) }.width)
        // The default 0 applies when no use was counted, so 1 means the save added exactly one
        // use.
        assertEquals(1, SpUtils(App.getInstance(), "FuncSwitchConfig").get<Int>("FuncUseCountfuncPsRotate", 0))
    }

    @Test
    fun shareSendsTheImage() {
        click(R.id.qtv_share) { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "image/*", send.action to send.type)
        // Without the read grant the receiving app could not open the content URI.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The app's FileProvider answers for the URI: the written picture's name and size.
        App.getInstance().contentResolver.query(uri, null, null, null, null)!!.use {
            it.moveToFirst()
            val file = File(App.getInstance().getSavePath(), it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME)))
            assertEquals(file.length(), it.getLong(it.getColumnIndex(OpenableColumns.SIZE)))
            assertEquals(8, file.inputStream().use { BitmapFactory.decodeStream(it) }.height)
        }
    }
}
