/*
 * Phone stand-in (Robolectric): one Bluetooth LE light. It advertises while in range, accepts
 * connections (after a delay the run may give), offers service FFF0 with FFF1 (write) and FFF2
 * (read, its status bytes) and keeps a copy of every frame written to it.
 */
package phone;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadow.api.Shadow;

public class Light {
    static final UUID SERVICE = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");
    static final UUID WRITE = UUID.fromString("0000FFF1-0000-1000-8000-00805F9B34FB");
    static final UUID STATUS = UUID.fromString("0000FFF2-0000-1000-8000-00805F9B34FB");

    public final String name;
    public final String address;
    public final byte[] status;
    /** A light out of range is not advertised and refuses connections. */
    public boolean inRange = true;
    /** Every frame written to FFF1, oldest first. */
    public final List<byte[]> frames = new ArrayList<byte[]>();
    public int connections;
    /** How long, in ms, the light takes to answer a connection request. */
    public long delay;

    public Light(String name, String address, byte... status) {
        this.name = name;
        this.address = address;
        this.status = status;
    }

    public byte[] lastFrame() {
        return frames.isEmpty() ? null : frames.get(frames.size() - 1);
    }

    void connect(BluetoothGatt gatt) {
        PhoneGatt shadow = Shadow.extract(gatt);
        if (!inRange) {
            // An out-of-range light answers at once with a failed, disconnected state, whereas on
            // a phone a connection attempt to an absent device gets no immediate answer.
            shadow.getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_FAILURE,
                    BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        connections++;
        BluetoothGattService service = new BluetoothGattService(SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(STATUS,
                BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        read.setValue(status);
        service.addCharacteristic(read);
        shadow.addDiscoverableService(service);
        new Handler(Looper.getMainLooper()).postDelayed(() -> shadow.notifyConnection(address),
                delay);
    }
}
