// Stand-in for the card-reader SDK's audio-jack sender (the reader's side that EmvSwipeController
// plays frames to). It plays nothing and answers nothing: it keeps each command frame in `sent`, each
// status frame in `statuses`, and its state. The reader's replies reach EmvSwipeController through its
// handleResponse(...) methods, called by whoever plays the reader.
package com.bbpos.bbdevice;

import android.content.Context;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class AudioController {
    final List<DeviceCommand> sent = new CopyOnWriteArrayList<>();
    final List<ResponseData> statuses = new CopyOnWriteArrayList<>();
    volatile ResponseData lastResponse;
    volatile int lastCommand = -1;
    // Id of the command being played and awaiting its reply; -1 when idle.
    volatile int status = -1;
    volatile boolean started;
    volatile boolean receiving;
    volatile boolean released;

    AudioController(EmvSwipeController controller, Context context) {
    }

    void start() {
        started = true;
    }

    void stop() {
        started = false;
        receiving = false;
        status = -1;
    }

    void release() {
        stop();
        released = true;
    }

    void reset() {
        receiving = false;
        status = -1;
    }

    void stopPlayback() {
        status = -1;
    }

    void startReceiving() {
        receiving = true;
    }

    // The settings stay in DeviceState; a stand-in has nothing to apply.
    void updateAudioSettings() {
    }

    // A released sender takes no more frames.
    boolean send(DeviceCommand command) {
        if (released) {
            return false;
        }
        sent.add(command);
        lastCommand = command.getCommandId();
        status = lastCommand;
        return true;
    }

    void sendStatus(ResponseData response) {
        statuses.add(response);
    }

    // A reply ends the wait for the command being played.
    void setLastResponse(ResponseData response) {
        lastResponse = response;
        status = -1;
    }

    int getLastCommand() {
        return lastCommand;
    }

    int getStatus() {
        return status;
    }
}
