/*
 * Replacement for the outside BLE SDK's IBle: only the calls the app makes. It is implemented by
 * BleService over android.bluetooth.
 */
package com.landatia.sdk.ble;

import java.util.List;
import java.util.UUID;

public interface IBle {

    boolean adapterEnabled();

    void startScan();

    void stopScan();

    boolean requestConnect(String address);

    boolean discoverServices(String address);

    List<BleGattService> getServices(String address);

    BleGattService getService(String address, UUID uuid);

    boolean requestReadCharacteristic(String address, BleGattCharacteristic characteristic);

    boolean requestWriteCharacteristic(String address, BleGattCharacteristic characteristic,
            String remark);
}
