/*
 * Robolectric tests for how the control screen connects to fake lights, reads their status and
 * picks its pages. Tests seed the fake phone with Phone.setUp, open the home screen, tap an entry
 * through tap, and then read sliders, buttons and the pager through small helpers. The static
 * helpers and WHITE are shared with the other screen tests in this package.
 */
package com.sydator.tintlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydator.smartbulbs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import phone.Light;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class ControlTest {
    /** On, brightness nibble 7 and temperature nibble 5, red 0x10, green 0x20, blue 0x30, 13. */
    static final byte[] WHITE = {0x01, 0x75, 0x10, 0x20, 0x30, 0x0D};

    /** Taps the named entry on the home screen and waits for the control screen to connect. */
    static ControlActivity tap(MarlightActivity home, String name) throws Exception {
        // The entry's grid position comes from HomeTest.position, matched by display name.
        HomeTest.grid(home).performItemClick(null, HomeTest.position(name), 0);
        ControlActivity control = Phone.follow(home);
        // One second of fake clock time lets the connection and status read finish before callers
        // assert; a light delayed longer than that is still pending when this returns.
        Phone.run(1000);
        return control;
    }

    /** Opens the control screen of the named entry with only the given lights around. */
    static ControlActivity control(String name, Light... lights) throws Exception {
        Phone.setUp(lights);
        return tap(Phone.home(), name);
    }

    static int progress(Activity screen, int id) {
        return ((SeekBar) screen.findViewById(id)).getProgress();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int page(Activity screen) {
        return ((ViewPager) screen.findViewById(R.id.control_cvp)).getCurrentItem();
    }

    @Test
    public void openingConnectsAndShowsTheWhiteStatus() throws Exception {
        Light bulb = new Light("B730", "11:22:33:44:55:01", WHITE);
        Light gu10 = new Light("K4", "11:22:33:44:55:02", new byte[6]);
        Phone.setUp(bulb, gu10);
        ControlActivity control = tap(HomeTest.group(Phone.home(), "Kitchen", "Bulbo", "GU10"),
                "Kitchen");
        MyApplication app = (MyApplication) control.getApplication();
        // Each light of the group is connected exactly once, and its characteristics are kept in
        // the application's maps under its address.
        assertNotNull(app.gattChMap.get(gu10.address));
        assertEquals(1, gu10.connections);
        assertEquals("Please wait…", shadowOf(
                (ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(app.gattChMap.get(bulb.address));
        assertNotNull(app.gattChReadMap.get(bulb.address));
        // Status nibbles show as slider levels 2 lower: temperature 5 gives 3 and brightness 7
        // gives 5.
        assertEquals(3, progress(control, R.id.white_cct_skb));
        assertEquals(5, progress(control, R.id.white_bright_skb));
        // The on/off button names the action it would take, so a light that reports on shows Off.
        assertEquals("Off", text(control, R.id.white_on_off_btn));
        assertEquals(7, app.getLightDevice().speed);
        // A status that carries a temperature leaves the pager on the white page, 0.
        assertEquals(0, page(control));
    }

    @Test
    public void statusWithoutTemperatureShowsTheColourPage() throws Exception {
        // With byte 2 at 0xFF the status has no temperature, so the screen switches to the colour
        // page and checks the colour radio.
        Light bulb = new Light("B730", "11:22:33:44:55:01", (byte) 0x00, (byte) 0x40,
                (byte) 0xFF, (byte) 0x00, (byte) 0x00, (byte) 0x08);
        ControlActivity control = control("Bulbo", bulb);
        assertEquals(1, page(control));
        assertEquals(R.id.control_rbg_rbt,
                ((RadioGroup) control.findViewById(R.id.control_check_rgp)).getCheckedRadioButtonId());
        assertEquals(2, progress(control, R.id.rgb_bright_skb));
        assertEquals(8, progress(control, R.id.rgb_speed_skb));
        assertEquals("On", text(control, R.id.rgb_on_off_btn));
        // The colour-mode button stays disabled while the light reports off.
        assertFalse(control.findViewById(R.id.rgb_colors_btn).isEnabled());
    }

    @Test
    public void emptyOrShortStatusIsNotShownAndAFailedLightIsToasted() throws Exception {
        // A five-byte status and a four-byte one are both too short to show: the sliders stay at 0
        // and nothing is sent back.
        Light quiet = new Light("B730", "11:22:33:44:55:01", new byte[5]);
        Light lost = new Light("K4", "11:22:33:44:55:02", WHITE);
        Light terse = new Light("P9", "11:22:33:44:55:03", (byte) 0x01, (byte) 0x75, (byte) 1, (byte) 1);
        Phone.setUp(quiet, lost, terse);
        MarlightActivity home = Phone.home();
        ControlActivity control = tap(home, "Bulbo");
        assertEquals(0, progress(control, R.id.white_bright_skb));
        assertNull(quiet.lastFrame());
        Phone.back();
        control = tap(home, "P9");
        assertEquals(0, progress(control, R.id.white_bright_skb));
        assertNull(terse.lastFrame());
        Phone.back();

        // Out of range, the K4 (listed as GU10) fails to connect; the toast names its address and
        // the waiting dialog is closed.
        lost.inRange = false;
        int toasts = ShadowToast.shownToastCount();
        tap(home, "GU10");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Connection failed: " + lost.address, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSlowLightIsAskedOnceAndNotAfterTheScreenCloses() throws Exception {
        Light bulb = new Light("B730", "11:22:33:44:55:01", WHITE);
        Light gu10 = new Light("K4", "11:22:33:44:55:02", WHITE);
        Phone.setUp(bulb, gu10);
        MarlightActivity home = HomeTest.group(Phone.home(), "Kitchen", "Bulbo", "GU10");
        // The status answer is held back 1500 ms, longer than the 1000 ms that tap waits, so the
        // screen closes while the first light is still pending.
        bulb.delay = 1500;
        tap(home, "Kitchen");
        assertEquals(1, bulb.connections);
        Phone.back();
        // After the back press and 2000 ms more, the first light was not asked again and the
        // second was never connected, so lights are connected one after another and the queue
        // stops with the screen.
        Phone.run(2000);
        assertEquals(1, bulb.connections);
        assertEquals(0, gu10.connections);
    }

    @Test
    public void lightTypesChooseThePages() throws Exception {
        // A Tint B7S gets a single page with the colour radio hidden and its temperature slider
        // enabled.
        ControlActivity control = control("Tint B7S", new Light("Tint B7S", "11:22:33:44:55:01"));
        assertEquals(1, ((ViewPager) control.findViewById(R.id.control_cvp)).getAdapter().getCount());
        assertEquals(View.GONE, control.findViewById(R.id.control_rbg_rbt).getVisibility());
        assertTrue(control.findViewById(R.id.white_cct_skb).isEnabled());

        control = control("GU10", new Light("K4", "11:22:33:44:55:02", WHITE));
        // A K4 keeps brightness but has its temperature slider and button disabled.
        assertFalse(control.findViewById(R.id.white_cct_skb).isEnabled());
        assertFalse(control.findViewById(R.id.white_cct_add_imb).isEnabled());
        assertTrue(control.findViewById(R.id.white_bright_skb).isEnabled());

        Light bulb = new Light("B730", "11:22:33:44:55:03", WHITE);
        control = control("Bulbo", bulb);
        RadioGroup radios = (RadioGroup) control.findViewById(R.id.control_check_rgp);
        // Choosing the colour radio moves to page 1 and sends value 1 under command 0x0d; swiping
        // back to page 0 re-checks the white radio and sends value 2, so radios and pager stay in
        // step both ways.
        control.findViewById(R.id.control_rbg_rbt).performClick();
        assertEquals(1, page(control));
        assertEquals(1, bulb.lastFrame()[8]);
        ((ViewPager) control.findViewById(R.id.control_cvp)).setCurrentItem(0);
        assertEquals(R.id.control_branca_rbt, radios.getCheckedRadioButtonId());
        assertEquals(2, bulb.lastFrame()[8]);
        assertEquals(0x0d, bulb.lastFrame()[6]);
    }
}
