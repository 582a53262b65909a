/*
 * Shows a full-screen keying colour behind five resizable key images, with a settings panel for
 * colour, screen brightness and key size. onCreate builds the key array, wires every listener in
 * initView, records the window brightness and then paints the saved colour. A three-finger touch,
 * on the coloured view or anywhere the activity receives it, reveals the panel; the lock button
 * hides it again and shows a notice. The chosen colour is written through SpUtils so the next
 * launch reuses it, and onDestroy writes the recorded brightness back to the window.
 */
package com.melrozo.hzzs

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.OnColorSelectedListener
import com.flask.colorpicker.builder.ColorPickerClickListener
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.mediastorm.model.Constants
import com.melrozo.hzzs.analytics.EventTracker
import core.lib.app.base.BaseActivity
import kotlinx.android.synthetic.main.activity_chroma_key.*
import core.lib.app.view.ViewUtils
import lib.common.base.util.DensityUtils
import lib.common.base.util.SpUtils

class ChromaKeyActivity : BaseActivity(), View.OnClickListener {
    /**
     * Radio id of the last confirmed colour choice; a cancelled picker re-checks it, because
     * clicking the custom option has already checked that button.
     */
    private var checkId = R.id.rb_chroma_green
    private lateinit var alertDialog: AlertDialog
    /**
     * Replaced in onCreate by the window's own value, so 255f is only the value before that read.
     */
    private var userDefaultScreenBrightness = 255f
    private lateinit var chromaKeyArray: Array<ImageView>

    /**
     * 设置屏幕亮度
     *
     * @param brightness 亮度值
     */
    private fun setScreenBrightness(brightness: Int) {
        // Maps a 0..255 level onto the window's 0..1 scale, e.g. 128 gives about 0.502; the
        // attributes must be reassigned for the change to reach the window.
        val attributes = window.attributes
        attributes.screenBrightness = brightness * (1f / 255f)
        window.attributes = attributes
    }

    private fun showPicker() {
        ColorPickerDialogBuilder.with(this)
            .setTitle("Choose color")
            .initialColor(Color.GREEN)
            .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
            .density(12)
            .setOnColorSelectedListener(NoOpColorListener)
            .setPositiveButton("ok", object : ColorPickerClickListener {
                // Only a confirmed colour is applied and saved; the wheel's live selection is
                // ignored.
                override fun onClick(dialog: DialogInterface?, selectedColor: Int, allColors: Array<Int>?) {
                    checkId = R.id.rb_chroma_color
                    rg.check(R.id.rb_chroma_color)
                    bottomKey.setBackgroundColor(selectedColor)
                    SpUtils.putInt(
                        Constants.INTENT_CHROMA_KEY_COLOR,
                        selectedColor
                    )
                }
            })
            .setNegativeButton("cancel",
                { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    rg.check(checkId)
                })
            .build().show()
    }

    private fun getUserDefaultScreenBrightness() {
        // Must run before any brightness change so onDestroy can put the original value back.
        userDefaultScreenBrightness = window.attributes.screenBrightness
    }

    /**
     * 初始化视图
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        // Built once here because the lock button's onClick shows it and relies on it existing.
        alertDialog = AlertDialog.Builder(this).setMessage(
            resources.getString(R.string.text_chroma_notice))
            .setPositiveButton(
                resources.getString(R.string.text_confirm), DismissListener
            )
            .create()
        // Returning true consumes every touch, so the later pointers of a gesture keep arriving
        // and three fingers can be counted.
        bottomKey.setOnTouchListener { _: View?, event: MotionEvent? ->
            if (event != null && event.pointerCount == 3) {
                ViewUtils.show(ll_chroma_setting)
            }
            true
        }
        skBrightness.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                setScreenBrightness(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        skSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // One size slider drives all five keys together.
                for (imageView in chromaKeyArray) {
                    setKeySize(imageView, progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        //默认选择绿色
        rg.check(R.id.rb_chroma_green)
        // Only a default; onCreate overwrites it with the saved colour right after initView
        // returns.
        bottomKey.setBackgroundColor(Color.GREEN)
        rb_chroma_color.setOnClickListener(this)
        rb_chroma_green.setOnClickListener(this)
        rb_chroma_blue.setOnClickListener(this)
        iv_chroma_key_home.setOnClickListener(this)
        iv_chroma_key_lock.setOnClickListener(this)
    }

    /**
     * 重置用户屏幕亮度
     */
    private fun resetUserScreenBrightness() {
        val attributes = window.attributes
        attributes.screenBrightness = userDefaultScreenBrightness
        window.attributes = attributes
    }

