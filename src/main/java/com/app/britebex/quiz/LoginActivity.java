/*
 * Shows the sign-in form and passes credentials to the inherited login flow, whose success
 * callback loginCompleted opens MainActivity. On creation it either fills the form from remembered
 * values or, when a user id arrives in the intent extras, signs that user in at once. Holding the
 * logo starts a one-second Timer that opens an admin PIN dialog after about five ticks, and admin
 * credentials come back through loginAdmin. The view fields set in init are handed to
 * LoginService, so init must run before any loginUserAction call.
 */
package com.app.britebex.quiz;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.britebex.quiz.constant.Constant;
import com.app.britebex.quiz.managers.QuizAppManager;
import com.app.britebex.quiz.preference.RememberPreference;
import com.app.britebex.quiz.preference.UserIdPreference;
import com.app.britebex.quiz.preference.UserPreference;
import com.app.britebex.quiz.util.AnalyticsUtil;
import com.app.britebex.quiz.util.DialogService;
import com.app.britebex.quiz.util.KeyboardUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements AdminLoginInterface so an admin sign-in dialog can route its credentials back through
 * loginAdmin.
 */
public class LoginActivity extends LoginService implements View.OnClickListener, AdminLoginFragment.AdminLoginInterface {
    private EditText _userId, _password, _accessId;
    private CheckBox _rememberMe;
    private Button _signInButton, _forgotPassword;
    private String TAG = "LoginActivity";
    private ImageView _logo;
    private Dialog mAlertDialog;
    /**
     * Read from the intent extras and used only by the back button; it stays false when no extras
     * arrive.
     */
    private boolean isNew;
    String userId;

