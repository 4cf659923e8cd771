/*
 * Robolectric tests that drive the launcher MainActivity through three of its entries. The first
 * follows the start button from the permission request through gallery pick and crop to
 * EditActivity. The second checks the URL the privacy page loads, and the third checks that
 * PhotoGridSaver writes a view as a PNG. Each test gets a fresh activity from the field
 * initialisers. shadowHome records the permission requests and intents the activity issues, so the
 * test answers them in the order the code expects.
 */
package com.dorviria.makegrids.morelikes

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.view.View
import android.webkit.WebView

import com.dorviria.makegrids.morelikes.activity.EditActivity
import com.dorviria.makegrids.morelikes.activity.MainActivity
import com.dorviria.makegrids.morelikes.activity.PrivacyActivity
import com.dorviria.makegrids.morelikes.photo.PhotoGridSaver

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val shadowHome = shadowOf(home)

    @Test
    fun startAsksPermissionPicksCropsAndOpensTheEditorOnTheCrop() {
        home.findViewById<View>(R.id.tv_start).performClick()
        val permissions = shadowHome.lastRequestedPermission.requestedPermissions
        // Clearing first keeps an intent queued by the click from being counted, so the null check
        // below only reflects what a denial starts, which must be nothing.
        shadowHome.clearNextStartedActivities()
        home.onRequestPermissionsResult(1, permissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNull(shadowHome.nextStartedActivity)

        home.onRequestPermissionsResult(1, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val pick = shadowHome.nextStartedActivityForResult
        // The pick is expected as ACTION_PICK with request code 3, and returning a content Uri for
        // it is what moves the flow on to the crop request, code 5.
        assertEquals(Intent.ACTION_PICK to 3, pick.intent.action to pick.requestCode)
        shadowHome.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/images/1")))
        val crop = shadowHome.nextStartedActivityForResult
        assertEquals(5, crop.requestCode)
        shadowHome.receiveResult(crop.intent, Activity.RESULT_OK, null)
        val editor = shadowHome.nextStartedActivity
        assertEquals(EditActivity::class.java.name, editor.component!!.className)
        // The editor is handed the crop's "output" Uri as a plain file path, so both must name the
        // same file.
        assertEquals(crop.intent.getParcelableExtra<Uri>("output")!!.path, editor.getStringExtra("path"))
    }

    @Test
    fun privacyLoadsThePolicy() {
        home.findViewById<View>(R.id.tv_privacy).performClick()
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java, shadowHome.nextStartedActivity).setup().get()
        assertEquals("https://privacy-policy.example/Privacy_Agreement.htm",
            shadowOf(privacy.findViewById<WebView>(R.id.web)).lastLoadedUrl)
    }

    @Test
    fun saveViewToPathWritesAPngAndReportsFailureWithoutStorage() {
        val saver = PhotoGridSaver.create(home)
        val view = home.findViewById<View>(R.id.tv_start)
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "A78")
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        saver.saveViewToPath(view, dir.path)
        assertEquals(1, dir.listFiles()!!.count { it.name.endsWith(".png") && it.length() > 0 })
        assertEquals("Your photo is saved in${dir.path}", ShadowToast.getTextOfLatestToast())
        // A permission result for request code 0 with no permissions must not trigger another
        // save: the picture folder still holds exactly one file.
        home.onRequestPermissionsResult(0, arrayOf(), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(1, dir.listFiles()!!.size)

        // With storage reported as removed, the same call must end in the failure toast instead of
        // writing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED)
        saver.saveViewToPath(view, dir.path)
        assertEquals("Save failed, try again.", ShadowToast.getTextOfLatestToast())
    }
}
