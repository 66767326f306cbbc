/*
 * Fetches the news notification count for the stored employee on a background thread and hands the
 * parsed result to a listener on the main thread. onPreExecute shows a progress dialog.
 * doInBackground builds the request URL from the API base, the employee id and the app id, then
 * parses the reply. onPostExecute dismisses the dialog and calls the listener.
 */
package com.app.britebex.quiz.handlers;

import android.content.Context;
import android.os.AsyncTask;

import com.android.britebex.libprogressbar.CustomProgress;
import com.app.britebex.quiz.constant.Constant;
import com.app.britebex.quiz.model.response.NewsNotificationCountResponse;
import com.app.britebex.quiz.preference.APIPreference;
import com.app.britebex.quiz.preference.UserPreference;
import com.app.britebex.quiz.util.NetworkDetector;
import com.app.britebex.quiz.util.ServerConnection;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

public class NewsNotificationCountHandler extends AsyncTask<String, Void, NewsNotificationCountResponse> {

    private Context mContext;
    private CustomProgress customProgressBar;
    private NotificationCountListener mNotificationCountListener;

    public interface NotificationCountListener {
        void onReceived(NewsNotificationCountResponse response);
    }

    public NewsNotificationCountHandler(Context context, NotificationCountListener listener) {
        this.mContext = context;
        mNotificationCountListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // If the dialog cannot be shown, the error is printed and the task continues without one.
        try {
            customProgressBar = CustomProgress.show(mContext, "", false, false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected NewsNotificationCountResponse doInBackground(String... params) {
        NewsNotificationCountResponse response = null;
        String session = null;
        NetworkDetector networkDetector = new NetworkDetector();
        if (networkDetector.isConnectingToInternet()) {
            try {
                ServerConnection serverConnection = new ServerConnection(mContext);
                String url = new APIPreference(mContext).getAPIUrl() + Constant.NOTIFICATION_COUNT_URL;
                // The count URL is a format string: the employee id fills its first placeholder
                // and the app id its second.
                url = String.format(url, new UserPreference(mContext).getEmpId(), Constant.APP_ID);
                session = serverConnection.makeGetRequestWithoutRequestBody(url);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // Parses only when a body came back and the shared Constant.STATUS_CODE equals 200.
            // Offline, failed or other-status requests leave the response null.
            if (session != null && Constant.STATUS_CODE == HttpURLConnection.HTTP_OK) {
                Gson gson = new Gson();
                response = gson.fromJson(session, NewsNotificationCountResponse.class);
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(NewsNotificationCountResponse response) {
        super.onPostExecute(response);
        if (customProgressBar != null) {
            customProgressBar.dismiss();
        }
        // The listener is called even with a null response, so it must handle a missing count.
        if (mNotificationCountListener != null) {
            mNotificationCountListener.onReceived(response);
        }
    }
}
