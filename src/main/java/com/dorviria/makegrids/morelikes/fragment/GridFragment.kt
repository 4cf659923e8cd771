/*
 * Offers four cell patterns, the last two paid, each drawn as text. A tap reports the pattern
 * through onPhotoSettingChanged, and colorTarget false adds a colour row that colours the grid
 * rather than text.
 */
package com.dorviria.makegrids.morelikes.fragment

import com.dorviria.makegrids.morelikes.adapter.EditListAdapter
import com.dorviria.makegrids.morelikes.bean.PhotoSetting

class GridFragment : BaseFragment() {

    override val colorTarget: Boolean? = false

    private val patterns = listOf(
        PhotoSetting(intArrayOf(1, 0, 1, 0, 1, 0, 1, 0, 1), false),
        PhotoSetting(intArrayOf(0, 1, 0, 1, 1, 1, 0, 1, 0), false),
        PhotoSetting(intArrayOf(1, 1, 1, 1, 0, 1, 1, 1, 1), true),
        PhotoSetting(intArrayOf(1, 0, 0, 0, 1, 0, 0, 0, 1), true)
    )

    override fun createItemAdapter() = EditListAdapter(patterns.size, { item, i ->
        // The pattern itself, row by row: a filled square is a coloured cell.
        item.text = patterns[i].getGridIndex().joinToString("") { if (it == 1) "■" else "□" }
            .chunked(3).joinToString("\n")
    }) { editActivity.onPhotoSettingChanged(patterns[it]) }
}
