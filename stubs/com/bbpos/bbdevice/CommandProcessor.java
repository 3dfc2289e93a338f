// Stand-in for the card-reader SDK's command processor: the object that an app hands to
// EmvSwipeController and that the controller passes on to the BBDevice engine. Nothing calls a
// member of it here.
package com.bbpos.bbdevice;

public interface CommandProcessor {
}
