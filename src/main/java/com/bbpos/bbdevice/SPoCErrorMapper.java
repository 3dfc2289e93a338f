/*
 * Turns an integer status code into one of the SPoCError categories of BBDeviceController through
 * one static method that reads no fields and keeps no state, so calls do not affect each other.
 * The method is one else-if chain over distinct constants, so each code lands in at most one
 * branch. Codes sit in numeric bands that mostly share a category: 2100–2108 network or server,
 * 2200–2250 mostly attestation, 2300–2409 setup, and 2600–3010 mostly secure channel. Several
 * codes inside a band break its pattern, and gaps between listed codes fall through to UNKNOWN.
 */
package com.bbpos.bbdevice;

/**
 * Final and package-private, so only code in com.bbpos.bbdevice can call it and it cannot be
 * subclassed; with no instance members it is used only through its static method.
 */
final class SPoCErrorMapper {
    // Maps a status code to an SPoCError; codes 0, 2, 2001, 2002, 2900 and unlisted codes stay UNKNOWN.
    static BBDeviceController.SPoCError toSPoCError(int status) {
        // UNKNOWN is assigned first and kept by any status that no branch matches, so the method
        // never returns null; for example 9999, a negative number or 2301 matches nothing and
        // comes back as UNKNOWN.
        BBDeviceController.SPoCError spocError = BBDeviceController.SPoCError.UNKNOWN;
        // The empty branches leave the UNKNOWN default in place, just as an unlisted code would;
        // giving one of them an assignment changes what that code returns.
        if (status == 0) {
        } else if (status == 1) {
            // Codes 1 and 3 through 6 each map to their own category, unlike the higher bands
            // where many codes share one value.
            spocError = BBDeviceController.SPoCError.REQUIRED_SDK_UPDATE;
        } else if (status == 2) {
        } else if (status == 3) {
            spocError = BBDeviceController.SPoCError.SCRP_DEVICE_TAMPERED;
        } else if (status == 4) {
            spocError = BBDeviceController.SPoCError.REQUIRED_FIRMWARE_UPDATE;
        } else if (status == 5) {
            spocError = BBDeviceController.SPoCError.SCRP_DEVICE_AND_APP_PAIR_NOT_MATCH;
        } else if (status == 6) {
            spocError = BBDeviceController.SPoCError.APP_DECOMMISSIONED;
        } else if (status == 2000) {
            // Code 2000 shares PINPAD_LOST_FOCUS with 2500 further down; 2001 and 2002 in the same
            // band are left as UNKNOWN.
            spocError = BBDeviceController.SPoCError.PINPAD_LOST_FOCUS;
        } else if (status == 2001) {
        } else if (status == 2002) {
        } else if (status == 2100) {
            // 2100 and 2101 both give NO_NETWORK_CONNECTION, while 2102 to 2108 give
            // SERVER_COMM_ERROR, so callers can tell a missing connection from a failed exchange.
            spocError = BBDeviceController.SPoCError.NO_NETWORK_CONNECTION;
        } else if (status == 2101) {
            spocError = BBDeviceController.SPoCError.NO_NETWORK_CONNECTION;
        } else if (status == 2102) {
            spocError = BBDeviceController.SPoCError.SERVER_COMM_ERROR;
        } else if (status == 2103) {
            spocError = BBDeviceController.SPoCError.SERVER_COMM_ERROR;
        } else if (status == 2104) {
            spocError = BBDeviceController.SPoCError.SERVER_COMM_ERROR;
        } else if (status == 2105) {
            spocError = BBDeviceController.SPoCError.SERVER_COMM_ERROR;
        } else if (status == 2106) {
            spocError = BBDeviceController.SPoCError.SERVER_COMM_ERROR;
        } else if (status == 2107) {
            spocError = BBDeviceController.SPoCError.SERVER_COMM_ERROR;
        } else if (status == 2108) {
            spocError = BBDeviceController.SPoCError.SERVER_COMM_ERROR;
        } else if (status == 2200) {
            // The 2200 band is not contiguous: 2218, 2219 and 2229 to 2239 have no branch and
            // return UNKNOWN. Most listed codes give ATTESTATION_FAILED, with exceptions traced
            // below.
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2201) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2202) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2203) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2204) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2205) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2206) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2207) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2208) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2209) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2210) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2211) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2212) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2213) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2214) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2215) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2216) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2217) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2220) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2221) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2222) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2223) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2224) {
            // Exception inside the attestation band: 2224, 2248 and 2249 give
            // COTS_DEVICE_NOT_SUPPORTED instead of ATTESTATION_FAILED.
            spocError = BBDeviceController.SPoCError.COTS_DEVICE_NOT_SUPPORTED;
        } else if (status == 2225) {
            // Another exception: 2225, 2242, 2244, 2245 and 2246 all give DEBUG_MODE_IS_ENABLED,
            // while 2243 between them stays ATTESTATION_FAILED.
            spocError = BBDeviceController.SPoCError.DEBUG_MODE_IS_ENABLED;
        } else if (status == 2226) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2227) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2228) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2240) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2241) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2242) {
            spocError = BBDeviceController.SPoCError.DEBUG_MODE_IS_ENABLED;
        } else if (status == 2243) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2244) {
            spocError = BBDeviceController.SPoCError.DEBUG_MODE_IS_ENABLED;
        } else if (status == 2245) {
            spocError = BBDeviceController.SPoCError.DEBUG_MODE_IS_ENABLED;
        } else if (status == 2246) {
            spocError = BBDeviceController.SPoCError.DEBUG_MODE_IS_ENABLED;
        } else if (status == 2247) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2248) {
            spocError = BBDeviceController.SPoCError.COTS_DEVICE_NOT_SUPPORTED;
        } else if (status == 2249) {
            spocError = BBDeviceController.SPoCError.COTS_DEVICE_NOT_SUPPORTED;
        } else if (status == 2250) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2300) {
            // Setup codes start at 2300 but skip 2301, which has no branch and therefore returns
            // UNKNOWN; 2302 through 2313 are SETUP_ERROR.
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2302) {
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2303) {
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2304) {
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2305) {
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2306) {
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2307) {
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2308) {
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2309) {
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2310) {
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2311) {
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2312) {
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2313) {
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2400) {
            // 2400 to 2409 continue the setup range with SETUP_ERROR; 2410 and above in this band
            // are unlisted and give UNKNOWN.
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2401) {
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2402) {
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2403) {
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2404) {
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2405) {
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2406) {
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2407) {
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2408) {
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2409) {
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 2500) {
            // Second code for PINPAD_LOST_FOCUS, alongside 2000.
            spocError = BBDeviceController.SPoCError.PINPAD_LOST_FOCUS;
        } else if (status == 2600) {
            // 2600 to 2602 give SECURE_CHANNEL_ERROR, but 2603 in the same band is mapped to
            // ATTESTATION_FAILED.
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 2601) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 2602) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 2603) {
            spocError = BBDeviceController.SPoCError.ATTESTATION_FAILED;
        } else if (status == 2700) {
            // 2700 to 2704 and 2801 to 2808 give SECURE_CHANNEL_ERROR; 2800 itself has no branch,
            // so it returns UNKNOWN even though its neighbours are secure channel errors.
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 2701) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 2702) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 2703) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 2704) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 2801) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 2802) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 2803) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 2804) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 2805) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 2806) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 2807) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 2808) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 2900) {
        } else if (status == 3000) {
            // 3000 to 3010 give SECURE_CHANNEL_ERROR; 2900, just before this range, is left as
            // UNKNOWN by its empty branch.
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 3001) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 3002) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 3003) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 3004) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 3005) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 3006) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 3007) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 3008) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 3009) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 3010) {
            spocError = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
        } else if (status == 3100) {
            // 3100 and 3101 are the highest listed codes and give SETUP_ERROR; any larger value
            // matches nothing and returns UNKNOWN.
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        } else if (status == 3101) {
            spocError = BBDeviceController.SPoCError.SETUP_ERROR;
        }
        // Only one branch can match because every tested value is distinct, so branch order does
        // not affect the result; adding a branch that repeats a tested value would never be
        // reached, since the earlier match wins. Trace: status 2246 passes every earlier test,
        // matches its own branch, and returns DEBUG_MODE_IS_ENABLED.
        return spocError;
    }
}
