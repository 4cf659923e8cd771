/*
 * Gives every tool panel the same layout and buttons. Subclasses supply only the item adapter and,
 * by overriding colorTarget, decide whether a colour row appears. Cancel calls the editor's goBack
 * and confirm calls its resetFragment. Every pick goes straight to EditActivity, so a panel must
 * be hosted by one.
 */
package com.dorviria.makegrids.morelikes.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorviria.makegrids.morelikes.R
import com.dorviria.makegrids.morelikes.activity.EditActivity
import com.dorviria.makegrids.morelikes.adapter.EditListAdapter
import com.dorviria.makegrids.morelikes.bean.ColorData

/**
 * A tool panel of the editor: its list, an optional colour list, cancel (undo the tool) and
 * confirm (keep it).
 */
abstract class BaseFragment : Fragment(R.layout.fragment_edit_item) {

    /**
     * This is a getter, so it is read each time it is used and throws while the fragment is not
     * attached.
     */
    protected val editActivity get() = requireActivity() as EditActivity

    // Passed with a chosen colour to onColorSelected; null shows no colour list.
    protected open val colorTarget: Boolean? = null

    abstract fun createItemAdapter(): EditListAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.tv_item_cancel).setOnClickListener { editActivity.goBack() }
        view.findViewById<View>(R.id.tv_item_confirm).setOnClickListener { editActivity.resetFragment() }
        // createItemAdapter runs here, after the view exists, so subclasses can use resources and
        // the activity while building rows.
        showList(view.findViewById(R.id.recycler_item), createItemAdapter())
        colorTarget?.let { target ->
            val colors = ColorData.mColors
            // Each colour row is painted with its own colour; a tap reports that hex string
            // together with this panel's target.
            showList(view.findViewById(R.id.recycler_color), EditListAdapter(colors.size, { item, i ->
                item.setBackgroundColor(Color.parseColor(colors[i]))
            }) { editActivity.onColorSelected(colors[it], target) })
        }
    }

    private fun showList(recycler: RecyclerView, adapter: EditListAdapter) {
        recycler.visibility = View.VISIBLE
        recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recycler.adapter = adapter
    }
}
