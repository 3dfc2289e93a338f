// Stand-in for the card-reader SDK's command queue: the reader's replies in arrival order.
package com.bbpos.bbdevice;

import java.util.concurrent.ConcurrentLinkedQueue;

final class CommandQueue {
    final ConcurrentLinkedQueue<DeviceCommand> replies = new ConcurrentLinkedQueue<>();

    CommandQueue(EmvSwipeController controller) {
    }

    void clear() {
        replies.clear();
    }

    // Id of the command whose reply is awaited: the last one handed to the audio controller (-1: none).
    int getPendingCommandId() {
        return DeviceState.audioController.getLastCommand();
    }

    void put(DeviceCommand reply) {
        replies.add(reply);
    }
}
