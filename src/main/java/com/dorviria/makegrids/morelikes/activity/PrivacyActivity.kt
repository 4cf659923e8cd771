/*
 * Shows the privacy agreement by loading one fixed page into the layout's WebView. It changes no
 * WebView settings and handles no navigation.
 */
package com.dorviria.makegrids.morelikes.activity

import android.os.Bundle
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import com.dorviria.makegrids.morelikes.R

class PrivacyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        findViewById<WebView>(R.id.web).loadUrl("https://privacy-policy.example/Privacy_Agreement.htm")
    }
}
