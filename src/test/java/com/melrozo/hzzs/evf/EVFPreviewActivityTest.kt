package com.melrozo.hzzs.evf

import android.graphics.*
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.*
import androidx.appcompat.app.AlertDialog
import com.mediastorm.model.bean.EvfPreviewBean
import com.melrozo.hzzs.App
import com.melrozo.hzzs.MainActivity
import com.melrozo.hzzs.R
import io.reactivex.Scheduler
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EVFPreviewActivityTest {
    @After
    fun reset() = RxJavaPlugins.reset()

    private fun open(io: Scheduler = Schedulers.trampoline()): EVFPreviewActivity {
        RxJavaPlugins.setIoSchedulerHandler { io }
        val photo = File(App.instance.cacheDir, "photo.png")
        val red = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        photo.outputStream().use { red.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val bean = EvfPreviewBean().apply {
            photoPath = photo.path; focus = "50mm"; locationDesc = "Studio"
            longitude = 116.4; latitude = 39.9; scale = 0.75; focusScale = 0.8
        }
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        EVFPreviewActivity.start(launcher, bean)
        val activity = Robolectric.buildActivity(EVFPreviewActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun EVFPreviewActivity.preview(id: Int) = (findViewById<ImageView>(id).drawable as BitmapDrawable).bitmap

    private fun EVFPreviewActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun editTitleHideLocationAndExportQr() {
        val activity = open()
        val show = activity.preview(R.id.iv_evf_export_show_preview)
        val qr = activity.preview(R.id.iv_evf_export_qr_preview)
        assertEquals(listOf(1440, 906, 720, 672, Color.RED), listOf(show.width, show.height, qr.width, qr.height, show.getPixel(720, 300)))

        activity.click(R.id.ll_evf_preview_title_edit)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (dialog.findViewById<FrameLayout>(R.id.custom)!!.getChildAt(0) as EditText).setText("Night shoot")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(show.sameAs(activity.preview(R.id.iv_evf_export_show_preview)))

        activity.click(R.id.s_evf_preview_save_location)
        assertEquals(Color.parseColor("#FF5722"), activity.preview(R.id.iv_evf_export_qr_preview).getPixel(624, 576))

        activity.click(R.id.rb_evf_preview_mode_qr)
        activity.click(R.id.iv_evf_export)
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "evf").listFiles()!!
        assertEquals(720, BitmapFactory.decodeFile(saved.single().path).width)
        assertEquals(activity.getString(R.string.text_image_save_to_gallery_can_share), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun exportWithoutStyleAsksForOne() {
        val activity = open()
        activity.click(R.id.iv_evf_export)
        assertEquals("请选择导出样式", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun exportBeforeThePreviewsAreDrawnSaysItFailed() {
        val io = TestScheduler()
        val activity = open(io)
        activity.click(R.id.rb_evf_preview_mode_qr)
        activity.click(R.id.iv_evf_export)
        io.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.text_image_save_failed), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }
}
