/*
 * Checks the mosaic screen's eraser: a 40x40 all-red picture is passed as a temp PNG path in the
 * "Picture" extra, and once the EraserView has a bitmap a down-move-up stroke is dispatched and
 * pixels are read on and beside it, then again after undo.
 */
package com.galtador.npgcao.napzi

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import com.galtador.npgcao.napzi.activity.PsMosaicActivity
import com.galtador.npgcao.napzi.view.EraserView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PsMosaicActivityTest {
    @Test
    fun strokeErasesAndUndoRestores() {
        val picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val intent = Intent(App.getInstance(), PsMosaicActivity::class.java).putExtra("Picture", pictureFile(picture))
        val activity = Robolectric.buildActivity(PsMosaicActivity::class.java, intent).setup().get()
        val view = activity.findViewById<EraserView>(R.id.erasers)!!
        waitFor { view.bitmap != null }
        // A stroke along y = 100 from x = 50 to 250 with the 10 px pen.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 50f, MotionEvent.ACTION_MOVE to 250f, MotionEvent.ACTION_UP to 250f))
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100f, 0))
        // (150, 100) lies outside a 40x40 picture, so the test expects view.bitmap to be larger
        // than the picture it was loaded from.
        assertEquals(Color.TRANSPARENT, view.bitmap!!.getPixel(150, 100))
        assertEquals(Color.TRANSPARENT, view.bitmap!!.getPixel(150, 103))
        // 3 px off the line is cleared and 10 px off stays red, so the erased band's edge lies
        // between those distances.
        assertEquals(Color.RED, view.bitmap!!.getPixel(150, 110))
        activity.findViewById<View>(R.id.qib_undo)!!.performClick()
        assertEquals(Color.RED, view.bitmap!!.getPixel(150, 100))
    }
}
