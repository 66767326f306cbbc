// Stand-in for Firebase instance id (firebase-iid), which needs Google's servers and the Play services app: it
// hands out a token of its own, a random UUID made once per process (getInstance() is given no Context, so there
// is nowhere to keep it across runs).
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    private final String mToken = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<InstanceIdResult>(new InstanceIdResult() {
            @Override
            public String getToken() {
                return mToken;
            }
        });
    }
}
