// Stand-in for Firebase instance id (firebase-iid), which needs Google's servers and the Play services app: it
// hands out a token of its own, a random UUID made on first use and kept in the application's preferences, so it
// lasts as long as the install.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        // getInstance() is given no Context: the application is the process's own.
        SharedPreferences preferences = ActivityThread.currentApplication()
                .getSharedPreferences("instance_id", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        final String instanceToken = token;
        return new Task<InstanceIdResult>(() -> instanceToken);
    }
}
