/*
 * Answers whether a network is up by asking the system ConnectivityManager, reached through the
 * QuizAppManager singleton, for its active network.
 */
package com.app.britebex.quiz.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.britebex.quiz.managers.QuizAppManager;

/**
 * Checks the network through the application's ConnectivityManager, so callers pass no context.
 */
public class NetworkDetector {

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) QuizAppManager.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline instead of throwing.
        return networkInfo != null && networkInfo.isConnected();
    }
}
