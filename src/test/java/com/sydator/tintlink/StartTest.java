/*
 * Robolectric tests for app start. The splash screen hands over to MarlightActivity, and a scan
 * through Phone's fake lights lists only known models under their display names and records them
 * in DatabaseHelper.
 */
package com.sydator.tintlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sydator.tintlink.data.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import phone.Light;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensTheHomeScreen() throws Exception {
        Phone.setUp();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // After 2500 ms, the splash has started MarlightActivity and finished itself.
        Phone.run(2500);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MarlightActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void scanListsKnownLightsUnderTheirDisplayNames() throws Exception {
        // Three lights, one of them an unlisted model. The adapter keeps two, B730 named Bulbo and
        // K4 named GU10, and Lamp X is neither listed nor stored.
        Phone.setUp(new Light("B730", "11:22:33:44:55:01"), new Light("K4", "11:22:33:44:55:02"),
                new Light("Lamp X", "11:22:33:44:55:03"));
        Phone.home();
        assertEquals(2, MarlightActivity.adapter.getCount());
        assertEquals("Bulbo", MarlightActivity.adapter.getLightDevice(0).ld.name);
        assertEquals("GU10", MarlightActivity.adapter.getLightDevice(1).ld.name);
        DatabaseHelper db = DatabaseHelper.getInstance(null);
        assertEquals("Bulbo", db.searchLight("11:22:33:44:55:01").name);
        // K4 is saved with a groupid of -1.
        assertEquals(-1, db.searchLight("11:22:33:44:55:02").groupid);
        assertNull(db.searchLight("11:22:33:44:55:03"));
        // Listing a light does not connect to it.
        assertFalse(MarlightActivity.adapter.getLightDevice(0).isConnect);
    }
}
