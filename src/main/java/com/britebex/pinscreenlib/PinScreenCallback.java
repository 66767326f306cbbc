/*
 * Two hooks to show or hide the PIN screen; PinScreenData stores the implementation.
 */
package com.britebex.pinscreenlib;

public interface PinScreenCallback {
    void showPinScreen();

    void hidePinScreen();
}
