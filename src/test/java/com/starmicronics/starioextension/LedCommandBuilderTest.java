/*
 * Checks the bytes LedCommandBuilder appends for LED commands. Each command starts 1B 1D 1A, then
 * a function byte (11 mode, 12 interval, 13 blink) and three parameters, and times go in units of
 * 100 ms, rounded up.
 */
package com.starmicronics.starioextension;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class LedCommandBuilderTest {
    @Test
    public void appendsIntervalModeAndBlinkRoundedUpTo100ms() {
        LedCommandBuilder b = new LedCommandBuilder();
        b.appendAutomaticBlinkInterval(Led.Idle, 0, 150);
        b.appendAutomaticBlinkMode(Led.Printing, Led.Error, Led.Idle);
        b.appendBlink(Led.Error, 2, 1, 25500);
        // Traced: interval 0 and 150 ms become 0 and 2 for Idle, whose LED byte is 3, and the mode
        // for all three LEDs is 4. Blink on 1 ms rounds up to 1 and 25500 ms gives 255, and repeat
        // 2 appends the command twice.
        assertArrayEquals(new byte[] {
                0x1b, 0x1d, 0x1a, 0x12, 3, 0, 2,
                0x1b, 0x1d, 0x1a, 0x11, 4, 0, 0,
                0x1b, 0x1d, 0x1a, 0x13, 2, 1, (byte) 255,
                0x1b, 0x1d, 0x1a, 0x13, 2, 1, (byte) 255 }, b.getCommands());
    }

    @Test
    public void refusesOutOfRangeTimesAndRepeatZeroAppendsNothing() {
        LedCommandBuilder b = new LedCommandBuilder();
        assertThrows(IllegalArgumentException.class, () -> b.appendAutomaticBlinkInterval(Led.Printing, -1, 0));
        assertThrows(IllegalArgumentException.class, () -> b.appendAutomaticBlinkInterval(Led.Printing, 0, 25501));
        assertThrows(IllegalArgumentException.class, () -> b.appendBlink(Led.Printing, 1, 0, 100));
        assertThrows(IllegalArgumentException.class, () -> b.appendBlink(Led.Printing, 1, 100, 0));
        assertThrows(IllegalArgumentException.class, () -> b.appendBlink(Led.Printing, 1, 25501, 100));
        b.appendBlink(Led.Printing, 0, 100, 100);
        assertArrayEquals(new byte[0], b.getCommands());
    }

    @Test
    public void idleOnlyWithPrintingAndErrorOtherModesByLed() {
        LedCommandBuilder b = new LedCommandBuilder();
        assertThrows(IllegalArgumentException.class, () -> b.appendAutomaticBlinkMode(Led.Idle));
        assertThrows(IllegalArgumentException.class, () -> b.appendAutomaticBlinkMode(Led.Printing, Led.Idle));
        b.appendAutomaticBlinkMode(Led.Printing);
        b.appendAutomaticBlinkMode(Led.Error);
        b.appendAutomaticBlinkMode(Led.Error, Led.Printing);
        b.appendAutomaticBlinkMode();
        // The mode byte adds Printing 1 and Error 2, so both give 3 and none gives 0. Idle is
        // refused alone and with only Printing, and is accepted with both, giving 4.
        assertArrayEquals(new byte[] {
                0x1b, 0x1d, 0x1a, 0x11, 1, 0, 0,
                0x1b, 0x1d, 0x1a, 0x11, 2, 0, 0,
                0x1b, 0x1d, 0x1a, 0x11, 3, 0, 0,
                0x1b, 0x1d, 0x1a, 0x11, 0, 0, 0 }, b.getCommands());
    }
}
