/*
 * Service for the plugin process, with all behavior inherited from PluginProcessService.
 */
package com.dorviria.makegrids.morelikes

import com.tencent.shadow.dynamic.host.PluginProcessService

class PProcessService : PluginProcessService()
