/*
 * Acts as the process-wide application object and PIN-lock controller. onCreate stores the
 * singleton, installs an accept-all cookie handler, starts connectivity monitoring, tracks the
 * current activity other than the PIN screen in sActivity, builds the PIN screen settings and
 * fetches an FCM token. Process lifecycle events set the foreground flag, rebuild the PIN data or
 * relaunch MainActivity, and close the last dialog on pause. A submitted PIN is checked against
 * the local database, and an allowed active employee is written to UserPreference before
 * MainActivity restarts. PIN resets post credentials through ResetPinAsyncTask, then show and
 * store the returned pin.
 */
package com.app.britebex.quiz.managers;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.britebex.libprogressbar.CustomProgress;
import com.app.britebex.quiz.ForgotPasswordActivity;
import com.app.britebex.quiz.LoggedInUserActivity;
import com.app.britebex.quiz.LoginActivity;
import com.app.britebex.quiz.LoginService;
import com.app.britebex.quiz.MainActivity;
import com.app.britebex.quiz.R;
import com.app.britebex.quiz.SignInActivity;
import com.app.britebex.quiz.SplashActivity;
import com.app.britebex.quiz.constant.Constant;
import com.app.britebex.quiz.db.DatabaseManager;
import com.app.britebex.quiz.model.Employee;
import com.app.britebex.quiz.preference.APIPreference;
import com.app.britebex.quiz.preference.UserPreference;
import com.app.britebex.quiz.profile.ProfileUtil;
import com.app.britebex.quiz.receivers.InternetConnectivityReceiver;
import com.app.britebex.quiz.util.DialogService;
import com.app.britebex.quiz.util.NetworkDetector;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.britebex.pinscreenlib.PinScreenActivity;
import com.britebex.pinscreenlib.PinScreenCallback;
import com.britebex.pinscreenlib.PinScreenData;
import com.britebex.pinscreenlib.PinScreenManager;
import com.britebex.pinscreenlib.PinScreenViewClickListener;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizAppManager extends PinScreenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String LOG_TAG = QuizAppManager.class.getCanonicalName();
    /**
     * Digit count handed to the PIN screen through preparePinScreenData.
     */
    public static final int PIN_DIGIT = 4;
    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static QuizAppManager sInstance;
    /**
     * The most recently created or resumed activity, skipping PinScreenActivity; used as the
     * dialog host and by isCredentialSafeActivity.
     */
    private static Activity sActivity;
    private InternetConnectivityReceiver mInternetConnectivityReceiver;
    /**
     * Written only by the network callback branch of registerInternetConnectivityChange.
     */
    public static boolean sIsConnectedToInternet;
    /**
     * Stays null until the token fetch in initFcm succeeds.
     */
    public static String sFcmToken;

    /**
     * Null after resetCookieManager until initCookieManager runs again.
     */
    public static CookieManager cookieManager;

    /**
     * Set by checkPinValidation: true when the PIN belongs to a different employee than the stored
     * emp id, false for the same one.
     */
    public static boolean loadWebView = false;

    private boolean foreground = false;
    private PinScreenData mPinScreenData;
    /**
     * Holds only the latest dialog, because each new dialog replaces it; onPause dismisses
     * whatever it holds.
     */
    private Dialog mAlertDialog;
    private CustomProgress mCustomProgress;
    /**
     * Context passed back by the reset callback; pinResponseDialog and the database update in
     * parseServerResponse both depend on it.
     */
    private Context resetPinContext;

    public static QuizAppManager getInstance() {
        return sInstance;
    }

    public static Activity getActivityInstance() {

        return sActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because initFcm passes sInstance, and other code such as ColorHelper
        // reads the singleton.
        sInstance = this;
        mInternetConnectivityReceiver = new InternetConnectivityReceiver();
        initCookieManager();
        registerInternetConnectivityChange();
        registerActivityLifecycleCallbacks(this);
        // Must run before the observer is added, because onForeground reads mPinScreenData and
        // would fail on null.
        preparePinScreenData();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        initFcm();
    }

    public void initFcm(){
        // Without Play services the fetch is skipped and sFcmToken stays null.
        if (LoginService.checkPlayServices(sInstance)) {
            // Fetch the FCM token.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            sFcmToken = instanceIdResult.getToken();
                        }
                    });
        }
    }

    public static void initCookieManager() {
        // A null store makes CookieManager use its default in-memory store, and the handler
        // becomes the JVM-wide default for every URLConnection.
        CookieHandler.setDefault(cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    }

    public static void resetCookieManager() {
        cookieManager = null;
        // Clears the JVM-wide handler, so later connections keep no cookies until
        // initCookieManager is called.
        CookieHandler.setDefault(null);
    }

    public static CookieManager getCookieManager() {
        return cookieManager;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // PinScreenActivity is excluded so that sActivity keeps pointing at the screen beneath the
        // lock.
        if (!(activity instanceof PinScreenActivity)) {
            sActivity = activity;
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // PinScreenManager keeps the resumed activity too, for dismissPinScreen.
        super.onActivityResumed(activity);
        if (!(activity instanceof PinScreenActivity)) {
            sActivity = activity;
        }
        // Passes the receiver an empty Intent on each resume, the same way the network callbacks
        // do.
        mInternetConnectivityReceiver.onReceive(sActivity, new Intent());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        foreground = true;
        // preparePinScreenData always sets this flag to true. On a device whose isTablet resource
        // is false, coming to the foreground therefore relaunches MainActivity when a logged-in
        // screen is current. On a tablet it only rebuilds the PIN data.
        boolean isTablet = mPinScreenData.isOnlyForTablet();
        if (isTablet && !getResources().getBoolean(R.bool.isTablet)) {
            if (isCredentialSafeActivity()) {
                reLaunchActivity();
            }
        } else {
            preparePinScreenData();
        }

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
        foreground = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        unregisterReceiver(mInternetConnectivityReceiver);

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause()
    {
       // The process-level ON_PAUSE fires after the last activity pauses. The dialog is closed
       // here so that it does not outlive its host.
       if(mAlertDialog != null) {
           mAlertDialog.dismiss();
       }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * Register internet connectivity change listener.
     */
    private void registerInternetConnectivityChange() {

        // Up to API M the CONNECTIVITY_ACTION broadcast is used; later versions use a default
        // network callback, and only that path updates sIsConnectedToInternet.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mInternetConnectivityReceiver, intentFilter);
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    Log.d(LOG_TAG, "Network available.");
                    sIsConnectedToInternet = true;
                    // The flag is set before the receiver runs, so the receiver sees the new
                    // state. The application, not an activity, is passed as its context.
                    mInternetConnectivityReceiver.onReceive(QuizAppManager.this, new Intent());
                }

                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                    Log.d(LOG_TAG, "Network lost.");
                    sIsConnectedToInternet = false;
                    mInternetConnectivityReceiver.onReceive(QuizAppManager.this, new Intent());
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    Log.d(LOG_TAG, "Network unavailable.");
                    sIsConnectedToInternet = false;
                    mInternetConnectivityReceiver.onReceive(QuizAppManager.this, new Intent());
                }
            });
        }

    }

    /**
     * Restarts MainActivity in a new task and resets the pin screen timer.
     */
    public void reLaunchActivity() {
        Intent intent = new Intent(this ,MainActivity.class);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The timer is reset before the restart so that the lock countdown begins again for the
        // relaunched screen.
        PinScreenManager.getInstance().resetTimer();
        startActivity(intent);

    }

    public PinScreenData preparePinScreenData() {
        mPinScreenData = PinScreenData.getInstance();
        mPinScreenData.setActContext(this);
        // Always true, which sends onForeground into its tablet check on every start.
        mPinScreenData.setOnlyForTablet(true);
        mPinScreenData.setAppName(getResources().getString(R.string.app_name));
        mPinScreenData.setEmpName(getLoggedInEmpName());
        mPinScreenData.setPinDigit(PIN_DIGIT);
        // The stored lockout value is multiplied by 60; for example, a stored 5 becomes 300.
        mPinScreenData.setScreenLockoutTime(new UserPreference(this).getScreenLockoutTime() * 60);
        mPinScreenData.setPinScreenCallback(new PinScreenListeners());
        mPinScreenData.setPinScreenViewClickListener(new PinScreenListeners());
        return mPinScreenData;
    }

    /**
     * Looks up the name by the stored emp id in the database. If that is null or empty, it joins
     * the stored first and last names, for example "Ann" and "Lee" give "Ann Lee". Any exception
     * is logged and null is returned.
     */
    public String getLoggedInEmpName() {
        try {
            UserPreference preference = new UserPreference(this);
            DatabaseManager databaseManager = new DatabaseManager(this);
            String empName = databaseManager.getEmployeeName(preference.getEmpId());
            if (empName == null || empName.length() == 0) {
                UserPreference userPreference = new UserPreference(this);
                empName = userPreference.getFirstName() + " " + userPreference.getLastName();
            }
            return empName;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            return null;
        }

    }

    /**
     * A null PIN does nothing. Otherwise the PIN is parsed as an int and checked in the database.
     * A valid PIN whose employee has isAppPermission false and an active status logs that employee
     * in. Every other outcome shows a dialog stored in mAlertDialog.
     */
    private void checkPinValidation(Activity activity, String enteredPin) {
        if (enteredPin != null) {
            final int enteredPinNumber = Integer.parseInt(enteredPin);
            DatabaseManager databaseManager = new DatabaseManager(this);
            boolean resultPin = databaseManager.userIsValid(enteredPinNumber);
            if (resultPin) {
                Employee employee = new DatabaseManager(this).getEmployeeByPin(enteredPinNumber);
                // isAppPermission returning true leads to the no-access dialog; only false
                // continues to the status check.
                if(!employee.isAppPermission()){
                    if (employee.isStatus()) {
                        // WebView will be loaded in case of employee switch
                        if(!employee.getId().equalsIgnoreCase(new UserPreference(this).getEmpId())) {
                            // here is the check for employee switching
                            ProfileUtil.loginUserProfileImage = null; // reset profile pic
                            loadWebView = true;
                        } else{
                            loadWebView = false;
                        }
                        // The preferences are written before preparePinScreenData, because
                        // getLoggedInEmpName reads the emp id stored here.
                        UserPreference userPreference = new UserPreference(this);
                        userPreference.setFirstName(employee.getFirstName());
                        userPreference.setLastName(employee.getLastName());
                        userPreference.updatePinNumber(enteredPinNumber);
                        userPreference.setEmpId(employee.getId());
                        // The next PIN screen names this employee; this one closes.
                        preparePinScreenData();
                        // The PIN screen is dismissed before the relaunch; reLaunchActivity then
                        // also resets the lock timer.
                        dismissPinScreen();
                        reLaunchActivity();
                        // Returning here skips the error-dialog branches below.
                        return;
                    } else {
                        mAlertDialog = DialogService.inActiveUserDialog(activity);
                    }
                } else {
                    mAlertDialog = DialogService.showDailog(activity, getString(R.string.title_app_access), getString(R.string.txt_no_access));
                }
            } else {
                mAlertDialog = DialogService.showDailog(activity, getString(R.string.title_wrong_pin), getString(R.string.err_wrong_pin));
            }
        }
    }


    /**
     * Routes the PIN library's view clicks and callbacks to this manager. preparePinScreenData
     * registers a separate instance for each role.
     */
    private class PinScreenListeners implements PinScreenViewClickListener, PinScreenCallback {

        @Override
        public void showPinScreen() {
            // The PIN screen is shown only past the login flow and after login is done.
            if (isCredentialSafeActivity()) {
                PinScreenManager.getInstance().showPinScreen();
            }
        }

        @Override
        public void hidePinScreen() {

        }

        @Override
        public void pinSubmitted(Activity activity, String enteredPin) {
            checkPinValidation(activity, enteredPin);
        }

        @Override
        public void logoutBtnClicked() {
            // The logout dialog is hosted on the last tracked activity.
            DialogService.logoutTask(sActivity);

        }

        @Override
        public void resetPwd(Context context, String username, String password, boolean createNew) {
            resetUserPin(context, username, password, createNew);
        }

    }


    /**
     * Builds the JSON body from username, password and createNew; a JSONException is only printed.
     * When the device is online, the body is posted to the API URL plus FORGOT_PASSWORD, and the
     * result goes to the lambda. When offline, a network error dialog is shown on sActivity.
     */
    private void resetUserPin(Context context, String username, String password, boolean createNew) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("password", password);
            jsonObject.put("createNew", createNew);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkDetector networkDetector = new NetworkDetector();
        if (networkDetector.isConnectingToInternet()) {
            ResetPinAsyncTask resetPinAsyncTask =
                    new ResetPinAsyncTask(context, new APIPreference(sActivity).getAPIUrl() + Constant.FORGOT_PASSWORD, jsonObject,
                            (response, context1) -> {
                                // The status comes from the shared Constant.STATUS_CODE field, not
                                // from the task, and a null response also falls to the error
                                // branch.
                                if (Constant.STATUS_CODE == 200 &&  response != null) {
                                    resetPinContext = context1;
                                    parseServerResponse(response);
                                } else {
                                    // This cast requires the context given to resetUserPin to be
                                    // an Activity.
                                    mAlertDialog = DialogService.errorDialog((Activity) context, response, Constant.STATUS_CODE);
                                }
                            });
            // doInBackground ignores its argument, so the empty string only satisfies the varargs
            // signature.
            resetPinAsyncTask.execute("");
        } else {
            mAlertDialog = DialogService.showDailog(sActivity, Constant.NETWORK_ERROR_TITLE, Constant.NETWORK_ERROR_MESSAGE);
        }
    }

    /**
     * Expects a JSON object with "pin" and "empId". For {"pin":"1234","empId":"E1"}, the dialog
     * shows 1234, the preference stores 1234, and row E1 gets pin 1234. If "empId" is missing,
     * getString throws after the dialog and preference steps, so the database is left unchanged.
     */
    private void parseServerResponse(String response) {
        if (response != null) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                String pinStr = jsonObject.getString("pin");
                if(pinStr != null) {
                    pinResponseDialog(pinStr);
                    int pinInt = Integer.parseInt(pinStr);
                    new UserPreference(QuizAppManager.getInstance()).updatePinNumber(pinInt);
                    String empId =jsonObject.getString("empId");
                    new DatabaseManager(resetPinContext).updatePin(empId, pinInt);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void pinResponseDialog(String pin) {
        // resetPinContext must already be set and must be able to host a window, because this
        // dialog is built on it.
        final Dialog dialog = new Dialog(resetPinContext, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_pin_response);

        Button button = dialog.findViewById(R.id.loginButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView pinTv = dialog.findViewById(R.id.pin);
        pinTv.setText(""+pin);
        dialog.show();
        // Stored so that the process-level onPause can close it.
        mAlertDialog = dialog;
    }





    /**
     * Whether the current activity is past the login flow, so the pin screen may be shown.
     */
    private boolean isCredentialSafeActivity() {
        // Returns false when no activity has been tracked yet, or when the current one is a
        // splash, sign-in, login, forgot-password or logged-in-user screen.
        if (sActivity != null) {
            if (!(sActivity instanceof SplashActivity) &&
                    !(sActivity instanceof ForgotPasswordActivity) &&
                    !(sActivity instanceof SignInActivity) &&
                    !(sActivity instanceof LoginActivity) &&
                    !(sActivity instanceof LoggedInUserActivity) &&
                    (new UserPreference(sActivity).isLoginDone()

                    )) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

}