    /**
     * 设置key的大小
     *
     * @param v    v
     * @param size 大小
     */
    private fun setKeySize(v: View, size: Int) {
        // Progress becomes dp at four per step, e.g. 10 gives 40dp, converted to pixels; width and
        // height match, so the keys stay square.
        val width = DensityUtils.dp2px(this, size * 4)
        val height = DensityUtils.dp2px(this, size * 4)

        val layoutParams = v.layoutParams
        layoutParams.width = width
        layoutParams.height = height
        // Reassigning the params makes the view lay itself out again at the new size.
        v.layoutParams = layoutParams
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rb_chroma_color -> {
                // The colour is not changed here; it waits for the picker's ok button.
                showPicker()
            }

            R.id.rb_chroma_green -> {
                checkId = R.id.rb_chroma_green
                bottomKey.setBackgroundColor(Color.GREEN)
                // Each preset both repaints and persists, so the next launch reopens with the same
                // colour.
                SpUtils.putInt(Constants.INTENT_CHROMA_KEY_COLOR, Color.GREEN)
            }

            R.id.rb_chroma_blue -> {
                checkId = R.id.rb_chroma_blue
                bottomKey.setBackgroundColor(Color.BLUE)
                SpUtils.putInt(Constants.INTENT_CHROMA_KEY_COLOR, Color.BLUE)
            }

            R.id.iv_chroma_key_lock -> {
                // Hides the panel so only the key colour stays visible; a three-finger touch
                // brings it back.
                ViewUtils.hide(ll_chroma_setting)
                alertDialog.show()
            }

            R.id.iv_chroma_key_home -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chroma_key)
        // Must follow setContentView, since the views are looked up in that layout, and precede
        // initView, whose size slider iterates this array.
        chromaKeyArray = arrayOf(
            findViewById(R.id.iv_chrome_key_one),
            findViewById(R.id.iv_chrome_key_two),
            findViewById(R.id.iv_chrome_key_three),
            findViewById(R.id.iv_chrome_key_four),
            findViewById(R.id.iv_chrome_key_five))
        EventTracker.getInstance().onEvent(Constants.EVENT_TOOL_CHROMA_KEY)
        initView()
        getUserDefaultScreenBrightness()
        // Falls back to green when nothing has been saved.
        bottomKey.setBackgroundColor(
            SpUtils.getInt(
                Constants.INTENT_CHROMA_KEY_COLOR,
                Color.GREEN
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Writes back the value read in onCreate, undoing any slider change made on this window.
        resetUserScreenBrightness()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Covers touches the coloured view does not consume, with the same three-pointer rule.
        if (event != null && event.pointerCount == 3) {
            ViewUtils.show(ll_chroma_setting)
        }
        return true
    }

    /**
     * The notice dialog has no action beyond closing.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, id: Int) {
            dialog.dismiss()
        }
    }

    private object NoOpColorListener : OnColorSelectedListener {
        override fun onColorSelected(selectedColor: Int) {}
    }

    companion object {
        fun start(activity: AppCompatActivity) {
            // apply hands the new intent to startActivity on the calling activity.
            Intent(activity, ChromaKeyActivity::class.java)
                .apply { activity.startActivity(this) }
        }
    }
}
