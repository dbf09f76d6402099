/*
 * Exercises DatabaseHelper lookups and the home grid's AllLightsAdapter on a fake phone with three
 * lights, the K4 placed alone in a group named Kitchen.
 */
package com.sydator.tintlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sydator.tintlink.data.AllLightsAdapter;
import com.sydator.tintlink.data.DatabaseHelper;
import com.sydator.tintlink.data.LightDevice;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Light;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Test
    public void databaseLookupsAndAdapterStates() throws Exception {
        Light bulb = new Light("B730", "11:22:33:44:55:01");
        Light gu10 = new Light("K4", "11:22:33:44:55:02");
        Light speaker = new Light("P9", "11:22:33:44:55:03");
        Phone.setUp(bulb, gu10, speaker);
        MarlightActivity home = HomeTest.group(Phone.home(), "Kitchen", "GU10");
        DatabaseHelper db = DatabaseHelper.getInstance(home);
        DatabaseHelper.GroupData kitchen = db.getAllGroupData().get(0);
        assertEquals("Kitchen", db.searchGroup(kitchen.id).groupname);
        // Misses come back as null: an unused group id finds nothing, and adding a name that
        // already exists returns no group.
        assertNull(db.searchGroup(kitchen.id + 1));
        assertNull(db.addGroup("Kitchen"));

        // A known light with no stored value reads 0, while an unknown address reads -1, so the
        // two cases stay distinct.
        assertEquals(0, db.searchLightMValue(bulb.address));
        db.updateLightMValue(bulb.address, 7);
        assertEquals(7, db.searchLightMValue(bulb.address));
        assertEquals(-1, db.searchLightMValue("00:00:00:00:00:00"));

        AllLightsAdapter adapter = MarlightActivity.adapter;
        // Each call resets every connect flag to membership in the given list: the group counts as
        // connected while its only member is listed, and drops out when the next list names only
        // the bulb.
        adapter.deviceAllConnectStateChange(Arrays.asList(gu10.address, speaker.address));
        LightDevice group = adapter.findGroup(kitchen.id);
        assertTrue(group.isConnect);
        assertTrue(group.ldList.get(0).isConnect);
        assertFalse(adapter.getLightDevice(1).isConnect);
        assertTrue(adapter.getLightDevice(2).isConnect);
        adapter.deviceAllConnectStateChange(Arrays.asList(bulb.address));
        assertFalse(group.isConnect);
        assertTrue(adapter.getLightDevice(1).isConnect);

        // Clearing removes the lights but keeps the group, leaving Kitchen with an empty member
        // list.
        adapter.clearAllDevice();
        assertEquals(1, adapter.getCount());
        assertTrue(adapter.getLightDevice(0).isGroup);
        assertTrue(adapter.getLightDevice(0).ldList.isEmpty());
    }
}
