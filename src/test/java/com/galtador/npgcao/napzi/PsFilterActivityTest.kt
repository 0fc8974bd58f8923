/*
 * Tests the filter screen on a one-colour picture, covering applying a filter and saving, and
 * stepping through the filter history. The helpers start the screen and wait for its image, click
 * buttons that must be enabled, and pick filters from the list once their view holders exist.
 */
package com.galtador.npgcao.napzi

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galtador.npgcao.napzi.activity.PsFilterActivity
import com.galtador.npgcao.napzi.activity.PsSaveActivity
import com.galtador.npgcao.napzi.util.BitmapHolder
import com.zero.magicshow.common.utils.Constants
import com.zero.magicshow.core.widget.MagicImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PsFilterActivityTest {
    private val color = Color.rgb(200, 120, 40)

    /** Opens the filter screen the way Home does, on a picture file of one [color]. */
    private fun start(): PsFilterActivity {
        val file = pictureFile(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) })
        val intent = Intent(App.getInstance(), PsFilterActivity::class.java).putExtra("Picture", file)
        val activity = Robolectric.buildActivity(PsFilterActivity::class.java, intent).setup().get()
        waitFor { activity.findViewById<MagicImageView>(R.id.magic_image).bitmap != null }
        return activity
    }

    /**
     * Asserts the button is enabled first, so a history step that is not available fails the test
     * instead of doing nothing.
     */
    private fun click(activity: PsFilterActivity, id: Int) =
        activity.findViewById<View>(id).also { assertTrue(it.isEnabled) }.performClick()

    private fun pick(activity: PsFilterActivity, position: Int) {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_filter)
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun chosenFilterReachesSaveScreen() {
        // Cleared so that only this save can fill it.
        BitmapHolder.resultBitmap = null
        val activity = start()
        pick(activity, 1)
        activity.findViewById<View>(R.id.top_btn_save).performClick()
        // The wait shows while the filter is applied on a worker thread.
        shadowOf(Looper.getMainLooper()).idle()
        // The sleep lets the worker thread run while the main looper is paused. The idles before
        // and after it run what was posted to the main thread.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(PsSaveActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val pixel = BitmapHolder.resultBitmap.getPixel(5, 5)
        assertNotEquals(color, pixel)
        // Filter 1 turns the rgb(200, 120, 40) colour grey: the pixel changed, and its red, green
        // and blue values are equal.
        assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel))
    }

    @Test
    fun historyStepsBackAndForward() {
        val activity = start()
        val image = activity.findViewById<MagicImageView>(R.id.magic_image)
        pick(activity, 1)
        pick(activity, 2)
        // The history after these picks is 1, 2, 1. Here qib_redo steps back and qib_undo steps
        // forward, so two steps back land on 1 and one step forward lands on 2.
        pick(activity, 1)
        click(activity, R.id.qib_redo) // back
        click(activity, R.id.qib_redo)
        assertEquals(Constants.FILTER_TYPES[1], image.filterType)
        click(activity, R.id.qib_undo) // forward
        assertEquals(Constants.FILTER_TYPES[2], image.filterType)
        click(activity, R.id.qib_redo)
        // Traced: at the first 1, with 2 and 1 ahead, picking 3 leaves 1, 3, so one step back
        // shows 1.
        pick(activity, 3) // drops what was ahead, keeps what was behind
        click(activity, R.id.qib_redo)
        assertEquals(Constants.FILTER_TYPES[1], image.filterType)
        pick(activity, 3) // the list marks the filter shown, so the one stepped back from can be picked again
        assertEquals(Constants.FILTER_TYPES[3], image.filterType)
    }
}
