/*
 * Draws one line of text, white at 28sp by default. Width and height are cached from the paint, so
 * they stay 0, and the sticker cannot be hit, until refresh runs.
 */
package com.dorviria.makegrids.morelikes.view.sticker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue

/**
 * A line of text; after changing text or typeface, refresh() measures it again.
 */
class TextSticker(context: Context) : Sticker() {
    var text = ""
    var typeface: Typeface = Typeface.DEFAULT
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28f, context.resources.displayMetrics)
    }
    override var width = 0
    override var height = 0

    fun setTextColor(color: Int) {
        paint.color = color
    }

    fun refresh() {
        paint.typeface = typeface
        width = paint.measureText(text).toInt()
        // Height spans the whole line box from ascent to descent; ascent is negative, so the
        // difference is positive.
        height = (paint.descent() - paint.ascent()).toInt()
    }

    override fun draw(canvas: Canvas) {
        // Placing the baseline at -ascent puts the top of the line box at the sticker's y.
        canvas.drawText(text, 0f, -paint.ascent(), paint)
    }
}
