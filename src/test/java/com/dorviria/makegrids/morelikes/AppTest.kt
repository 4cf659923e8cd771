/*
 * Robolectric tests of App's startup, with Adjust replaced by ShadowAdjust. The shadow keeps the
 * config passed to Adjust.onCreate and records resume and pause calls. The tests check that
 * activities forward resume and pause to Adjust, and that only the first non-empty tracker name is
 * saved to "m_adjust_data" and posted on EventBus. They also check that the runtime recovery log
 * appears only when App.onCreate runs in the :plugin process, where PProcessService is declared
 * and binds.
 */
package com.dorviria.makegrids.morelikes

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Process

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.dorviria.makegrids.morelikes.activity.MainActivity
import com.dorviria.makegrids.morelikes.net.AdjustTrackerName
import com.tencent.shadow.dynamic.host.DynamicRuntime

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog

// Adjust's server is outside: this records what the app hands to Adjust.
@Implements(Adjust::class)
class ShadowAdjust {
    companion object {
        /**
         * These are static, so they keep their values across tests in one JVM; the first test
         * clears calls before counting.
         */
        var config: AdjustConfig? = null
        val calls = ArrayList<String>()

        @JvmStatic @Implementation fun onCreate(adjustConfig: AdjustConfig) { config = adjustConfig }
        @JvmStatic @Implementation fun onResume() { calls += "resume" }
        @JvmStatic @Implementation fun onPause() { calls += "pause" }
    }
}

class TrackerNames {
    val names = ArrayList<String>()

    /**
     * Collects every AdjustTrackerName posted while this object is registered.
     */
    @Subscribe fun onTrackerName(event: AdjustTrackerName) { names += event.trackerName }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAdjust::class])
class AppTest {
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * Recovery is detected by log lines tagged with DynamicRuntime's class name.
     */
    private val recoveryLogs get() = ShadowLog.getLogsForTag(DynamicRuntime::class.java.name)

    @Test
    fun startUpConfiguresAdjustAndReportsResumeAndPause() {
        // This is already set because Robolectric runs the application's onCreate before each
        // test.
        assertNotNull(ShadowAdjust.config)
        ShadowAdjust.calls.clear()
        Robolectric.buildActivity(MainActivity::class.java).setup().pause()
        assertEquals(listOf("resume", "pause"), ShadowAdjust.calls)
    }

    @Test
    fun firstNonEmptyTrackerNameIsStoredAndPostedOnce() {
        val subscriber = TrackerNames()
        EventBus.getDefault().register(subscriber)
        val listener = ShadowAdjust.config!!.onAttributionChangedListener
        // null and "" must be skipped, "first" stored and posted, and "second" ignored because a
        // name is already saved.
        for (name in listOf(null, "", "first", "second")) {
            listener.onAttributionChanged(AdjustAttribution().apply { trackerName = name })
        }
        // Unregistering keeps this subscriber from receiving events in later tests.
        EventBus.getDefault().unregister(subscriber)
        val prefs = app.getSharedPreferences("m_adjust_data", Context.MODE_PRIVATE)
        assertEquals("first", prefs.getString("adjust_tracker_name", null))
        assertEquals(listOf("first"), subscriber.names)
    }

    @Test
    fun onlyThePluginProcessRecoversTheRuntimeAndItsServiceBinds() {
        // The default process name is the plain package name, so the startup run logged no
        // recovery.
        assertTrue(recoveryLogs.isEmpty())
        val manager = app.getSystemService(ActivityManager::class.java)
        // Makes this pid report the :plugin process name, then runs onCreate again by hand.
        shadowOf(manager).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(app.packageName + ":plugin", Process.myPid(), null)))
        app.onCreate()
        assertEquals(1, recoveryLogs.size)

        val service = ComponentName(app, PProcessService::class.java)
        // The manifest must place the service in the :plugin process.
        assertEquals(app.packageName + ":plugin", app.packageManager.getServiceInfo(service, 0).processName)
        assertNotNull(Robolectric.buildService(PProcessService::class.java).create().get().onBind(Intent()))
    }
}
