/*
 * Applies each animated float as the window's alpha, then reassigns the LayoutParams to the
 * window, because editing them alone does not update it.
 */
package com.dorviria.makegrids.morelikes.photo

import android.animation.ValueAnimator
import android.view.Window
import android.view.WindowManager

internal class AlphaUpdateListener(
    private val attributes: WindowManager.LayoutParams,
    private val window: Window
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        attributes.alpha = animation.animatedValue as Float
        window.attributes = attributes
    }
}
