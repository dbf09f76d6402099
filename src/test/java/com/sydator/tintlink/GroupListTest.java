/*
 * Tests the screen that lists one group's lights. Two lights are grouped as Kitchen on the home
 * screen and the group's menu item 302 opens the list. The test then opens, renames and removes
 * entries through the grid and its context menu, checking the database and the home adapter after
 * each step.
 */
package com.sydator.tintlink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;

import com.sydator.smartbulbs.R;
import com.sydator.tintlink.data.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import phone.Light;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class GroupListTest {

    @Test
    public void deviceListOpensRenamesAndRemovesLights() throws Exception {
        Light bulb = new Light("B730", "11:22:33:44:55:01");
        Light gu10 = new Light("K4", "11:22:33:44:55:02");
        Phone.setUp(bulb, gu10);
        MarlightActivity home = HomeTest.group(Phone.home(), "Kitchen", "Bulbo", "GU10");
        HomeTest.menu(home, "Kitchen", 302);
        DeviceListActivity list = Phone.follow(home);
        GridView grid = (GridView) list.findViewById(R.id.device_list_gdv);
        assertEquals(2, grid.getAdapter().getCount());

        // Clicking position 1 starts the control screen for that light alone, so the application's
        // address list holds only the K4's address.
        grid.performItemClick(null, 1, 1);
        Intent control = shadowOf(list).getNextStartedActivity();
        assertEquals(ControlActivity.class.getName(), control.getComponent().getClassName());
        MyApplication app = (MyApplication) list.getApplication();
        assertArrayEquals(new String[] {gu10.address}, app.getAddr());

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        // Item 301 renames; the new name lands both in the database and in the list's own data.
        list.onContextItemSelected(new RoboMenuItem(301));
        HomeTest.type("Desk");
        DatabaseHelper db = DatabaseHelper.getInstance(list);
        assertEquals("Desk", db.searchLight(bulb.address).name);
        assertEquals("Desk", list.data.get(0).ld.name);

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        // Item 303 asks for confirmation by the light's current name; confirming takes it out of
        // the group, stores group id -1 and returns it to the home grid as a standalone entry
        // after Kitchen.
        list.onContextItemSelected(new RoboMenuItem(303));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove Desk from the group?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.run(0);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(-1, db.searchLight(bulb.address).groupid);
        assertEquals(2, MarlightActivity.adapter.getCount());
        assertEquals("Desk", MarlightActivity.adapter.getLightDevice(1).ld.name);
    }
}
