/*
 * StickerView moves a sticker by changing x and y, and translates the canvas to them before
 * calling draw.
 */
package com.dorviria.makegrids.morelikes.view.sticker

import android.graphics.Canvas

/**
 * Something drawn over StickerView's photo, at (x, y) in the view, width by height pixels.
 */
abstract class Sticker {
    var x = 0f
    var y = 0f
    abstract val width: Int
    abstract val height: Int

    // Draws with its top left corner at the canvas origin.
    abstract fun draw(canvas: Canvas)

    /**
     * Edges count as inside: with x 10 and width 50, px 60 is a hit and px 61 is not.
     */
    fun contains(px: Float, py: Float) = px >= x && px <= x + width && py >= y && py <= y + height
}
