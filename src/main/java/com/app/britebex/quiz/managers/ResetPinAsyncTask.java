/*
 * Runs one authenticated POST off the main thread for a PIN reset. A progress view is shown before
 * the work starts and dismissed when it finishes. The raw response string and the task's context
 * then go to resetPinCallBack on the main thread.
 */
package com.app.britebex.quiz.managers;

import android.content.Context;
import android.os.AsyncTask;

import com.android.britebex.libprogressbar.CustomProgress;
import com.app.britebex.quiz.preference.UserPreference;
import com.app.britebex.quiz.util.ServerConnection;

import org.json.JSONObject;

public class ResetPinAsyncTask extends AsyncTask<String, Void, String> {

    private String TAG = "UpdateAsyncTask";
    private CustomProgress customProgress;
    private Context context;
    private String URL;
    private JSONObject jsonObject;
    private resetPinCallBack mResetPinCallBack;

    public ResetPinAsyncTask(Context context, String URL, JSONObject jsonObject, resetPinCallBack mResetPinCallBack) {
        this.context = context;
        this.URL = URL;
        this.jsonObject = jsonObject;
        this.mResetPinCallBack = mResetPinCallBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The progress is created on the main thread; onPostExecute dismisses it when it is
        // non-null.
        customProgress = CustomProgress.show(context, "", false, false, null);
    }

    @Override
    protected String doInBackground(String... params) {
        String responseString = null;
        try {

            UserPreference preference = new UserPreference(QuizAppManager.getInstance());
            // The authorization value is the stored token type, one space, then the stored login
            // auth.
            String authToken = preference.getTokenType()  +  " " + preference.getLoginAuth();
            responseString = (new ServerConnection(context)).makePostRequest(URL, authToken, jsonObject);

        } catch (Exception e) {
            // Any failure is printed and leaves responseString null.
            e.printStackTrace();
        }

        return responseString;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (customProgress != null) {
            customProgress.dismiss(context);
        }
        if (mResetPinCallBack != null) {
            // Called for failed requests too, with a null string, so the callback must check the
            // response itself.
            mResetPinCallBack.onSuccess(s, context);
        }
    }

    public  interface  resetPinCallBack{
        void onSuccess(String responseString, Context context);
    }
}
