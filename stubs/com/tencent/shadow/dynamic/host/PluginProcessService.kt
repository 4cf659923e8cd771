// Stand-in for Tencent Shadow's plug-in process service (the plug-in framework is not served by
// any registry): a Service that binds, with no plug-in to load.
package com.tencent.shadow.dynamic.host

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

open class PluginProcessService : Service() {
    private val binder = Binder()

    override fun onBind(intent: Intent): IBinder = binder
}
