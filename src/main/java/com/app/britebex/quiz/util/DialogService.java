package com.app.britebex.quiz.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.app.britebex.quiz.SplashActivity;
import com.app.britebex.quiz.constant.Constant;
import com.app.britebex.quiz.preference.UserPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's alert dialogs. Each returns the dialog it shows so the caller can dismiss it in
 * onPause.
 */
public class DialogService {

    public static Dialog showDailog(Activity activity, String title, String msg) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Shows the "message" or "error_description" of the server's error body; without either, the
     * session text for 401 and the generic text otherwise.
     */
    public static Dialog errorDialog(Activity activity, String response, int statusCode) {
        String msg = "";
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                msg = jsonObject.optString("message", jsonObject.optString("error_description"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (msg.length() > 0) {
            return showDailog(activity, Constant.SERVER_TITLE, msg);
        }
        return showDailog(activity, Constant.UNEXP_TITLE, statusCode == 401 ? Constant.ANAUTHORIZED_USER : Constant.UNEXP_MSG);
    }

    public static Dialog inActiveUserDialog(Activity activity) {
        return showDailog(activity, Constant.ALERT_TITLE, "Your account is inactive. Please contact your administrator.");
    }

    public static Dialog logoutConformationDialog(final Activity activity, String title, String msg) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("Yes", (dialog, which) -> logoutTask(activity))
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Clears the stored sign-in and returns to the sign-in flow in a new task.
     */
    public static void logoutTask(Activity activity) {
        AnalyticsUtil.addEvent(activity, Constant.EVENT_LOGOUT);
        new UserPreference(activity).logoutDone();
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The listener runs when OK is pressed; the dialog can't be cancelled, so OK is the only way out.
     */
    public static Dialog showAlertDialogWithListener(Activity activity, String title, String msg, final Runnable listener) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> listener.run())
                .show();
    }
}
