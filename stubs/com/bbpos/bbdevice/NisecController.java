// Stand-in for the card-reader SDK's NISEC controller: EmvSwipeController declares a field of this
// type and uses no member of it.
package com.bbpos.bbdevice;

final class NisecController {
}
