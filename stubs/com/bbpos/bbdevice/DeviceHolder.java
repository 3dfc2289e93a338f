// Stand-in for the card-reader SDK's holder of the current EmvSwipeController (set by its
// constructor).
package com.bbpos.bbdevice;

final class DeviceHolder {
    static EmvSwipeController controller;
}
