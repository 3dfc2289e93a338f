/*
 * Builds a printer command stream for LED lamps: each append method checks its arguments, encodes
 * one or more seven-byte commands that share the prefix 0x1b 0x1d 0x1a, and adds them to a common
 * list. getCommands joins that list in call order, so the order of append calls is the order the
 * commands are sent.
 */
package com.starmicronics.starioextension;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Verbs for control of LED lamps.
 */
final class LedCommandBuilder implements ILedCommandBuilder
{
    /**
     * Commands accumulate here in append order; nothing in this class removes them, so a later
     * getCommands call returns everything appended so far.
     */
    private List<byte[]> commandBuffer = new ArrayList<byte[]>();


    @Override
    public void appendAutomaticBlinkInterval(Led led, int onTime, int offTime)
    {
        // Only Printing, Error and Idle have codes; any other value, or null, makes conv.get
        // return null, and unboxing that null in the command array throws NullPointerException.
        Map<Led, Byte> conv = new HashMap<Led, Byte>() {{
                put(Led.Printing, (byte)0x01);
                put(Led.Error,    (byte)0x02);
                put(Led.Idle,     (byte)0x03);
            }};

        if (onTime  < 0 || onTime  > 25500) throw new IllegalArgumentException(String.format("OnTime %d is out of range. (0-25500)", onTime));
        // Converts milliseconds to 100 ms units, rounding up: 150 becomes (150+99)/100 = 2, 0
        // stays 0, and the 25500 limit gives 255, the largest value that fits in one unsigned
        // byte.
        onTime  = (onTime  + 99) / 100;

        if (offTime < 0 || offTime > 25500) throw new IllegalArgumentException(String.format("OffTime %d is out of range. (0-25500)", offTime));
        offTime = (offTime + 99) / 100;

        byte[] command = { 0x1b, 0x1d, 0x1a, 0x12, conv.get(led), (byte)onTime, (byte)offTime };

        commandBuffer.add(command);
    }

    @Override
    public void appendAutomaticBlinkMode(Led... cordinatedLeds)
    {
        int ledPattern;

        List<Led> ledSet = Arrays.asList(cordinatedLeds);

        // Duplicates and argument order have no effect because only contains is tested; for
        // example, Printing plus Error gives 0x03, and no arguments give 0x00.
        if ( ledSet.contains(Led.Printing) && ledSet.contains(Led.Error) && ledSet.contains(Led.Idle) )
            {
                ledPattern = 0x04;
            }
        else if ( ledSet.contains(Led.Idle) )
            {
                // Idle LED is only available together with both Printing and Error LEDs.
                throw new IllegalArgumentException( "Unavailable combination of LED(s)." );
            }
        else
            {
                if ( ledSet.contains(Led.Printing) && ledSet.contains(Led.Error) )
                    {
                        ledPattern = 0x03;
                    }
                else if ( ledSet.contains(Led.Printing) )
                    {
                        ledPattern = 0x01;
                    }
                else if ( ledSet.contains(Led.Error) )
                    {
                        ledPattern = 0x02;
                    }
                else
                    {
                        ledPattern = 0x00;
                    }
            }

        // Only the pattern byte varies; the two trailing bytes are always zero.
        byte[] command = { 0x1b, 0x1d, 0x1a, 0x11, (byte)ledPattern, 0x00, 0x00 };

        commandBuffer.add(command);
    }

    @Override
    public void appendBlink(Led led, int repeat, int onTime, int offTime)
    {
        // Idle has no code here, so it fails only once the loop looks it up; with repeat 0 any LED
        // passes without error.
        Map<Led, Byte> conv = new HashMap<Led, Byte>() {{
                put(Led.Printing, (byte)0x01);
                put(Led.Error,    (byte)0x02);
            }};

        if (repeat < 0 ) throw new IllegalArgumentException(String.format("Repeat %d is out of range. (0 or more)", repeat));

        // Unlike the automatic interval, zero is rejected, so the smallest encoded time is 1 ms,
        // rounded up to 1 unit.
        if (onTime  <= 0 || onTime  > 25500) throw new IllegalArgumentException(String.format("OnTime %d is out of range. (1-25500)", onTime));
        onTime  = (onTime  + 99) / 100;

        if (offTime <= 0 || offTime > 25500) throw new IllegalArgumentException(String.format("OffTime %d is out of range. (1-25500)", offTime));
        offTime = (offTime + 99) / 100;

        // Each repetition appends an identical command, so repeat 3 adds three copies; repeat 0
        // adds nothing.
        for ( int i = 0; i < repeat; i++ )
            {
                byte[] command = { 0x1b, 0x1d, 0x1a, 0x13, conv.get(led), (byte)onTime, (byte)offTime };

                commandBuffer.add(command);
            }
    }

    /**
     * Get created commands.
     * @return byte array of created commands.
     */
    @Override
    public byte[] getCommands()
    {
        // Concatenates the buffered commands without clearing them.
        return CommandByteUtils.join(commandBuffer);
    }
}
