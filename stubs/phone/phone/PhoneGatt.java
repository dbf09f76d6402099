/*
 * Phone stand-in (Robolectric shadow of BluetoothGatt): answers reads with the light's status
 * bytes and hands a copy of every written frame to the light.
 */
package phone;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

@Implements(BluetoothGatt.class)
public class PhoneGatt extends ShadowBluetoothGatt {
    @RealObject private BluetoothGatt gatt;

    @Implementation
    @Override
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return isConnected() && readIncomingCharacteristic(characteristic);
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (!isConnected() || !writeIncomingCharacteristic(characteristic)) {
            return false;
        }
        Light light = Phone.light(gatt.getDevice().getAddress());
        if (light != null) {
            // A copy of each written value is also kept for the light, which the platform's write
            // does not do.
            light.frames.add(characteristic.getValue().clone());
        }
        return true;
    }
}
