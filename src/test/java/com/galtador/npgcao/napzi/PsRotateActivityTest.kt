package com.galtador.npgcao.napzi

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.galtador.npgcao.napzi.activity.PsRotateActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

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
        val shown = { (image.drawable as BitmapDrawable).bitmap }
        activity.findViewById<View>(R.id.qib_rotate)!!.performClick()
        // A quarter turn anticlockwise (-90°) takes the top-left corner to the bottom-left.
        assertEquals(20 to 30, shown().width to shown().height)
        assertEquals(Color.BLUE, shown().getPixel(0, 29))
        activity.findViewById<View>(R.id.qib_reset)!!.performClick()
        assertEquals(30 to 20, shown().width to shown().height)
        assertEquals(Color.BLUE, shown().getPixel(0, 0))
    }
}
