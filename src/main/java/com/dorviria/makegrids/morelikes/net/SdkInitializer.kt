/*
 * Startup hook whose only step passes the Application to ScreenUtil.initScreenSize.
 */
package com.dorviria.makegrids.morelikes.net

import android.app.Application

import com.dorviria.makegrids.morelikes.photo.ScreenUtil

object SdkInitializer {
    fun init(app: Application) {
        ScreenUtil.initScreenSize(app)
    }
}
