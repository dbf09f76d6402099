/*
 * Phone stand-in (Robolectric): the phone's Bluetooth LE hardware and the lights around it, its
 * media library (MediaLibrary) and audio output (PhoneVisualizer), and
 * the start, run as `mvn -q test -Dtest=Phone [-Dlights=NAME@ADDRESS,...]`: it launches the app,
 * runs the clock past the splash and the scan, prints what the home screen lists and saves
 * target/phone.png.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sydator.tintlink.MarlightActivity;
import com.sydator.tintlink.WelcomeActivity;
import com.sydator.tintlink.data.DatabaseHelper;
import com.sydator.tintlink.data.LightDevice;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    private static final Map<String, Light> lights = new LinkedHashMap<String, Light>();
    /** The screens opened through the stand-in, the one in front last. */
    private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    public static Light light(String address) {
        return lights.get(address);
    }

    /** Bluetooth LE present and on, and the given lights around the phone. */
    public static void setUp(Light... around) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The app keeps its database helper in a static field; each run starts on a new one.
        Field helper = DatabaseHelper.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((DatabaseHelper) helper.get(null)).close();
        }
        helper.set(null, null);
        lights.clear();
        screens.clear();
        MediaLibrary.install();
        PhoneVisualizer.waveform = new byte[0];
        for (final Light light : around) {
            lights.put(light.address, light);
            if (!light.inRange) {
                continue;
            }
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(light.address);
            shadowOf(device).setName(light.name);
            shadowOf(device).setGattConnectionInterceptor(light::connect);
            // Each scan result has an RSSI of -50 and no scan record, while real results carry the
            // device's advertising data.
            shadowOf(adapter.getBluetoothLeScanner())
                    .addScanResult(new ScanResult(device, null, -50, 0));
        }
    }

    /** Runs the phone's clock on by ms milliseconds. */
    public static void run(long ms) {
        // Only the main looper's clock moves, so work posted to other threads does not run here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens a screen in front of the others, as the phone would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (!screens.isEmpty()) {
            // The screen behind is paused and stopped before the new one is built, whereas Android
            // creates and resumes the new screen before stopping the old one.
            ActivityController<?> behind = screens.get(screens.size() - 1).pause().stop();
            if (behind.get().isFinishing()) {
                screens.remove(behind.destroy());
            }
        }
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        run(0);
        return screen.get();
    }

    /** Opens the screen that from has just started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return open((Class<T>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** Closes the screen in front and brings back the one behind it. */
    public static void back() {
        screens.remove(screens.size() - 1).pause().stop().destroy();
        screens.get(screens.size() - 1).restart().resume();
        run(0);
    }

    /** Launches the app and runs the clock past the splash and the 3 s scan. */
    public static MarlightActivity home() throws Exception {
        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        run(2500);
        MarlightActivity home = follow(welcome);
        run(4000);
        return home;
    }

    @Test
    public void start() throws Exception {
        String given = System.getProperty("lights", "");
        if (given.isEmpty()) {
            given = "B730@11:22:33:44:55:01,K4@11:22:33:44:55:02";
        }
        String[] named = given.split(",");
        Light[] around = new Light[named.length];
        for (int i = 0; i < around.length; i++) {
            String[] light = named[i].split("@");
            around[i] = new Light(light[0], light[1], (byte) 0x01, (byte) 0x75, (byte) 0x10,
                    (byte) 0x20, (byte) 0x30, (byte) 0x0D);
        }
        setUp(around);
        MarlightActivity home = home();
        System.out.println("Home screen lists " + MarlightActivity.adapter.getCount()
                + " entries:");
        for (LightDevice entry : MarlightActivity.adapter.data) {
            System.out.println(entry.isGroup ? "  group " + entry.gd.groupname
                    : "  light " + entry.ld.name + " (" + entry.btDevice.getName() + ", "
                            + entry.btDevice.getAddress() + ")");
        }
        View root = home.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/phone.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/phone.png");
    }
}
