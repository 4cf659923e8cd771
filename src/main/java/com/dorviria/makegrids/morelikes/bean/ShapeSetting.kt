/*
 * Pairs a frame drawable resource with whether using it costs coins.
 */
package com.dorviria.makegrids.morelikes.bean

/**
 * A frame drawn over the photo.
 */
class ShapeSetting(private val shapeRes: Int, private val paid: Boolean) {
    fun isPaid() = paid

    fun getShapeRes() = shapeRes
}
