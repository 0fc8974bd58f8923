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
import com.zero.magicshow.common.utils.a
import com.zero.magicshow.core.widget.MagicImageView
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PsFilterActivityTest {
    private val color = Color.rgb(200, 120, 40)

    private fun waitFor(done: () -> Boolean) {
        var n = 0
        while (!done() && n++ < 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        assertTrue(done())
    }

    /** Opens the filter screen the way Home does, on a picture file of one [color]. */
    private fun start(): PsFilterActivity {
        RxJavaPlugins.setErrorHandler { } // the VIP check's request may fail here
        val file = File(App.getInstance().cacheDir, "filter.png")
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            .compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
        val intent = Intent(App.getInstance(), PsFilterActivity::class.java).putExtra("Picture", file.path)
        val activity = Robolectric.buildActivity(PsFilterActivity::class.java, intent).setup().get()
        waitFor { activity.findViewById<MagicImageView>(R.id.magic_image).bitmap != null }
        return activity
    }

    private fun click(activity: PsFilterActivity, id: Int) =
        activity.findViewById<View>(id).also { assertTrue(it.isEnabled) }.performClick()

    private fun pick(activity: PsFilterActivity, position: Int) {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_filter)
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun chosenFilterReachesSaveScreen() {
        BitmapHolder.resultBitmap = null
        val activity = start()
        pick(activity, 1)
        activity.findViewById<View>(R.id.top_btn_save).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(PsSaveActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val pixel = BitmapHolder.resultBitmap.getPixel(5, 5)
        assertNotEquals(color, pixel)
        assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel))
    }

    @Test
    fun historyStepsBackAndForward() {
        val activity = start()
        val image = activity.findViewById<MagicImageView>(R.id.magic_image)
        pick(activity, 1)
        pick(activity, 2)
        pick(activity, 1)
        click(activity, R.id.qib_redo) // back
        click(activity, R.id.qib_redo)
        assertEquals(a.a[1], image.filterType)
        click(activity, R.id.qib_undo) // forward
        assertEquals(a.a[2], image.filterType)
        click(activity, R.id.qib_redo)
        pick(activity, 3) // drops what was ahead, keeps what was behind
        click(activity, R.id.qib_redo)
        assertEquals(a.a[1], image.filterType)
    }
}
