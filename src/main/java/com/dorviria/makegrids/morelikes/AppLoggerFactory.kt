/*
 * Connects Shadow's logging to Android: getLogger returns a Logger whose info calls go to Log.i,
 * using the name it was asked for as the tag.
 */
package com.dorviria.makegrids.morelikes

import android.util.Log

import com.tencent.shadow.core.common.ILoggerFactory
import com.tencent.shadow.core.common.Logger

/**
 * Shadow's logger factory: each logger writes to android.util.Log under its class name.
 */
class AppLoggerFactory : ILoggerFactory {
    override fun getLogger(name: String): Logger = object : Logger {
        override fun info(msg: String) {
            Log.i(name, msg)
        }
    }
}
