/*
 * Lists the filter types with a name each and marks one as checked by its colours; the owner moves
 * the mark through setCheckPosition, which redraws only the old row and the new row.
 */
package com.galtador.npgcao.napzi.adapter

import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtador.npgcao.napzi.R
import com.zero.magicshow.core.filter.utils.MagicFilterType

/** The filters to choose from, the original first; the checked one is marked. */
class FilterAdapter : BaseQuickAdapter<MagicFilterType, BaseViewHolder>(
    R.layout.item_filter, com.zero.magicshow.common.utils.Constants.FILTER_TYPES.toMutableList()
) {
    private var checkPosition = 0
    /**
     * The filter type's ordinal indexes this array, so the array's order must match the enum; an
     * ordinal of 8 or more throws.
     */
    private val names = arrayOf("原图", "黑白", "怀旧", "暖色", "冷色", "鲜艳", "淡雅", "反色")

    fun getCheckPosition(): Int = checkPosition

    fun setCheckPosition(position: Int) {
        // The old row is refreshed before the index changes, so it loses its mark; for example,
        // moving from 0 to 3 redraws rows 0 and 3.
        notifyItemChanged(checkPosition)
        checkPosition = position
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: MagicFilterType) {
        val checked = item == getItem(checkPosition)
        holder.setText(R.id.tv_filter, names[item.ordinal])
        holder.getView<TextView>(R.id.tv_filter).setTextColor(if (checked) Color.WHITE else Color.DKGRAY)
        holder.itemView.setBackgroundColor(
            if (checked) ContextCompat.getColor(holder.itemView.context, R.color.colorPrimary) else Color.TRANSPARENT
        )
    }
}
