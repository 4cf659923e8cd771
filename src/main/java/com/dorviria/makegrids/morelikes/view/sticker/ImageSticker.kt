/*
 * Draws a drawable at its intrinsic size; with a null drawable, both sizes are 0 and draw does
 * nothing.
 */
package com.dorviria.makegrids.morelikes.view.sticker

import android.graphics.Canvas
import android.graphics.drawable.Drawable

class ImageSticker(private val drawable: Drawable?) : Sticker() {
    override val width get() = drawable?.intrinsicWidth ?: 0
    override val height get() = drawable?.intrinsicHeight ?: 0

    override fun draw(canvas: Canvas) {
        drawable?.setBounds(0, 0, width, height)
        drawable?.draw(canvas)
    }
}
