/*
 * Binds each home picture model to its grid cell, loading the img address with Glide and
 * center-cropping it so pictures of any shape fill the cell.
 */
package com.galtador.npgcao.napzi.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtador.npgcao.napzi.R
import com.galtador.npgcao.napzi.entity.PhotoShowModel

/** The home grid of pictures. */
class PhotoShowAdapter : BaseQuickAdapter<PhotoShowModel, BaseViewHolder>(R.layout.item_photo_show) {
    override fun convert(holder: BaseViewHolder, item: PhotoShowModel) {
        Glide.with(holder.itemView).load(item.img).centerCrop().into(holder.getView<ImageView>(R.id.iv_photo))
    }
}
