// Stand-in for com.vise.baseble.model.BluetoothLeDevice of the ViseBle library (not served): a found
// BLE device, parcelable so it can be handed between screens.
package com.vise.baseble.model

import android.bluetooth.BluetoothDevice
import android.os.Parcel
import android.os.Parcelable

class BluetoothLeDevice(val device: BluetoothDevice) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeParcelable(device, flags)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BluetoothLeDevice> {
            override fun createFromParcel(source: Parcel) = BluetoothLeDevice(source.readParcelable(BluetoothDevice::class.java.classLoader)!!)

            override fun newArray(size: Int) = arrayOfNulls<BluetoothLeDevice>(size)
        }
    }
}
