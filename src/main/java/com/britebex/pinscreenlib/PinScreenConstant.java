/*
 * Logout dialog texts; the message reads the app name once, when this interface initializes.
 */
package com.britebex.pinscreenlib;

public interface PinScreenConstant {

    String LOGOUT_TITLE = "Confirmation";
    String LOGOUT_CONFORMATION = "Are you sure you want to logout from Brightdesk "+PinScreenData.getInstance().getAppName()+"?";
}
