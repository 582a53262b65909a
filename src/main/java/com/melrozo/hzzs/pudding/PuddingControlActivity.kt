/*
 * Drives a Bluetooth LE light from one screen: a colour wheel, preset and saved colour slots,
 * brightness and colour temperature sliders and effect-mode buttons each turn a user action into a
 * 9-byte hex frame that send() writes to the connected device. The device comes back as a result
 * from the connect screen. After that the notify and write channels are bound, an open frame is
 * sent and the stored brightness is replayed; until then send() drops every frame. currentMode
 * records whether the light was last switched to RGB or colour temperature, so a switch frame goes
 * out first only when that kind changes. The current state can be shared as a JSON QR code and
 * restored by scanning one.
 */
package com.melrozo.hzzs.pudding

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.gridlayout.widget.GridLayout

import com.google.gson.Gson
import core.lib.app.base.BaseActivity
import core.lib.app.ble.BleManager
import core.lib.app.util.ColorUtils
import core.lib.app.util.PermissionHelper
import core.lib.app.view.ViewUtils

import com.mediastorm.model.Constants
import com.mediastorm.model.bean.PuddingStatusShareBean
import com.melrozo.hzzs.R
import com.melrozo.hzzs.widget.PuddingColorPicker
import com.melrozo.hzzs.widget.PuddingControlModeItem
import com.melrozo.hzzs.widget.PuddingControlTab
import com.melrozo.hzzs.widget.PuddingShareDialog
import com.skydoves.colorpickerview.ColorPickerView
import com.skydoves.colorpickerview.listeners.ColorListener
import com.uuzuche.lib_zxing.activity.CaptureActivity
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.vise.baseble.common.PropertyType
import com.vise.baseble.model.BluetoothLeDevice
import com.vise.baseble.utils.HexUtil

import java.util.UUID

class PuddingControlActivity : BaseActivity(), View.OnClickListener {
    /**
     * 当前设备灯的亮度
     */
    private var light = 0
    /**
     * 当前设备灯的颜色
     */
    private var red = 0
    /**
     * Only showRGB sets red, green and blue, and it runs for wheel colours alone, so preset and
     * saved slot clicks send a colour without changing these three fields.
     */
    private var green = 0
    private var blue = 0
    /**
     * 当前的色温
     */
    private var cct = 0


    /**
     * 当前是否正在拾色
     */
    private var pickingColor = false

    /**
     * 分享dialog
     */
    private lateinit var shareDialog: PuddingShareDialog
    /**
     * 正在拾色的取色器
     */
    private var pickingPicker: PuddingColorPicker? = null

    /**
     * 当前的设备
     */
    private var puddingDevice: BluetoothLeDevice? = null

