/*
 * Lists a free square frame and a paid circle frame, each row showing the frame drawable itself. A
 * tap passes the ShapeSetting to the editor, and no colour row is shown.
 */
package com.dorviria.makegrids.morelikes.fragment

import com.dorviria.makegrids.morelikes.R
import com.dorviria.makegrids.morelikes.adapter.EditListAdapter
import com.dorviria.makegrids.morelikes.bean.ShapeSetting

class ShapeFragment : BaseFragment() {

    private val shapes = listOf(
        ShapeSetting(R.drawable.shape_square, false),
        ShapeSetting(R.drawable.shape_circle, true)
    )

    override fun createItemAdapter() = EditListAdapter(shapes.size, { item, i ->
        item.setBackgroundResource(shapes[i].getShapeRes())
    }) { editActivity.onShapeSelected(shapes[it]) }
}
