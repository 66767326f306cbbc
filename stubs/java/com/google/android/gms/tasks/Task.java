// Stand-in for Google Play services' tasks API (play-services-tasks): here a Task is made already complete with
// its result, and addOnSuccessListener hands that result to the listener at once, on the calling thread.
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final TResult mResult;

    public Task(TResult result) {
        mResult = result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        listener.onSuccess(mResult);
        return this;
    }
}
