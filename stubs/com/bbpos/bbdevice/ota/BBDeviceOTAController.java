// Stand-in for the card-reader SDK's OTA (over-the-air update) controller: its listener interface and
// result type, and the two members EmvSwipeController reaches by reflection. It runs no update: the
// one instance keeps what it was last given.
package com.bbpos.bbdevice.ota;

import android.content.Context;
import java.util.Hashtable;
import java.util.List;

public class BBDeviceOTAController {
    public interface BBDeviceOTAControllerListener {
        void onReturnLocalConfigUpdateResult(OTAResult result, String message);
        void onReturnLocalFirmwareUpdateResult(OTAResult result, String message);
        void onReturnOTADebugLog(Hashtable<String, Object> data);
        void onReturnOTAProgress(double percentage);
        void onReturnRemoteConfigUpdateResult(OTAResult result, String message);
        void onReturnRemoteFirmwareUpdateResult(OTAResult result, String message);
        void onReturnRemoteKeyInjectionResult(OTAResult result, String message);
        void onReturnSetTargetVersionResult(OTAResult result, String message);
        void onReturnTargetVersionListResult(OTAResult result, List<Hashtable<String, String>> list, String message);
        void onReturnTargetVersionResult(OTAResult result, Hashtable<String, String> data);
    }

    public enum OTAResult {}

    private static BBDeviceOTAController instance;
    Context context;
    BBDeviceOTAControllerListener listener;
    public boolean flag;
    public String message;

    public static synchronized BBDeviceOTAController getInstance(Context context, BBDeviceOTAControllerListener listener) {
        if (instance == null)
            instance = new BBDeviceOTAController();
        instance.context = context;
        instance.listener = listener;
        return instance;
    }

    public void internalFunction1(boolean flag, String message) {
        this.flag = flag;
        this.message = message;
    }
}
