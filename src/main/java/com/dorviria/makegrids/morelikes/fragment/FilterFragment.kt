/*
 * Lists the neutral filter followed by grey, sepia and negative matrices. Each row shows a small
 * decode of the photo at path with that row's matrix applied, and a tap hands the FilterSetting to
 * the editor. This panel shows no colour row.
 */
package com.dorviria.makegrids.morelikes.fragment

import android.graphics.BitmapFactory
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.BitmapDrawable

import com.dorviria.makegrids.morelikes.adapter.EditListAdapter
import com.dorviria.makegrids.morelikes.bean.FilterData
import com.dorviria.makegrids.morelikes.bean.FilterSetting

/**
 * Filters, each previewed on a small copy of the photo at path.
 */
class FilterFragment(private val path: String) : BaseFragment() {

    private val filters = listOf(
        FilterSetting(FilterData.originalMatrix),
        // Grey.
        FilterSetting(floatArrayOf(
            0.33f, 0.59f, 0.11f, 0f, 0f,
            0.33f, 0.59f, 0.11f, 0f, 0f,
            0.33f, 0.59f, 0.11f, 0f, 0f,
            0f, 0f, 0f, 1f, 0f)),
        // Sepia.
        FilterSetting(floatArrayOf(
            0.39f, 0.77f, 0.19f, 0f, 0f,
            0.35f, 0.69f, 0.17f, 0f, 0f,
            0.27f, 0.53f, 0.13f, 0f, 0f,
            0f, 0f, 0f, 1f, 0f)),
        // Negative.
        FilterSetting(floatArrayOf(
            -1f, 0f, 0f, 0f, 255f,
            0f, -1f, 0f, 0f, 255f,
            0f, 0f, -1f, 0f, 255f,
            0f, 0f, 0f, 1f, 0f))
    )

    override fun createItemAdapter(): EditListAdapter {
        // inSampleSize 8 keeps one pixel in eight along each side, so a 4000×3000 photo decodes at
        // 500×375, one sixty-fourth of the pixels.
        val preview = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = 8 })
        return EditListAdapter(filters.size, { item, i ->
            item.background = BitmapDrawable(resources, preview).apply {
                colorFilter = ColorMatrixColorFilter(filters[i].getMatrix())
            }
        }) { editActivity.onFilterSelected(filters[it]) }
    }
}
