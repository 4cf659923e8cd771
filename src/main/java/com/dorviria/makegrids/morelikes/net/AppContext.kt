/*
 * Keeps one Context in a process-wide field; each setAppContext call replaces the previous one.
 */
package com.dorviria.makegrids.morelikes.net

import android.content.Context

/**
 * Holds the application context for code that has none at hand.
 */
object AppContext {
    private var context: Context? = null

    fun setAppContext(ctx: Context) {
        context = ctx
    }
}
