/*
 * Runs the crop screen on generated pictures and checks the cropped bitmap it hands to
 * PsSaveActivity through BitmapHolder. One case checks a fixed 4:3 ratio, the other a dragged
 * corner of the frame.
 */
package com.galtador.npgcao.napzi

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.galtador.npgcao.napzi.activity.PsCropActivity
import com.galtador.npgcao.napzi.activity.PsSaveActivity
import com.galtador.npgcao.napzi.util.BitmapHolder
import com.zero.magicshow.crop.CropImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class PsCropActivityTest {
    /** Opens the crop screen the way Home does on [picture], runs [edit] on it, saves; gives the saved crop. */
    private fun crop(picture: Bitmap, edit: (PsCropActivity, CropImageView) -> Unit): Bitmap {
        // Cleared first, so a bitmap left by an earlier test cannot pass as this crop.
        BitmapHolder.resultBitmap = null
        val intent = Intent(App.getInstance(), PsCropActivity::class.java).putExtra("Picture", pictureFile(picture))
        val activity = Robolectric.buildActivity(PsCropActivity::class.java, intent).setup().get()
        val view = activity.findViewById<CropImageView>(R.id.crop_image)
        // Waits until the view's aspect matches the picture's. The width must be within
        // 2·height/pictureHeight pixels of height·pictureWidth/pictureHeight; for example, 800 ± 4
        // for a 400x300 picture in a view 600 high.
        waitFor { view.croppedImage != null && abs(view.width * picture.height - view.height * picture.width) < view.height * 2 }
        edit(activity, view)
        activity.findViewById<View>(R.id.topbar_right_btn).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(PsSaveActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        return BitmapHolder.resultBitmap
    }

    @Test
    fun ratio43GivesA43Crop() {
        val saved = crop(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)) { activity, _ ->
            activity.findViewById<View>(R.id.rb_4_3).performClick()
        }
        // A square 300x300 picture at 4:3 keeps its full width and gets 300·3/4 = 225 rows.
        assertEquals(300, saved.width)
        assertEquals(225, saved.height)
    }

    @Test
    fun draggedFrameCropsThatRegion() {
        // Quarters: red, green / blue, yellow.
        val picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        for (x in 0 until 400) for (y in 0 until 300)
            picture.setPixel(x, y, if (y < 150) if (x < 200) Color.RED else Color.GREEN else if (x < 200) Color.BLUE else Color.YELLOW)
        // Drag the top-left corner to the middle: the bottom-right quarter is left.
        val saved = crop(picture) { _, view ->
            val t = SystemClock.uptimeMillis()
            // Down at view (0, 0), then move and up at the view's centre: a single drag of the
            // frame's top-left corner.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, view.width / 2f, view.height / 2f, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, view.width / 2f, view.height / 2f, 0))
        }
        // The bottom-right quarter is 200x150. The 2 pixels of slack allow for rounding between
        // view and picture coordinates.
        assertTrue("${saved.width}x${saved.height}", abs(saved.width - 200) <= 2 && abs(saved.height - 150) <= 2)
        // Sampling at (2, 2) instead of (0, 0) stays clear of that slack; both corners must be
        // yellow.
        for ((x, y) in listOf(2 to 2, saved.width - 1 to saved.height - 1)) assertEquals(Color.YELLOW, saved.getPixel(x, y))
    }
}
