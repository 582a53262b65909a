/*
 * Robolectric tests that drive ChromaKeyActivity through its views. open builds and resumes a
 * fresh instance, key reads the colour drawn on bottomKey, and picker clicks the colour option and
 * returns the dialog it opens. Preferences last across openings within one test, so a later open
 * checks what an earlier one saved.
 */
package com.melrozo.hzzs

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import kotlinx.android.synthetic.main.activity_chroma_key.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChromaKeyActivityTest {
    private fun open() = Robolectric.buildActivity(ChromaKeyActivity::class.java).setup()
    private fun key(a: ChromaKeyActivity) = (a.bottomKey.background as ColorDrawable).color
    private fun picker(a: ChromaKeyActivity): AlertDialog {
        a.rb_chroma_color.performClick()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }
    private fun press(d: AlertDialog, which: Int) {
        d.getButton(which).performClick()
        // Idling the main looper runs work posted by the button's handler before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun optionsApplyPersistAndPickerAppliesOrRestores() {
        val a = open().get()
        // A fresh install starts on green.
        assertEquals(0xFF00FF00.toInt(), key(a))
        val fingers = Array(3) { MotionEvent.PointerProperties().apply { id = it } }
        // A down event with three pointers is expected to reveal the settings panel.
        val touch = MotionEvent.obtain(0, 0, 0, 3, fingers, Array(3) { MotionEvent.PointerCoords() }, 0, 0, 1f, 1f, 0, 0, 0, 0)
        a.bottomKey.dispatchTouchEvent(touch)
        assertEquals(View.VISIBLE, a.ll_chroma_setting.visibility)
        // Cancelling the picker must leave the green option checked.
        press(picker(a), DialogInterface.BUTTON_NEGATIVE)
        assertEquals(R.id.rb_chroma_green, a.rg.checkedRadioButtonId)
        a.rb_chroma_blue.performClick()
        a.skSize.progress = 25
        // Size progress 25 is expected to give a 100dp-wide frame; the 1px tolerance absorbs
        // rounding.
        assertEquals(a.resources.displayMetrics.density * 100, a.findViewById<View>(R.id.iv_chrome_key_five).layoutParams.width.toFloat(), 1f)
        a.iv_chroma_key_lock.performClick()
        // Locking hides the panel and shows a dialog.
        assertEquals(View.INVISIBLE, a.ll_chroma_setting.visibility)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        val b = open().get()
        // The blue choice made in the first instance is restored here.
        assertEquals(0xFF0000FF.toInt(), key(b))
        val d = picker(b)
        // Clicking item 10 and confirming applies magenta, checks the custom colour option, and
        // saves the colour for the next opening.
        d.listView.performItemClick(null, 10, 10)
        press(d, DialogInterface.BUTTON_POSITIVE)
        assertEquals(0xFFFF00FF.toInt(), key(b))
        assertEquals(R.id.rb_chroma_color, b.rg.checkedRadioButtonId)
        assertEquals(0xFFFF00FF.toInt(), key(open().get()))
        b.iv_chroma_key_home.performClick()
        // The home button finishes the activity.
        assertTrue(b.isFinishing)
    }

    @Test
    fun leavingRestoresWindowBrightness() {
        val c = open()
        val before = c.get().window.attributes.screenBrightness
        c.get().skBrightness.progress = 51
        // Progress 51 is expected to set the window brightness to 0.2, and destroying the activity
        // must restore the value read before.
        assertEquals(0.2f, c.get().window.attributes.screenBrightness, 0.001f)
        c.destroy()
        assertEquals(before, c.get().window.attributes.screenBrightness)
    }
}
