/*
 * Replacement for the outside BLE SDK's BleService: a bound service that scans, connects,
 * discovers, reads and writes over android.bluetooth and reports each event as a broadcast.
 */
package com.landatia.sdk.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleService extends Service implements IBle {
    public static final String BLE_DEVICE_FOUND = "com.landatia.sdk.ble.device_found";
    public static final String BLE_GATT_CONNECTED = "com.landatia.sdk.ble.gatt_connected";
    public static final String BLE_GATT_DISCONNECTED = "com.landatia.sdk.ble.gatt_disconnected";
    public static final String BLE_SERVICE_DISCOVERED = "com.landatia.sdk.ble.service_discovered";
    public static final String BLE_CHARACTERISTIC_READ = "com.landatia.sdk.ble.characteristic_read";
    public static final String BLE_REQUEST_FAILED = "com.landatia.sdk.ble.request_failed";
    public static final String EXTRA_DEVICE = "DEVICE";
    public static final String EXTRA_ADDRESS = "ADDRESS";
    public static final String EXTRA_VALUE = "VALUE";

    private final IBinder binder = new LocalBinder();
    private BluetoothAdapter adapter;
    /** Devices seen by the scan, by address. */
    private final Map<String, BluetoothDevice> found = new HashMap<String, BluetoothDevice>();
    /** Open connections, by address. */
    private final Map<String, BluetoothGatt> gatts = new HashMap<String, BluetoothGatt>();

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BLE_DEVICE_FOUND);
        filter.addAction(BLE_GATT_CONNECTED);
        filter.addAction(BLE_GATT_DISCONNECTED);
        filter.addAction(BLE_SERVICE_DISCOVERED);
        filter.addAction(BLE_CHARACTERISTIC_READ);
        filter.addAction(BLE_REQUEST_FAILED);
        return filter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        for (BluetoothGatt gatt : gatts.values()) {
            gatt.close();
        }
        gatts.clear();
        super.onDestroy();
    }

    /** Null when the phone has no Bluetooth adapter. */
    public IBle getBle() {
        return adapter == null ? null : this;
    }

    @Override
    public boolean adapterEnabled() {
        return adapter.isEnabled();
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            found.put(device.getAddress(), device);
            Intent intent = new Intent(BLE_DEVICE_FOUND);
            intent.putExtra(EXTRA_DEVICE, device);
            sendBroadcast(intent);
        }
    };

    @Override
    public void startScan() {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.startScan(scanCallback);
        }
    }

    @Override
    public void stopScan() {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
    }

    private void send(String action, String address) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_ADDRESS, address);
        sendBroadcast(intent);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String address = gatt.getDevice().getAddress();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatts.put(address, gatt);
                send(BLE_GATT_CONNECTED, address);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.close();
                // A connection that never came up is a failed request; one that did is a
                // disconnection.
                if (gatts.remove(address) == null) {
                    send(BLE_REQUEST_FAILED, address);
                } else {
                    send(BLE_GATT_DISCONNECTED, address);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            String address = gatt.getDevice().getAddress();
            send(status == BluetoothGatt.GATT_SUCCESS ? BLE_SERVICE_DISCOVERED : BLE_REQUEST_FAILED,
                    address);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
            String address = gatt.getDevice().getAddress();
            if (status != BluetoothGatt.GATT_SUCCESS) {
                send(BLE_REQUEST_FAILED, address);
                return;
            }
            Intent intent = new Intent(BLE_CHARACTERISTIC_READ);
            intent.putExtra(EXTRA_ADDRESS, address);
            intent.putExtra(EXTRA_VALUE, characteristic.getValue());
            sendBroadcast(intent);
        }
    };

    @Override
    public boolean requestConnect(String address) {
        BluetoothDevice device = found.get(address);
        if (device == null) {
            return request(address, false);
        }
        BluetoothGatt old = gatts.remove(address);
        if (old != null) {
            old.close();
        }
        return request(address, device.connectGatt(this, false, gattCallback) != null);
    }

    /** Sends request_failed for address when the request did not start; returns whether it did. */
    private boolean request(String address, boolean started) {
        if (!started) {
            send(BLE_REQUEST_FAILED, address);
        }
        return started;
    }

    @Override
    public boolean discoverServices(String address) {
        BluetoothGatt gatt = gatts.get(address);
        return request(address, gatt != null && gatt.discoverServices());
    }

    @Override
    public List<BleGattService> getServices(String address) {
        List<BleGattService> services = new ArrayList<BleGattService>();
        BluetoothGatt gatt = gatts.get(address);
        if (gatt != null) {
            for (BluetoothGattService service : gatt.getServices()) {
                services.add(new BleGattService(service));
            }
        }
        return services;
    }

    @Override
    public BleGattService getService(String address, UUID uuid) {
        BluetoothGatt gatt = gatts.get(address);
        BluetoothGattService service = gatt == null ? null : gatt.getService(uuid);
        return service == null ? null : new BleGattService(service);
    }

    @Override
    public boolean requestReadCharacteristic(String address,
            BleGattCharacteristic characteristic) {
        BluetoothGatt gatt = gatts.get(address);
        return request(address, gatt != null
                && gatt.readCharacteristic(characteristic.getGattCharacteristic()));
    }

    @Override
    public boolean requestWriteCharacteristic(String address,
            BleGattCharacteristic characteristic, String remark) {
        BluetoothGatt gatt = gatts.get(address);
        return request(address, gatt != null
                && gatt.writeCharacteristic(characteristic.getGattCharacteristic()));
    }
}
