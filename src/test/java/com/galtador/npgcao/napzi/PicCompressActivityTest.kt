/*
 * Compresses one noisy picture at two quality settings through the compress screen and compares
 * the JPEG files written to the save directory.
 */
package com.galtador.npgcao.napzi

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import com.galtador.npgcao.napzi.activity.PicCompressActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.Random

@RunWith(RobolectricTestRunner::class)
class PicCompressActivityTest {
    /** Compresses [picture] with the quality button [rb] checked; returns the file written. */
    private fun compress(picture: String, rb: Int): File {
        // Clearing the FuncSwitchConfig preferences keeps the earlier run's use from blocking this
        // one. Emptying the save directory makes single() find the one file this run wrote.
        App.getInstance().getSharedPreferences("FuncSwitchConfig", 0).edit().clear().commit()
        val saveDir = File(App.getInstance().getSavePath())
        saveDir.listFiles()?.forEach { it.delete() }
        val intent = Intent(App.getInstance(), PicCompressActivity::class.java).putExtra("Picture", picture)
        val activity = Robolectric.buildActivity(PicCompressActivity::class.java, intent).setup().get()
        activity.findViewById<View>(rb).performClick()
        activity.findViewById<View>(R.id.topbar_right_btn).performClick()
        waitFor { activity.isFinishing }
        return saveDir.listFiles()!!.single()
    }

    @Test
    fun lowerQualityWritesSmallerJpeg() {
        val random = Random(1)
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        // Random noise with alpha forced to 0xFF compresses poorly, so the quality setting changes
        // the file size clearly. Seed 1 keeps the sizes the same on every run.
        for (x in 0 until 300) for (y in 0 until 300) bitmap.setPixel(x, y, random.nextInt() or -0x1000000)
        val picture = pictureFile(bitmap)

        val high = compress(picture, R.id.rbHigh).let { assertTrue(it.name.endsWith(".jpg")); it.length() }
        val low = compress(picture, R.id.rbLow)
        assertEquals(listOf(0xFF, 0xD8), low.readBytes().take(2).map { it.toInt() and 0xFF }) // JPEG magic
        // The message shows both sizes when the comparison fails.
        assertTrue("高 $high < 低 ${low.length()}", high < low.length())
    }
}
