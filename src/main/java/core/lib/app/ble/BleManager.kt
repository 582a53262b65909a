/*
 * Keeps open GATT connections and bound characteristics, and runs GATT writes one after another.
 * connect opens a link and stores it once service discovery succeeds. bindChannel then files a
 * characteristic from it under address plus property type, and registerNotify and write read those
 * entries and only enqueue work. Two sides drive the queue: enqueue starts work when idle, and the
 * write callbacks call done to start the next. Calls made before discovery or binding return
 * without doing anything.
 */
package core.lib.app.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.vise.baseble.common.PropertyType
import com.vise.baseble.model.BluetoothLeDevice
import java.util.ArrayDeque
import java.util.UUID

/**
 * BLE over android.bluetooth. Connections and channels are kept by device address, as a device
 * comes back through a Parcel. GATT runs one operation at a time, so writes are queued.
 */
class BleManager private constructor() {
    companion object {
        private val instance = BleManager()
        /**
         * This descriptor is used when a notify channel was bound without its own descriptor UUID.
         */
        private val CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        fun getInstance() = instance
    }

    private val gatts = HashMap<String, BluetoothGatt>()
    /**
     * The key is the address joined with the PropertyType's string form, so a device holds one
     * characteristic per type, and binding again replaces it.
     */
    private val channels = HashMap<String, Pair<BluetoothGattCharacteristic, UUID?>>()
    /**
     * Each operation starts one GATT request and returns whether it started.
     */
    private val operations = ArrayDeque<() -> Boolean>()
    /**
     * True while a started operation awaits its write callback. It is read and changed under this
     * object's lock, together with operations.
     */
    private var busy = false

    /** [onConnected] runs on a Bluetooth thread once connected and services are discovered. */
    fun connect(context: Context, device: BluetoothLeDevice, onConnected: () -> Unit) {
        // Passing false asks for a direct connection. The application context keeps the callback
        // from holding an activity.
        device.device.connectGatt(context.applicationContext, false, object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                // Discovery starts on every connect; other states, including disconnect, are
                // ignored.
                if (newState == BluetoothProfile.STATE_CONNECTED) gatt.discoverServices()
            }

            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                if (status != BluetoothGatt.GATT_SUCCESS) return
                // The connection is stored before onConnected runs, so that callback can bind
                // channels right away.
                gatts[gatt.device.address] = gatt
                onConnected()
            }

            // Both write callbacks free the queue whatever the status, so a failed write does not
            // hold up later ones.
            override fun onDescriptorWrite(gatt: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) = done()

            override fun onCharacteristicWrite(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) = done()
        })
    }

    fun bindChannel(device: BluetoothLeDevice?, type: PropertyType, serviceUuid: UUID, characteristicUuid: UUID, descriptorUuid: UUID?) {
        val address = device?.device?.address ?: return
        val characteristic = gatts[address]?.getService(serviceUuid)?.getCharacteristic(characteristicUuid) ?: return
        // A missing connection, service or characteristic leaves the channel unbound, and no error
        // is raised.
        channels[address + type] = Pair(characteristic, descriptorUuid)
    }

    fun registerNotify(device: BluetoothLeDevice?, isIndication: Boolean) {
        val address = device?.device?.address ?: return
        val gatt = gatts[address] ?: return
        val (characteristic, descriptorUuid) = channels[address + PropertyType.PROPERTY_NOTIFY] ?: return
        // Notification is enabled locally at once; only the descriptor write waits in the queue.
        gatt.setCharacteristicNotification(characteristic, true)
        val descriptor = characteristic.getDescriptor(descriptorUuid ?: CLIENT_CONFIG) ?: return
        enqueue {
            descriptor.value = if (isIndication) BluetoothGattDescriptor.ENABLE_INDICATION_VALUE else BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            gatt.writeDescriptor(descriptor)
        }
    }

    fun write(device: BluetoothLeDevice, bytes: ByteArray) {
        val gatt = gatts[device.device.address] ?: return
        // This needs an earlier bindChannel with PROPERTY_WRITE; otherwise the bytes are not sent.
        val characteristic = channels[device.device.address + PropertyType.PROPERTY_WRITE]?.first ?: return
        enqueue {
            // The value is set inside the operation, just before the write, so a later queued
            // write to the same characteristic cannot replace these bytes before they go out.
            characteristic.value = bytes
            gatt.writeCharacteristic(characteristic)
        }
    }

    @Synchronized
    private fun enqueue(operation: () -> Boolean) {
        operations.add(operation)
        next()
    }

    @Synchronized
    private fun done() {
        busy = false
        next()
    }

    /** Starts queued operations until one is under way; one that cannot start is dropped. */
    private fun next() {
        while (!busy) {
            val operation = operations.poll() ?: return
            busy = true
            // busy stays true only if the operation started; otherwise the loop moves to the next
            // one. Reading busy after the call keeps a done that ran on this thread during the
            // call. For example, a queue of [fails, starts] makes both calls in one pass and ends
            // busy.
            busy = operation() && busy
        }
    }
}
