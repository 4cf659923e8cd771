/*
 * Holds the neutral filter, which is the first filter row and the matrix that cancel restores.
 */
package com.dorviria.makegrids.morelikes.bean

object FilterData {
    // The identity matrix: the photo's own colours.
    val originalMatrix = floatArrayOf(
        1f, 0f, 0f, 0f, 0f,
        0f, 1f, 0f, 0f, 0f,
        0f, 0f, 1f, 0f, 0f,
        0f, 0f, 0f, 1f, 0f
    )
}
