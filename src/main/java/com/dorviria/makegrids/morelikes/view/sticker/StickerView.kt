/*
 * Keeps stickers in drawing order, with later ones on top, and paints them over the children after
 * those are drawn. A touch down on any sticker is intercepted, so this view's onTouchEvent takes
 * the topmost one and moves it by each move's delta. createBitmap renders the whole view, stickers
 * included.
 */
package com.dorviria.makegrids.morelikes.view.sticker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Holds the photo and its overlays as children and draws its stickers on top of them. A touch on
 * a sticker makes it the current one and drags it; other touches go to the children.
 */
class StickerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val stickers = ArrayList<Sticker>()
    var currentSticker: Sticker? = null
        private set
    private var lastX = 0f
    private var lastY = 0f

    fun addSticker(sticker: Sticker) {
        // Centres the sticker in the view; for example, a 1080-pixel-wide view and a
        // 200-pixel-wide sticker give x 440.
        sticker.x = (width - sticker.width) / 2f
        sticker.y = (height - sticker.height) / 2f
        stickers.add(sticker)
        currentSticker = sticker
        invalidate()
    }

    fun remove(sticker: Sticker) {
        stickers.remove(sticker)
        if (currentSticker == sticker) currentSticker = null
        invalidate()
    }

    // The view as it is drawn: photo, overlays and stickers.
    fun createBitmap(): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        for (sticker in stickers) {
            // Saving and restoring the canvas keeps one sticker's translation from shifting the
            // next sticker.
            val count = canvas.save()
            canvas.translate(sticker.x, sticker.y)
            sticker.draw(canvas)
            canvas.restoreToCount(count)
        }
    }

    /**
     * lastOrNull finds the topmost sticker under the point, because later stickers are drawn over
     * earlier ones.
     */
    private fun stickerAt(x: Float, y: Float) = stickers.lastOrNull { it.contains(x, y) }

    override fun onInterceptTouchEvent(ev: MotionEvent) =
        ev.actionMasked == MotionEvent.ACTION_DOWN && stickerAt(ev.x, ev.y) != null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // On a miss, this returns false and gives up the gesture, so the following moves do
            // not come here.
            MotionEvent.ACTION_DOWN -> currentSticker = stickerAt(event.x, event.y) ?: return false
            MotionEvent.ACTION_MOVE -> currentSticker?.let {
                it.x += event.x - lastX
                it.y += event.y - lastY
                invalidate()
            }
        }
        // These are updated after every event, so each move adds only the distance since the
        // previous event; for example, a down at 11 followed by a move to 21 shifts x by 10.
        lastX = event.x
        lastY = event.y
        return true
    }
}
