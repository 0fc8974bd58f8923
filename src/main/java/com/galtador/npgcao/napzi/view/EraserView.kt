package com.galtador.npgcao.napzi.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Shows a picture that a finger drag erases to transparent, as wide as the pen size.
 * Strokes are kept so that [undo] can redraw the picture from the original without the last one.
 */
class EraserView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var original: Bitmap? = null
    private var current: Bitmap? = null
    private val strokes = ArrayList<Pair<Path, Paint>>()
    private var penSize = 10

    /** The picture as erased so far; the view's size is the bitmap's, so touch points are pixels. */
    val bitmap: Bitmap? get() = current

    fun setBitmap(bitmap: Bitmap) {
        original = bitmap
        reset()
    }

    fun setPenSize(px: Int) {
        penSize = px
    }

    /** Takes back the last stroke. */
    fun undo() {
        if (strokes.isNotEmpty()) strokes.removeAt(strokes.size - 1)
        redraw()
    }

    /** Restores the whole picture. */
    fun reset() {
        strokes.clear()
        redraw()
    }

    private fun redraw() {
        current = original?.copy(Bitmap.Config.ARGB_8888, true)?.also { b ->
            val canvas = Canvas(b)
            strokes.forEach { canvas.drawPath(it.first, it.second) }
        }
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val b = current ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> strokes.add(Path().apply { moveTo(event.x, event.y) } to Paint().apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeCap = Paint.Cap.ROUND
                strokeJoin = Paint.Join.ROUND
                strokeWidth = penSize.toFloat()
                xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            })
            MotionEvent.ACTION_MOVE -> strokes.last().let {
                it.first.lineTo(event.x, event.y)
                Canvas(b).drawPath(it.first, it.second)
                invalidate()
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        current?.let { canvas.drawBitmap(it, null, Rect(0, 0, width, height), null) }
    }
}
