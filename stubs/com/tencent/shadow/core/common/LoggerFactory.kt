// Stand-in for Tencent Shadow's logger registry (the plug-in framework is not served by any
// registry): only the members this app calls, so its code can run.
package com.tencent.shadow.core.common

interface Logger {
    fun info(msg: String)
}

interface ILoggerFactory {
    fun getLogger(name: String): Logger
}

object LoggerFactory {
    private var loggerFactory: ILoggerFactory? = null

    fun setILoggerFactory(factory: ILoggerFactory) {
        loggerFactory = factory
    }

    fun getLogger(clazz: Class<*>): Logger = loggerFactory!!.getLogger(clazz.name)
}
