// Stand-in for the card-reader SDK's key-exchange controller: holds the extended listener type
// whose callback EmvSwipeController reaches by casting its listener.
package com.bbpos.bbdevice;

import java.util.Hashtable;

public final class KeyExchangeController {
    public interface KeyExchangeListener extends ControllerConstants.EmvSwipeListener {
        void onReturnKeyExchangeResult(boolean isSuccess, Hashtable<String, String> result);
    }
}
