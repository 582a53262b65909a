/*
 * Checks that each launcher button starts its tool, in list order.
 */
package com.melrozo.hzzs

import android.view.ViewGroup
import android.widget.Button
import com.melrozo.hzzs.pudding.PuddingControlActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    @Test
    fun launcherOpensEachTool() {
        // Starts MainActivity with the package's launch intent, as the system launcher would.
        val launch = App.instance.packageManager.getLaunchIntentForPackage(App.instance.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // MainActivity's list is the content frame's only child, and its buttons follow the order
        // of tools.
        val list = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val tools = listOf(ChromaKeyActivity::class.java, ClapStickActivity::class.java, PuddingControlActivity::class.java)
        tools.forEachIndexed { index, tool ->
            (list.getChildAt(index) as Button).performClick()
            // nextStartedActivity takes each recorded intent off the queue, so every click is
            // checked against its own start.
            assertEquals(tool.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
