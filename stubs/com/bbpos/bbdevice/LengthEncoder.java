// Stand-in for the card-reader SDK's BER-TLV helper: length encoding, tag splitting and TLV
// parsing, all on hex text.
package com.bbpos.bbdevice;

import java.util.Hashtable;

final class LengthEncoder {
    // BER-TLV length field for byteCount bytes: "NN" below 0x80, else 0x80 + the number of length
    // bytes, then those bytes ("81NN", "82NNNN", ...).
    static String encode(int byteCount) {
        if (byteCount < 0x80) {
            return String.format("%02X", byteCount);
        }
        String length = Integer.toHexString(byteCount).toUpperCase();
        if (length.length() % 2 != 0) {
            length = "0" + length;
        }
        return String.format("%02X", 0x80 + length.length() / 2) + length;
    }

    // Tag -> value (hex text, tags as written) for each TLV in turn. Text that is not even-length
    // hex, that ends inside a tag, length or value, or that uses the indefinite length (0x80) or
    // more than three length bytes, gives an empty table.
    static Hashtable<String, String> decode(String tlvHex) {
        Hashtable<String, String> table = new Hashtable<>();
        if (!HexUtils.isHexString(tlvHex) || tlvHex.length() % 2 != 0) {
            return table;
        }
        for (int pos = 0; pos < tlvHex.length(); ) {
            int tagEnd = tagEnd(tlvHex, pos);
            int length = tagEnd < 0 ? -1 : octet(tlvHex, tagEnd);
            int valueStart = tagEnd + 2;
            if (length > 0x80 && length <= 0x83) {
                int end = valueStart + 2 * (length - 0x80);
                length = end > tlvHex.length() ? -1 : Integer.parseInt(tlvHex.substring(valueStart, end), 16);
                valueStart = end;
            } else if (length >= 0x80) {
                length = -1;
            }
            if (length < 0 || valueStart + 2 * length > tlvHex.length()) {
                return new Hashtable<>();
            }
            table.put(tlvHex.substring(pos, tagEnd), tlvHex.substring(valueStart, valueStart + 2 * length));
            pos = valueStart + 2 * length;
        }
        return table;
    }

    // The decoded table, with the (masked) Application PAN, EMV tag 5A, also under the name
    // "maskedPAN" that the controller reads.
    static Hashtable<String, String> parse(String tlvHex) {
        Hashtable<String, String> table = decode(tlvHex);
        String pan = table.containsKey("5A") ? table.get("5A") : table.get("5a");
        if (pan != null) {
            table.put("maskedPAN", pan);
        }
        return table;
    }

    // Index just past the BER-TLV tag that starts at pos (a first byte with low bits 11111 is
    // followed by bytes up to one with bit 8 clear), or -1 when the text ends inside the tag.
    static int tagEnd(String hex, int pos) {
        int b = octet(hex, pos);
        pos += 2;
        if (b >= 0 && (b & 0x1F) == 0x1F) {
            do {
                b = octet(hex, pos);
                pos += 2;
            } while (b >= 0 && (b & 0x80) != 0);
        }
        return b < 0 ? -1 : pos;
    }

    // The byte at pos, or -1 past the end.
    private static int octet(String hex, int pos) {
        return pos + 2 > hex.length() ? -1 : Integer.parseInt(hex.substring(pos, pos + 2), 16);
    }
}
