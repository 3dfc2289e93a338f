// Stand-in for the card-reader SDK's two-byte status frame: the command it answers and a status
// byte (0 for a normal reply, 0xF0..0xF6, read as -16..-10, for the special states).
package com.bbpos.bbdevice;

final class ResponseData {
    private final byte command;
    private final byte status;

    ResponseData(byte command, byte status) {
        this.command = command;
        this.status = status;
    }

    byte getCommand() {
        return command;
    }

    byte getStatus() {
        return status;
    }
}
