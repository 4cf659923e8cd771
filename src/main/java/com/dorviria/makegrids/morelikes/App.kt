/*
 * Sets up app-wide services when each process starts, and forwards activity pause and resume to
 * Adjust. onCreate installs the logger factory. In a process whose name ends with ":plugin" it
 * also gives WebView its own data directory and restores the dynamic plugin runtime. It then
 * initializes SdkInitializer, AppContext and Adjust. The first non-empty attribution tracker name
 * is saved in the "m_adjust_data" preferences and posted on the EventBus as AdjustTrackerName.
 */
package com.dorviria.makegrids.morelikes

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.webkit.WebView

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.adjust.sdk.OnAttributionChangedListener
import com.dorviria.makegrids.morelikes.net.AdjustTrackerName
import com.dorviria.makegrids.morelikes.net.AppContext
import com.tencent.shadow.core.common.LoggerFactory
import com.tencent.shadow.dynamic.host.DynamicRuntime

import com.dorviria.makegrids.morelikes.net.SdkInitializer

import org.greenrobot.eventbus.EventBus

class App : Application(), Application.ActivityLifecycleCallbacks {

    private lateinit var preferences: SharedPreferences

    override fun onCreate() {
        super.onCreate()
        LoggerFactory.setILoggerFactory(AppLoggerFactory())
        val isPluginProcess = isProcessNamed(this, ":plugin")
        // The Shadow plugin process needs its own WebView data directory
        if (isPluginProcess) {
            // setDataDirectorySuffix exists only from API 28, so older releases skip the call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // This must run before any WebView is created in this process, or WebView throws
                // an IllegalStateException.
                WebView.setDataDirectorySuffix("plugin")
            }
            DynamicRuntime.recoveryRuntime(this)
        }
        SdkInitializer.init(this)

        AppContext.setAppContext(applicationContext)

        val config = AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION)
        config.setLogLevel(LogLevel.SUPRESS)
        config.setSendInBackground(true)
        // This is assigned before the listener is registered, because the listener reads it on
        // every attribution callback.
        preferences = getSharedPreferences("m_adjust_data", Context.MODE_PRIVATE)
        // Store the first tracker name received and broadcast it
        val listener = OnAttributionChangedListener { attribution ->
            if (TextUtils.isEmpty(preferences.getString("adjust_tracker_name", ""))) {
                // An empty tracker name is neither stored nor posted, so a later callback with a
                // real name can still fill the slot.
                if (!TextUtils.isEmpty(attribution.trackerName)) {
                    with (preferences.edit()) {
                        putString("adjust_tracker_name", attribution.trackerName)
                        // apply writes to disk asynchronously, so the event below is posted
                        // without waiting for the write to finish.
                        apply()
                    }
                    EventBus.getDefault().post(AdjustTrackerName(attribution.trackerName))
                }
            }
        }
        config.setOnAttributionChangedListener(listener)
        Adjust.onCreate(config)
        // The app registers itself so that only the resume and pause callbacks feed Adjust; the
        // other callbacks do nothing.
        registerActivityLifecycleCallbacks(this)
    }

    /**
     * Finds this pid among the running processes and tests the name's suffix. For example,
     * "pkg:plugin" matches ":plugin", but the main process "pkg" does not.
     */
    private fun isProcessNamed(context: Context, processName: String): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (runningProcess in manager.runningAppProcesses) {
            if (runningProcess.pid == Process.myPid()) {
                return runningProcess.processName.endsWith(processName)
            }
        }
        // No matching process: an empty name only ends with an empty suffix
        return processName.isEmpty()
    }

    override fun onActivityPaused(activity: Activity) {
        Adjust.onPause()
    }

    override fun onActivityResumed(activity: Activity) {
        Adjust.onResume()
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }
}
