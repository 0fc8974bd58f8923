// Stand-in for MagicShow's crop view (not served here): shows a picture fitted in the view with a crop
// frame that the user drags by its edges and corners or moves from inside; gives that part of the picture.
package com.zero.magicshow.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.min

class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var source: Bitmap? = null
    /** The crop frame, in the source picture's pixels. */
    private val crop = RectF()
    private var fixed = false
    private var ratio = 1f
    private var dragL = false
    private var dragT = false
    private var dragR = false
    private var dragB = false
    private var lastX = 0f
    private var lastY = 0f
    private val touchSlop = 24 * resources.displayMetrics.density
    private val dim = Paint().apply { color = 0x99000000.toInt() }
    private val frame = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
    }

    /** The part of the source picture inside the frame, at the source's scale. */
    val croppedImage: Bitmap?
        get() = source?.let {
            val l = crop.left.toInt().coerceIn(0, it.width - 1)
            val t = crop.top.toInt().coerceIn(0, it.height - 1)
            Bitmap.createBitmap(it, l, t, Math.round(crop.width()).coerceIn(1, it.width - l),
                Math.round(crop.height()).coerceIn(1, it.height - t))
        }

    fun setImageBitmap(bitmap: Bitmap?) {
        source = bitmap
        resetFrame()
    }

    fun setFixedAspectRatio(fixed: Boolean) {
        this.fixed = fixed
        if (fixed) resetFrame()
    }

    /** Sets the aspect ratio [w]:[h]; with a fixed ratio the frame takes it at once. */
    fun setAspectRatio(w: Int, h: Int) {
        ratio = w.toFloat() / h
        if (fixed) resetFrame()
    }

    /** The frame over the whole picture, or the largest centred one of the fixed ratio. */
    private fun resetFrame() {
        val src = source ?: return
        var w = src.width.toFloat()
        var h = src.height.toFloat()
        if (fixed) if (w / h > ratio) w = h * ratio else h = w / ratio
        crop.set((src.width - w) / 2, (src.height - h) / 2, (src.width + w) / 2, (src.height + h) / 2)
        invalidate()
    }

    private fun scale() = source?.let { min(width.toFloat() / it.width, height.toFloat() / it.height) } ?: 1f
    private fun offsetX() = (width - (source?.width ?: 0) * scale()) / 2
    private fun offsetY() = (height - (source?.height ?: 0) * scale()) / 2

    override fun onDraw(canvas: Canvas) {
        val src = source ?: return
        val s = scale()
        val ox = offsetX()
        val oy = offsetY()
        canvas.drawBitmap(src, null, RectF(ox, oy, ox + src.width * s, oy + src.height * s), null)
        val f = RectF(ox + crop.left * s, oy + crop.top * s, ox + crop.right * s, oy + crop.bottom * s)
        canvas.drawRect(ox, oy, ox + src.width * s, f.top, dim)
        canvas.drawRect(ox, f.bottom, ox + src.width * s, oy + src.height * s, dim)
        canvas.drawRect(ox, f.top, f.left, f.bottom, dim)
        canvas.drawRect(f.right, f.top, ox + src.width * s, f.bottom, dim)
        canvas.drawRect(f, frame)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val src = source ?: return false
        val s = scale()
        // The touch in the source picture's pixels.
        val x = (event.x - offsetX()) / s
        val y = (event.y - offsetY()) / s
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val slop = touchSlop / s
                val inY = y > crop.top - slop && y < crop.bottom + slop
                val inX = x > crop.left - slop && x < crop.right + slop
                dragL = inY && Math.abs(x - crop.left) < slop
                dragR = inY && !dragL && Math.abs(x - crop.right) < slop
                dragT = inX && Math.abs(y - crop.top) < slop
                dragB = inX && !dragT && Math.abs(y - crop.bottom) < slop
                if (!dragL && !dragR && !dragT && !dragB && !crop.contains(x, y)) return false
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragL || dragR || dragT || dragB) resize(x - lastX, y - lastY, 48 * resources.displayMetrics.density / s, src)
                else crop.offset((x - lastX).coerceIn(-crop.left, src.width - crop.right),
                    (y - lastY).coerceIn(-crop.top, src.height - crop.bottom))
                invalidate()
            }
        }
        lastX = x
        lastY = y
        return true
    }

    /** Moves the dragged edges by [dx], [dy], keeping the frame in the picture, at least [m] wide and high. */
    private fun resize(dx: Float, dy: Float, m: Float, src: Bitmap) {
        val mw = min(m, crop.width())
        val mh = min(m, crop.height())
        if (dragL) crop.left = (crop.left + dx).coerceIn(0f, crop.right - mw)
        if (dragR) crop.right = (crop.right + dx).coerceIn(crop.left + mw, src.width.toFloat())
        if (dragT) crop.top = (crop.top + dy).coerceIn(0f, crop.bottom - mh)
        if (dragB) crop.bottom = (crop.bottom + dy).coerceIn(crop.top + mh, src.height.toFloat())
        if (!fixed) return
        // Keep the ratio from the opposite side: the height follows the width (the width follows
        // the height when only a top or bottom edge is dragged), both shrunk to stay in the picture.
        var w = if (dragL || dragR) crop.width() else crop.height() * ratio
        var h = w / ratio
        val k = min(1f, min((if (dragL) crop.right else src.width - crop.left) / w,
            (if (dragT) crop.bottom else src.height - crop.top) / h))
        w *= k
        h *= k
        if (dragL) crop.left = crop.right - w else crop.right = crop.left + w
        if (dragT) crop.top = crop.bottom - h else crop.bottom = crop.top + h
    }
}
