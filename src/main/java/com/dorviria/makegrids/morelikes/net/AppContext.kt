package com.dorviria.makegrids.morelikes.net

import android.content.Context

object AppContext {
    var context: Context? = null
        private set

    fun setAppContext(ctx: Context) {
        context = ctx
    }
}
