/*
 * Runs an app-wide PIN lock: on creation it stores itself as the singleton, tracks the most
 * recently resumed activity and observes the whole process's foreground and background
 * transitions. Each return to the foreground, and each expiry of the inactivity countdown, asks
 * the configured callback to show the PIN screen. Going to the background cancels the countdown.
 * When the tablet-only option is set, non-tablet devices skip these paths.
 */
package com.britebex.pinscreenlib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

public class PinScreenManager extends Application implements Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = PinScreenManager.class.getSimpleName();
    /**
     * Assigned in onCreate, so it is null until the Application has been created.
     */
    private static PinScreenManager sInstance;
    private Activity sActivity;
    private CountDownTimer countDownTimer;

    public boolean pinScreenShowing = false;


    public static PinScreenManager getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationObserver());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Remembered so dismissPinScreen can tell whether the PIN screen is on top.
        sActivity = activity;

    }


    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public boolean isPinScreenShowing() {
        return pinScreenShowing;
    }

    public void startTimer() {

        // Shows the pin screen once the configured lockout time (in seconds) has elapsed
        countDownTimer = new CountDownTimer(PinScreenData.getInstance().getScreenLockoutTime()*1000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                PinScreenData.getInstance().getPinScreenCallback().showPinScreen();
            }
        }.start();

    }

    public void stopTimer(){
        if(countDownTimer != null) countDownTimer.cancel();
    }

    public void resetTimer(){
        // Cancelling first restarts the countdown from the full lockout time. On a phone with
        // tablet-only set, the timer stays cancelled.
        if(countDownTimer != null ) countDownTimer.cancel();

        if(PinScreenData.getInstance().isOnlyForTablet()){
            if(getResources().getBoolean(R.bool.isTablet)) startTimer();
        }
        else {
            startTimer();
        }
    }

    public void showPinScreen() {
        if(PinScreenData.getInstance().isOnlyForTablet()) {
            if(!(getResources().getBoolean(R.bool.isTablet)))
                return;
        }
        Intent intent = new Intent(sInstance, PinScreenActivity.class);
        // Required because the start comes from the Application context, not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sInstance.startActivity(intent);
        // Stops the countdown from firing again while the PIN screen is already up.
        stopTimer();
    }

    public void dismissPinScreen() {
        if(sActivity instanceof PinScreenActivity){
            sActivity.finish();

        }
    }

    public class ApplicationObserver  implements LifecycleObserver {

        /**
         * Fires when the app's first activity starts, at launch or on return from the background.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onForeground() {

            if(PinScreenData.getInstance().isOnlyForTablet()) {
                if(!(getResources().getBoolean(R.bool.isTablet)))
                    return;
            }
            PinScreenData.getInstance().getPinScreenCallback().showPinScreen();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onBackground() {
            stopTimer();
        }
    }
}
