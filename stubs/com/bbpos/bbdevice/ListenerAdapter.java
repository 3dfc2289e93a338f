// Stand-in for the card-reader SDK's listener adapter: holds the extended listener type whose two
// callbacks EmvSwipeController reaches by casting its listener.
package com.bbpos.bbdevice;

import java.util.Hashtable;

public final class ListenerAdapter {
    public interface EmvListenerAdapter extends ControllerConstants.EmvSwipeListener {
        void onReturnIntegrityCheckResult(boolean result);
        void onReturnInjectMasterKeyResult(boolean isSuccess, Hashtable<String, String> data);
    }
}
