/*
 * Checks how long payloads are split into frames of at most 240 bytes, each headed by the chunk
 * total and a 1-based index, and how CAPK entries and locations are validated before anything is
 * sent. The next chunk goes out only after the previous one is acknowledged, through a 0x68 reply
 * or sendOutgoingData(null).
 */
package com.bbpos.bbdevice;

import static com.bbpos.bbdevice.EmvTransactionTest.is;
import static com.bbpos.bbdevice.EmvTransactionTest.tx;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Chunked transfers: outgoing data (0x42), CAPK (0x68), loadCapk (and the CAPK lookup).
@RunWith(RobolectricTestRunner.class)
public class EmvChunkTest {
    /**
     * Hex of n bytes counting 0, 1, 2 and wrapping after 0xFF, so bytes(248) is 496 characters and
     * every chunk boundary shows in the data.
     */
    static String bytes(int n) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < n; i++) {
            hex.append(String.format("%02X", i & 0xFF));
        }
        return hex.toString();
    }

    /**
     * A complete entry with every field set; tests null or spoil one field to reach each check.
     */
    static TlvEntry capk(String modulus) {
        TlvEntry capk = new TlvEntry();
        capk.valueDF824A = "1";
        capk.valueDF824B = "A000000003";
        capk.value9F22 = "92";
        capk.valueDF824D = "03";
        capk.valueDF8250 = modulus;
        capk.valueDF824E = "01";
        capk.valueDF824F = "01";
        return capk;
    }

    static EmvRig linked() {
        EmvRig r = new EmvRig();
        r.link();
        // Answering the reader up front lets later requests skip the 0x50 wait, so frame(1) is
        // already the data frame.
        r.c.handleResponse(new byte[]{0});
        return r;
    }

    @Test
    public void capkGoesOutIn240ByteChunksOneReplyEach() {
        EmvRig r = linked();
        String modulus = bytes(248);
        r.c.loadCapk(capk(modulus));
        // The 248-byte modulus takes length 81F8, giving 572 hex characters (286 bytes): 480 go in
        // chunk 1 of 2 (header 000201) and the last 92 in chunk 2 (000202).
        String tlv = "DF824A0101DF824B05A0000000039F220192DF824D0103DF825081F8" + modulus + "DF824E0101DF824F0101";
        is(r.frame(1), 0x68, "000201" + tlv.substring(0, 480));
        // The second chunk is sent only after this acknowledgement.
        r.c.handleResponse(new ResponseData((byte) 0x68, (byte) 0));
        is(r.frame(2), 0x68, "000202" + tlv.substring(480));
        r.c.handleResponse(new ResponseData((byte) 0x68, (byte) 0));
        r.settle();
        assertEquals(2, r.sender.sent.size());
    }

    @Test
    public void outgoingDataChunksCountUpToTheRoundedUpTotal() {
        EmvRig r = linked();
        // A table without a data key gives INPUT_INVALID with no message, and non-hex data gives
        // the hex message; neither sends a frame.
        r.c.sendHexData(tx("bytes", "00"));
        r.c.sendHexData(tx("data", "0G"));
        String data = bytes(500);
        // 500 bytes need ceil(500 / 240) = 3 chunks of 240, 240 and 20 bytes, so the headers read
        // 000301, 000302 and 000303.
        r.c.sendHexData(tx("data", data));
        is(r.frame(1), 0x42, "000301" + data.substring(0, 480));
        r.c.sendOutgoingData(null);
        is(r.frame(2), 0x42, "000302" + data.substring(480, 960));
        r.c.sendOutgoingData(null);
        is(r.frame(3), 0x42, "000303" + data.substring(960));
        r.c.sendOutgoingData(null);
        r.settle();
        assertEquals(3, r.sender.sent.size());
        assertEquals(asList("onError[INPUT_INVALID, ]", "onError[INPUT_INVALID, Invalid HEX string]"), r.calls());
    }

    @Test
    public void capkAndLocationAreCheckedThenTheLocationIsSent() {
        EmvRig r = linked();
        TlvEntry missing = capk("00");
        missing.valueDF8250 = null;
        TlvEntry notHex = capk("00");
        notHex.valueDF824E = "0G";
        // Errors below arrive in this order: missing modulus, non-hex field, non-hex location,
        // over-long location, empty lookup table.
        for (Runnable request : asList((Runnable) () -> r.c.loadCapk(missing), () -> r.c.loadCapk(notHex),
                () -> r.c.loadCapk("XY"), () -> r.c.loadCapk("123456"), () -> r.c.getCapkDetail(new Hashtable<>()))) {
            request.run();
            r.settle();
            r.calls();
        }
        // An odd-length location is padded with a leading 0, so ABC goes out under DF824A with
        // length 02 and value 0ABC.
        r.c.loadCapk("ABC");
        is(r.frame(1), 0x64, "00DF824A020ABC");
        Hashtable<String, String> key = new Hashtable<>();
        key.put("rid", "A000000003");
        key.put("index", "2");
        r.c.getCapkDetail(key);
        // Index 2 is sent as one byte, 02, under 9F22, followed by the RID under DF824B.
        is(r.frame(2), 0x66, "009F220102DF824B05A000000003");
        assertEquals(asList("onError[INPUT_INVALID, Invalid input. CAPK format error]", "onError[INPUT_INVALID, Invalid HEX string]",
                "onError[INPUT_INVALID, ]", "onError[INPUT_INVALID, Invalid CAPK location]", "onError[INPUT_INVALID, ]"), r.calls());
    }
}
