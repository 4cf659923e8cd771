/*
 * The default cell flags that the editor's grid starts with and returns to on cancel.
 */
package com.dorviria.makegrids.morelikes.bean

object GridData {
    // One flag a cell of the 3×3 overlay, row by row: 1 is coloured. By default none is.
    val grids = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
}
