/*
 * Sets view visibility: show and visible both make a view visible, hide keeps its space while it
 * is unseen, and gone removes it from layout.
 */
package core.lib.app.view

import android.view.View

object ViewUtils {
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.INVISIBLE
    }

    fun visible(view: View) {
        view.visibility = View.VISIBLE
    }

    fun gone(view: View) {
        view.visibility = View.GONE
    }
}
