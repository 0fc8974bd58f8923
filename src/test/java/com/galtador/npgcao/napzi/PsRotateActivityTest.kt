/*
 * Exercises the rotate screen. The first test rotates a 30x20 picture, resets it, and checks that
 * saving starts a screen for a result and that the activity finishes only once that screen reports
 * RESULT_OK. The second passes a path to a file that is not there and checks that, once the
 * loading dialog closes, the tool buttons and save start no activity.
 */
package com.galtador.npgcao.napzi

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.galtador.npgcao.napzi.activity.PsRotateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PsRotateActivityTest {
    @Test
    fun rotateTurnsAQuarterAndResetRestores() {
        // 30x20, red with a blue top-left pixel.
        val picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED); setPixel(0, 0, Color.BLUE) }
        val intent = Intent(App.getInstance(), PsRotateActivity::class.java).putExtra("Picture", pictureFile(picture))
        val activity = Robolectric.buildActivity(PsRotateActivity::class.java, intent).setup().get()
        val image = activity.findViewById<ImageView>(R.id.image_rotate)!!
        waitFor { image.drawable != null }
        // Read anew on each call, since a tool click may put a different bitmap into the
        // ImageView.
        val shown = { (image.drawable as BitmapDrawable).bitmap }
        activity.findViewById<View>(R.id.qib_rotate)!!.performClick()
        // A quarter turn anticlockwise (-90°) takes the top-left corner to the bottom-left.
        assertEquals(20 to 30, shown().width to shown().height)
        assertEquals(Color.BLUE, shown().getPixel(0, 29))
        activity.findViewById<View>(R.id.qib_reset)!!.performClick()
        assertEquals(30 to 20, shown().width to shown().height)
        assertEquals(Color.BLUE, shown().getPixel(0, 0))
        // 保存 opens the save screen; the edits stay until it reports a save.
        activity.findViewById<View>(R.drawable.icon_save_fill)!!.performClick()
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertFalse(activity.isFinishing)
        // Hands the started intent back with RESULT_OK; only this result makes the activity
        // finish.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun toolsWaitForThePicture() {
        val missing = File(App.getInstance().cacheDir, "missing.png").path
        val intent = Intent(App.getInstance(), PsRotateActivity::class.java).putExtra("Picture", missing)
        val activity = Robolectric.buildActivity(PsRotateActivity::class.java, intent).setup().get()
        val loading = ShadowDialog.getLatestDialog()
        waitFor { !loading.isShowing } // 图片错误
        for (id in listOf(R.id.qib_reset, R.id.qib_rotate, R.id.qib_filp_h, R.id.qib_filp_v, R.drawable.icon_save_fill))
            activity.findViewById<View>(id)!!.performClick()
        // One more idle lets anything the clicks posted to the main looper run before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }
}