    private Timer timer;
    private TimerTask task;
    /**
     * Counts timer ticks while the logo is held; reaching NO_OF_SECONDS opens the admin PIN
     * dialog.
     */
    private int timeCounter;
    private int NO_OF_SECONDS = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);
        setConfiguration();
        String password = null;
        String accessId = null;

        Bundle extr = getIntent().getExtras();
        if (extr != null) {
            isNew = extr.getBoolean("isNew");
            this.userId = extr.getString("userId");
            password = extr.getString("password");
            accessId = extr.getString("accessId");
        }

        // A user id that is null or one character long counts as a fresh login, and the form is
        // filled from RememberPreference. Otherwise the passed credentials are sent at once;
        // init(false) does not touch the checkbox, so the remember flag sent is whatever the view
        // already holds.
        if (userId == null || userId.length() <= 1) {
            init(true);
        } else {
            init(false);
            loginUserAction(this, false, userId, password, accessId, _rememberMe.isChecked(), _userId,
                    _password, _accessId);
        }

    }

    /**
     * Signs in on behalf of userId with admin credentials; the user password is passed as null,
     * which later marks the session as admin-logged-in and keeps credentials out of the local
     * database.
     */
    @Override
    public void loginAdmin(String adminId, String adminPassword, String adminAccessId, String userAccessId, String userId) {
        loginUserAction(this, false, userId, null, userAccessId, _rememberMe.isChecked(), _userId,
                _password, _accessId, adminId, adminPassword, adminAccessId);
    }


    /**
     * The internet message view is looked up before super.onResume(), so the inherited field is
     * already assigned when the base class resume code runs.
     */
    @Override
    public void onResume() {
        // internet error msg
        internet_error_text = findViewById(R.id.internetMsg);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the last validation dialog so it is not left showing over a paused activity.
        if (mAlertDialog != null)
            mAlertDialog.dismiss();
    }

    public void setConfiguration() {
        // Devices where the isMobile resource is true are held in portrait, all others in
        // landscape, each still following the sensor within that orientation.
        if (getResources().getBoolean(R.bool.isMobile)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void init(boolean isNewLogin) {
        // A layout that contains the loginPort view forces portrait, overriding the choice made in
        // setConfiguration.
        if (findViewById(R.id.loginPort) != null)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        _userId = findViewById(R.id.userId);
        _password = findViewById(R.id.password);
        _accessId = findViewById(R.id.accessId);
        _rememberMe = findViewById(R.id.rememberMe);
        _signInButton = findViewById(R.id.loginButton);
        _forgotPassword = findViewById(R.id.forgotPassword);
        _logo = findViewById(R.id.logo);



        // Remembered values are restored only for a fresh login, so an auto-login leaves the form
        // fields empty.
        if (isNewLogin) {

            // to get data from RememberPreference
            RememberPreference rememberPreference = new RememberPreference(
                    LoginActivity.this);

            if (rememberPreference.isRemembered()) {
                if (rememberPreference.getUserName() != null) {
                    _userId.setText(rememberPreference.getUserName());
                }

                if (rememberPreference.getAccessId() != null) {
                    _accessId.setText(rememberPreference.getAccessId() + "");
                }
                _rememberMe.setChecked(true);
            } else
                _rememberMe.setChecked(false);
        }

        setListner();
    }

    private void setListner() {
        _signInButton.setOnClickListener(this);
        _forgotPassword.setOnClickListener(this);
        _logo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {


                // Pressing the logo cancels any earlier timer and starts a fresh count; lifting or
                // cancelling the touch stops the timer and resets the count, so only an unbroken
                // hold reaches the PIN dialog.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                        }

                        startTimer();

                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                            timeCounter = 0;
                        }

                        break;

                    default:

                        break;
                }

                // Returning true consumes the gesture, which keeps the later ACTION_UP and
                // ACTION_CANCEL events coming to this listener.
                return true;
            }
        });


    }

    /**
     * Ticks fire at a fixed rate of 1000 ms with no initial delay, and each tick is posted to the
     * UI thread before the counter changes. Ticks at 0, 1000, 2000, 3000 and 4000 ms raise the
     * count to 5, so the dialog appears after roughly four seconds of holding.
     */
    public void startTimer() {

        timeCounter = 0;
        timer = new Timer();

        task = new TimerTask() {
            public void run() {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        timeCounter = timeCounter + 1;
                        if (timeCounter == NO_OF_SECONDS) {
                            timeCounter = 0;
                            // The keyboard is hidden before the dialog opens, and the timer is
                            // then cancelled so the dialog shows only once per hold.
                            KeyboardUtil.hideActivityKeyboard(LoginActivity.this);

                            FragmentManager fm = getFragmentManager();
                            AdminPinFragment.newInstance().show(fm, "AdminPinFragment");

                            if (timer != null) {
                                timer.cancel();
                                timer.purge();
                            }

                        }
                    }
                });
            }
        };


        timer.scheduleAtFixedRate(task, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loginButton) {
            performLoginAction();
        } else if (v.getId() == R.id.forgotPassword) {
            startActivity(new Intent(this, ForgotPasswordActivity.class));
        }
    }

    /**
     * Checks the user id, password and access id in that order and alerts on the first empty one,
     * keeping the dialog so onPause can dismiss it. Only when all three contain text is the login
     * flow started.
     */
    private void performLoginAction() {
        if (_userId.getText().toString().isEmpty()) {
            mAlertDialog = DialogService.showDailog(LoginActivity.this,
                    getResources().getString(R.string.ALERT), getResources()
                            .getString(R.string.LOGIN_VALIDATION_MSG_USERNAME));
        } else if (_password.getText().toString().isEmpty()) {
            mAlertDialog = DialogService.showDailog(LoginActivity.this,
                    getResources().getString(R.string.ALERT), getResources()
                            .getString(R.string.LOGIN_VALIDATION_MSG_PASSWORD));
        } else if (_accessId.getText().toString().isEmpty()) {
            mAlertDialog = DialogService.showDailog(LoginActivity.this,
                    getResources().getString(R.string.ALERT), getResources()
                            .getString(R.string.LOGIN_VALIDATION_MSG_ACCESS_ID));
        } else {
            loginUserAction(this, false, _userId.getText().toString(),
                    _password.getText().toString(), _accessId.getText()
                            .toString(), _rememberMe.isChecked(), _userId, _password,
                    _accessId);
        }
    }

    /**
     * Records the login event, then stores the new employee id in UserIdPreference; LoginService
     * compares against that stored id on the next login to decide whether old table data must be
     * deleted. The extra tells MainActivity it was opened from here, and finish removes the login
     * screen from the back stack.
     */
    @Override
    public void loginCompleted() {
        AnalyticsUtil.addEvent(LoginActivity.this, Constant.EVENT_LOGIN);
        UserIdPreference userIdPreference = new UserIdPreference(LoginActivity.this);
        UserPreference userPreference = new UserPreference(LoginActivity.this);
        userIdPreference.setUserId(userPreference.getEmpId());
        // The PIN screen names the employee who has just signed in.
        QuizAppManager.getInstance().preparePinScreenData();
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("extra_from_login", true);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        // Cancelling here stops further ticks from posting work to a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When the screen was not opened as a new login, back leads to LoggedInUserActivity
        // instead of only closing.
        if (!isNew) {
            startActivity(new Intent(LoginActivity.this, LoggedInUserActivity.class));
            finish();
        } else {
            finish();
        }

        super.onBackPressed();
    }
}
