// Stand-in for the card-reader SDK's reader command: a command id and its data bytes (null when
// there are none).
package com.bbpos.bbdevice;

final class DeviceCommand {
    final byte commandId;
    final byte[] data;

    DeviceCommand(byte commandId, byte[] data) {
        this.commandId = commandId;
        this.data = data;
    }

    byte getCommandId() {
        return commandId;
    }

    int getDataLength() {
        return data == null ? 0 : data.length;
    }
}
