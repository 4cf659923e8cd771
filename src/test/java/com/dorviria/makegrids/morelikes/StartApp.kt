/*
 * Finds the launcher activity from the package manager's launch intent and builds it with that
 * intent. It then walks the decor view tree depth first, printing each visible TextView indented
 * by two spaces per level.
 */
package com.dorviria.makegrids.morelikes

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the program: the manifest's launcher activity, built by Robolectric, and prints what its
 * screen shows. Run with `mvn -q test -Dtest=StartApp`; Surefire's default run skips it.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // asSubclass throws if the launcher class is not an Activity, so the test fails instead of
        // building the wrong type.
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup().get()
        println("${app.javaClass.simpleName} started ${activity.javaClass.simpleName}; its screen shows:")
        show(activity.window.decorView, "")
    }

    private fun show(view: View, indent: String) {
        // Returning here also skips every child, so a hidden container hides its whole subtree
        // from the printout.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) println("$indent${view.javaClass.simpleName} \"${view.text}\"")
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), "$indent  ")
    }
}
