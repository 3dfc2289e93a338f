// Stand-in for the card-reader SDK's logger: each level writes to Android's log under one tag.
package com.bbpos.bbdevice;

import android.util.Log;

final class Logger {
    private static final String TAG = "EmvSwipe";

    static void init() {
        Log.i(TAG, "logger started");
    }

    static void trace(String message) {
        Log.v(TAG, message);
    }

    static void debug(String message) {
        Log.d(TAG, message);
    }

    static void log(String message) {
        Log.i(TAG, message);
    }

    static void info(String message) {
        Log.i(TAG, message);
    }
}
