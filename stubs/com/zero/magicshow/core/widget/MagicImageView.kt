// Stand-in for MagicShow (not served here): an image view that shows its picture through a colour
// filter (a ColorMatrix) and applies that filter to the picture's pixels.
package com.zero.magicshow.core.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.zero.magicshow.core.filter.utils.MagicFilterType

class MagicImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private var source: Bitmap? = null

    var filterType = MagicFilterType.NONE
        private set

    /** The picture with the filter applied by [applyFilterToBitmap], or the source picture. */
    @Volatile
    var bitmap: Bitmap? = null
        private set

    override fun setImageBitmap(bm: Bitmap?) {
        source = bm
        bitmap = bm
        super.setImageBitmap(bm)
    }

    /** Shows the source picture through the filter [type]. */
    fun setFilter(type: MagicFilterType) {
        filterType = type
        bitmap = source
        matrix(type)?.let { setColorFilter(ColorMatrixColorFilter(it)) } ?: clearColorFilter()
    }

    /** Applies the current filter to the picture's pixels into [bitmap]; safe off the main thread. */
    fun applyFilterToBitmap() {
        val src = source ?: return
        val m = matrix(filterType)?.array ?: return
        val w = src.width
        val h = src.height
        val px = IntArray(w * h)
        src.getPixels(px, 0, w, 0, 0, w, h)
        for (i in px.indices) {
            val c = px[i]
            val ch = IntArray(4) { k ->
                (m[k * 5] * Color.red(c) + m[k * 5 + 1] * Color.green(c) + m[k * 5 + 2] * Color.blue(c) +
                    m[k * 5 + 3] * Color.alpha(c) + m[k * 5 + 4]).toInt().coerceIn(0, 255)
            }
            px[i] = Color.argb(ch[3], ch[0], ch[1], ch[2])
        }
        bitmap = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888)
    }

    /** Redraws the shown picture. */
    fun requestRender() = invalidate()

    /** Drawn as a plain view here: there is no surface to order. */
    fun setZOrderOnTop(onTop: Boolean) {}

    private fun matrix(type: MagicFilterType): ColorMatrix? = when (type) {
        MagicFilterType.NONE -> null
        MagicFilterType.BLACKWHITE -> ColorMatrix().apply { setSaturation(0f) }
        MagicFilterType.ANTIQUE -> m(.393f, .769f, .189f, 0f, 0f, .349f, .686f, .168f, 0f, 0f, .272f, .534f, .131f, 0f, 0f)
        MagicFilterType.WARM -> ColorMatrix().apply { setScale(1.15f, 1.05f, .85f, 1f) }
        MagicFilterType.COOL -> ColorMatrix().apply { setScale(.85f, 1f, 1.15f, 1f) }
        MagicFilterType.VIVID -> ColorMatrix().apply { setSaturation(1.6f) }
        MagicFilterType.FADE -> m(.7f, 0f, 0f, 0f, 60f, 0f, .7f, 0f, 0f, 60f, 0f, 0f, .7f, 0f, 60f)
        MagicFilterType.INVERT -> m(-1f, 0f, 0f, 0f, 255f, 0f, -1f, 0f, 0f, 255f, 0f, 0f, -1f, 0f, 255f)
    }

    /** A colour matrix from its red, green and blue rows; alpha is kept. */
    private fun m(vararg rgb: Float) = ColorMatrix(rgb + floatArrayOf(0f, 0f, 0f, 1f, 0f))
}
