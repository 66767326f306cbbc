/*
 * Runs a chained sign-in on AsyncTasks: a form-post login returns an access token, an
 * employee-info request fills the user preferences, a device-registration request sends the push
 * token, and, if the employee differs from the previous one, local tables are emptied before the
 * subclass's loginCompleted runs. Each step starts the next one from its onPostExecute on the UI
 * thread, so the steps run strictly in order, and a failure ends the chain, usually with an alert.
 * loginUserAction keeps the credentials, remember flag, re-login flag, form fields and calling
 * activity in fields that the later steps read. Every parser branches on the static
 * Constant.STATUS_CODE, not on a status passed along with the response.
 */
package com.app.britebex.quiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import com.android.britebex.libprogressbar.CustomProgress;
import com.app.britebex.quiz.constant.Constant;
import com.app.britebex.quiz.db.DBConstants;
import com.app.britebex.quiz.db.DatabaseManager;
import com.app.britebex.quiz.managers.QuizAppManager;
import com.app.britebex.quiz.preference.APIPreference;
import com.app.britebex.quiz.preference.RememberPreference;
import com.app.britebex.quiz.preference.UserIdPreference;
import com.app.britebex.quiz.preference.UserPreference;
import com.app.britebex.quiz.util.DeviceUtil;
import com.app.britebex.quiz.util.DialogService;
import com.app.britebex.quiz.util.LoginSharedPreferenceUtil;
import com.app.britebex.quiz.util.LoginUtil;
import com.app.britebex.quiz.util.NetworkDetector;
import com.app.britebex.quiz.util.ServerConnection;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginService extends BaseActivity {

    /**
     * Values from the latest loginUserAction call; parseEmployeeResponse reads password to tell a
     * user login (non-null) from an admin one (null).
     */
    private String password, accessId, adminPassword, adminAccessId;
    private String userId;
    /**
     * The activity that started the login; every later step uses it for dialogs, preferences and
     * network calls.
     */
    private Activity context;
    private String LOG_TAG = getClass().getName();
    private Dialog mAlertDialog;
    private boolean isRememberChecked;
    /**
     * Form fields supplied by the caller; the error paths clear or focus them.
     */
    private EditText _userId, _password, _accessId;
    /**
     * When set, parseEmployeeResponse leaves the stored identity and names unchanged.
     */
    boolean reLogin;
    private String adminId;

    /**
     * Progress indicator used by DeviceRegistrationAsyncTask; the other tasks keep their own.
     */
    CustomProgress customProgress;
    /**
     * Request code handed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Reports only whether Play services are available; unlike the private overload, it shows no
     * dialog and never finishes the activity.
     */
    public static boolean checkPlayServices(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        return result == ConnectionResult.SUCCESS;
    }

    /**
     * Stores the request state in fields for the later steps and saves the access id into
     * APIPreference before any request. The login task starts only when a network is detected;
     * otherwise only the network error dialog is shown.
     */
    public void loginUserAction(Activity activity, boolean isReLogin, String userId, String password, String accessId, boolean isRememberChecked,
                                EditText userIdText, EditText passwordText, EditText accessIdText) {
        context = activity;
        this.userId = userId;
        this.password = password;
        this.accessId = accessId;
        this.isRememberChecked = isRememberChecked;
        _userId = userIdText;
        _password = passwordText;
        _accessId = accessIdText;
        reLogin = isReLogin;

        APIPreference apiPreference = new APIPreference(activity);
        apiPreference.setAccessId(accessId);

        NetworkDetector networkDetector = new NetworkDetector();
        if (networkDetector.isConnectingToInternet()) {
            new UserLoginAsyncTask(LoginUtil.
                    getLoginRequest(userId, password, accessId), isReLogin).
                    execute("");
        } else {
            mAlertDialog = DialogService.showDailog(activity,
                    Constant.NETWORK_ERROR_TITLE, Constant.NETWORK_ERROR_MESSAGE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * Admin variant with the same state handling, but the request body carries the admin id,
     * password and access id together with the target user's access id and id. LoginActivity
     * passes a null password here, so the session is later marked as an admin login.
     */
    public void loginUserAction(Activity activity, boolean isReLogin, String userId, String password, String accessId, boolean isRememberChecked,
                                EditText userIdText, EditText passwordText, EditText accessIdText, String adminId, String adminPassword, String adminAccessId) {
        context = activity;
        this.userId = userId;
        this.password = password;
        this.accessId = accessId;
        this.isRememberChecked = isRememberChecked;
        _userId = userIdText;
        _password = passwordText;
        _accessId = accessIdText;

        this.adminId = adminId;
        this.reLogin = isReLogin;
        this.adminAccessId = adminAccessId;
        this.adminPassword = adminPassword;


        APIPreference apiPreference = new APIPreference(activity);
        apiPreference.setAccessId(this.accessId);

        NetworkDetector networkDetector = new NetworkDetector();
        if (networkDetector.isConnectingToInternet()) {
            new UserLoginAsyncTask(LoginUtil.
                    getAdminLoginRequest(adminId, adminPassword, adminAccessId, accessId, userId), isReLogin).
                    execute("");
        } else {
            mAlertDialog = DialogService.showDailog(activity,
                    Constant.NETWORK_ERROR_TITLE, Constant.NETWORK_ERROR_MESSAGE);
        }
    }

    /**
     * Second step, reached only after a 200 login response has saved the token.
     */
    private void GetEmployeeInfo() {
        NetworkDetector networkDetector = new NetworkDetector();
        if (networkDetector.isConnectingToInternet()) {
            new EmployeeInfoAsyncTask().execute("");
        } else {
            mAlertDialog = DialogService.showDailog(context,
                    Constant.NETWORK_ERROR_TITLE, Constant.NETWORK_ERROR_MESSAGE);
        }
    }


    private void parseEmployeeResponse(String response) {

        if (response != null) {
            try {
                UserPreference mUserPreferences = new UserPreference(context);
                // On 200 the employee profile is stored; on a re-login the empID, remembered user
                // name and access id, and first and last names are left as they are, and only
                // device details are refreshed.
                if (Constant.STATUS_CODE == 200) {
                    JSONObject responseParser = new JSONObject(response);

                    if (!reLogin) {
                        mUserPreferences.setEmpId("" + responseParser.getInt("empID"));
                        RememberPreference mRemPreference = new RememberPreference(context);
                        mRemPreference.setAccessId("" + responseParser.getString("accessID"));
                        mRemPreference.setUserName("" + responseParser.getString("userName"));
                        mUserPreferences.setFirstName("" + responseParser.getString("firstName"));
                        mUserPreferences.setLastName("" + responseParser.getString("lastName"));
                    }

                    mUserPreferences.setDeviceName("" + responseParser.getString("deviceName"));
                    mUserPreferences.setDeviceID("" + responseParser.getString("deviceID"));
                    mUserPreferences.setDeviceToken("" + responseParser.getString("deviceToken"));
                    // A non-null password means a regular user login, whose credentials and names
                    // are saved in the local database; without one the session is flagged as an
                    // admin login instead.
                    if (password != null) {
                        new UserPreference(context).setAdminLoggedIn(false);
                        new DatabaseManager(context).insertCred(responseParser.getString("userName"),
                                password, responseParser.getString("accessID"), responseParser.getString("firstName"),
                                responseParser.getString("lastName"));
                    } else {
                        new UserPreference(context).setAdminLoggedIn(true);
                    }

                    // Device registration is the next step in the chain.
                    initFCM();
                } else {
                    // Any other status shows the server's error_description and focuses the user
                    // id field when the caller supplied one.
                    JSONObject responseParser = new JSONObject(response);
                    String errorDescription = responseParser.getString("error_description");
                    responseParser.getString("error");

                    if (_userId != null)
                        _userId.requestFocus();
                    mAlertDialog = DialogService.showDailog(this.context,
                            Constant.ALERT_TITLE, errorDescription + "");
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing key on either branch ends the flow with the generic
                // message.
                mAlertDialog = DialogService.showDailog(LoginService.this.context,
                        Constant.ALERT_TITLE, Constant.UNEXP_MSG);
                Log.i(LOG_TAG, "JSONException while parsing response :" + e);
            }
        }
    }

    /**
     * On 200 the token, its type and its expiry are saved along with the access id and user id,
     * and then employee info is fetched.
     */
    private void parseServerResponse(String response, boolean isReLogin) {

        if (response != null) {
            try {
                if (Constant.STATUS_CODE == 200) {
                    JSONObject responseParser = new JSONObject(response);
                    String accessToken = responseParser.getString("access_token");
                    String tokenType = responseParser.getString("token_type");
                    long expiresIn = responseParser.getLong("expires_in");

                    UserPreference mUserPreferences = new UserPreference(context);
                    mUserPreferences.saveLoginAuth("" + accessToken);
                    mUserPreferences.setTokenType("" + tokenType);
                    // expires_in is in seconds and the expiry is stored as epoch milliseconds; an
                    // expires_in of 3600 stores the current time plus 3,600,000 ms.
                    mUserPreferences.setExpiryDate(Calendar.getInstance().getTimeInMillis() +
                            (expiresIn) * 1000);

                    mUserPreferences.setAccessId(accessId);
                    mUserPreferences.setUserId(userId);
                    GetEmployeeInfo();
                } else if (!isReLogin) {
                    if (userId != null)
                        LoginSharedPreferenceUtil.deleteCred(context, userId);

                    JSONObject responseParser = new JSONObject(response);
                    String errorDescription = responseParser.getString("error_description");
                    responseParser.getString("error");
                    _userId.setText("");
                    _password.setText("");
                    _userId.requestFocus();

                    mAlertDialog = DialogService.showDailog(this.context,
                            Constant.ALERT_TITLE, errorDescription + "");
                }
            } catch (JSONException e) {
                mAlertDialog = DialogService.showDailog(LoginService.this.context,
                        Constant.ALERT_TITLE, Constant.UNEXP_MSG);
                Log.i(LOG_TAG, "JSONException while parsing response :" + e);
            }
        }
    }

    /**
     * Opens the database file read-only and closes it at once, so this serves only as an existence
     * check; an SQLiteException is logged and yields false.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(context.getDatabasePath(DBConstants.DATABASE_NAME).getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            Log.e(LOG_TAG, "SQL EXCEPTION " + e.getMessage());
        }

        if (checkDB != null)
            checkDB.close();

        return checkDB == null ? false : true;
    }

    /**
     * When Play services are unavailable, UserPreference is cleared, dropping what the earlier
     * steps stored there, and the chain stops with the generic message.
     */
    private void initFCM() {
        if (checkPlayServices()) {
            new DeviceRegistrationAsyncTask(context).execute("");
        } else {
            new UserPreference(context).clear();
            mAlertDialog = DialogService.showDailog(context, Constant.UNEXP_TITLE, Constant.UNEXP_MSG);
        }

    }

    /**
     * Shows the Play services resolution dialog when the user can resolve the problem, or finishes
     * the activity when the device cannot run Play services; both cases return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.i(LOG_TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Third step: registers this device and its push token with the server, sending the saved
     * token type and access token as the authorization header.
     */
    class DeviceRegistrationAsyncTask extends AsyncTask<String, Void, String> {
        private Context context;

        public DeviceRegistrationAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(LOG_TAG, "Ragistering device..");
            customProgress = CustomProgress.show(context, "", false, false,
                    null);
        }

        @Override
        protected String doInBackground(String... params) {

            String responseString = null;
            try {
                String fcmToken = QuizAppManager.sFcmToken;
                // Without a push token no request is made and null is returned, which
                // onPostExecute treats as a failed registration.
                if (fcmToken != null && fcmToken.length() > 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("deviceName", DeviceUtil.getDeviceModelName());
                    jsonObject.put("deviceID", DeviceUtil.getDeviceId(context));
                    jsonObject.put("token", "" + fcmToken);
                    jsonObject.put("deviceOS", "Android");

                    jsonObject.put("appVersion", BuildConfig.VERSION_NAME);

                    Log.i(LOG_TAG, "Request " + jsonObject.toString());
                    UserPreference apiPreference = new UserPreference(context);
                    // The header is the token type, a space, then the token; a type of Bearer
                    // gives "Bearer " followed by the token.
                    String loginAuth = apiPreference.getTokenType() +
                            " " + apiPreference.getLoginAuth();

                    // Creating service handler class instance
                    ServerConnection server = new ServerConnection(context);
                    // Making a request to url and getting response
                    responseString = server.makePostAuthRequest(new APIPreference(context).getAPIUrl() +
                            Constant.DEVICE_REGISTRATION_URL, jsonObject, loginAuth);
                }

            } catch (Exception e) {
                // Any exception, including a network failure, is printed and leaves the result
                // null.
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (customProgress != null)
                customProgress.dismiss();
            if (result != null)
                parseDeviceRegistrationResponse(result);
            else {
                // A null result clears UserPreference and shows the device registration failure
                // text.
                new UserPreference(context).clear();
                mAlertDialog = DialogService.showDailog((Activity) context,
                        Constant.UNEXP_TITLE, context.getResources().getString(R.string.err_device_reg_failed));
            }
        }

    }

    /**
     * On 200 the login is marked complete and the final local setup runs. Otherwise the saved
     * token and type are cleared so no half-finished session remains, the form is reset, and the
     * server's reason is shown.
     */
    private void parseDeviceRegistrationResponse(String response) {

        if (response != null) {
            UserPreference mUserPreference = new UserPreference(context);
            try {
                if (Constant.STATUS_CODE == 200) {
                    mUserPreference.updateLogin(true);
                    setUpLoginData();
                } else {
                    mUserPreference.saveLoginAuth(null);
                    mUserPreference.setTokenType(null);
                    JSONObject responseParser = new JSONObject(response);
                    String errorDescription = responseParser.getString("error_description");
                    responseParser.getString("error");
                    _userId.setText("");
                    _password.setText("");
                    _userId.requestFocus();
                    mAlertDialog = DialogService.showDailog(this.context,
                            Constant.ALERT_TITLE, errorDescription + "");
                }
            } catch (JSONException e) {
                mAlertDialog = DialogService.showDailog(LoginService.this.context,
                        Constant.ALERT_TITLE, Constant.UNEXP_MSG);
                Log.i(LOG_TAG, "JSONException while parsing response :" + e);
            }
        }
    }

    /**
     * Saves the user id and access id for the next form, together with the remember choice. If the
     * employee id stored by the previous loginCompleted differs from the one just fetched, table
     * data is deleted first. For example, a stored 12 against a new 34 empties the tables, while
     * ids that are equal ignoring case go straight to loginCompleted.
     */
    private void setUpLoginData() {
        RememberPreference mRemPreference = new RememberPreference(context);
        mRemPreference.setUserName("" + userId);
        mRemPreference.setAccessId("" + accessId);
        if (isRememberChecked)
            mRemPreference.setRememberMe(true);
        else
            mRemPreference.setRememberMe(false);

        if (!(new UserIdPreference(context).getUserId().equalsIgnoreCase(new UserPreference(context).getEmpId()))) {
            new DeleteOldDataTask(context).execute("");
        } else
            loginCompleted();

    }

    /**
     * Called after every step of the chain has succeeded; the subclass decides where to go next.
     */
    public abstract void loginCompleted();

    /**
     * Deletes table data off the UI thread behind a progress indicator, skipping the delete when
     * the database cannot be opened, and then completes the login in every case.
     */
    class DeleteOldDataTask extends AsyncTask<String, Void, String> {
        private CustomProgress customProgress;

        private Context context;

        public DeleteOldDataTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgress = CustomProgress.show(context, "", false, false,
                    null);
        }

        @Override
        protected String doInBackground(String... params) {

            if (checkDataBase())
                new DatabaseManager(context).deleteTableData();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (customProgress != null) {
                customProgress.dismiss();
            }
            loginCompleted();

        }
    }

    /**
     * First step: posts the prepared form body to the login endpoint; its own reLogin copy decides
     * how a failure is reported.
     */
    class UserLoginAsyncTask extends AsyncTask<String, Void, String> {
        private String requestBody;
        private CustomProgress customProgress;
        private boolean reLogin;

        public UserLoginAsyncTask(String requestBody, boolean reLogin) {
            this.requestBody = requestBody;
            this.reLogin = reLogin;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(LOG_TAG, "Doing login..");
            customProgress = CustomProgress.show(context, "", false, false,
                    null);
        }

        @Override
        protected String doInBackground(String... params) {

            // Exceptions are printed and give a null result, which onPostExecute reports with the
            // generic error.
            String responseString = null;
            try {
                // Creating service handler class instance
                ServerConnection server = new ServerConnection(context);
                // Making a request to url and getting response
                responseString = server.makeFormPostRequest(new APIPreference(context).getLoginAPIUrl()
                        + Constant.USER_LOGIN_URL, requestBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (customProgress != null)
                customProgress.dismiss();
            if (result != null) {
                parseServerResponse(result, reLogin);
            } else {
                mAlertDialog = DialogService.showDailog(context,
                        Constant.UNEXP_TITLE, Constant.UNEXP_MSG);
            }
        }
    }

    /**
     * Fetches the signed-in employee's details with a GET that appends the app's version name as
     * the appVersion query parameter.
     */
    class EmployeeInfoAsyncTask extends AsyncTask<String, Void, String> {
        private CustomProgress customProgress;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(LOG_TAG, "Getting employee info..");
            customProgress = CustomProgress.show(context, "", false, false,
                    null);
        }

        @Override
        protected String doInBackground(String... params) {

            String responseString = null;
            try {
                // Creating service handler class instance
                ServerConnection server = new ServerConnection(context);
                String url = new APIPreference(context).getAPIUrl()
                        + Constant.GET_EMPLOYEE_INFO_URL + "?appVersion=" + BuildConfig.VERSION_NAME;

                responseString = server.makeGetRequestWithoutRequestBody(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (customProgress != null)
                customProgress.dismiss();
            // A null result, produced by any exception in doInBackground, ends the chain with the
            // generic error instead of parsing.
            if (result != null) {
                parseEmployeeResponse(result);
            } else {
                mAlertDialog = DialogService.showDailog(context,
                        Constant.UNEXP_TITLE, Constant.UNEXP_MSG);
            }
        }
    }


}
