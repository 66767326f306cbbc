/*
 * Callbacks the host app implements for the PIN screen's logout, PIN submission and password reset
 * actions.
 */
package com.britebex.pinscreenlib;

import android.app.Activity;
import android.content.Context;

public interface PinScreenViewClickListener{
    void logoutBtnClicked();

    void pinSubmitted(Activity baseActivity, String pinCode);

    void resetPwd(Context context, String username, String password, boolean createNew);
}
