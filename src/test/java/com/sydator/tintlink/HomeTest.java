/*
 * Robolectric tests for the home screen: Bluetooth start-up checks, the all on/off button, groups,
 * renaming, the auto-link rescan and the about box. Its static helpers drive the grid by display
 * name: position finds an entry, menu long-presses it and picks a context item, type fills and
 * confirms the latest dialog, and group creates a group and moves lights into it. The other test
 * classes reuse these helpers, and each ends with Phone.run(0) so posted work finishes before the
 * next step.
 */
package com.sydator.tintlink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.GridView;

import com.sydator.smartbulbs.R;
import com.sydator.tintlink.data.DatabaseHelper;
import com.sydator.tintlink.data.LightDevice;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import phone.Light;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * CLOSE and OPEN are the full frames the all on/off button sends; they differ only at bytes 8
     * and 9 and end in the same two bytes.
     */
    static final byte[] CLOSE = {(byte) 0xAA, 0x0A, (byte) 0xFC, 0x3A, (byte) 0x86, 0x01, 0x0A,
            0x01, 0x00, 0x01, 0x28, 0x0D};
    static final byte[] OPEN = {(byte) 0xAA, 0x0A, (byte) 0xFC, 0x3A, (byte) 0x86, 0x01, 0x0A,
            0x01, 0x01, 0x00, 0x28, 0x0D};

    /**
     * Instance fields, so JUnit builds fresh fake lights for every test; the B730, K4 and P9
     * appear on the grid as Bulbo, GU10 and P9.
     */
    final Light bulb = new Light("B730", "11:22:33:44:55:01");
    final Light gu10 = new Light("K4", "11:22:33:44:55:02");
    final Light speaker = new Light("P9", "11:22:33:44:55:03");

    static GridView grid(Activity home) {
        return (GridView) home.findViewById(R.id.homeGridView);
    }

    /**
     * Scans the shared static adapter in grid order, matching a group's name or a light's name;
     * the first match wins and -1 means no entry.
     */
    static int position(String name) {
        for (int i = 0; i < MarlightActivity.adapter.getCount(); i++) {
            LightDevice entry = MarlightActivity.adapter.getLightDevice(i);
            if (name.equals(entry.isGroup ? entry.gd.groupname : entry.ld.name)) {
                return i;
            }
        }
        return -1;
    }

    /** Long-presses the named entry and picks the menu item. */
    static void menu(MarlightActivity home, String name, int item) {
        GridView grid = grid(home);
        int at = position(name);
        // The long-click goes straight to the listener with the position as both position and id,
        // and the menu item is then delivered by id without a menu being shown.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, at, at);
        home.onContextItemSelected(new RoboMenuItem(item));
        Phone.run(0);
    }

    /** Types text into the latest dialog's edit box and confirms. */
    static void type(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.run(0);
    }

    static MarlightActivity group(MarlightActivity home, String group, String... lights) {
        home.findViewById(R.id.homeBtnAddGroup).performClick();
        type(group);
        // The new group's row in the pick list is taken as the last stored group; if the name was
        // refused as a duplicate, the index points at the existing last group instead.
        int index = DatabaseHelper.getInstance(home).getAllGroupData().size() - 1;
        for (String light : lights) {
            // Menu item 202 opens a list dialog of groups, and clicking the row at index moves the
            // light into that group.
            menu(home, light, 202);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
            Phone.run(0);
        }
        return home;
    }

    @Test
    public void bluetoothChecks() throws Exception {
        Phone.setUp(bulb);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        ActivityController<MarlightActivity> noBle =
                Robolectric.buildActivity(MarlightActivity.class).create();
        Activity home = noBle.get();
        assertEquals("Bluetooth LE is not supported on this phone",
                ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
        // Closing it gets as far as the app's System.exit, which is refused here.
        Throwable stop = null;
        // Only exitVM permissions are refused; every other check returns quietly, so the rest of
        // destroy runs as usual.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
                if (permission.getName().startsWith("exitVM")) {
                    throw new SecurityException(permission.getName());
                }
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
                checkPermission(permission);
            }
        });
        try {
            noBle.destroy();
        } catch (RuntimeException e) {
            stop = e;
        } finally {
            // Clearing the security manager in finally keeps the refusal from reaching later
            // tests.
            System.setSecurityManager(null);
        }
        // The SecurityException arrives wrapped, so the loop unwinds to the innermost cause, whose
        // message is the permission name with exit status 0.
        while (stop.getCause() != null) {
            stop = stop.getCause();
        }
        assertEquals("exitVM.0", stop.getMessage());

        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter).setEnabled(false);
        // With LE present but Bluetooth off, the screen asks to enable it; cancelling gives a
        // toast and closes the screen.
        home = Robolectric.buildActivity(MarlightActivity.class).setup().get();
        Intent ask = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(home).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals("Bluetooth is off", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());

        home = Robolectric.buildActivity(MarlightActivity.class).setup().get();
        ask = shadowOf(home).getNextStartedActivityForResult().intent;
        // While Bluetooth stays off, 4000 ms pass with nothing listed; enabling it and answering
        // OK lets a scan find the bulb within 3500 ms.
        Phone.run(4000);
        assertEquals(0, MarlightActivity.adapter.getCount());
        shadowOf(adapter).setEnabled(true);
        shadowOf(home).receiveResult(ask, Activity.RESULT_OK, null);
        Phone.run(3500);
        assertFalse(home.isFinishing());
        assertEquals(1, MarlightActivity.adapter.getCount());
    }

    @Test
    public void allOnOffReachesEveryLightAndSkipsOneOutOfRange() throws Exception {
        Phone.setUp(bulb, gu10, speaker);
        MarlightActivity home = group(Phone.home(), "Kitchen", "GU10");
        speaker.inRange = false;
        home.findViewById(R.id.homeBtnOnOff).performClick();
        // A waiting dialog shows first; after 3000 ms both reachable lights, grouped or not, have
        // received CLOSE.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Phone.run(3000);
        assertArrayEquals(CLOSE, bulb.lastFrame());
        assertArrayEquals(CLOSE, gu10.lastFrame());
        // The out-of-range speaker gets no frame, a toast names its address, and the dialog still
        // closes.
        assertNull(speaker.lastFrame());
        assertEquals("Connection failed: " + speaker.address, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        home.findViewById(R.id.homeBtnOnOff).performClick();
        Phone.run(1000);
        assertArrayEquals(OPEN, bulb.lastFrame());
        assertArrayEquals(OPEN, gu10.lastFrame());
        // The second press sends OPEN within 1000 ms over the existing link, since the bulb still
        // counts one connection.
        assertEquals(1, bulb.connections);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addGroupListsItFirstAndRefusesTheSameName() throws Exception {
        Phone.setUp(bulb);
        MarlightActivity home = group(Phone.home(), "Kitchen");
        assertEquals("Group added", ShadowToast.getTextOfLatestToast());
        // A new group is listed first; adding the same name again is refused with a toast and the
        // grid keeps just the group and the bulb.
        assertTrue(MarlightActivity.adapter.getLightDevice(0).isGroup);
        assertEquals("Kitchen", MarlightActivity.adapter.getLightDevice(0).gd.groupname);
        assertEquals(1, DatabaseHelper.getInstance(home).getAllGroupData().size());

        group(home, "Kitchen");
        assertEquals("A group with this name already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(2, MarlightActivity.adapter.getCount());
    }

    @Test
    public void aboutShowsTheVersionName() throws Exception {
        Phone.setUp();
        MarlightActivity home = Phone.home();
        home.findViewById(R.id.homeBtnAbout).performClick();
        ShadowAlertDialog about = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Version", about.getTitle().toString());
        assertEquals("1.0", about.getMessage().toString());
    }

    @Test
    public void autoLinkDropsUnconnectedLightsAndScansAgain() throws Exception {
        Phone.setUp(bulb, gu10);
        MarlightActivity home = Phone.home();
        MyApplication app = (MyApplication) home.getApplication();
        app.connectFailed.add(gu10.address);
        home.findViewById(R.id.homeBtnAutoLink).performClick();
        // Auto-link empties the grid and the failed-address set at once, and a fresh scan lists
        // both lights within 3500 ms.
        assertEquals(0, MarlightActivity.adapter.getCount());
        assertTrue(app.connectFailed.isEmpty());
        Phone.run(3500);
        assertEquals(2, MarlightActivity.adapter.getCount());
    }

    @Test
    public void lightMenuRenamesAndMovesIntoAGroup() throws Exception {
        Phone.setUp(bulb, gu10);
        MarlightActivity home = Phone.home();
        menu(home, "Bulbo", 201);
        type("Desk");
        // Item 201 renames the light both in the grid and in the database.
        assertEquals("Desk", MarlightActivity.adapter.getLightDevice(position("Desk")).ld.name);
        DatabaseHelper db = DatabaseHelper.getInstance(home);
        assertEquals("Desk", db.searchLight(bulb.address).name);

        group(home, "Kitchen", "Desk");
        // Moving the renamed light into Kitchen leaves two entries, Kitchen first with the bulb as
        // its member, and stores the group's id on the light.
        assertEquals(2, MarlightActivity.adapter.getCount());
        LightDevice kitchen = MarlightActivity.adapter.getLightDevice(0);
        assertEquals(bulb.address, kitchen.ldList.get(0).btDevice.getAddress());
        assertEquals(kitchen.gd.id, db.searchLight(bulb.address).groupid);
    }

    @Test
    public void groupMenuRenamesListsAndDeletes() throws Exception {
        Phone.setUp(bulb, gu10);
        MarlightActivity home = group(Phone.home(), "Kitchen", "Bulbo", "GU10");
        // Item 301 renames the group, 302 opens the list of its two lights, and 303 deletes it,
        // which frees both lights to group id -1 and removes the stored group.
        menu(home, "Kitchen", 301);
        type("Hall");
        DatabaseHelper db = DatabaseHelper.getInstance(home);
        assertEquals("Hall", db.getAllGroupData().get(0).groupname);
        int hall = db.getAllGroupData().get(0).id;

        menu(home, "Hall", 302);
        DeviceListActivity list = Phone.follow(home);
        assertEquals(2, list.data.size());

        menu(home, "Hall", 303);
        assertEquals(2, MarlightActivity.adapter.getCount());
        assertEquals(-1, position("Hall"));
        assertEquals(-1, db.searchLight(bulb.address).groupid);
        assertEquals(-1, db.searchLight(gu10.address).groupid);
        assertNull(db.searchGroup(hall));
    }

    @Test
    public void tappingOpensControlButNotForAnEmptyGroup() throws Exception {
        Phone.setUp(bulb, gu10);
        MarlightActivity home = group(Phone.home(), "Empty");
        GridView grid = grid(home);
        // An empty group only toasts and starts nothing, while a single light starts the control
        // screen with its one address.
        grid.performItemClick(null, position("Empty"), 0);
        assertEquals("This group has no lights", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        grid.performItemClick(null, position("GU10"), 0);
        Intent control = shadowOf(home).getNextStartedActivity();
        assertEquals(ControlActivity.class.getName(), control.getComponent().getClassName());
        MyApplication app = (MyApplication) home.getApplication();
        assertArrayEquals(new String[] {gu10.address}, app.getAddr());

        group(home, "Kitchen", "Bulbo", "GU10");
        grid.performItemClick(null, position("Kitchen"), 0);
        assertNotNull(shadowOf(home).getNextStartedActivity());
        // Tapping a group hands the control screen every member's address and the group itself as
        // the application's current device.
        assertEquals(2, app.getAddr().length);
        assertEquals("Kitchen", app.getLightDevice().gd.groupname);
    }

    @Test
    public void storedGroupTakesItsLightAfterARestart() throws Exception {
        Phone.setUp(bulb, gu10);
        group(Phone.home(), "Kitchen", "GU10");
        // A second home activity starts from the stored data: after a 4000 ms scan the group is
        // listed first again with the K4 as its member, and the ungrouped bulb follows.
        Robolectric.buildActivity(MarlightActivity.class).setup();
        Phone.run(4000);
        assertEquals(2, MarlightActivity.adapter.getCount());
        LightDevice kitchen = MarlightActivity.adapter.getLightDevice(0);
        assertEquals("Kitchen", kitchen.gd.groupname);
        assertEquals(gu10.address, kitchen.ldList.get(0).btDevice.getAddress());
        assertEquals("Bulbo", MarlightActivity.adapter.getLightDevice(1).ld.name);
    }
}
