// Stand-in for the printer SDK's LED command builder interface: the four methods LedCommandBuilder overrides.
package com.starmicronics.starioextension;

public interface ILedCommandBuilder {
    void appendAutomaticBlinkInterval(Led led, int onTime, int offTime);

    void appendAutomaticBlinkMode(Led... leds);

    void appendBlink(Led led, int repeat, int onTime, int offTime);

    byte[] getCommands();
}
