/*
 * Shows a shaking "no internet" banner at the bottom of the current activity's content view when a
 * broadcast arrives while the device is offline. Each broadcast first removes the banner added by
 * the previous one. It then reads connectivity, from NetworkDetector up to Android M and from the
 * QuizAppManager flag after that, and adds a fresh banner only when offline.
 */
package com.app.britebex.quiz.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.britebex.quiz.R;
import com.app.britebex.quiz.managers.QuizAppManager;
import com.app.britebex.quiz.util.NetworkDetector;

public class InternetConnectivityReceiver extends BroadcastReceiver {

    private boolean mIsInternetConnected;
    private LinearLayout mNoInternetView;
    private FrameLayout mContentView;
    Activity activityContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Clears the banner from the activity used last time, before activityContext is replaced
        // with the current one.
        removeInternetNotAvailableView(activityContext);

        activityContext = QuizAppManager.getActivityInstance();
        if (activityContext != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                NetworkDetector networkDetector = new NetworkDetector();
                mIsInternetConnected = networkDetector.isConnectingToInternet();
            } else {
                mIsInternetConnected = QuizAppManager.sIsConnectedToInternet;
            }

            if (!mIsInternetConnected) {
                mContentView = activityContext.findViewById(android.R.id.content);

                // Keeps two offline broadcasts in a row from stacking two banners.
                removeInternetNotAvailableView(activityContext);  //Remove already added view

                LayoutInflater inflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mNoInternetView = (LinearLayout) inflater.inflate(R.layout.internet_dialog, null);
                // Gravity.BOTTOM on the inflated LinearLayout places its children at the bottom of
                // the banner.
                mNoInternetView.setGravity(Gravity.BOTTOM);

                // Adding the view and starting its animation must happen on the UI thread.
                activityContext.runOnUiThread(new Runnable() {
                    public void run() {
                        mContentView.addView(mNoInternetView);

                        Animation animation = AnimationUtils.loadAnimation(activityContext, R.anim.shake);
                        mNoInternetView.startAnimation(animation);
                    }
                });
            }
        }
    }

    public void removeInternetNotAvailableView(Activity activity) {
        // Does nothing until a content view has been recorded, which first happens on an offline
        // broadcast.
        if (mContentView != null && activity != null) {
            activity.runOnUiThread(() -> mContentView.removeView(mNoInternetView));
        }
    }


}
