/*
 * Shows a page in a WebView under a title, both passed as intent extras by start. The dialogs'
 * agreement and policy links open it this way, as the tests check through the title extra.
 */
package com.lorsalin.video.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import com.huanqu.video.app.R

class WebViewActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // A missing title extra shows as blank text.
        findViewById<TextView>(R.id.title).text = intent.getStringExtra(TITLE)
        // A missing url extra loads the empty string.
        findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra(URL).orEmpty())
    }

    companion object {
        private const val TITLE = "title"
        private const val URL = "url"

        fun start(context: Context, title: String, url: String) {
            context.startActivity(Intent(context, WebViewActivity::class.java).putExtra(TITLE, title).putExtra(URL, url))
        }
    }
}
