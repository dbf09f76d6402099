/*
 * Replacement for the outside BLE SDK's BleGattCharacteristic: wraps an android.bluetooth
 * BluetoothGattCharacteristic.
 */
package com.landatia.sdk.ble;

import android.bluetooth.BluetoothGattCharacteristic;

public class BleGattCharacteristic {
    private final BluetoothGattCharacteristic characteristic;

    public BleGattCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
    }

    public BluetoothGattCharacteristic getGattCharacteristic() {
        return characteristic;
    }

    public boolean setValue(byte[] value) {
        return characteristic.setValue(value);
    }
}
