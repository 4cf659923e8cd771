/*
 * Sets up the home screen's three buttons and passes permission and activity results on to one
 * PhotoGridSaver, which does the picking and cropping. When the saver reports a cropped file
 * through PhotoCallback, the activity opens EditActivity with that file's path, and saver messages
 * appear as short toasts. The saver is created in onCreate and released in onDestroy, so it exists
 * for every click and result in between.
 */
package com.dorviria.makegrids.morelikes.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.dorviria.makegrids.morelikes.R
import com.dorviria.makegrids.morelikes.photo.PhotoGridSaver

/**
 * Home screen: start picks and crops a photo and opens the editor on it; store and privacy open
 * their pages.
 */
class MainActivity : AppCompatActivity(), PhotoGridSaver.PhotoCallback {
    private lateinit var photoGridSaver: PhotoGridSaver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // This must be assigned before any click or forwarded result, because reading an unset
        // lateinit field throws.
        photoGridSaver = PhotoGridSaver.create(this)
        findViewById<View>(R.id.tv_start).setOnClickListener {
            photoGridSaver.requestPermissionAndPick()
        }
        findViewById<View>(R.id.tv_store).setOnClickListener {
            startActivity(Intent(this, StoreActivity::class.java))
        }
        findViewById<View>(R.id.tv_privacy).setOnClickListener {
            startActivity(Intent(this, PrivacyActivity::class.java))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        photoGridSaver.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        photoGridSaver.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCropFinished(path: String) {
        // EditActivity reads the photo path from the "path" extra, the same key the editor tests
        // use.
        startActivity(Intent(this, EditActivity::class.java).putExtra("path", path))
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        photoGridSaver.release()
    }
}
