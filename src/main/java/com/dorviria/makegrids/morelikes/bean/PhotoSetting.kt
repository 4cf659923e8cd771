/*
 * Pairs a cell-flag array with whether using it costs coins; getGridIndex returns the array
 * itself.
 */
package com.dorviria.makegrids.morelikes.bean

/**
 * A grid pattern: which cells of the 3×3 overlay are coloured (as GridData.grids).
 */
class PhotoSetting(private val cells: IntArray, private val paid: Boolean) {
    fun isPaid() = paid

    fun getGridIndex() = cells
}
