/*
 * A tool-panel adapter that holds only a count, not items. Each panel passes two lambdas: one
 * draws a row and one handles a tap, and both index the panel's own list by position.
 */
package com.dorviria.makegrids.morelikes.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorviria.makegrids.morelikes.R

/**
 * The list of a tool panel: bind draws item number i, a tap reports i.
 */
class EditListAdapter(private val size: Int, private val bind: (TextView, Int) -> Unit, private val onClick: (Int) -> Unit) :
    RecyclerView.Adapter<EditListAdapter.Holder>() {

    class Holder(val item: TextView) : RecyclerView.ViewHolder(item)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.edit_list_item, parent, false) as TextView)

    override fun getItemCount() = size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        bind(holder.item, position)
        // The listener captures the position from bind time, so a tap reports the index that this
        // row was last bound to.
        holder.item.setOnClickListener { onClick(position) }
    }
}
