package com.melrozo.hzzs.pudding

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanResult
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.SeekBar
import com.mediastorm.model.Constants
import com.melrozo.hzzs.App
import com.melrozo.hzzs.R
import com.melrozo.hzzs.widget.PuddingColorPicker
import com.skydoves.colorpickerview.ColorPickerView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.UUID
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PuddingControlTest {
    private fun uuid(id: String) = UUID.fromString("0000$id-0000-1000-8000-00805ffbb44b")

    // The light's service ae00: notify channel ae01 with its client config, write channel ae02.
    private val config = BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0)
    private val service = BluetoothGattService(uuid("ae00"), 0).apply {
        addCharacteristic(BluetoothGattCharacteristic(uuid("ae01"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0).apply { addDescriptor(config) })
        addCharacteristic(BluetoothGattCharacteristic(uuid("ae02"), BluetoothGattCharacteristic.PROPERTY_WRITE, 0))
    }
    private val light = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66")
    private val control = Robolectric.buildActivity(PuddingControlActivity::class.java).setup().get()

    /** The last frame the light received, as hex. */
    private fun written() = shadowOf(shadowOf(light).bluetoothGatts.single()).latestWrittenBytes.joinToString("") { "%02X".format(it) }

    /** Connects as a user does: connect icon, scan, tap the light, result back to the control screen. */
    private fun connect() {
        control.findViewById<View>(R.id.iv_pudding_control_connect).performClick()
        val request = shadowOf(control).nextStartedActivityForResult
        assertEquals(Constants.REQUEST_CODE_PUDDING_CONNECT, request.requestCode)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(App.instance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val screen = Robolectric.buildActivity(PuddingConnectActivity::class.java, request.intent).setup().get()
        shadowOf(light).setName("Pudding")
        shadowOf(light).setGattConnectionInterceptor { shadowOf(it).addDiscoverableService(service) }
        shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).scanCallbacks.single().onScanResult(1, ScanResult(light, null, -50, 0))
        val list = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        assertEquals("Pudding\n11:22:33:44:55:66", list.adapter.getItem(0))
        list.performItemClick(null, 0, 0)
        shadowOf(light).simulateGattConnectionChange(0, BluetoothProfile.STATE_CONNECTED)
        shadowOf(control).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    @Test
    fun connectOpensTheLightThenBrightnessBarWritesItsFrame() {
        connect()
        assertEquals("AAF2010000000000FF", written())
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, config.value)
        assertFalse(control.findViewById<View>(R.id.iv_pudding_control_connect).isClickable)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals("AAF4320000000000FF", written())
        control.findViewById<SeekBar>(R.id.sb_pudding_control_light).progress = 100
        assertEquals("AAF4640000000000FF", written())
    }

    @Test
    fun userSlotTakesTheWheelColourAndPresetSendsItsColour() {
        connect()
        val slot = control.findViewById<PuddingColorPicker>(R.id.pcp_pick_1)
        val other = control.findViewById<PuddingColorPicker>(R.id.pcp_pick_2)
        other.performClick()
        slot.performClick()
        assertEquals(listOf("empty", "picking"), listOf(other.getStatus(), slot.getStatus()))
        control.findViewById<ColorPickerView>(R.id.color_picker_view).fireColorListener(Color.MAGENTA, true)
        assertEquals(listOf(Color.MAGENTA, "selected", "AAF1FF00FF00000000FF"), listOf(slot.getColor(), slot.getStatus(), written()))
        control.findViewById<PuddingColorPicker>(R.id.pcp_red).performClick()
        assertEquals(listOf("picked", "AAF1FF000000000000FF"), listOf(slot.getStatus(), written()))
    }

    @Test
    fun colourAfterCctSwitchesModeWithAFullFrame() {
        connect()
        control.findViewById<SeekBar>(R.id.sb_pudding_control_cct).progress = 60
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        control.findViewById<ColorPickerView>(R.id.color_picker_view).fireColorListener(Color.MAGENTA, true)
        assertEquals("AAF3020000000000FF", written())
    }
}
