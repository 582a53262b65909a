/*
 * A vertical layout built in code: a title, then a row of three equal-width option labels.
 * setOption gives each label its name and action. A click resets all three to grey, then
 * highlights the clicked label and runs its action, so at most one option shows as chosen.
 */
package com.melrozo.hzzs.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** A mode: its icon and name above three options; a tapped option shows as chosen and runs its action. */
class PuddingControlModeItem(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val title = TextView(context)
    /**
     * There are exactly three labels, indexed 0 to 2 by the first, second and third setters.
     */
    private val options = List(3) { TextView(context) }

    init {
        orientation = VERTICAL
        title.gravity = Gravity.CENTER_VERTICAL
        addView(title)
        val row = LinearLayout(context)
        options.forEach {
            it.gravity = Gravity.CENTER
            // The padding is in raw pixels, not dp.
            it.setPadding(0, 16, 0, 16)
            // A width of 0 with weight 1 splits the row into three equal parts.
            row.addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        addView(row)
        // The item starts with no option highlighted.
        resetOptions()
    }

    fun setModeInfo(name: String, icon: Int) {
        title.text = name
        // The icon is a drawable resource id placed left of the name; 0 shows none.
        title.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
    }

    fun setFirstOption(name: String, action: () -> Unit) = setOption(0, name, action)

    fun setSecondOption(name: String, action: () -> Unit) = setOption(1, name, action)

    fun setThirdOption(name: String, action: () -> Unit) = setOption(2, name, action)

    /**
     * This is public, so a caller can clear the choice without running any action.
     */
    fun resetOptions() = options.forEach { it.setBackgroundColor(Color.LTGRAY) }

    private fun setOption(index: Int, name: String, action: () -> Unit) {
        options[index].text = name
        options[index].setOnClickListener {
            // The reset comes before the highlight so that a previously chosen option loses its
            // colour.
            resetOptions()
            it.setBackgroundColor(Color.parseColor("#FFB74D"))
            action()
        }
    }
}
