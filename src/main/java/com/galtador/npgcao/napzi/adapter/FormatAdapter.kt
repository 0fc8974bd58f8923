/*
 * Adapter for a plain list view that shows each format name in its own text row and uses the
 * position as the id.
 */
package com.galtador.npgcao.napzi.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.galtador.npgcao.napzi.R

/** The format names of the list popup, one line each. */
class FormatAdapter(private val context: Context, private val names: MutableList<String>) : BaseAdapter() {
    override fun getCount(): Int = names.size

    override fun getItem(position: Int): String = names[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The recycled row is reused when one is given; the cast needs the root of item_format to
        // be a TextView.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_format, parent, false)
        (view as TextView).text = names[position]
        return view
    }
}
