/*
 * Robolectric tests for the colour page of the light control screen and the effects screen it
 * opens. Each test opens a fake B730 whose status has no temperature through ControlTest.control.
 * It drives widgets with the WhitePageTest helpers or raw touch events and reads what the fake
 * light recorded. Byte 6 of a recorded frame holds the command code and byte 8 its value.
 */
package com.sydator.tintlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.sydator.smartbulbs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Light;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class ColourPageTest {
    /** Off, brightness nibble 4, no temperature, red, speed time 8. */
    static final byte[] COLOUR = {0x00, 0x40, (byte) 0xFF, 0x00, 0x00, 0x08};

    /**
     * Reads bytes 9 to 11 as one big-endian RGB value; masking each byte with 0xFF keeps Java's
     * signed bytes from filling the higher bits with ones, so 0xFF, 0x00, 0x00 gives 0xFF0000.
     */
    static int colour(byte[] frame) {
        return (frame[9] & 0xFF) << 16 | (frame[10] & 0xFF) << 8 | frame[11] & 0xFF;
    }

    /** Touches the wheel at (dx, dy) from its centre. */
    static void touch(View wheel, int action, float dx, float dy) {
        // Down time and event time are the same instant, and the point is placed relative to the
        // wheel's centre rather than its corner.
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                wheel.getWidth() / 2f + dx, wheel.getHeight() / 2f + dy, 0));
    }

    @Test
    public void wheelBrightnessSpeedOnOffAndColours() throws Exception {
        Light bulb = new Light("B730", "11:22:33:44:55:01", COLOUR);
        ControlActivity control = ControlTest.control("Bulbo", bulb);
        assertEquals(1, ControlTest.page(control));
        WhitePageTest.click(control, R.id.rgb_on_off_btn);
        assertEquals(0x01, bulb.lastFrame()[8]);
        assertTrue(control.findViewById(R.id.rgb_ring_cpv).isEnabled());

        View wheel = control.findViewById(R.id.rgb_ring_cpv);
        // Counting frames first proves that the down and the first move together send exactly one
        // colour frame.
        int sent = bulb.frames.size();
        touch(wheel, MotionEvent.ACTION_DOWN, 20, 0);
        touch(wheel, MotionEvent.ACTION_MOVE, 0, 20);
        assertEquals(sent + 1, bulb.frames.size());
        assertEquals(0x0d, bulb.lastFrame()[6]);
        assertEquals(0xFF0000, colour(bulb.lastFrame()));
        // This is a real 400 ms sleep, and the colour expected after it differs from the first
        // frame although the touch point is unchanged.
        Thread.sleep(400);
        touch(wheel, MotionEvent.ACTION_MOVE, 0, 20);
        assertEquals(0x8000FF, colour(bulb.lastFrame()));
        touch(wheel, MotionEvent.ACTION_UP, 0, 20);

        WhitePageTest.click(control, R.id.rgb_bright_add_imb);
        assertEquals(0x0c, bulb.lastFrame()[6]);
        // The brightness value byte is the slider level plus 2: status nibble 4 shows as level 2,
        // one press makes it 3, so the byte is 5.
        assertEquals(3 + 2, bulb.lastFrame()[8]);
        WhitePageTest.click(control, R.id.rgb_speed_add_imb);
        assertEquals(0x11, bulb.lastFrame()[6]);
        // Speed is sent inverted: the byte is 3 plus 5 for each step below the top level 9. The
        // press from 8 to 9 sends 3, a further press at the top sends nothing, and dragging to 0
        // sends 48.
        assertEquals(3, bulb.lastFrame()[8]);
        sent = bulb.frames.size();
        WhitePageTest.click(control, R.id.rgb_speed_add_imb);
        assertEquals(sent, bulb.frames.size());
        WhitePageTest.drag(control, R.id.rgb_speed_skb, 0f);
        assertEquals(3 + 9 * 5, bulb.lastFrame()[8]);
        WhitePageTest.drag(control, R.id.rgb_bright_skb, 1f);
        assertEquals(9 + 2, bulb.lastFrame()[8]);

        for (int mode = 1; mode <= 7; mode++) {
            WhitePageTest.click(control, R.id.rgb_colors_btn);
            assertEquals(0x0b, bulb.lastFrame()[6]);
            // Each press moves to the next of six colour modes, so the seventh press wraps back to
            // 1.
            assertEquals(mode == 7 ? 1 : mode, bulb.lastFrame()[8]);
        }

        WhitePageTest.click(control, R.id.rgb_on_off_btn);
        assertEquals(0x00, bulb.lastFrame()[8]);
        assertFalse(control.findViewById(R.id.rgb_speed_skb).isEnabled());
        assertFalse(wheel.isEnabled());
    }

    @Test
    public void speedScreenSendsEachEffectAndKeepsTheChoice() throws Exception {
        Light bulb = new Light("B730", "11:22:33:44:55:01", COLOUR);
        ControlActivity control = ControlTest.control("Bulbo", bulb);
        WhitePageTest.click(control, R.id.rgb_speed_btn);
        SpeedActivity speed = Phone.follow(control);
        int[] boxes = {R.id.speed_flash_chb, R.id.speed_fade_chb, R.id.speed_stobe_chb,
                R.id.speed_smooth_chb};
        // Each effect box sends command 0x0b with values 0x0D to 0x10 in box order and leaves only
        // the clicked box checked, so the four act as one choice.
        for (int i = 0; i < boxes.length; i++) {
            WhitePageTest.click(speed, boxes[i]);
            assertEquals(0x0b, bulb.lastFrame()[6]);
            assertEquals(0x0D + i, bulb.lastFrame()[8]);
            for (int box : boxes) {
                assertEquals(box == boxes[i], ((CheckBox) speed.findViewById(box)).isChecked());
            }
        }
        // Reopening the screen after picking Fade shows Fade checked again, so the choice outlives
        // the activity.
        WhitePageTest.click(speed, R.id.speed_fade_chb);
        Phone.back();
        WhitePageTest.click(control, R.id.rgb_speed_btn);
        speed = Phone.follow(control);
        assertTrue(((CheckBox) speed.findViewById(R.id.speed_fade_chb)).isChecked());
        assertFalse(((CheckBox) speed.findViewById(R.id.speed_smooth_chb)).isChecked());

        WhitePageTest.click(speed, R.id.speed_help_btn);
        IntroduceActivity help = Phone.follow(speed);
        assertEquals("Effects", ControlTest.text(help, R.id.introduce_title_tev));
        assertEquals(View.INVISIBLE, help.findViewById(R.id.introduce_next_btn).getVisibility());
    }
}
