/*
 * Checks how the EMV controller validates a transaction's amount, cashback, currency, type and
 * options and packs them into command frames. Each test links an EmvRig, feeds reader replies
 * through handleResponse, starts a transaction or sets amounts, then compares the sent frames with
 * is() and the recorded listener calls, in order.
 */
package com.bbpos.bbdevice;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bbpos.bbdevice.ControllerConstants.TransactionType;
import java.util.Hashtable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Transactions: amounts, currency, type and options checked and encoded.
@RunWith(RobolectricTestRunner.class)
public class EmvTransactionTest {
    /**
     * Only the low byte of the id is compared, so an id read back as a signed byte, 0x87 as -121,
     * still equals 0x87; the payload is compared as hex text.
     */
    static void is(DeviceCommand frame, int id, String data) {
        assertEquals(id, frame.getCommandId() & 0xFF);
        assertEquals(data, HexUtils.toHexString(frame.data));
    }

    /**
     * Arguments are key, value pairs. An odd count throws ArrayIndexOutOfBoundsException, a
     * repeated key keeps its last value, and a null key or value makes Hashtable.put throw.
     */
    static Hashtable<String, Object> tx(Object... keysAndValues) {
        Hashtable<String, Object> table = new Hashtable<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            table.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return table;
    }

    /**
     * The four transaction fields are put after the extra pairs, so they override the same keys in
     * more; type may be a TransactionType or its name as a string.
     */
    static Hashtable<String, Object> sale(String amount, String cashback, String currency, Object type, Object... more) {
        Hashtable<String, Object> table = tx(more);
        table.putAll(tx("amount", amount, "cashbackAmount", cashback, "currencyCode", currency, "transactionType", type));
        return table;
    }

    @Test
    public void transactionCarriesTheAmountBlockOnce() {
        EmvRig r = new EmvRig();
        r.link();
        r.c.handleResponse(new byte[]{7, 0x0B, 0x63});
        r.c.startEmvTransaction(sale("12,5", "", "840", TransactionType.GOODS, "terminalTime", "240131235959",
                "checkCardTimeout", 300, "emvOption", "START_WITH_FORCE_ONLINE", "orderID", "AB", "randomNumber", "0102"));
        // Traced: "12,5" reads the comma as a decimal point and becomes 000000001250 in
        // hundredths, and empty cashback becomes twelve zeros. Currency 840 becomes 0840, and each
        // two-digit pair of terminalTime becomes one byte (24 to 18, 59 to 3B). Timeout 300
        // becomes 012C, and orderID and randomNumber each follow a count of their bytes.
        is(r.frame(1), 0x87, "0001" + "18011F173B3B" + "01" + "000000001250" + "000000000000" + "0840" + "04" + "00"
                + "001E012C000A000A000F" + "01AB" + "020102");
        r.c.startEmvTransaction(tx("terminalTime", "240131235959"));
        is(r.frame(2), 0x87, "0000" + "18011F173B3B" + "00" + "00" + "0000");
        assertEquals("[]", r.calls().toString());
    }

    @Test
    public void olderReaderGetsTheAmountsAsCompletionData() {
        EmvRig r = new EmvRig();
        r.link();
        r.c.handleResponse(new byte[]{0});
        r.c.startEmvTransaction(sale("1000", "5", "600", "CASHBACK"));
        is(r.frame(1), 0x86, "0000");
        // This first request is answered from the sale data without any listener call. Amounts
        // without a separator are written digit for digit, "1000" to 000000001000, unlike "12,5"
        // above, and CASHBACK gives type byte 02.
        r.c.notifyRequestSetAmount();
        is(r.frame(2), 0x04, "000000001000" + "000000000005" + "0600" + "02");
        r.settle();
        r.c.notifyRequestSetAmount();
        assertTrue(r.c.setTransactionAmounts("7", "", "978", TransactionType.INQUIRY));
        is(r.frame(3), 0x04, "000000000000" + "000000000000" + "0978" + "06");
        assertEquals(asList("onRequestSetAmount[]"), r.calls());
    }

    @Test
    public void amountsCurrencyAndTypeAreChecked() {
        EmvRig r = new EmvRig();
        assertFalse(r.c.setTransactionAmounts("1", "0", "840", TransactionType.GOODS));
        r.link();
        // Each row yields one error, in order. A bad currency (too long, not numeric, 999) or a
        // null type gives INPUT_INVALID; three decimals, a decimal with currency 392 or cashback
        // "1." gives INPUT_INVALID_FORMAT. The last three rows are a zero REFUND, cashback with
        // GOODS, and CASHBACK without cashback.
        Object[][] rows = {{"1", "0", "12345", TransactionType.GOODS}, {"1", "0", "84G", TransactionType.GOODS},
                {"1", "0", "840", null}, {"1", "0", "999", TransactionType.GOODS}, {"12.345", "0", "840", TransactionType.GOODS},
                {"1.5", "0", "392", TransactionType.GOODS}, {"1", "1.", "840", TransactionType.GOODS},
                {"0.00", "0", "840", TransactionType.REFUND}, {"1", "1", "840", TransactionType.GOODS},
                {"1", "0", "840", TransactionType.CASHBACK}};
        for (Object[] row : rows) {
            assertFalse(r.c.setTransactionAmounts((String) row[0], (String) row[1], (String) row[2], (TransactionType) row[3]));
        }
        assertTrue(r.c.setTransactionAmounts("12,50", "", "840", TransactionType.GOODS));
        assertTrue(r.sender.sent.isEmpty());
        assertEquals(asList("onError[COMM_LINK_UNINITIALIZED, ]", "onError[INPUT_INVALID, ]", "onError[INPUT_INVALID, ]",
                "onError[INPUT_INVALID, ]", "onError[INPUT_INVALID, ]", "onError[INPUT_INVALID_FORMAT, ]",
                "onError[INPUT_INVALID_FORMAT, ]", "onError[INPUT_INVALID_FORMAT, ]", "onError[INPUT_INVALID, ]",
                "onError[CASHBACK_NOT_SUPPORTED, ]", "onError[INPUT_INVALID, ]"), r.calls());
    }

    @Test
    public void transactionOptionsAreCheckedBeforeAnythingIsSent() {
        EmvRig r = new EmvRig();
        r.link();
        for (Hashtable<String, Object> data : asList(sale("6.", "0", "840", "GOODS"), sale("1", "0", "999", "GOODS"),
                sale("1", "0", "840", "SALE"), sale("1", "1", "840", "GOODS"), tx("emvOption", "LATER"),
                tx("checkCardMode", "SWIPE_INSERT"), tx("terminalTime", "2401"), tx("checkCardTimeout", "abc"),
                tx("pinEntryTimeout", 70000))) {
            r.c.startEmvTransaction(data);
        }
        assertTrue(r.sender.sent.isEmpty());
        assertEquals(asList("onError[INPUT_INVALID_FORMAT, ]", "onError[INPUT_INVALID, Invalid currencyCode]",
                "onError[INPUT_INVALID, ]", "onError[CASHBACK_NOT_SUPPORTED, ]", "onError[INPUT_INVALID, ]",
                "onError[INPUT_INVALID, ]", "onError[INPUT_INVALID_FORMAT, ]", "onError[INPUT_INVALID_FORMAT, ]",
                "onError[INPUT_OUT_OF_RANGE, ]"), r.calls());
    }
}
