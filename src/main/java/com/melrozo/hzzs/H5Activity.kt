/*
 * Hosts one WebView, built in code, as the whole content view. With no URL extra the page stays
 * blank, because loadUrl runs only for a non-null string.
 */
package com.melrozo.hzzs

import android.os.Bundle
import android.webkit.WebView
import core.lib.app.base.BaseActivity

/**
 * Route /foundation/h5: shows the page named by the String extra router_param_url.
 */
class H5Activity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        intent.getStringExtra("router_param_url")?.let { webView.loadUrl(it) }
    }
}
