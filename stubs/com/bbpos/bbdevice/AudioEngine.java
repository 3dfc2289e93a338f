// Stand-in for the card-reader SDK's audio-jack receiver (the engine that listens to the reader). It
// records nothing and decodes nothing; it keeps its playing state and settings. Replies are handed to
// EmvSwipeController.handleResponse(...) by whoever plays the reader.
package com.bbpos.bbdevice;

final class AudioEngine {
    int retryCount;
    volatile boolean playing;
    volatile boolean shutDown;

    AudioEngine(EmvSwipeController controller) {
    }

    // A shut-down engine cannot start again.
    void start() {
        if (shutDown) {
            throw new IllegalStateException("AudioEngine has been shut down");
        }
        playing = true;
    }

    void stop() {
        playing = false;
    }

    void restart() {
        stop();
        start();
    }

    boolean isPlaying() {
        return playing;
    }

    void shutdown() {
        playing = false;
        shutDown = true;
    }

    // The settings stay in DeviceState; a stand-in has nothing to apply.
    void updateSettings() {
    }
}
