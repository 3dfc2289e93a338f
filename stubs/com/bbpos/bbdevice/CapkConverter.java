// Stand-in for the card-reader SDK's converter between EmvSwipeController's inputs and the BBDevice
// engine's: currency exponents, value conversions, CAPK checks and enum conversions by name.
package com.bbpos.bbdevice;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

final class CapkConverter {
    // ISO 4217 numeric code, left-padded to 4 characters -> digits after the decimal point, for every
    // currency that java.util.Currency knows with a numeric code and a minor unit.
    static final Hashtable<String, Integer> currencyExponents = new Hashtable<>();

    static {
        for (Currency currency : Currency.getAvailableCurrencies()) {
            if (currency.getNumericCode() != 0 && currency.getDefaultFractionDigits() >= 0) {
                currencyExponents.put(String.format("%04d", currency.getNumericCode()), currency.getDefaultFractionDigits());
            }
        }
    }

    // The engine's code for each encryption setting is the constant's position; null stays null.
    static Integer toCode(ControllerConstants.EncryptionMethod value) {
        return value == null ? null : value.ordinal();
    }

    static Integer toCode(ControllerConstants.EncryptionKeySource value) {
        return value == null ? null : value.ordinal();
    }

    static Integer toCode(ControllerConstants.EncryptionPaddingMethod value) {
        return value == null ? null : value.ordinal();
    }

    static Integer toCode(ControllerConstants.KeyUsage value) {
        return value == null ? null : value.ordinal();
    }

    static Integer convertNdefRecordType(ControllerConstants.NdefRecordType value) {
        return value == null ? null : value.ordinal();
    }

    // Splits even-length hex into its BER-TLV tags ("9F015F2A" -> 9F01, 5F2A); text that ends
    // inside a tag gives an empty list.
    static List<String> split(String hex) {
        List<String> tags = new ArrayList<>();
        for (int pos = 0, end; pos < hex.length(); pos = end) {
            if ((end = LengthEncoder.tagEnd(hex, pos)) < 0) {
                return new ArrayList<>();
            }
            tags.add(hex.substring(pos, end));
        }
        return tags;
    }

    // A String is kept as given; a Date becomes "yyMMddHHmmss". Any other type throws.
    static String toTimeString(Object value) {
        if (value == null || value instanceof String) {
            return (String) value;
        }
        return new SimpleDateFormat("yyMMddHHmmss", Locale.US).format((Date) value);
    }

    // A String is kept as given; an Integer becomes its decimal text. Any other type throws.
    static String toStringValue(Object value) {
        if (value == null || value instanceof String) {
            return (String) value;
        }
        return Integer.toString((Integer) value);
    }

    // A String is kept as given; a Number becomes plain decimal text without trailing zeros
    // (12.50 -> "12.5", 1e10 -> "10000000000"). Any other type throws.
    static String toAmountString(Object value) {
        if (value == null || value instanceof String) {
            return (String) value;
        }
        return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
    }

    // A TransactionType is kept; a String is looked up by constant name (null when none matches).
    // Any other type throws.
    static ControllerConstants.TransactionType toTransactionType(Object value) {
        if (value instanceof String) {
            for (ControllerConstants.TransactionType type : ControllerConstants.TransactionType.values()) {
                if (type.name().equals(value)) {
                    return type;
                }
            }
            return null;
        }
        return (ControllerConstants.TransactionType) value;
    }

    // CAPK lookup keys: "rid" (up to 5 bytes) and "index" (1 byte), as non-empty hex; odd lengths
    // are allowed, the caller pads them.
    static boolean validateCapkInput(Hashtable<String, String> data) {
        return isHexUpTo(data.get("rid"), 10) && isHexUpTo(data.get("index"), 2);
    }

    // "location": non-empty hex of at most 2 bytes.
    static boolean isValidCapkLocation(Hashtable<String, String> data) {
        return isHexUpTo(data.get("location"), 4);
    }

    // Every value present; location, RID and index within their sizes. Hex digits are checked by
    // the caller on the whole TLV.
    static boolean isValidCapk(TlvEntry capk) {
        return capk != null && capk.valueDF824D != null && capk.valueDF8250 != null && capk.valueDF824E != null
                && capk.valueDF824F != null && fits(capk.valueDF824A, 4) && fits(capk.valueDF824B, 10)
                && fits(capk.value9F22, 2);
    }

    // The same seven values, field by field, in the engine's CAPK record; null stays null.
    static CAPK convertCapk(TlvEntry entry) {
        if (entry == null) {
            return null;
        }
        CAPK capk = new CAPK();
        capk.location = entry.valueDF824A;
        capk.rid = entry.valueDF824B;
        capk.index = entry.value9F22;
        capk.valueDF824D = entry.valueDF824D;
        capk.valueDF8250 = entry.valueDF8250;
        capk.valueDF824E = entry.valueDF824E;
        capk.valueDF824F = entry.valueDF824F;
        return capk;
    }

    private static boolean isHexUpTo(String value, int maxDigits) {
        return HexUtils.isHexString(value) && fits(value, maxDigits);
    }

    private static boolean fits(String value, int maxDigits) {
        return value != null && !value.isEmpty() && value.length() <= maxDigits;
    }

    // Enum conversions to the engine's types and back: same constant names; null stays null.
    static <E extends Enum<E>> E byName(Class<E> type, Enum<?> value) {
        return value == null ? null : Enum.valueOf(type, value.name());
    }

    static BBDeviceController.EmvOption convert(ControllerConstants.EmvOption value) {
        return byName(BBDeviceController.EmvOption.class, value);
    }

    static BBDeviceController.CheckCardOptionValue convert(ControllerConstants.CheckCardMode value) {
        return byName(BBDeviceController.CheckCardOptionValue.class, value);
    }

    static BBDeviceController.TransactionTypeEnum convert(ControllerConstants.TransactionType value) {
        return byName(BBDeviceController.TransactionTypeEnum.class, value);
    }

    static BBDeviceController.VasModeValue convertVasMode(ControllerConstants.VasTerminalMode value) {
        return byName(BBDeviceController.VasModeValue.class, value);
    }
}
