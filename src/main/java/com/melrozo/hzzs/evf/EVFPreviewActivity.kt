/*
 * Lays a photo into two export cards and saves the chosen card to the gallery. One card carries
 * title, date, focus and place text; the other carries a location QR code. The photo is decoded
 * from the path in the incoming bean, then cropped and scaled on an IO thread before it is drawn
 * into both cards. The cards are inflated off-screen, so each change of title or location switch
 * re-inflates them, lays them out at fixed sizes and renders them to bitmaps for the on-screen
 * previews.
 */
package com.melrozo.hzzs.evf

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.mediastorm.model.Constants
import com.mediastorm.model.bean.EvfPreviewBean

import com.melrozo.hzzs.R
import com.melrozo.hzzs.analytics.EventTracker

import com.uuzuche.lib_zxing.activity.CodeUtils

import core.lib.app.view.ViewUtils
import core.lib.app.base.BaseActivity
import common.lib.core.util.DateUtils
import common.lib.core.util.ImageUtils
import common.lib.core.util.ToastUtils

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.net.URLEncoder

class EVFPreviewActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    /**
     * Read from the intent in onCreate; supplies the photo path, crop scales, focus text, place
     * text and coordinates.
     */
    private lateinit var evfPreviewBean: EvfPreviewBean
    /**
     * Starts as the full decoded file and is replaced by the cropped, scaled result once
     * processImage emits; later rebuilds reuse whichever is current.
     */
    private lateinit var photoBitmap: Bitmap
    private lateinit var showView: View
    private lateinit var qrView: View
    private lateinit var inputDialog: AlertDialog

    /**
     * Kept in a field so the previous QR bitmap can be recycled before a new one is made.
     */
    private var shareQrBitmap: Bitmap? = null
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    private var title = "PhotoStudio"
    /**
     * Set once in initView, so every rebuilt card shows the same time stamp.
     */
    private var date = ""
    private var needLocation = true
    /**
     * Empty until a mode radio button is checked, then "qr" or "show"; export refuses to run while
     * it is empty.
     */
    private var exportMode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evf_preview)
        EventTracker.getInstance().onEvent(Constants.EVENT_ACTION_PREVIEW_EVF)
        // The cast fails if the extra is missing or of another type; the bean must be Serializable
        // to travel this way.
        evfPreviewBean = intent.getSerializableExtra(Constants.INTENT_EVF_PREVIEW) as EvfPreviewBean
        photoBitmap = BitmapFactory.decodeFile(evfPreviewBean.photoPath)
        // initView must run first, because it sets date and builds the title dialog that the card
        // builders and click handlers rely on.
        initView()
        generateShowPreview()
        generateSharePreview()
        // processImage gets the just-inflated cards, so the previews appear only after the IO work
        // emits.
        processImage(showView, qrView)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops pending processing or saving, so their main-thread callbacks don't touch
        // a destroyed activity.
        compositeDisposable.dispose()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            // The switch changes which texts and icons the cards carry, so both cards are rebuilt
            // and drawn again from the current photoBitmap.
            R.id.s_evf_preview_save_location -> {
                needLocation = isChecked
                try {
                    generateShowPreview()
                    generateSharePreview()
                    processView(photoBitmap, showView, qrView)
                } catch (error: OutOfMemoryError) {

                }

            }
            // Unchecking the other button calls back here with isChecked false, which is ignored,
            // so the two modes stay exclusive.
            R.id.rb_evf_preview_mode_qr -> {
                if (isChecked) {
                    exportMode = "qr"
                    findViewById<RadioButton>(R.id.rb_evf_preview_mode_show).isChecked = false
                }
            }
            R.id.rb_evf_preview_mode_show -> {
                if (isChecked) {
                    exportMode = "show"
                    findViewById<RadioButton>(R.id.rb_evf_preview_mode_qr).isChecked = false
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_evf_preview_back -> {
                finish()
            }
            R.id.ll_evf_preview_title_edit -> {
                inputDialog.show()
            }
            R.id.iv_evf_export -> {
                // Empty means neither radio button has been checked yet.
                if (exportMode.isEmpty()) {
                    ToastUtils.show("请选择导出样式")
                    return
                }
                val observable: Observable<Boolean> = Observable.create<Boolean>(ObservableOnSubscribe<Boolean> {
                    // Rendering the chosen card and writing it to the gallery both run on the IO
                    // scheduler; the boolean result arrives on the main thread.
                    it.onNext(ImageUtils.saveBitmapToGallery(this@EVFPreviewActivity, "evf", loadBitmapFromView(if (exportMode == "qr") {
                        qrView
                    } else {
                        showView
                    })))
                })
                // A false result and an error both end in the same failure toast, and the screen
                // stays open.
                val disposable = observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    if (it) {
                        ToastUtils.show(resources.getString(R.string.text_image_save_to_gallery_can_share))
                        finish()
                    } else {
                        ToastUtils.show(resources.getString(R.string.text_image_save_failed))
                    }
                }, {
                    // Previews not drawn yet (zero size) or a failed write: nothing was saved.
                    ToastUtils.show(resources.getString(R.string.text_image_save_failed))
                })
                // Tracked so onDestroy can cancel a save that is still running.
                disposable.addTo(compositeDisposable)
                EventTracker.getInstance().onEvent(Constants.EVENT_ACTION_EXPORT_EVF)
            }
        }
    }

    /**
     * Keeps the central part of the image by cutting a margin of start = (1 - scale) / 2 from each
     * side. With scale 0.8 on a 1000x800 bitmap, start is 0.1, giving an 800x640 region from (100,
     * 80). Scale must lie in (0, 1]; a larger value gives negative offsets and createBitmap
     * throws.
     */
    private fun focusCropImage(scale: Double, bitmap: Bitmap): Bitmap {
        val start = (1 - scale) / 2
        return Bitmap.createBitmap(bitmap,
                (bitmap.width * start).toInt(),
                (start * bitmap.height).toInt(),
                (bitmap.width * scale).toInt(),
                (bitmap.height * scale).toInt())
    }

    /**
     * Keeps the top rows so the height becomes width * scale; width 1000 with scale 0.5 keeps
     * 1000x500. width * scale must not exceed the bitmap height, or createBitmap throws.
     */
    private fun preProcessImage(bitmap: Bitmap, scale: Double): Bitmap {
        return Bitmap.createBitmap(bitmap,
                0,
                0,
                bitmap.width,
                (bitmap.width * scale).toInt())
    }

    private fun compressBitmap(scale: Double, bitmap: Bitmap): Bitmap {
        // Height is fixed at 906 and width is 906 / scale, so the height-to-width ratio stays at
        // scale, as set by preProcessImage. Scale 0.5 gives 1812x906; no filtering is applied.
        return Bitmap.createScaledBitmap(bitmap, (906 / scale).toInt(), 906, false)
    }

    private fun initView() {
        date = DateUtils.getCurrentFormatDate("yyyy年MM月dd日 HH:mm:ss")
        initEditTitleDialog()
        findViewById<TextView>(R.id.tv_evf_preview_title_edit).text = title
        findViewById<ImageView>(R.id.iv_evf_preview_back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_evf_preview_title_edit).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_evf_export).setOnClickListener(this)
        findViewById<Switch>(R.id.s_evf_preview_save_location).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rb_evf_preview_mode_qr).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rb_evf_preview_mode_show).setOnCheckedChangeListener(this)
    }

    private fun initEditTitleDialog() {
        // The positive-button lambda captures this EditText and reads its text only when Save is
        // tapped.
        val editText = EditText(this)
        inputDialog = AlertDialog.Builder(this)
                .setTitle(resources.getString(R.string.text_evf_title))
                .setView(editText)
                .setPositiveButton(resources.getString(R.string.text_save), DialogInterface.OnClickListener { dialog, which ->
                    title = editText.text.toString()
                    findViewById<TextView>(R.id.tv_evf_preview_title_edit).text = title
                    // A new title means new cards: they are re-inflated and redrawn, as with the
                    // location switch.
                    generateShowPreview()
                    generateSharePreview()
                    processView(photoBitmap, showView, qrView)
                    dialog.dismiss()
                })
                .setNegativeButton(resources.getString(R.string.text_cancel), DismissClickListener)
                .create()
    }

    /**
     * Inflated without a parent, so the view is never attached and gets its size only from
     * layoutView.
     */
    private fun generateShowPreview() {
        showView = LayoutInflater.from(this).inflate(R.layout.layout_evf_export_show, null, false)
        showView.findViewById<TextView>(R.id.tv_evf_export_date).text = date
        showView.findViewById<TextView>(R.id.tv_evf_export_title).text = title
        showView.findViewById<TextView>(R.id.tv_evf_export_date_big).text = date
        showView.findViewById<TextView>(R.id.tv_evf_export_focus).text = evfPreviewBean.focus
        showView.findViewById<TextView>(R.id.tv_evf_lon).text = evfPreviewBean.locationDesc
        // Without location, the small date, place text and pin are hidden and the large date is
        // shown; with location it is the reverse.
        if (!needLocation) {
            ViewUtils.hide(showView.findViewById<TextView>(R.id.tv_evf_export_date))
            ViewUtils.show(showView.findViewById<TextView>(R.id.tv_evf_export_date_big))
            ViewUtils.hide(showView.findViewById<TextView>(R.id.tv_evf_lon))
            ViewUtils.hide(showView.findViewById<ImageView>(R.id.iv_evf_location_icon))
        } else {
            ViewUtils.show(showView.findViewById<TextView>(R.id.tv_evf_export_date))
            ViewUtils.hide(showView.findViewById<TextView>(R.id.tv_evf_export_date_big))
            ViewUtils.show(showView.findViewById<TextView>(R.id.tv_evf_lon))
            ViewUtils.show(showView.findViewById<ImageView>(R.id.iv_evf_location_icon))
        }
    }

    private fun generateSharePreview() {
        qrView = LayoutInflater.from(this).inflate(R.layout.layout_evf_export_qr, null, false)
        qrView.findViewById<TextView>(R.id.tv_evf_export_qr_date).text = date
        qrView.findViewById<TextView>(R.id.tv_evf_export_qr_title).text = title
        qrView.findViewById<TextView>(R.id.tv_evf_export_qr_focus).text = evfPreviewBean.focus
        // Without location, a static drawable takes the QR code's place and the logo and
        // description are hidden.
        if (!needLocation) {
            ViewUtils.hide(qrView.findViewById<ImageView>(R.id.iv_evf_export_qr_logo))
            ViewUtils.hide(qrView.findViewById<TextView>(R.id.tv_evf_export_qr_desc))
            qrView.findViewById<ImageView>(R.id.iv_evf_export_qr_code).setImageResource(R.drawable.ic_evf_export_qr_logo_big)
        } else {
            // The previous QR bitmap is recycled before replacement; the card that displayed it
            // was discarded by the re-inflation above.
            shareQrBitmap?.recycle()
            // Encodes the map marker link from generateQrCodeString into a 144x144 bitmap.
            shareQrBitmap = CodeUtils.createImage(generateQrCodeString(), 144, 144, null)
            qrView.findViewById<ImageView>(R.id.iv_evf_export_qr_code).setImageBitmap(shareQrBitmap)
            ViewUtils.show(qrView.findViewById<ImageView>(R.id.iv_evf_export_qr_logo))
            ViewUtils.show(qrView.findViewById<TextView>(R.id.tv_evf_export_qr_desc))
        }
    }

    private fun generateQrCodeString(): String {
        // Longitude comes before latitude in the position parameter. Only the place description is
        // URL-encoded with UTF-8; the rest is inserted as is.
        return "http://uri.amap.com/marker?position=${evfPreviewBean.longitude}," +
                "${evfPreviewBean.latitude}" +
                "&name=${URLEncoder.encode(evfPreviewBean.locationDesc, "UTF-8")}" +
                "&src=gfx画质助手&callnative=1"
    }

    private fun layoutView(view: View, width: Int, height: Int) {
        view.layout(0, 0, width, height)
        // Width is forced exactly while height may shrink to fit content up to the limit. The
        // final layout applies the measured size, which loadBitmapFromView later reads as width
        // and height.
        view.measure(View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    private fun processImage(showView: View, shareView: View) {
        // 预处理：裁剪
        // FocusScale裁剪（视觉中心）
        // 压缩
        val observable: Observable<Bitmap> = Observable.create(ObservableOnSubscribe<Bitmap> {
            // The steps run in order: top crop to the target ratio, centred focus crop, then
            // scaling to height 906.
            val preProcessBitmap = preProcessImage(photoBitmap, evfPreviewBean.scale)
            val focusCropBitmap = focusCropImage(evfPreviewBean.focusScale, preProcessBitmap)
            it.onNext(compressBitmap(evfPreviewBean.scale, focusCropBitmap))
            // Intermediates are freed only after the scaled copy has been emitted.
            preProcessBitmap.recycle()
            focusCropBitmap.recycle()
        })
        // Failures are only logged, and the previews then stay empty.
        val disposable = observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { ThrowableLogger.logThrowable(it) }, onNext = {
                    photoBitmap = it
                    processView(photoBitmap, showView, shareView)
                })
        disposable.addTo(compositeDisposable)
    }


    /**
     * Must follow each re-inflation, because new cards have no size until they are laid out here.
     */
    private fun processView(bitmap: Bitmap, showView: View, shareView: View) {
        showView.findViewById<ImageView>(R.id.iv_evf_export_show_image).setImageBitmap(bitmap)
        shareView.findViewById<ImageView>(R.id.iv_evf_export_share_image).setImageBitmap(bitmap)
        // Fixed card sizes, 1440x906 for the show card and 720x672 for the QR card, set the size
        // of both the previews and the exported images.
        layoutView(showView, 1440, 906)
        layoutView(shareView, 720, 672)
        findViewById<ImageView>(R.id.iv_evf_export_show_preview).setImageBitmap(loadBitmapFromView(showView))
        findViewById<ImageView>(R.id.iv_evf_export_qr_preview).setImageBitmap(loadBitmapFromView(shareView))
    }

    private fun loadBitmapFromView(v: View): Bitmap {
        val w = v.width
        val h = v.height
        // A view that was never laid out has zero width or height, which createBitmap rejects with
        // an exception.
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.WHITE)
        /** 如果不设置canvas画布为白色，则生成透明  */

        v.layout(0, 0, w, h)
        v.draw(c)

        return bmp
    }

    companion object {
        /**
         * Puts the bean in the intent under the same key that onCreate reads.
         */
        fun start(activity: AppCompatActivity, evfPreviewBean: EvfPreviewBean) {
            val intent = Intent(activity, EVFPreviewActivity::class.java)
            intent.putExtra(Constants.INTENT_EVF_PREVIEW, evfPreviewBean)
            activity.startActivity(intent)
        }
    }

}
