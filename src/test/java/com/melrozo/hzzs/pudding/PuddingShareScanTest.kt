package com.melrozo.hzzs.pudding

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanResult
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.melrozo.hzzs.App
import com.melrozo.hzzs.R
import com.skydoves.colorpickerview.ColorPickerView
import com.uuzuche.lib_zxing.activity.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.UUID
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PuddingShareScanTest {
    private val light = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66")
    private var control = Robolectric.buildActivity(PuddingControlActivity::class.java).setup().get()

    private fun written() = shadowOf(shadowOf(light).bluetoothGatts.single()).latestWrittenBytes.joinToString("") { "%02X".format(it) }

    /** Connects the light (service ae00, write channel ae02) as PuddingControlTest does. */
    private fun connect() {
        val uuid = { id: String -> UUID.fromString("0000ae0$id-0000-1000-8000-00805ffbb44b") }
        val service = BluetoothGattService(uuid("0"), 0).apply { addCharacteristic(BluetoothGattCharacteristic(uuid("2"), BluetoothGattCharacteristic.PROPERTY_WRITE, 0)) }
        control.findViewById<View>(R.id.iv_pudding_control_connect).performClick()
        val request = shadowOf(control).nextStartedActivityForResult
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(App.instance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val screen = Robolectric.buildActivity(PuddingConnectActivity::class.java, request.intent).setup().get()
        shadowOf(light).setGattConnectionInterceptor { shadowOf(it).addDiscoverableService(service) }
        shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).scanCallbacks.single().onScanResult(1, ScanResult(light, null, -50, 0))
        (screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView).performItemClick(null, 0, 0)
        shadowOf(light).simulateGattConnectionChange(0, BluetoothProfile.STATE_CONNECTED)
        shadowOf(control).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    }

    /** Scan icon, tip ok, the system's answer; if granted, [text] goes through the scanner. */
    private fun scan(granted: Boolean, text: String = "") {
        control.findViewById<View>(R.id.iv_pudding_control_scan).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(control).lastRequestedPermission
        val answer = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        control.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, asked.requestedPermissions.map { answer }.toIntArray())
        if (!granted) return
        val request = shadowOf(control).nextStartedActivityForResult
        val scanner = Robolectric.buildActivity(CaptureActivity::class.java, request.intent).setup().get()
        val form = scanner.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (form.getChildAt(0) as EditText).setText(text)
        form.getChildAt(1).performClick()
        shadowOf(control).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
    }

    @Test
    fun sharedStateScannedBackWritesTheSameFrames() {
        connect()
        val wheel = control.findViewById<ColorPickerView>(R.id.color_picker_view)
        val bar = control.findViewById<SeekBar>(R.id.sb_pudding_control_light)
        wheel.fireColorListener(Color.rgb(18, 52, 86), true)
        bar.progress = 77
        control.findViewById<View>(R.id.iv_pudding_control_share).performClick()
        val qr = (ShadowDialog.getLatestDialog().findViewById<ImageView>(R.id.iv_pudding_share_qr).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(144 * 144).also { qr.getPixels(it, 0, 144, 0, 0, 144, 144) }
        val json = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(144, 144, pixels)))).text
        wheel.fireColorListener(Color.WHITE, true)
        bar.progress = 5
        scan(true, json)
        assertEquals("AAF1123456" + "00000000FF", written())
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals("AAF44D0000000000FF", written())
    }

    @Test
    fun failedDecodeSaysSo() {
        scan(true)
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun foreignOrIncompleteCodeSaysItCannotBeRead() {
        scan(true, "https://example.com/")
        control = Robolectric.buildActivity(PuddingControlActivity::class.java).setup().get()
        scan(true, "{\"mode\":\"cct\",\"cct\":\"50\"}")
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(listOf(2, "解析二维码失败"), listOf(ShadowToast.shownToastCount(), ShadowToast.getTextOfLatestToast()))
    }

    @Test
    fun refusedPermissionClosesTheScreen() {
        scan(false)
        assertTrue(control.isFinishing)
    }
}