    /**
     * 当前的模式
     */
    private var currentMode = "rgb"

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, PuddingControlActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pudding_control)
        initView()
        initColorPicker()
    }

    private fun initView() {
        shareDialog = PuddingShareDialog(this)
        // Starting values are read from the layout's slider positions, so the brightness replayed
        // after connecting and a QR shared before any slider moves both match what the sliders
        // show.
        light = findViewById<SeekBar>(R.id.sb_pudding_control_light).progress
        cct = findViewById<SeekBar>(R.id.sb_pudding_control_cct).progress

        findViewById<PuddingControlTab>(R.id.pct_color).setTabText("颜色")
        findViewById<PuddingControlTab>(R.id.pct_mode).setTabText("模式")
        findViewById<PuddingControlTab>(R.id.pct_color).setTabSelected(true)
        findViewById<PuddingControlTab>(R.id.pct_mode).setOnClickListener(this)
        findViewById<PuddingControlTab>(R.id.pct_color).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_pudding_control_share).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_pudding_control_home).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_pudding_control_scan).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_pudding_control_connect).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PuddingConnectActivity.start(this@PuddingControlActivity)
            }
        })

        // Each wheel colour updates the preview and RGB text and is sent to the device at once.
        // While a saved slot is armed for picking, the same colour is stored in that slot and the
        // slot is marked selected. pickingColor is not cleared here, so further wheel moves keep
        // overwriting the same slot until another slot is clicked.
        findViewById<ColorPickerView>(R.id.color_picker_view).setColorListener(object : ColorListener {
            override fun onColorSelected(color: Int, fromUser: Boolean) {
                findViewById<ImageView>(R.id.iv_pudding_color_select_preview).setBackgroundColor(color)
                showRGB(color)
                controlColor(color)
                if (pickingColor) {
                    pickingPicker?.setColor(color)
                    pickingPicker?.setStatus("selected")
                }
            }

        })
        // Every progress change sends a brightness frame, because fromUser is ignored; dragging
        // the slider can therefore send many frames in a row.
        findViewById<SeekBar>(R.id.sb_pudding_control_light).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                controlLight(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

        })
        // As with brightness, each progress step goes to controlCCT, which may first switch the
        // light out of RGB mode.
        findViewById<SeekBar>(R.id.sb_pudding_control_cct).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                controlCCT(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

        })


        // Each mode item offers three options, and each option sends a one-byte effect code as two
        // hex characters. Picking an option resets the options of the other three items, so at
        // most one item shows a chosen option. controlMode does not change currentMode.
        findViewById<PuddingControlModeItem>(R.id.pcm_white_flash).apply {
            setModeInfo("白闪", R.drawable.ic_pudding_mode_white_flash)
            setFirstOption("快闪") {
                controlMode("01")
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_rgb).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_police).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_color_gradient).resetOptions()
            }
            setSecondOption("慢闪") {
                controlMode("02")
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_rgb).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_police).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_color_gradient).resetOptions()
            }
            setThirdOption("呼吸") {
                controlMode("03")
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_rgb).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_police).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_color_gradient).resetOptions()
            }
        }
        findViewById<PuddingControlModeItem>(R.id.pcm_rgb).apply {
            setModeInfo("RGB", R.drawable.ic_pudding_mode_rgb)
            setFirstOption("快变") {
                controlMode("04")
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_white_flash).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_police).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_color_gradient).resetOptions()
            }
            setSecondOption("慢变") {
                controlMode("05")
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_white_flash).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_police).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_color_gradient).resetOptions()
            }
            setThirdOption("烛光闪烁") {
                controlMode("06")
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_white_flash).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_police).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_color_gradient).resetOptions()
            }
        }
        findViewById<PuddingControlModeItem>(R.id.pcm_police).apply {
            setModeInfo("警灯", R.drawable.ic_pudding_mode_police)
            setFirstOption("红蓝闪") {
                controlMode("07")
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_white_flash).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_rgb).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_color_gradient).resetOptions()
            }
            setSecondOption("红闪") {
                controlMode("09")
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_white_flash).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_rgb).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_color_gradient).resetOptions()
            }
            setThirdOption("蓝闪") {
                controlMode("08")
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_white_flash).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_rgb).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_color_gradient).resetOptions()
            }
        }
        findViewById<PuddingControlModeItem>(R.id.pcm_color_gradient).apply {
            setModeInfo("颜色渐变", R.drawable.ic_pudding_mode_color_gradient)
            setFirstOption("红色渐变") {
                controlMode("0A")
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_white_flash).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_rgb).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_police).resetOptions()
            }
            setSecondOption("绿色渐变") {
                controlMode("0B")
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_white_flash).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_rgb).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_police).resetOptions()
            }
            setThirdOption("蓝色渐变") {
                controlMode("0C")
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_white_flash).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_rgb).resetOptions()
                this@PuddingControlActivity.findViewById<PuddingControlModeItem>(R.id.pcm_police).resetOptions()
            }
        }
    }

    /**
     * Two results are handled here: a device chosen on the connect screen, and a QR scan from
     * CaptureActivity. Any other request, or a cancelled one, only reaches the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == Constants.REQUEST_CODE_PUDDING_CONNECT && resultCode == Activity.RESULT_OK) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    // After a connection the connect icon shows the connected state and stops
                    // taking clicks, so this screen offers no second connect.
                    findViewById<ImageView>(R.id.iv_pudding_control_connect).setImageResource(R.drawable.ic_pudding_status_small_connected)
                    findViewById<ImageView>(R.id.iv_pudding_control_connect).isClickable = false
                }
            })
            // If no device extra is present, puddingDevice stays null and none of the setup below
            // runs.
            puddingDevice = (data?.getParcelableExtra(Constants.INTENT_PUDDING_DEVICE) as BluetoothLeDevice?)
            puddingDevice?.let {
                initPuddingDeviceControl()
                openDevice()
                // The order matters: channels are bound before the open frame is written. The
                // stored brightness follows 100 ms later so that it is written after the open
                // frame.
                Handler().postDelayed(object : Runnable{
                    override fun run() {
                        controlLight(light)
                    }

                },100L)
            }
        } else if (requestCode == Constants.REQUEST_CODE_PUDDING_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            // The scanner reports its outcome in the extras: result_type 1 carries the decoded
            // text and 2 means decoding failed. Any other value is ignored.
            val bundle = data.extras
            if(bundle == null){
                return
            }
            if (bundle != null && bundle.getInt("result_type") == 1) {
                val result = bundle.getString("result_string") ?: ""
                processShare(result)
                Log.d("jdoe","解析结果:"+result)
            } else if (bundle != null && bundle.getInt("result_type") == 2) {
                Toast.makeText(this@PuddingControlActivity, "解析二维码失败", Toast.LENGTH_LONG).show()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Handles the share, home and scan icons and the two tabs; the connect icon has its own
     * listener in initView.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_pudding_control_home -> {
                finish()
            }
            R.id.iv_pudding_control_scan -> {
                // Scanning needs camera and storage permissions. CaptureActivity is launched only
                // once all of them are granted.
                requestPermissionsWithTip(getResources().getString(R.string.text_attention), getResources().getString(R.string.text_camera_request), object : PermissionHelper.PermissionCallback {
                    override fun onRationale(request: PermissionHelper.Request?) {}
                    override fun onDenied() {
                        // A refusal closes this whole control screen, not just the scan.
                        finish()
                    }

                    override fun onGranted() {
                        val intent = Intent(this@PuddingControlActivity, CaptureActivity::class.java)
                        startActivityForResult(intent, Constants.REQUEST_CODE_PUDDING_SCAN)
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            R.id.iv_pudding_control_share -> {
                shareDialog.initDialog()
                // The dialog is rebuilt on each click, so the QR code always encodes the state at
                // the moment of the click, drawn at 144 by 144.
                shareDialog.setQrCodeBitmap(CodeUtils.createImage(generateQrCodeString(),144,144,null))
                shareDialog.showDialog()
            }
            // The two tabs toggle each other: the colour tab shows the RGB panel and hides the
            // mode list, and the mode tab does the reverse.
            R.id.pct_color -> {
                findViewById<PuddingControlTab>(R.id.pct_mode).setTabSelected(false)
                findViewById<PuddingControlTab>(R.id.pct_color).setTabSelected(true)
                ViewUtils.gone(findViewById<NestedScrollView>(R.id.nsv_pudding_mode))
                ViewUtils.visible(findViewById<RelativeLayout>(R.id.rl_pudding_rgb))
            }
            R.id.pct_mode -> {
                findViewById<PuddingControlTab>(R.id.pct_color).setTabSelected(false)
                findViewById<PuddingControlTab>(R.id.pct_mode).setTabSelected(true)
                ViewUtils.visible(findViewById<NestedScrollView>(R.id.nsv_pudding_mode))
                ViewUtils.gone(findViewById<RelativeLayout>(R.id.rl_pudding_rgb))
            }
        }
    }

    /**
     * Stores the level and sends it as one byte, for example 200 gives "AAF4c80000000000FF".
     */
    private fun controlLight(light: Int) {
        this@PuddingControlActivity.light = light
        send("AAF4" + byteToHex(light) + "0000000000FF")
    }

    /**
     * Maps slider progress to a colour temperature, sends it, and shows it in kelvin under the
     * slider.
     */
    private fun controlCCT(cct: Int) {
        this@PuddingControlActivity.cct = cct
        // For example, progress 10 gives 10 * 60 + 2500 = 3100, which is 0xC1C and is sent as
        // "0c1c".
        var colorTemperatures = cct * 60 + 2500
        // When the light is not in colour temperature mode, a switch frame is sent first and the
        // temperature follows 100 ms later. currentMode changes only when that delayed write runs,
        // so another call within those 100 ms also sends the switch frame.
        if(currentMode != "cct"){
            send("AAF3" + "010000000000" + "FF")
            Handler().postDelayed(object : Runnable{
                override fun run() {
                    currentMode = "cct"
                    send("AAF5" + cctHex(colorTemperatures) + "0000000000FF")
                }

            },100L)
        } else {
            send("AAF5" + cctHex(colorTemperatures) + "0000000000FF")
        }
        findViewById<TextView>(R.id.tv_pudding_control_cct_num).text = "色温：${colorTemperatures}k"
    }

    /**
     * Same switch-then-delay pattern as controlCCT, using the RGB switch frame, with the colour
     * encoded by ColorUtils.toHex after the F1 prefix.
     */
    private fun controlColor(color: Int) {
        val colorHex = ColorUtils.toHex(color)
        if(currentMode != "rgb"){
            send("AAF3" + "020000000000" + "FF")
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    currentMode = "rgb"
                    send("AAF1$colorHex" + "00000000FF")
                }
            }, 100L)
        }else{
            send("AAF1$colorHex" + "00000000FF")
        }
    }

    /**
     * mode must be exactly two hex characters, or the frame is no longer 9 bytes.
     */
    private fun controlMode(mode: String) {
        send("AAF6" + mode + "0000000000FF")
    }

    /**
     * All numbers are written as decimal strings, and the mode is "rgb" or "cct". processShare
     * reads this JSON back when a code is scanned.
     */
    private fun generateQrCodeString(): String {
        return Gson().toJson(PuddingStatusShareBean().apply {
            setBlue(this@PuddingControlActivity.blue.toString())
            setRed(this@PuddingControlActivity.red.toString())
            setGreen(this@PuddingControlActivity.green.toString())
            setCct(this@PuddingControlActivity.cct.toString())
            setBrightness(this@PuddingControlActivity.light.toString())
            setMode(this@PuddingControlActivity.currentMode)
        })
    }

    /**
     * Five slots are presets with fixed colours, and five are saved slots that the user fills from
     * the wheel. Together they make the ten grid children that clearAllPickerStatus walks through.
     */
    private fun initColorPicker() {
        findViewById<PuddingColorPicker>(R.id.pcp_red).apply {
            initSystemColorPicker(this, Color.RED)
        }
        findViewById<PuddingColorPicker>(R.id.pcp_yellow).apply {
            initSystemColorPicker(this, Color.YELLOW)
        }
        findViewById<PuddingColorPicker>(R.id.pcp_green).apply {
            initSystemColorPicker(this, Color.GREEN)
        }
        findViewById<PuddingColorPicker>(R.id.pcp_blue).apply {
            initSystemColorPicker(this, Color.parseColor("#00d3ff"))
        }
        findViewById<PuddingColorPicker>(R.id.pcp_pink).apply {
            initSystemColorPicker(this, Color.parseColor("#ff00f0"))
        }
        findViewById<PuddingColorPicker>(R.id.pcp_pick_1).apply {
            initUserColorPicker(this)
        }
        findViewById<PuddingColorPicker>(R.id.pcp_pick_2).apply {
            initUserColorPicker(this)
        }
        findViewById<PuddingColorPicker>(R.id.pcp_pick_3).apply {
            initUserColorPicker(this)
        }
        findViewById<PuddingColorPicker>(R.id.pcp_pick_4).apply {
            initUserColorPicker(this)
        }
        findViewById<PuddingColorPicker>(R.id.pcp_pick_5).apply {
            initUserColorPicker(this)
        }
    }

    /**
     * 初始化可编辑颜色选择器
     */
    private fun initUserColorPicker(picker: PuddingColorPicker) {
        picker.setPreset(false)
        // clearAllPickerStatus runs before the status is read, so the when sees the status after
        // clearing. A slot that was picking is back to "empty" and is armed again. A slot that was
        // selected is now "picked" and is sent again.
        picker.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                clearAllPickerStatus()
                (it as PuddingColorPicker).apply {
                    // A slot moves from empty to picking, then becomes selected when the wheel
                    // gives it a colour. It turns picked when another slot is clicked, and
                    // clicking it again sends its colour and arms it for re-picking.
                    when (getStatus()) {
                        "empty" -> {//当前状态是空，直接点击表示需要拾色
                            setStatus("picking")
                            pickingColor = true
                            pickingPicker = this
                        }
                        "picked" -> {//当前状态是已拾色，再次点击表示选中颜色
                            controlColor(picker.getColor())
                            setStatus("selected")
                            if (!isPreset()) {//如果当前状态是可编辑的,表示需要重新拾色
                                pickingColor = true
                                pickingPicker = this
                            }
                        }
                    }
                }
            }

        })
    }

    /**
     * 初始化系统预设的颜色
     */
    private fun initSystemColorPicker(picker: PuddingColorPicker, color: Int) {
        // Preset slots keep their colour; a click only clears the other slots, sends this colour
        // and marks this slot selected.
        picker.setColor(color)
        picker.setPreset(true)
        picker.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clearAllPickerStatus()
                controlColor(picker.getColor())
                picker.setStatus("selected")
            }

        })
    }

    /**
     * 清理所有拾色器的状态，
     * 将所有的拾色器的状态设定成不是在拾色中，不是已选中
     */
    private fun clearAllPickerStatus() {
        // Disarms picking so the wheel no longer writes into any slot until a saved slot is armed
        // again.
        pickingColor = false
        pickingPicker = null
        // Assumes the grid's first ten children are all PuddingColorPicker; any other view there
        // makes the cast throw. A picking slot goes back to empty and a selected one drops to
        // picked.
        for (i in 0..9) {
            (findViewById<GridLayout>(R.id.gl_pudding_color_picker).getChildAt(i) as PuddingColorPicker).apply {
                if (getStatus() == "picking") {
                    setStatus("empty")
                } else if (getStatus() == "selected") {
                    setStatus("picked")
                }
            }
        }
    }

    /**
     * 处理扫描到的分享结果
     */
    private fun processShare(data: String) {
        // Reads the fields as decimal strings, matching generateQrCodeString(). Only "rgb" and
        // "cct" change the light's colour; any other mode applies brightness only. A code that is
        // not a share code, or lacks a field, changes nothing and is reported as unreadable.
        try {
            val bean = Gson().fromJson(data, PuddingStatusShareBean::class.java)
            val brightness = Integer.parseInt(bean.getBrightness())
            when (bean.getMode()) {
                "rgb" -> {
                    controlColor(Color.rgb(Integer.parseInt(bean.getRed()), Integer.parseInt(bean.getGreen()), Integer.parseInt(bean.getBlue())))
                }
                "cct" -> {
                    controlCCT(Integer.parseInt(bean.getCct()))
                }
            }
            // Brightness is sent 100 ms after the colour or temperature frames have been queued,
            // the same delay those calls use after a mode switch.
            Handler().postDelayed(object : Runnable{
                override fun run() {
                    controlLight(brightness)
                }

            },100L)
        } catch (e: RuntimeException) {
            Toast.makeText(this@PuddingControlActivity, "解析二维码失败", Toast.LENGTH_LONG).show()
        }

    }

    private fun initPuddingDeviceControl() {
        // Both channels use the same service UUID: one characteristic is bound for notifications
        // and another for writes. send() relies on the write channel being bound.
        BleManager.getInstance().bindChannel(
            puddingDevice,
            PropertyType.PROPERTY_NOTIFY,
            UUID.fromString("0000ae00-0000-1000-8000-00805ffbb44b"),
            UUID.fromString("0000ae01-0000-1000-8000-00805ffbb44b"),
            null
        )
        // Notifications are registered right after the notify channel is bound, and before the
        // write channel is bound.
        BleManager.getInstance().registerNotify(puddingDevice, false)

        BleManager.getInstance().bindChannel(
            puddingDevice,
            PropertyType.PROPERTY_WRITE,
            UUID.fromString("0000ae00-0000-1000-8000-00805ffbb44b"),
            UUID.fromString("0000ae02-0000-1000-8000-00805ffbb44b"),
            null
        )
    }

    private fun openDevice() {
        // Fixed 9-byte frame sent once right after the channels are bound.
        send("AAF2010000000000FF")
    }

    /**
     * Frames are hex strings of 18 characters, decoded to 9 bytes. With no device connected this
     * does nothing, so earlier control calls only update fields and text.
     */
    private fun send(data: String) {
        puddingDevice?.let {
            BleManager.getInstance().write(it, HexUtil.decodeHex(data.toCharArray()))
        }
    }

    /**
     * Splits the packed colour into 0–255 channels; for example 0xFF00D3FF gives R:0, G:211,
     * B:255.
     */
    private fun showRGB(color: Int) {
        red = Color.red(color)
        green = Color.green(color)
        blue = Color.blue(color)
        findViewById<TextView>(R.id.tv_pudding_color_select_preview_rgb).text = "R:$red\nG:$green\nB:$blue"
    }

    /**
     * Gives two lowercase hex digits for inputs from -256 to 255. Negative values are moved up by
     * 256, so -56 gives 200, and 200 gives 12 and 8, written as "c8".
     */
    private fun byteToHex(byte: Int): String {
        var byteNum = byte
        if (byteNum < 0) {
            byteNum += 256
        }
        val b0 = byteNum / 16
        val b1 = byteNum % 16
        return hexArray[b0] + hexArray[b1]
    }

    /**
     * Pads a three-digit hex value to four digits, so 2500 (0x9C4) gives "09c4". Four-digit values
     * such as 4096 pass through unchanged.
     */
    private fun cctHex(cctNum: Int): String {
        var cctStr = Integer.toHexString(cctNum)
        if (cctStr.length != 4) {
            cctStr = "0$cctStr"//保证色温的16进制转换后是2个字节
        }
        return cctStr
    }

    /**
     * Lowercase digits, which HexUtil.decodeHex turns back into byte values in send().
     */
    private val hexArray = arrayOf("0", "1", "2", "3", "4",
        "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f")
}
