/*
 * Robolectric tests for the white-light controls of ControlActivity. Steps, sliders, sleep and
 * on/off each send a frame to the fake bulb, and the test reads that frame's bytes back. The timer
 * and wake-up dialogs accept only valid times and keep the last ones for the next visit. drag() is
 * shared with MusicTest, and enter() fills in and confirms the latest AlertDialog.
 */
package com.sydator.tintlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import com.sydator.smartbulbs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import phone.Light;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class WhitePageTest {

    /** Drags the bar's thumb from its middle to the given fraction of its width. */
    static void drag(Activity screen, int id, float to) {
        // All three events share one timestamp and sit on the bar's vertical middle. x is in the
        // bar's own coordinates, so to = 1 is its right edge and 0 its left edge.
        SeekBar bar = (SeekBar) screen.findViewById(id);
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE,
                bar.getWidth() * to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                bar.getWidth() * to, y, 0));
    }

    /**
     * Clicks at once, without the half-second wait that MusicTest.press uses.
     */
    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Fills the latest dialog's fields with the given texts and confirms. */
    static void enter(int[] fields, String... texts) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // fields and texts are paired by index, so texts needs at least as many entries as fields.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(texts[i]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.run(0);
    }

    @Test
    public void temperatureBrightnessOnOffAndSleep() throws Exception {
        Light bulb = new Light("B730", "11:22:33:44:55:01", ControlTest.WHITE);
        ControlActivity control = ControlTest.control("Bulbo", bulb);
        // Byte 8 carries the slider level plus 2. One temperature step and one brightness step
        // each leave their level at 4, sent as 6, and byte 6 tells the two apart (0x0e, 0x0c).
        click(control, R.id.white_cct_add_imb);
        assertEquals(0x0e, bulb.lastFrame()[6]);
        assertEquals(4 + 2, bulb.lastFrame()[8]);
        click(control, R.id.white_brgiht_minus_imb);
        assertEquals(0x0c, bulb.lastFrame()[6]);
        assertEquals(4 + 2, bulb.lastFrame()[8]);

        // A full drag puts the temperature bar at its top, 9, which is sent as 11.
        drag(control, R.id.white_cct_skb, 1f);
        assertEquals(9, ControlTest.progress(control, R.id.white_cct_skb));
        assertEquals(9 + 2, bulb.lastFrame()[8]);
        // At the top, the temperature step sends nothing; the drag to 0 sends one frame carrying
        // 2; at 0, the brightness step sends nothing. So exactly one frame is added.
        int sent = bulb.frames.size();
        click(control, R.id.white_cct_add_imb);
        drag(control, R.id.white_bright_skb, 0f);
        assertEquals(0 + 2, bulb.lastFrame()[8]);
        click(control, R.id.white_brgiht_minus_imb);
        assertEquals(sent + 1, bulb.frames.size());

        click(control, R.id.white_sleep_btn);
        assertEquals(0x10, bulb.lastFrame()[6]);
        assertEquals(0x02, bulb.lastFrame()[7]);

        // Turning off sends 0x00 in byte 8, relabels the button On with the switch-off icon, and
        // disables the temperature bar and sleep button. Turning on again sends 0x01 and
        // re-enables the controls.
        click(control, R.id.white_on_off_btn);
        assertEquals(0x00, bulb.lastFrame()[8]);
        assertEquals(0x0A, bulb.lastFrame()[6]);
        Button onOff = (Button) control.findViewById(R.id.white_on_off_btn);
        assertEquals("On", onOff.getText().toString());
        assertEquals(R.drawable.btn_switch_off,
                shadowOf(onOff.getCompoundDrawables()[1]).getCreatedFromResId());
        assertFalse(control.findViewById(R.id.white_cct_skb).isEnabled());
        assertFalse(control.findViewById(R.id.white_sleep_btn).isEnabled());
        click(control, R.id.white_on_off_btn);
        assertEquals(0x01, bulb.lastFrame()[8]);
        assertTrue(control.findViewById(R.id.white_bright_skb).isEnabled());
        assertEquals(R.drawable.btn_switch_on,
                shadowOf(onOff.getCompoundDrawables()[1]).getCreatedFromResId());
    }

    @Test
    public void timerAndWakeUpSendValidTimesAndKeepThem() throws Exception {
        // Turn-on hour and minute, then turn-off hour and minute, in the order enter() fills them.
        int[] timer = {R.id.whiteDiagTurnOnET1, R.id.whiteDiagTurnOnET2,
                R.id.whiteDiagTurnOffET1, R.id.whiteDiagTurnOffET2};
        int[] wake = {R.id.whiteDiagWET1, R.id.whiteDiagWET2};
        Light bulb = new Light("B730", "11:22:33:44:55:01", ControlTest.WHITE);
        Phone.setUp(bulb);
        MarlightActivity home = Phone.home();
        ControlActivity control = ControlTest.tap(home, "Bulbo");
        int sent = bulb.frames.size();
        // Each row is invalid in one way: an empty hour, hour 24, minute 60, and an on time equal
        // to the off time.
        String[][] wrong = {{"", "00", "08", "00"}, {"24", "00", "08", "00"},
                {"07", "60", "08", "00"}, {"07", "30", "07", "30"}};
        for (String[] times : wrong) {
            click(control, R.id.white_timer_btn);
            enter(timer, times);
            assertEquals("Please enter a valid time", ShadowToast.getTextOfLatestToast());
        }
        click(control, R.id.white_alarm_btn);
        enter(wake, "24", "00");
        assertEquals("Please enter a valid time", ShadowToast.getTextOfLatestToast());
        // For 7:60, the test checks instead that no frame has gone out through all the invalid
        // entries.
        click(control, R.id.white_alarm_btn);
        enter(wake, "7", "60");
        assertEquals(sent, bulb.frames.size());

        click(control, R.id.white_timer_btn);
        // A valid pair sends two frames, on then off, marked 1 and 2 in byte 10, each with the
        // hour in byte 16 and the minute in byte 15.
        enter(timer, "07", "30", "22", "15");
        byte[] on = bulb.frames.get(sent);
        byte[] off = bulb.frames.get(sent + 1);
        assertEquals(0x01, on[10]);
        assertEquals(7, on[16]);
        assertEquals(30, on[15]);
        assertEquals(0x02, off[10]);
        assertEquals(22, off[16]);
        assertEquals(15, off[15]);
        click(control, R.id.white_alarm_btn);
        // The wake-up adds a third frame with 0x09 in byte 7 and the hour and minute in the same
        // positions.
        enter(wake, "6", "45");
        assertEquals(sent + 3, bulb.frames.size());
        assertEquals(0x09, bulb.lastFrame()[7]);
        assertEquals(6, bulb.lastFrame()[16]);
        assertEquals(45, bulb.lastFrame()[15]);

        // Reopening the light's page must show the saved times. The timer's off fields read 22 and
        // 15, and the wake hour entered as 6 comes back padded as 06.
        Phone.back();
        control = ControlTest.tap(home, "Bulbo");
        click(control, R.id.white_timer_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("22", ((EditText) dialog.findViewById(timer[2])).getText().toString());
        assertEquals("15", ((EditText) dialog.findViewById(timer[3])).getText().toString());
        dialog.dismiss();
        click(control, R.id.white_alarm_btn);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("06", ((EditText) dialog.findViewById(wake[0])).getText().toString());
    }
}
