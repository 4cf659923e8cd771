/*
 * Binds one cell per entry of data. Cells flagged 1 are filled with the current colour and the
 * others stay transparent, all at progress percent opacity, and the selected cell gets a yellow
 * background. EditActivity drives the adapter through the setters and receives cell taps through
 * setGridIndex, so the context passed in must be an EditActivity.
 */
package com.dorviria.makegrids.morelikes.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorviria.makegrids.morelikes.R
import com.dorviria.makegrids.morelikes.activity.EditActivity
import com.dorviria.makegrids.morelikes.bean.ColorData

/**
 * The 3×3 overlay over the photo: the cells flagged 1 in data are filled with the colour at the
 * given opacity; the selected cell's border is marked.
 */
class HomeGridAdapter(private val context: Context, private var data: IntArray, private val layoutId: Int) :
    RecyclerView.Adapter<HomeGridAdapter.Holder>() {

    /**
     * The default is the first palette entry, white, which is why freshly confirmed patterns
     * appear white.
     */
    private var color = Color.parseColor(ColorData.mColors[0])
    private var progress = 100f
    /**
     * -1 matches no position, so no cell is marked until one is tapped.
     */
    private var selectedPosition = -1

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * This keeps the array itself, not a copy, and does not rebind; the new flags appear on the
     * next notifyDataSetChanged.
     */
    fun setData(data: IntArray) {
        this.data = data
    }

    fun setColor(color: String) {
        this.color = Color.parseColor(color)
        notifyDataSetChanged()
    }

    // Opacity of the coloured cells, in percent.
    fun setProgress(progress: Float) {
        this.progress = progress
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(layoutId, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The row's own background acts as the cell border: yellow for the selected cell, white
        // for the others.
        holder.itemView.setBackgroundColor(if (position == selectedPosition) Color.YELLOW else Color.WHITE)
        holder.itemView.findViewById<View>(R.id.v_grid_cell).apply {
            setBackgroundColor(if (data[position] == 1) color else Color.TRANSPARENT)
            // For example, progress 60 gives alpha 0.6, and 100 keeps the cell fully opaque.
            alpha = progress / 100
        }
        holder.itemView.setOnClickListener {
            (context as EditActivity).setGridIndex(position)
        }
    }
}
