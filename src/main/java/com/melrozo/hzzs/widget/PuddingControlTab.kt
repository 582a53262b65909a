/*
 * A TextView tab that starts unselected. setTabSelected switches the background and text colour
 * together so the label stays readable in both states.
 */
package com.melrozo.hzzs.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

/** A tab label: dark when selected, light otherwise. */
class PuddingControlTab(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    init {
        gravity = Gravity.CENTER
        // Called in init so a new tab draws as unselected before any caller sets it.
        setTabSelected(false)
    }

    fun setTabText(text: String) {
        this.text = text
    }

    fun setTabSelected(selected: Boolean) {
        setBackgroundColor(if (selected) Color.DKGRAY else Color.LTGRAY)
        setTextColor(if (selected) Color.WHITE else Color.BLACK)
    }
}
