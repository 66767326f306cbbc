// Stand-in for Firebase instance id's InstanceIdResult (firebase-iid): the token the app registers its device with.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
