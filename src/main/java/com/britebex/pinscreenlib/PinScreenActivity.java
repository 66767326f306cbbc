/*
 * Shows a full-screen PIN keypad and hands the result to the listener held in the PinScreenData
 * singleton. Each keypad press rewrites the text field, which passes through a NumberInputFilter
 * and a TextWatcher. Once the text reaches the configured PIN length, it is cleared and sent
 * through pinSubmitted. The logout link asks for confirmation before calling logoutBtnClicked, and
 * the forgot-PIN link opens a dialog whose user id and password go to resetPwd, each forgot-PIN
 * step guarded by a connectivity check. PinScreenManager's pinScreenShowing flag is set on resume
 * and cleared on destroy, and the back key is ignored.
 */
package com.britebex.pinscreenlib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

public class PinScreenActivity extends AppCompatActivity {
    /**
     * Title and message of the offline alert, shown when either forgot-PIN step finds no
     * connection.
     */
    public static final String NETWORK_ERROR_TITLE = "You are offline";
    public static final String NETWORK_ERROR_MESSAGE = "This feature is not available in offline mode";
    private EditText mEtPin;
    private TextView mTvOne;
    private TextView mTvTwo;
    private TextView mTvThree;
    private TextView mTvFour;
    private TextView mTvFive;
    private TextView mTvSix;
    private TextView mTvSeven;
    private TextView mTvEight;
    private TextView mTvNine;
    private TextView mTvZero;
    private ImageView mTvDelete;
    private ImageView mTvBackSpace;
    private TextView mTvLogout;
    private TextView mTvForgotPin;
    /**
     * The reset dialog is dismissed only in onDestroy, so it stays open across pause and resume.
     */
    private Dialog mDialogResetPin;
    /**
     * Holds whichever alert was shown last, either the logout confirmation or the offline notice.
     * Each new alert replaces the reference, and onPause dismisses only that one.
     */
    private Dialog mAlertDialog;
    /**
     * Assigned when the reset dialog opens; resetGetPin sets errors on them, so it relies on
     * openResetPinDialog having run.
     */
    private TextInputLayout tilUsername;
    private TextInputLayout tilPwd;
    private TextView mTvLoggedInUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_screen);
        // Sensor landscape is requested on every Android release except 8.0 (API 26), where the
        // activity's default orientation is kept.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // initViews must run first, because the listener setup and the name label both use the
        // fields it fills.
        initViews();
        setViewsListeners();
        setEmpName();
    }

    @Override
    protected void onResume() {
        // Set before super.onResume and reset only in onDestroy, so the flag stays true while the
        // activity is merely paused.
        PinScreenManager.getInstance().pinScreenShowing = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAlertDialog != null) mAlertDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        PinScreenManager.getInstance().pinScreenShowing = false;
        if (mDialogResetPin != null) mDialogResetPin.dismiss();
        super.onDestroy();
    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    private void initViews() {
        mEtPin = findViewById(R.id.et_pin);
        mTvOne = findViewById(R.id.tv_one);
        mTvTwo = findViewById(R.id.tv_two);
        mTvThree = findViewById(R.id.tv_three);
        mTvFour = findViewById(R.id.tv_four);
        mTvFive = findViewById(R.id.tv_five);
        mTvSix = findViewById(R.id.tv_six);
        mTvSeven = findViewById(R.id.tv_seven);
        mTvEight = findViewById(R.id.tv_eight);
        mTvNine = findViewById(R.id.tv_nine);
        mTvZero = findViewById(R.id.tv_zero);
        mTvDelete = findViewById(R.id.tv_delete);
        mTvBackSpace = findViewById(R.id.tv_back_space);
        mTvLogout = findViewById(R.id.tv_logout);
        mTvForgotPin = findViewById(R.id.tv_forgot_pin);
        mTvLoggedInUser = findViewById(R.id.tv_logged_in_user);
    }

    private void setViewsListeners() {
        // Each view gets its own ViewsListeners, but the class keeps no fields, so this behaves
        // the same as one shared instance.
        mEtPin.addTextChangedListener(new ViewsListeners());
        mTvOne.setOnClickListener(new ViewsListeners());
        mTvTwo.setOnClickListener(new ViewsListeners());
        mTvThree.setOnClickListener(new ViewsListeners());
        mTvFour.setOnClickListener(new ViewsListeners());
        mTvFive.setOnClickListener(new ViewsListeners());
        mTvSix.setOnClickListener(new ViewsListeners());
        mTvSeven.setOnClickListener(new ViewsListeners());
        mTvEight.setOnClickListener(new ViewsListeners());
        mTvNine.setOnClickListener(new ViewsListeners());
        mTvZero.setOnClickListener(new ViewsListeners());
        mTvDelete.setOnClickListener(new ViewsListeners());
        mTvBackSpace.setOnClickListener(new ViewsListeners());
        mTvLogout.setOnClickListener(new ViewsListeners());
        mTvForgotPin.setOnClickListener(new ViewsListeners());
        // With these bounds the field holds at most 8 digits, so configured PIN lengths work up to
        // 8.
        mEtPin.setFilters(new InputFilter[]{new NumberInputFilter(8, 4)});
    }

    /**
     * One class serves as both the keypad click handler and the PIN field watcher; only
     * afterTextChanged and onClick do work.
     */
    private class ViewsListeners implements View.OnClickListener, TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Each keypad press calls setText, which ends here. Only the press that brings the
            // field to the PIN length submits; a press before the field is cleared does not.
            if (s.toString().length() == PinScreenData.getInstance().getPinDigit()) {
                // The Handler is created on the UI thread, so the Runnable runs there after 100
                // ms. The field is cleared before the listener is called.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing fires afterTextChanged again with length 0, which never equals
                        // the PIN length because setPinDigit rejects values below 1, so no second
                        // submit happens.
                        mEtPin.setText("");
                        PinScreenData.getInstance().getPinScreenViewClickListener().pinSubmitted(PinScreenActivity.this, s.toString());
                    }
                }, 100);
            }
        }

        @Override
        public void onClick(View v) {
            if (v == mTvOne) {
                // Each digit press rebuilds the whole text and calls setText, so every press
                // reaches afterTextChanged.
                mEtPin.setText(mEtPin.getText().toString() + "1");
            } else if (v == mTvTwo) {
                mEtPin.setText(mEtPin.getText().toString() + "2");
            } else if (v == mTvThree) {
                mEtPin.setText(mEtPin.getText().toString() + "3");
            } else if (v == mTvFour) {
                mEtPin.setText(mEtPin.getText().toString() + "4");
            } else if (v == mTvFive) {
                mEtPin.setText(mEtPin.getText().toString() + "5");
            } else if (v == mTvSix) {
                mEtPin.setText(mEtPin.getText().toString() + "6");
            } else if (v == mTvSeven) {
                mEtPin.setText(mEtPin.getText().toString() + "7");
            } else if (v == mTvEight) {
                mEtPin.setText(mEtPin.getText().toString() + "8");
            } else if (v == mTvNine) {
                mEtPin.setText(mEtPin.getText().toString() + "9");
            } else if (v == mTvZero) {
                mEtPin.setText(mEtPin.getText().toString() + "0");
            } else if (v == mTvDelete) {
                // Clears the whole entry; backspace below removes one character and does nothing
                // on an empty field.
                mEtPin.setText("");
            } else if (v == mTvBackSpace) {
                if (mEtPin.getText().toString().length() > 0)
                    mEtPin.setText(mEtPin.getText().toString().substring(0, mEtPin.getText().toString().length() - 1));
            } else if (v == mTvLogout) {
                // A null title gives a message-only dialog whose text embeds the app name through
                // PinScreenConstant.
                logoutConfirmationDialog(PinScreenActivity.this, null, PinScreenConstant.LOGOUT_CONFORMATION);
            } else if (v == mTvForgotPin) {
                // Connectivity is checked here and again in resetGetPin, because the connection can
                // drop while the dialog is open.
                if (isConnectingToInternet(PinScreenActivity.this)) {
                    openResetPinDialog();
                } else {
                    showAlertDialog(PinScreenActivity.this, NETWORK_ERROR_TITLE, NETWORK_ERROR_MESSAGE);
                }
            }

        }
    }

    private void setEmpName() {
        // getEmpName returns "" when no name is set, so the label then shows only the prefix.
        mTvLoggedInUser.setText("You are logged in as : " + PinScreenData.getInstance().getEmpName());
    }

    private void openResetPinDialog() {
        // A new dialog is built on each call and overwrites mDialogResetPin. Both buttons read the
        // two fields at click time and call resetGetPin, oldPin with isNewPin false and newPin
        // with true. The dialog closes on back or on a touch outside it.
        mDialogResetPin = new Dialog(PinScreenActivity.this);
        mDialogResetPin.setCanceledOnTouchOutside(true);
        mDialogResetPin.setCancelable(true);
        mDialogResetPin.setContentView(R.layout.dialog_reset);
        setUI(mDialogResetPin);
        tilUsername = mDialogResetPin.findViewById(R.id.til_username);
        tilPwd = mDialogResetPin.findViewById(R.id.til_password);
        final EditText userId = mDialogResetPin.findViewById(R.id.et_user_id);
        userId.addTextChangedListener(new EditTextErrorListener(tilUsername));
        final EditText password = mDialogResetPin.findViewById(R.id.et_password);
        password.addTextChangedListener(new EditTextErrorListener(tilPwd));
        TextView oldPin = mDialogResetPin.findViewById(R.id.oldPin);
        oldPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetGetPin(userId.getText().toString(), password.getText().toString(), false);
            }
        });
        TextView newPin = mDialogResetPin.findViewById(R.id.newPin);
        newPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetGetPin(userId.getText().toString(), password.getText().toString(), true);
            }
        });
        mDialogResetPin.show();
    }

    /**
     * Sizes the dialog to 90% of the display width in portrait and 40% in any other orientation,
     * with height wrapping its content. Example: a 2000 px wide landscape display gives 0.4 × 2000
     * = 800 px.
     */
    public void setUI(Dialog dialog) {
        int orientation = this.getResources().getConfiguration().orientation;
        float width = 0;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = 0.9f;
        } else {
            width = 0.4f;
        }
        Window window = dialog.getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int screenWidth = (int) (size.x * width);
        window.setLayout(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }


    private void resetGetPin(String userId, String password, boolean isNewPin) {
        // Checks run in order: connection, then user id, then password, and only the first failure
        // is reported. Emptiness is tested without trimming, so spaces alone pass. On success the
        // dialog is dismissed before resetPwd is called.
        if (isConnectingToInternet(PinScreenActivity.this)) {
            if (userId.isEmpty()) {
                tilUsername.setError(getResources().getString(R.string.LOGIN_VALIDATION_MSG_USER_ID));
            } else if (password.isEmpty()) {
                tilPwd.setError(getResources().getString(R.string.LOGIN_VALIDATION_MSG_PASSWORD));
            } else {
                mDialogResetPin.dismiss();
                PinScreenData.getInstance().getPinScreenViewClickListener().resetPwd(PinScreenActivity.this, userId, password, isNewPin);
            }
        } else {
            showAlertDialog(PinScreenActivity.this, NETWORK_ERROR_TITLE, NETWORK_ERROR_MESSAGE);
        }
    }

    private void logoutConfirmationDialog(Activity activity, String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(title);
        // No only cancels the dialog; Yes hands the logout to the listener.
        alertDialogBuilder.setMessage(message).setCancelable(true).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PinScreenData.getInstance().getPinScreenViewClickListener().logoutBtnClicked();
            }
        });

        mAlertDialog = alertDialogBuilder.show();

    }

    /**
     * From API 28 (P) on, only the active network counts, and only a cellular, Wi-Fi or Ethernet
     * transport makes it true. Below that, any network in the CONNECTED state is enough. Either
     * way the result shows that a link exists, not that the internet answers.
     */
    private boolean isConnectingToInternet(Context context) {
        boolean isOnline = false;
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Network nw = cm.getActiveNetwork();
                NetworkCapabilities actNw = cm.getNetworkCapabilities(nw);
                if (actNw != null) {
                    if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        isOnline = true;
                    } else {
                        isOnline = false;
                    }
                } else {
                    isOnline = false;
                }
            } else {
                try {
                    Network[] netInfo = cm.getAllNetworks();
                    for (Network network : netInfo) {
                        NetworkInfo mInternetAvailable = cm.getNetworkInfo(network);
                        if (mInternetAvailable != null && mInternetAvailable.getState().equals(android.net.NetworkInfo.State.CONNECTED)) {
                            isOnline = true;
                        }
                    }
                } catch (Exception ex) {
                    // A failure while listing networks is printed and leaves the result as found
                    // so far, which is false if no network had matched yet.
                    ex.printStackTrace();
                }
            }
        }

        return isOnline;
    }

    private void showAlertDialog(Context context, String title, String message) {
        AlertDialog.Builder alertDialog;
        alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // Ok, the only button, is placed as the negative button and just dismisses the dialog.
        alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        mAlertDialog = alertDialog.show();

    }


    /**
     * Clears the error of one TextInputLayout as the user types into its field.
     */
    private class EditTextErrorListener implements TextWatcher {

        private TextInputLayout til;

        public EditTextErrorListener(TextInputLayout til) {
            this.til = til;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An error set by resetGetPin stays until the field holds at least one character;
            // emptying the field does not bring it back.
            if (s.length() > 0) til.setError(null);

        }
    }
}
