/*
 * Builds the launcher in code: a vertical list of buttons, one per tool, each calling that tool's
 * start with this activity.
 */
package com.melrozo.hzzs

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.melrozo.hzzs.pudding.PuddingControlActivity
import core.lib.app.base.BaseActivity

/**
 * Launcher: lists the tools, each opened through its own start().
 */
class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this)
        list.orientation = LinearLayout.VERTICAL
        // Buttons are added top to bottom in this order, and LauncherTest clicks them by index
        // expecting chroma key, clap stick, then pudding light.
        addTool(list, "Chroma key") { ChromaKeyActivity.start(this) }
        addTool(list, "Clap stick") { ClapStickActivity.start(this) }
        addTool(list, "Pudding light") { PuddingControlActivity.start(this) }
        setContentView(list)
    }

    /**
     * Each button keeps its open lambda, so a click runs it on the main thread with this activity
     * as context.
     */
    private fun addTool(list: LinearLayout, name: String, open: () -> Unit) {
        list.addView(Button(this).apply {
            text = name
            setOnClickListener { open() }
        })
    }
}
