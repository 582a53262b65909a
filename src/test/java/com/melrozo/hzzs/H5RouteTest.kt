/*
 * Checks that the /foundation/h5 route, added in App.onCreate, starts H5Activity with the URL
 * extra and that the activity loads that URL.
 */
package com.melrozo.hzzs

import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class H5RouteTest {
    @Test
    fun routeOpensH5ActivityShowingTheUrl() {
        val url = "https://example.com/help"
        // ARouter's own interceptor service is not found under Robolectric, hence greenChannel().
        ARouter.getInstance().build("/foundation/h5").withString("router_param_url", url).greenChannel().navigation(App.instance)
        // Robolectric records the started intent instead of launching it. Building the activity
        // from that same intent carries the extra through.
        val started = shadowOf(App.instance).nextStartedActivity
        assertEquals(H5Activity::class.java.name, started.component!!.className)
        val activity = Robolectric.buildActivity(H5Activity::class.java, started).setup().get()
        // The WebView is the only child of the content frame, because H5Activity sets it as its
        // whole content.
        val webView = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
        assertEquals(url, shadowOf(webView as android.webkit.WebView).lastLoadedUrl)
    }
}
