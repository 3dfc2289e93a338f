// Stand-in for the card-reader SDK's hex helpers: hex text <-> bytes.
package com.bbpos.bbdevice;

final class HexUtils {
    // Hex digits only, either case; any length, including odd and empty.
    static boolean isHexString(String text) {
        return text != null && text.matches("[0-9A-Fa-f]*");
    }

    // Throws IllegalArgumentException for odd-length or non-hex text.
    static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0 || !isHexString(hex)) {
            throw new IllegalArgumentException("Invalid HEX string: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    // Upper-case hex, two digits a byte.
    static String toHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
