/*
 * Caches the display's pixel size and density from the application resources, and fades an
 * Activity's window alpha to a target value.
 */
package com.dorviria.makegrids.morelikes.photo

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.util.Log

object ScreenUtil {

    private var screenWidth = 0
    private var screenHeight = 0
    private var density = 0f

    fun initScreenSize(context: Context?) {
        // A null context leaves the earlier values in place, which start at zero.
        if (context == null) return
        context.applicationContext.resources.displayMetrics.run {
            screenWidth = widthPixels
            screenHeight = heightPixels
            this@ScreenUtil.density = this.density
            Log.d("ScreenUtil", "screenWidth=$screenWidth screenHeight=$screenHeight density=${this@ScreenUtil.density}")
        }
    }

    fun animateWindowAlpha(activity: Activity, alpha: Float) {
        val window = activity.window
        val attributes = window.attributes
        // The fade starts from the window's current alpha and uses the animator's default
        // duration.
        val alphaAnimator: ValueAnimator = ValueAnimator.ofFloat(attributes.alpha, alpha)
        alphaAnimator.addUpdateListener(AlphaUpdateListener(attributes, window))
        alphaAnimator.start()
    }
}
