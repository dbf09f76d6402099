/*
 * Checks the frame builders in LightCommand. Every builder draws from one shared running counter,
 * so the test carries the expected counter value through the calls in order and checks that a
 * checksum follows it. Frames of different lengths keep the counter at different indices, passed
 * in as slot.
 */
package com.sydator.tintlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sydator.tintlink.service.LightCommand;

import java.util.Calendar;

import org.junit.Test;

public class LightCommandTest {

    /** The checksum rule: bytes 1 to length-3 added up, plus 85. */
    static byte sum(byte[] frame) {
        // Byte addition wraps modulo 256, so the result is the low eight bits of the true sum; for
        // a five-byte frame whose bytes 1 and 2 are 10 and 20, it is 85 + 30 = 115.
        byte sum = 85;
        for (int i = 1; i < frame.length - 2; i++) {
            sum += frame[i];
        }
        return sum;
    }

    /** Checks the counter slot against the previous frame's and the checksum that follows it. */
    static byte next(byte counter, byte[] frame, int slot) {
        assertEquals((byte) (counter + 1), frame[slot]);
        assertEquals(sum(frame), frame[slot + 1]);
        return frame[slot];
    }

    @Test
    public void framesCarryTheCounterAndChecksum() {
        // This first call only seeds the expected counter, so the checks do not depend on its
        // starting value.
        byte n = LightCommand.getCCTCommand(0)[9];
        byte[] frame = LightCommand.getCCTCommand(3);
        n = next(n, frame, 9);
        assertEquals(5, frame[8]);
        frame = LightCommand.getBrightnessCommand(9);
        n = next(n, frame, 9);
        assertEquals(11, frame[8]);
        // A level of 10 yields the same value byte, 11, as level 9.
        frame = LightCommand.getBrightnessCommand(10);
        assertEquals(11, frame[8]);
        assertEquals(n++, frame[9]);
        frame = LightCommand.getSpeedCommand(0);
        n = next(n, frame, 9);
        assertEquals(48, frame[8]);
        frame = LightCommand.getColorsCommand((byte) 4);
        n = next(n, frame, 9);
        assertEquals(4, frame[8]);
        n = next(n, LightCommand.getNightCommand(), 10);
        frame = LightCommand.getRGBColor(0x123456);
        n = next(n, frame, 14);
        assertEquals(0x56, frame[11]);
        frame = LightCommand.getRGBReset();
        n = next(n, frame, 14);
        assertEquals(1, frame[8]);
        frame = LightCommand.getWhiteReset();
        n = next(n, frame, 14);
        assertEquals(2, frame[8]);
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 9);
        frame = LightCommand.getTimerOnCommand(at, 7, 30);
        n = next(n, frame, 17);
        assertEquals(9, frame[13]);
        assertEquals(7, frame[16]);
        frame = LightCommand.getTimerOffCommand(at, 22, 15);
        n = next(n, frame, 17);
        assertEquals(2, frame[10]);
        n = next(n, LightCommand.getWakeupCommand(at, 6, 5), 17);
        // Open/close frames are one shared array, and the flash frame's counter follows straight
        // on from the wake-up frame, so these two calls leave the counter where it was.
        assertSame(LightCommand.getOpenCloseCommand(false), LightCommand.getOpenCloseCommand(false));
        next(n, LightCommand.getFlashCommand(), 9);
    }
}
