package com.dorviria.makegrids.morelikes.activity

import android.view.View

// Consumes clicks so they do not reach the views below the text-edit overlay.
internal object NoOpClickListener : View.OnClickListener {
    /**
     * Setting any click listener makes the overlay clickable, which stops the touch.
     */
    override fun onClick(view: View?) = Unit
}
