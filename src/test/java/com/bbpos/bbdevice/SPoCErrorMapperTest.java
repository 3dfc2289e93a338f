/*
 * Pins SPoCErrorMapper.toSPoCError, which turns a numeric status into a SPoCError. It maps a few
 * single codes and several blocks between 2000 and 3101 with gaps, and gives UNKNOWN for
 * everything else, including negatives and the int extremes.
 */
package com.bbpos.bbdevice;

import static com.bbpos.bbdevice.BBDeviceController.SPoCError.*;
import static org.junit.Assert.assertEquals;

import java.util.TreeMap;
import org.junit.Test;

public class SPoCErrorMapperTest {
    private static void assertMaps(BBDeviceController.SPoCError expected, int... statuses) {
        for (int status : statuses)
            assertEquals("status " + status, expected, SPoCErrorMapper.toSPoCError(status));
    }

    @Test
    public void mapsEveryStatusBlockToItsError() {
        TreeMap<String, Integer> counts = new TreeMap<>();
        // Every status from -1 to 3200 is counted under the name it maps to. The counts sum to
        // 3202, the size of that range, so each status maps to some constant; name() would throw
        // on a null result.
        for (int status = -1; status <= 3200; status++)
            counts.merge(SPoCErrorMapper.toSPoCError(status).name(), 1, Integer::sum);
        assertEquals("{APP_DECOMMISSIONED=1, ATTESTATION_FAILED=31, COTS_DEVICE_NOT_SUPPORTED=3,"
                + " DEBUG_MODE_IS_ENABLED=5, NO_NETWORK_CONNECTION=2, PINPAD_LOST_FOCUS=2,"
                + " REQUIRED_FIRMWARE_UPDATE=1, REQUIRED_SDK_UPDATE=1, SCRP_DEVICE_AND_APP_PAIR_NOT_MATCH=1,"
                + " SCRP_DEVICE_TAMPERED=1, SECURE_CHANNEL_ERROR=27, SERVER_COMM_ERROR=7, SETUP_ERROR=25,"
                + " UNKNOWN=3095}", counts.toString());
        assertMaps(REQUIRED_SDK_UPDATE, 1);
        assertMaps(SCRP_DEVICE_TAMPERED, 3);
        assertMaps(REQUIRED_FIRMWARE_UPDATE, 4);
        assertMaps(SCRP_DEVICE_AND_APP_PAIR_NOT_MATCH, 5);
        assertMaps(APP_DECOMMISSIONED, 6);
        assertMaps(PINPAD_LOST_FOCUS, 2000, 2500);
        assertMaps(NO_NETWORK_CONNECTION, 2100, 2101);
        assertMaps(SERVER_COMM_ERROR, 2102, 2108);
        // If the blocks between the listed endpoints are whole, the 31 are 2200 to 2217 (18), plus
        // 2220 to 2228 and 2240 to 2250 less the eight COTS and debug exceptions (12), plus 2603
        // (1).
        assertMaps(ATTESTATION_FAILED, 2200, 2217, 2220, 2228, 2240, 2250);
        assertMaps(SETUP_ERROR, 2300, 2302, 2313, 2400, 2409, 3100, 3101);
        // Whole blocks between these endpoints give 3 + 5 + 8 + 11 = 27, matching the count, with
        // 2603 carved out for ATTESTATION_FAILED.
        assertMaps(SECURE_CHANNEL_ERROR, 2600, 2602, 2700, 2704, 2801, 2808, 3000, 3010);
    }

    @Test
    public void leavesReservedStatusesAndGapsUnknown() {
        assertMaps(UNKNOWN, 0, 2, 2001, 2002, 2900);
        assertMaps(UNKNOWN, 2218, 2219, 2229, 2239, 2301, 2800, -1, Integer.MIN_VALUE, 3102, Integer.MAX_VALUE);
    }

    @Test
    public void singlesOutExceptionsInsideThe22xxAnd26xxBlocks() {
        assertMaps(COTS_DEVICE_NOT_SUPPORTED, 2224, 2248, 2249);
        assertMaps(DEBUG_MODE_IS_ENABLED, 2225, 2242, 2244, 2245, 2246);
        assertMaps(ATTESTATION_FAILED, 2223, 2226, 2241, 2243, 2247, 2603);
    }
}
