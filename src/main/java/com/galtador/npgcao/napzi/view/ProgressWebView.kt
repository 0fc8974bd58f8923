/*
 * A WebView that turns on JavaScript, shows a progress bar 3 dp tall along its top that follows
 * the load and hides at 100, and calls an optional listener after each page finishes.
 */
package com.galtador.npgcao.napzi.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.qmuiteam.qmui.util.QMUIDisplayHelper

/** WebView with JavaScript on and a thin loading bar along its top. */
@SuppressLint("SetJavaScriptEnabled")
class ProgressWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {
    /**
     * The horizontal style makes the bar determinate, with a range of 0 to 100 that matches the
     * progress values from WebChromeClient.
     */
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private var pageFinished: (() -> Unit)? = null

    init {
        // The bar is added as a full-width child of the WebView itself.
        addView(progressBar, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QMUIDisplayHelper.dp2px(context, 3)))
        settings.javaScriptEnabled = true
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                progressBar.visibility = if (newProgress < 100) VISIBLE else GONE
            }
        }
        // Setting another webViewClient later replaces this one and drops the page-finished
        // callback.
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                // Nothing happens until a listener is set.
                pageFinished?.invoke()
            }
        }
    }

    /** [listener] runs each time a page has finished loading. */
    fun setOnPageFinishedListener(listener: () -> Unit) {
        pageFinished = listener
    }
}
