// Stand-in for Tencent Shadow's dynamic host runtime (the plug-in framework is not served by any
// registry): only the members this app calls. It installs no plug-in, so no runtime was saved.
package com.tencent.shadow.dynamic.host

import android.content.Context

import com.tencent.shadow.core.common.LoggerFactory

object DynamicRuntime {
    fun recoveryRuntime(context: Context): Boolean {
        LoggerFactory.getLogger(DynamicRuntime::class.java)
            .info("recoveryRuntime: no saved runtime to recover for ${context.packageName}")
        return false
    }
}
