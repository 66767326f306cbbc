/*
 * Process-wide configuration for the PIN screen, created lazily in getInstance and read by
 * PinScreenActivity and PinScreenConstant. It carries the app and employee names, the PIN length
 * (default 4), a lockout time in seconds (default 20), a tablet-only flag (default true), an
 * activity context and two callback objects. Setters reject null or non-positive values. The
 * getters for the context and callbacks throw NullPointerException when nothing was bound, so
 * setup must bind them before the screen is used.
 */
package com.britebex.pinscreenlib;

import android.content.Context;

import java.io.Serializable;

public class PinScreenData implements Serializable {
    private final String LOG_TAG = PinScreenData.class.getSimpleName();
    private static PinScreenData sPinScreenData;
    private Context mContext;
    private String mAppName;
    private final int DEFAULT_PIN_DIGIT = 4;
    private final int DEFAULT_TIMER_SECONDS = 20;
    private boolean mOnlyForTablet = true;
    private int mPinDigit = DEFAULT_PIN_DIGIT;
    private int mTimerSeconds = DEFAULT_TIMER_SECONDS;
    private PinScreenViewClickListener mPinScreenViewClickListener;
    private PinScreenCallback mPinScreenCallback;
    private String mEmpName;

    private PinScreenData() {
    }

    public static PinScreenData getInstance() {
        // Created on first call without locking and never replaced, so settings last for the life
        // of the process.
        if (sPinScreenData == null) sPinScreenData = new PinScreenData();
        return sPinScreenData;
    }

    public void setActContext(Context context) {
        if (context == null) throw new NullPointerException("Context can't be null");
        this.mContext = context;
    }

    public Context getActContext() {
        if (mContext == null) throw new NullPointerException("Context is null");
        return this.mContext;
    }

    public void setOnlyForTablet(boolean onlyForTablet) {
        this.mOnlyForTablet = onlyForTablet;
    }

    public boolean isOnlyForTablet() {
        return mOnlyForTablet;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setEmpName(String empName) {
        this.mEmpName = empName;
    }

    public String getEmpName() {
        // Never returns null; an unset name becomes "", which PinScreenActivity appends to its
        // label.
        if (mEmpName == null) {
            return "";
        }
        return mEmpName;
    }

    public void setPinDigit(int pinDigit) {
        // Rejects 0 and negatives, so afterTextChanged in PinScreenActivity never matches the
        // empty field after clearing.
        if (pinDigit <= 0) throw new IllegalArgumentException("Pin digit should be greater than '0'");
        this.mPinDigit = pinDigit;
    }

    public int getPinDigit() {
        return mPinDigit;
    }

    /**
     * Stored as mTimerSeconds; getScreenLockoutTime returns the same value.
     */
    public void setScreenLockoutTime(int screenLockoutTime) {
        if (screenLockoutTime <= 0) throw new IllegalArgumentException("Timer seconds should be greater than '0'");
        this.mTimerSeconds = screenLockoutTime;
    }

    public int getScreenLockoutTime() {
        return mTimerSeconds;
    }

    public void setPinScreenViewClickListener(PinScreenViewClickListener pinScreenViewClickListener) {
        if (pinScreenViewClickListener == null)
            throw new NullPointerException("PinScreenViewClickListener object can't be null");
        this.mPinScreenViewClickListener = pinScreenViewClickListener;
    }

    public PinScreenViewClickListener getPinScreenViewClickListener() {
        // Throws rather than returning null, so a PIN submit, logout or reset fails at once if no
        // listener was bound.
        if (mPinScreenViewClickListener == null)
            throw new NullPointerException("Please bind PinScreenViewClickListener object to context.");
        return mPinScreenViewClickListener;
    }

    public void setPinScreenCallback(PinScreenCallback pinScreenCallback) {
        if (pinScreenCallback == null)
            throw new NullPointerException("PinScreenCallback object can't be null");
        this.mPinScreenCallback = pinScreenCallback;
    }

    public PinScreenCallback getPinScreenCallback() {
        if (mPinScreenCallback == null)
            throw new NullPointerException("Please bind PinScreenCallback object to context.");
        return mPinScreenCallback;
    }
}
