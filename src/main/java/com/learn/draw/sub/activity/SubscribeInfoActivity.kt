/*
 * Shows the subscription info page in a WebView. It picks an HTML asset by language and country,
 * reads it line by line and fills in placeholders for the currency and three prices. The WebView
 * is detached and destroyed when the activity's window is detached, and the analytics calls are
 * paired in onPause and onResume.
 */
package com.learn.draw.sub.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.learn.draw.sub.R
import com.umeng.analytics.MobclickAgent
import settings.AppSettings
import java.io.BufferedReader
import java.io.InputStreamReader

class SubscribeInfoActivity : AppCompatActivity() {

    /**
     * Removes the WebView from its parent before stopping, clearing and destroying it. Any
     * exception thrown by destroy is ignored.
     */
    private fun releaseWebView() {
        val webView = findViewById<WebView>(R.id.web_view)
        if (webView != null) {
            val parent = webView.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(webView)
            }
            webView.stopLoading()
            webView.settings.javaScriptEnabled = false
            webView.clearHistory()
            webView.clearView()
            webView.removeAllViews()
            try {
                webView.destroy()
            } catch (e: Exception) {
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Set after super so the bottom-out animation replaces the default exit.
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_webview)
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        toolbar.setTitle(R.string.sub_info_title)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(
            ContextCompat.getDrawable(this, R.drawable.ic_back)
        )
        toolbar.setNavigationOnClickListener { onBackPressed() }
        val webView = findViewById<WebView>(R.id.web_view)
        // Example: language zh with country CN loads subscribe_cn.html; zh with any other country
        // loads subscribe_hk.html; any other language loads subscribe_en.html. Both checks ignore
        // case.
        val suffix: String = if ("zh".equals(AppSettings.getLanguage(), ignoreCase = true)) {
            if ("cn".equals(AppSettings.getCountry(), ignoreCase = true)) {
                "cn.html"
            } else {
                "hk.html"
            }
        } else {
            "en.html"
        }
        val html = StringBuffer("")
        // use closes the stream and the reader even if reading throws; a missing asset makes
        // assets.open throw IOException.
        assets.open("html/subscribe_$suffix").use { input ->
            BufferedReader(InputStreamReader(input)).use { reader ->
                var line = reader.readLine()
                while (line != null) {
                    // readLine strips line endings, so a newline is added back after each line.
                    html.append(line).append("\n")
                    line = reader.readLine()
                }
            }
        }
        val currency = getString(R.string.sub_info_tip_currency)
        val content = html.toString()
        // With a null base URL the page is loaded as about:blank. Each placeholder is matched
        // case-sensitively and replaced everywhere it appears.
        webView.loadDataWithBaseURL(
            null,
            content
                .replace("{sub_info_tip_currency}", currency, false)
                .replace("{week_price}", "$5.99", false)
                .replace("{month_price}", "$8.99", false)
                .replace("{year_price}", "$59.99", false),
            "text/html", "UTF-8", null
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releasing here ties the WebView's cleanup to the window going away rather than to
        // onDestroy.
        releaseWebView()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }
}
