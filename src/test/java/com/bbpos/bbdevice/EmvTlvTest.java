/*
 * Checks the tag and TLV, APDU, raw, hex, digit, terminal-data and PIN/PAN requests of direct
 * mode: the frame each valid request sends and the error each bad input gets. Every test starts
 * from a linked rig whose reader has answered, so frames go out without the 0x50 wait.
 */
package com.bbpos.bbdevice;

import static com.bbpos.bbdevice.EmvChunkTest.linked;
import static com.bbpos.bbdevice.EmvTransactionTest.is;
import static com.bbpos.bbdevice.EmvTransactionTest.tx;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// EMV/TLV, APDU, raw, hex, digits, NFC and PIN/PAN requests: their checks and frames.
@RunWith(RobolectricTestRunner.class)
public class EmvTlvTest {
    // Runs each request to its end, the listener's callbacks delivered in between.
    private static void each(EmvRig r, Runnable... requests) {
        for (Runnable request : requests) {
            request.run();
            r.settle();
            r.calls();
        }
    }

    @Test
    public void eachRequestSendsItsFrame() {
        EmvRig r = linked();
        int n = 0;
        // Tag reads and TLV writes send 00 followed by the hex as given.
        r.c.readTag("9F1A");
        is(r.frame(++n), 0x48, "009F1A");
        r.c.setEmvTlvData("9F1A020840");
        is(r.frame(++n), 0x46, "009F1A020840");
        // Hex commands and APDUs carry a two-byte length first: 0000 for the hex command, 0004 for
        // the 4-byte APDU.
        r.c.sendHexCommand("00A4");
        is(r.frame(++n), 0x78, "000000A4");
        r.c.sendApduCommand("00A40400", 4);
        is(r.frame(++n), 0x78, "000400A40400");
        // Raw bytes get a 00 prefix; raw hex goes out with no prefix.
        r.c.sendRawData(new byte[]{1, 2});
        is(r.frame(++n), 0x4A, "000102");
        r.c.sendRawHex("0A0B");
        is(r.frame(++n), 0x12, "0A0B");
        // Each digit becomes one byte: 1234 is sent as 01 02 03 04.
        r.c.sendDigits("1234");
        is(r.frame(++n), 0x0A, "01020304");
        // Each pair of decimal digits becomes one byte of that value: 20, 12, 31, 23, 59, 59
        // become 14 0C 1F 17 3B 3B.
        r.c.sendPackedBcd("201231235959");
        is(r.frame(++n), 0x80, "140C1F173B3B");
        // PAN length 0x10 (16), the PAN zero-padded to 20 digits, then PIN length 04 and the PIN
        // zero-padded to 12 digits.
        r.c.sendPinPanData(tx("pin", "1234", "pan", "4111111111111111"));
        is(r.frame(++n), 0x40, "0010" + "41111111111111110000" + "04" + "123400000000");
        // Odd-length terminal data is padded with a leading 0 and sent under DF24 with length 02.
        r.c.sendTerminalData("ABC");
        is(r.frame(++n), 0x6C, "00DF24020ABC");
        // NFC reads give CMD_NOT_AVAILABLE and no frame, so the count stays at n.
        r.c.readNfcData(new Hashtable<>());
        r.settle();
        assertEquals(n, r.sender.sent.size());
        assertEquals(asList("onError[CMD_NOT_AVAILABLE, ]"), r.calls());
    }

    @Test
    public void tagAndTlvMustBeOneAllowedWellFormedEntry() {
        EmvRig r = linked();
        StringBuilder tooLong = new StringBuilder();
        // Grows two characters at a time until past 480, ending at 482 (241 bytes), one byte over
        // the 240-byte limit.
        while (tooLong.length() <= 480) {
            tooLong.append("00");
        }
        // Errors follow in order: bad hex, odd length, two tags, forbidden 9F02, too long, odd
        // length, bad hex, two TLVs, wrong 9F1A length; writing 9F02 and a TLV whose length 05 has
        // no value are reported through onReturnUpdateTerminalSettingResult instead.
        each(r, () -> r.c.readTag("9G"), () -> r.c.readTag("9F1"), () -> r.c.readTag("9F1A5F2A"), () -> r.c.readTag("9F02"),
                () -> r.c.setEmvTlvData(tooLong.toString()), () -> r.c.setEmvTlvData("9F1A0"), () -> r.c.setEmvTlvData("9F1G"),
                () -> r.c.setEmvTlvData("9F1A0208405F2A020840"), () -> r.c.setEmvTlvData("9F1A03084000"),
                () -> r.c.setEmvTlvData("9F020100"), () -> r.c.setEmvTlvData("9F1A05"));
        // DF8401 may be both read and written.
        r.c.readTag("DF8401");
        is(r.frame(1), 0x48, "00DF8401");
        r.c.setEmvTlvData("DF840100");
        is(r.frame(2), 0x46, "00DF840100");
        assertEquals(asList("onError[INPUT_INVALID, Invalid HEX string]", "onError[INPUT_INVALID_FORMAT, ]",
                "onError[INPUT_INVALID, Read multiple tags not supported.]", "onError[INPUT_INVALID, Tag 9F02 not allowed to read]",
                "onError[INPUT_OUT_OF_RANGE, ]", "onError[INPUT_INVALID_FORMAT, ]", "onError[INPUT_INVALID, Invalid HEX string]",
                "onError[INPUT_INVALID, Multiple TLV]", "onError[INPUT_INVALID, The length of 9F1A is not equal to 2]",
                "onReturnUpdateTerminalSettingResult[TAG_NOT_ALLOWED_TO_ACCESS]", "onReturnUpdateTerminalSettingResult[TLV_INCORRECT]"),
                r.calls());
    }

    @Test
    public void apduHexDigitsAndPinPanAreChecked() {
        EmvRig r = linked();
        // APDU lengths 0 and 65536 are out of range; packed BCD refuses 4 digits and non-digits; a
        // missing PIN, a 12-digit PAN, a lone 3-digit PIN and a non-hex PIN are each refused.
        each(r, () -> r.c.sendApduCommand("00A4", 0), () -> r.c.sendApduCommand("00A4", 65536), () -> r.c.sendApduCommand("0G", 2),
                () -> r.c.sendHexCommand("0G"), () -> r.c.sendPackedBcd("2012"), () -> r.c.sendPackedBcd("2012312359AB"),
                () -> r.c.sendPinPanData(tx("pan", "4111111111111111")), () -> r.c.sendPinPanData(tx("pin", "1234", "pan", "411111111111")),
                () -> r.c.sendPinPanData(tx("pin", "123")), () -> r.c.sendPinPanData(tx("pin", "12G4")),
                () -> r.c.sendTerminalData("XY"), () -> r.c.sendDigits("123"));
        // The only frame any of these calls sends is command 0x0A with FE.
        is(r.frame(1), 0x0A, "FE");
        assertEquals(asList("onError[INPUT_OUT_OF_RANGE, ]", "onError[INPUT_OUT_OF_RANGE, ]", "onError[INPUT_INVALID, Invalid HEX string]",
                "onError[INPUT_INVALID, Invalid HEX string]", "onError[INPUT_INVALID_FORMAT, ]", "onError[INPUT_INVALID_FORMAT, ]",
                "onError[INPUT_INVALID, ]", "onError[INPUT_INVALID, ]", "onError[INPUT_INVALID, ]",
                "onError[INPUT_INVALID, Invalid HEX string]", "onError[INPUT_INVALID, ]", "onError[INPUT_INVALID_FORMAT, ]"), r.calls());
    }
}
