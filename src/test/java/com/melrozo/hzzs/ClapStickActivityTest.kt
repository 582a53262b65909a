/*
 * Robolectric tests for ClapStickActivity. editScene opens the scene dialog, checks the text it
 * starts with, types new text and presses a button. Preferences survive new instances within a
 * test, so each open shows what was saved last.
 */
package com.melrozo.hzzs

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.media.MediaPlayer
import android.os.Looper
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import kotlinx.android.synthetic.main.activity_clap_stick.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ClapStickActivityTest {
    private fun open() = Robolectric.buildActivity(ClapStickActivity::class.java).setup().get()

    private fun editScene(activity: ClapStickActivity, shown: String, typed: String, button: Int) {
        activity.rl_clap_scene.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The editor is the first child of the dialog's custom view area.
        val edit = dialog.findViewById<ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText
        assertEquals(shown, edit.text.toString())
        edit.setText(typed)
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun editedFieldIsShownSavedAndRestored() {
        val first = open()
        // The date shown is today's, formatted here the same way as yy.MM.dd.
        assertEquals(SimpleDateFormat("yy.MM.dd").format(Date()), first.tv_clap_date.text.toString())
        editScene(first, "", "12A", BUTTON_POSITIVE)
        assertEquals("12A", first.tv_clap_scene.text.toString())
        val second = open()
        // The second instance shows the saved 12A in the editor, and cancelling discards the typed
        // 99.
        editScene(second, "12A", "99", BUTTON_NEGATIVE)
        assertEquals("12A", second.tv_clap_scene.text.toString())
        // A third opening confirms that nothing new was saved.
        assertEquals("12A", open().tv_clap_scene.text.toString())
        second.tv_clap_home.performClick()
        assertTrue(second.isFinishing)
    }

    @Test
    fun volumeDownPlaysTheClap() {
        var player: MediaPlayer? = null
        // Captures the player the activity creates; every data source gets media info so that the
        // player can prepare.
        ShadowMediaPlayer.setCreateListener { p, _ -> player = p }
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(120, 0) }
        val activity = open()
        // Volume up is not consumed. Volume down is handled and starts playback once the posted
        // work runs.
        assertFalse(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(player!!.isPlaying)
    }
}
