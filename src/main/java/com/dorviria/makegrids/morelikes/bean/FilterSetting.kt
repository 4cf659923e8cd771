/*
 * Wraps a colour matrix; getMatrix returns the same array, not a copy.
 */
package com.dorviria.makegrids.morelikes.bean

/**
 * A filter: a 4×5 colour matrix of 20 floats, as ColorMatrix takes it.
 */
class FilterSetting(private val matrix: FloatArray) {
    fun getMatrix() = matrix
}
