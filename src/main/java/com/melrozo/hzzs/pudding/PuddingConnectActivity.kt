/*
 * A device picker that returns a result. start opens it with REQUEST_CODE_PUDDING_CONNECT, and
 * onCreate builds a ListView and starts a scan once fine location is granted. The scan callback
 * fills devices and names together, so a row's position indexes its device. Tapping a row stops
 * the scan and hands the device to BleManager.connect, whose callback posts back to set RESULT_OK
 * and finish. Leaving without a tap sets no result, so the caller receives a cancel.
 */
package com.melrozo.hzzs.pudding

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.core.app.ActivityCompat
import com.mediastorm.model.Constants
import com.vise.baseble.model.BluetoothLeDevice
import core.lib.app.base.BaseActivity
import core.lib.app.ble.BleManager

/**
 * Scans for BLE devices and lists them (name and address); a tapped one is connected and, once
 * its services are discovered, returned under [Constants.INTENT_PUDDING_DEVICE].
 */
class PuddingConnectActivity : BaseActivity() {
    companion object {
        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, PuddingConnectActivity::class.java), Constants.REQUEST_CODE_PUDDING_CONNECT)
        }
    }

    /**
     * This list is kept in the same order as names: row i of the list is devices[i], which the
     * click handler relies on.
     */
    private val devices = ArrayList<BluetoothDevice>()
    /**
     * This is a getter, so the scanner is fetched on each use. It is null when there is no adapter
     * or Bluetooth is off, and because every use is a safe call, scanning then does nothing.
     */
    private val scanner get() = BluetoothAdapter.getDefaultAdapter()?.bluetoothLeScanner
    /**
     * Set in onCreate before any scan starts, so the callback can always add to it.
     */
    private lateinit var names: ArrayAdapter<String>

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // A scan reports the same device many times, so comparing by address keeps one row per
            // device.
            if (devices.none { it.address == result.device.address }) {
                devices.add(result.device)
                // A device that advertises no name shows an empty first line above its address.
                names.add("${result.device.name ?: ""}\n${result.device.address}")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        names = ArrayAdapter(this, android.R.layout.simple_list_item_1)
        setContentView(ListView(this).apply {
            adapter = names
            setOnItemClickListener { _, _, position, _ -> connect(devices[position]) }
        })
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            scan()
        } else {
            // The request code 1 is not checked in onRequestPermissionsResult, so any grant of the
            // first permission starts the scan.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Empty results, as from an interrupted request, count as not granted, so no scan starts
        // and the list stays empty.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            scan()
        }
    }

    override fun onDestroy() {
        // Stopping the scan here means the callback, which refers to this activity, gets no
        // results after the activity is gone.
        scanner?.stopScan(scanCallback)
        super.onDestroy()
    }

    private fun scan() {
        scanner?.startScan(scanCallback)
    }

    private fun connect(device: BluetoothDevice) {
        // The scan stops before connecting, so the list keeps its rows but gains no new ones.
        scanner?.stopScan(scanCallback)
        // The device is wrapped once, and the same object is both connected and returned.
        // BleManager keys its state by the wrapped device's address.
        val leDevice = BluetoothLeDevice(device)
        BleManager.getInstance().connect(this, leDevice) {
            // onConnected runs on a Bluetooth thread, so setting the result and finishing are
            // posted to the UI thread.
            runOnUiThread {
                setResult(Activity.RESULT_OK, Intent().putExtra(Constants.INTENT_PUDDING_DEVICE, leDevice))
                finish()
            }
        }
    }
}
