/*
 * Sets item offsets for an evenly spaced grid with no space at the outer edges.
 */
package com.galtador.npgcao.napzi.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spaces a grid of [spanCount] columns: [rowSpace] between rows, [columnSpace] between columns. */
class GridSpaceItemDecoration(private val spanCount: Int, private val rowSpace: Int, private val columnSpace: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // Each row shares columnSpace out so every gap equals it; for example, 3 columns and 30 px
        // give lefts 0, 10, 20 and rights 20, 10, 0.
        outRect.left = column * columnSpace / spanCount
        outRect.right = columnSpace - (column + 1) * columnSpace / spanCount
        // Only rows after the first get a top gap.
        if (position >= spanCount) outRect.top = rowSpace
    }
}
