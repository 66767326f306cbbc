/*
 * Lets a user request a password-reset email. A button click checks the typed address, builds a
 * JSON body and, if a connection is available, runs ForgotPasswordAsyncTask to post it in the
 * background. The task shows a progress indicator while it sends the request. It then shows either
 * a success dialog, whose OK button closes the screen, or an error dialog. Each dialog shown is
 * kept in mAlertDialog so onPause can dismiss it.
 */
package com.app.britebex.quiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.britebex.libprogressbar.CustomProgress;
import com.app.britebex.quiz.constant.Constant;
import com.app.britebex.quiz.preference.APIPreference;
import com.app.britebex.quiz.preference.UserPreference;
import com.app.britebex.quiz.util.DateService;
import com.app.britebex.quiz.util.DialogService;
import com.app.britebex.quiz.util.EmailUtil;
import com.app.britebex.quiz.util.NetworkDetector;
import com.app.britebex.quiz.util.ServerConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgot password activity class
 *
 */

public class ForgotPasswordActivity extends BaseActivity
{
	private String TAG = this.getClass().getName();
    /**
     * Holds the most recently shown dialog. Each new dialog replaces the earlier reference, so
     * onPause can dismiss only this one.
     */
    private Dialog mAlertDialog;
    private EditText _emailId;
    private Button _emailLink;

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setConfiguration();

		_emailLink = findViewById(R.id.emailLink);
		_emailLink.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The listener reads _emailId only when clicked, which is after onCreate has
				// assigned it. An empty field gets its own message before the format check runs.
				if(ForgotPasswordActivity.this._emailId.getText().toString().isEmpty())
				{
                    mAlertDialog= DialogService.showDailog(ForgotPasswordActivity.this ,Constant.ALERT_TITLE,"Email Id required");
				}
				else if(!EmailUtil.checkEmail(ForgotPasswordActivity.this._emailId.getText().toString() ))
				{
                    mAlertDialog=DialogService.showDailog(ForgotPasswordActivity.this ,Constant.ALERT_TITLE,"Valid Email Id required");
				}
				else
				{
					performForgotPasswordAction();
				}


			}
		});

		_emailId = findViewById(R.id.emailId);

	}

	@Override
	 public void onResume() 
	{
     internet_error_text = findViewById(R.id.internetMsg);

	    super.onResume();  

	}



	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing here keeps a dialog from outliving the visible screen. The field is null
		// until a dialog has been shown.
		if(mAlertDialog!=null)
		{
			mAlertDialog.dismiss();
		}
	}

	private void performForgotPasswordAction() 
	{
		// If a put throws, the stack trace is printed and the request still goes out with only the
		// keys added so far.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("timeZone", DateService.getDeviceTimeZone());
			jsonObject.put("appVersion", BuildConfig.VERSION_NAME);
			jsonObject.put("email", _emailId.getText().toString());
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new APIPreference(this).setAccessId("1112222222");
		String URL = new APIPreference(this).getAPIUrl() + Constant.FORGOT_PASSWORD_URL;

		// Connectivity is checked before the task starts, so an offline user gets the network
		// dialog and no progress indicator appears.
		if(new NetworkDetector().isConnectingToInternet())
		{
			new ForgotPasswordAsyncTask(this, URL, jsonObject).execute("");
		}
		else
		{
			mAlertDialog=DialogService.showDailog(this ,Constant.NETWORK_ERROR_TITLE,Constant.NETWORK_ERROR_MESSAGE);
		}

	}
	/** Server call for forgot password  */
	class ForgotPasswordAsyncTask extends AsyncTask<String, Void, String>
	{
		private String TAG = "ForgotPasswordAsyncTask";
		private Context context;
		private String URL;
		private JSONObject jsonObject;
		private CustomProgress customProgress;
		public ForgotPasswordAsyncTask(Context context, String URL, JSONObject jsonObject) {
			this.context = context;
			this.URL = URL;
			this.jsonObject = jsonObject;
			Log.i(TAG, "URL :Request  " + URL + "   " + jsonObject.toString());
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            customProgress = CustomProgress.show(context, "", false, false, null);

        }

		@Override
		protected String doInBackground(String... arg0) {

			ServerConnection serverConnection = new ServerConnection(context);
			String response = null;
			try {
				// The authorization value is the token type, a space, then the login auth, so type
				// T and auth A give "T A". Any exception is swallowed and leaves response null,
				// and that null reaches onPostExecute as result.
				response = serverConnection.makePostRequest(URL,""+new UserPreference(context).getTokenType() +" "+ new UserPreference(context).getLoginAuth(),jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
            customProgress.dismiss();
			// Success is decided by the static Constant.STATUS_CODE, not by result. The value 200
			// shows the reset message; any other code is passed with result to
			// DialogService.errorDialog.
			if(Constant.STATUS_CODE==200)
			{
				// The message is HTML, so showDailog turns the <br/> into a line break through
				// Html.fromHtml.
				showDailog((Activity)context, "Success!", "A link has been mailed to '" +_emailId.getText()+"'.<br/>"
						+"Please use the link to reset your password and login again.");

			}
			else
			{
                mAlertDialog=DialogService.errorDialog((Activity)context,result,Constant.STATUS_CODE);
			}


		}
	}

	/** Showing alert dialog**/
	private void showDailog(final Activity activity ,String title ,String msg) {

		// Touching outside the dialog cancels it without finishing the activity; only the OK
		// button calls finish.
		final Dialog dialog = new Dialog(activity,R.style.Base_Theme_AppCompat_Light_Dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.alert_dialog);
		dialog.setCanceledOnTouchOutside(true);

		final TextView titleTv = dialog.findViewById(R.id.title);
		titleTv.setText(""+title);

		final TextView detailTv = dialog.findViewById(R.id.detail);
		detailTv.setText(Html.fromHtml(""+msg));

		View ok = dialog.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				activity.finish();
			}
		});

		dialog.show();

		// Stored so that onPause dismisses this dialog the same way it dismisses the DialogService
		// ones.
		mAlertDialog=dialog;
	}
	public void setConfiguration() {
		// Set screen orientation based on the mobile/tablet
		if (getResources().getBoolean(R.bool.isMobile)) {
			// The sensor variants still allow both directions of the chosen axis; only the axis is
			// fixed.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}

}
