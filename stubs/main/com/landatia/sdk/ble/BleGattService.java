/*
 * Replacement for the outside BLE SDK's BleGattService: wraps an android.bluetooth
 * BluetoothGattService.
 */
package com.landatia.sdk.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class BleGattService {
    private final BluetoothGattService service;

    public BleGattService(BluetoothGattService service) {
        this.service = service;
    }

    /** Null when the service has no characteristic with this UUID. */
    public BleGattCharacteristic getCharacteristic(UUID uuid) {
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
        return characteristic == null ? null : new BleGattCharacteristic(characteristic);
    }
}
