/*
 * Brings local quiz data up to date with the server in two chained background steps. syncAppData
 * first checks the stored auth token: if it is expired or blank it re-logs in with credentials
 * saved in the database, whose completion callback loginCompleted runs the sync, or logs out when
 * none are stored; otherwise it syncs at once. syncTask posts to the sync endpoint when online,
 * and on a 200 status a second task fetches permissions. The static Constant.STATUS_CODE, read
 * after the request and set to 500 on any exception, picks the branch. The activity must implement
 * DataSyncInterface, and dataSyncDone tells it the sync ended, whether offline, failed or
 * finished.
 */
package com.app.britebex.quiz;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;

import com.android.britebex.libprogressbar.CustomProgress;
import com.app.britebex.quiz.constant.Constant;
import com.app.britebex.quiz.db.DatabaseManager;
import com.app.britebex.quiz.model.LoggedUser;
import com.app.britebex.quiz.preference.APIPreference;
import com.app.britebex.quiz.preference.UserPreference;
import com.app.britebex.quiz.service.DataSyncInterface;
import com.app.britebex.quiz.util.DateService;
import com.app.britebex.quiz.util.DialogService;
import com.app.britebex.quiz.util.NetworkDetector;
import com.app.britebex.quiz.util.Parser;
import com.app.britebex.quiz.util.ServerConnection;

import org.json.JSONObject;

public class ActivitySyncService extends LoginService {
    private String TAG = this.getClass().getName();
    private static ActivitySyncService sInstance;
    private boolean isSyncRunning;
    /**
     * Set when a re-login starts, so a second call while the token is still expired returns
     * without starting another login.
     */
    public boolean loginOps=false;
    /**
     * Kept on the instance because syncTask may run later from loginCompleted and must still know
     * whether a full sync was asked for.
     */
    private boolean syncAll;
    private Activity activity;


    public ActivitySyncService(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Continues the deferred sync after a re-login, using the syncAll value saved by syncAppData.
     */
    @Override
    public void loginCompleted() {
        syncTask();
    }

    /**
     * Closes any error dialog from a failed sync so it does not outlive the pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mAlertDialog != null)
            mAlertDialog.dismiss();
    }

    private Dialog mAlertDialog;

    public void syncAppData(boolean syncAll) {
        this.syncAll = syncAll;
        UserPreference userPreference = new UserPreference(activity);
        if (DateService.isAuthTokenExpired(userPreference.getExpiryDate()) || userPreference.getLoginAuth().trim().length() == 0) {
            if (!loginOps) {
                // Stored credentials are matched by the trimmed user id and access id; with no
                // match the user is logged out instead of retried.
                LoggedUser loggedUser = new DatabaseManager(activity).getUserCred(userPreference.getUserId().trim(), userPreference.getAccessId().trim());
                if (loggedUser != null) {
                    loginOps = true;
                    loginUserAction(activity, true, loggedUser.getUserId(), loggedUser.getPassword(), loggedUser.getAccessId(), false, null, null, null);
                } else {
                    DialogService.logoutTask(activity);
                }
            }
            // Returns without syncing: the sync then runs from loginCompleted, or not at all if a
            // login is already in progress.
            return;
        }


        syncTask();
    }


    private void syncTask() {

        UserPreference userPreference = new UserPreference(activity);
        // Builds the header as token type, a space, then the token, e.g. "Bearer abc".
        String auth = userPreference.getTokenType() + " " + userPreference.getLoginAuth();
        APIPreference mPreferenceService = new APIPreference(activity);
        String url = mPreferenceService.getAPIUrl() + Constant.SYNC;

        NetworkDetector mNetworkDetector = new NetworkDetector();
        // Offline, no request is made and the activity is told at once that syncing is done.
        if (mNetworkDetector.isConnectingToInternet()) {
            new SyncDataAsyncTask(activity, syncAll, url, auth).execute("");
        } else {
            ((DataSyncInterface) activity).dataSyncDone();
        }
    }

    class SyncDataAsyncTask extends AsyncTask<String, Void, String> {
        private String URL;
        private String auth;
        private String TAG = "SyncDataAsyncTask";
        private Activity context;
        boolean syncAll;

        public SyncDataAsyncTask(Activity context, boolean syncAll, String url, String auth) {
            this.context = context;
            this.URL = url;
            this.auth = auth;
            this.syncAll = syncAll;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // May be null when the activity is not live, which is why it is null-checked before
            // dismissing.
            customProgress = CustomProgress.show(context, "", false, false, null);

        }

        @Override
        protected String doInBackground(String... param) {
            isSyncRunning = true;
            try {
                double lastRowNum = new DatabaseManager(context).getLastSyncRowNumber();
                JSONObject body = new JSONObject();
                // A full sync sends 0 so the server returns everything; otherwise e.g. 1520.0 asks
                // only for rows after the last one stored.
                body.put("lastRowNum", syncAll ? 0 : lastRowNum);
                body.put("appVersion", BuildConfig.VERSION_NAME);
                ServerConnection serverConnection = new ServerConnection(context);
                String result = serverConnection.makePostRequest(URL, auth, body);

                // Local data is cleared only after a response with status 200, so a failed request
                // keeps it. The clear happens before parsing.
                if (result != null && Constant.STATUS_CODE == 200) {
                    if (syncAll)
                        new DatabaseManager(context).deleteTableData();
                    Parser mParser = new Parser();
                    mParser.parseServerResponse(activity, result);
                }

            } catch (Exception e) {
                // Forces the error branch in onPostExecute for any failure, including parse errors
                // after a 200 response.
                Constant.STATUS_CODE = 500;
                e.printStackTrace();
            }

            // Every path returns null, so onPostExecute gets null and errorDialog receives null as
            // its message.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (customProgress != null)
                customProgress.dismiss(activity);

            if (Constant.STATUS_CODE != 200) {
                isSyncRunning = false;
                mAlertDialog = DialogService.errorDialog(context, result, Constant.STATUS_CODE);
                ((DataSyncInterface) activity).dataSyncDone();
            } else {
                APIPreference mAPIPreference = new APIPreference(activity);
                // The permission fetch runs only after a successful data sync, and isSyncRunning
                // stays true until it finishes.
                new SyncPermissionData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mAPIPreference.getAPIUrl() + Constant.GET_PERMISSIONS);
            }

        }
    }

    /**
     * Second step: loads the employee's app permissions. Failures are only printed, and
     * onPostExecute still reports completion.
     */
    class SyncPermissionData extends AsyncTask<String, Void, String> {
        private String TAG = "SyncDataAsyncTask";
        private CustomProgress customProgress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "get Permission Data onPreExecute: ");

            customProgress = CustomProgress.show(activity, "", false, false, null);

        }

        @Override
        protected String doInBackground(String... param) {

            Log.d(TAG, "getPermissionData doInBackground: ");

            try {
                ServerConnection serverConnection = new ServerConnection(activity);
                // The employee id from preferences goes in the query string of a GET request.
                String result = serverConnection.makeGetRequestWithoutRequestBody(new APIPreference(activity).getAPIUrl() + "api/quiz/appPermissions?empId=" + new UserPreference(activity).getEmpId());

                if (result != null) {
                    Parser mParser = new Parser();
                    mParser.parsePermissionData(activity, result);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d(TAG, "getPermissionData onPostExecute: ");

            if (customProgress != null)
                customProgress.dismiss(activity);

            // The cast sits inside the try, so an activity without DataSyncInterface causes a
            // printed stack trace rather than a crash.
            try {
                isSyncRunning = false;
                ((DataSyncInterface) activity).dataSyncDone();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
