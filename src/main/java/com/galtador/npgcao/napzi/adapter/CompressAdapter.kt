/*
 * Binds the picked media files to a list and loads each file's path into its thumbnail with Glide.
 */
package com.galtador.npgcao.napzi.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtador.npgcao.napzi.R
import com.zendarel.media.picker.model.MediaModel

/** The pictures to convert: a thumbnail each, with a delete button (child click). */
class CompressAdapter : BaseQuickAdapter<MediaModel, BaseViewHolder>(R.layout.item_compress) {
    init {
        // This registers the delete button for child clicks, so the owner's child-click listener
        // receives its taps along with the item position.
        addChildClickViewIds(R.id.iv_delete)
    }

    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        Glide.with(holder.itemView).load(item.path).into(holder.getView<ImageView>(R.id.iv_picture))
    }
}
