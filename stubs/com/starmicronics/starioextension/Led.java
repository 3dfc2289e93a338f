// Stand-in for the printer SDK's LED names used by LedCommandBuilder.
package com.starmicronics.starioextension;

public enum Led {
    Printing, Error, Idle
}
