/*
 * Sends JSON, form-encoded, DELETE and GET requests to the app's server over HttpURLConnection and
 * returns each response body as one string, or null when an exception is caught. Every request
 * method follows the same path: it sets the method, the timeouts and the shared headers, writes
 * any body, reads the status code, then reads either the normal stream or the error stream. Each
 * request stores its status code in the shared static Constant.STATUS_CODE, which the constructor
 * resets to 200. When a request ends without a 200, its finally block posts a report to the
 * support endpoint through initSupportCallAPI, giving the URL, body, status, error text and
 * method.
 */
package com.app.britebex.quiz.util;

import android.content.Context;
import android.util.Log;

import com.app.britebex.quiz.BuildConfig;
import com.app.britebex.quiz.constant.Constant;
import com.app.britebex.quiz.preference.APIPreference;
import com.app.britebex.quiz.preference.UserPreference;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConnection {

	/**
	 * Both timeouts are in milliseconds, so connecting and reading can each wait up to 50 seconds.
	 * They are static, so every instance shares them.
	 */
	static int timeoutConnection = 50000;
	static int timeoutSocket = 50000;

	private Context context;

	private String TAG = "UrlConnection";

	private String ExceptionPrefix = "Client Error : ";

	/**
	 * Read once in the constructor from UserPreference. makeDeleteAuthRequest and
	 * makeGetRequestWithoutRequestBody use this field, while the two JSON post methods take a
	 * token parameter that shadows it.
	 */
	private String authToken;

	public ServerConnection(Context c) {
		// Resets the app-wide status code, so a caller that reads it before any request has run
		// sees 200 rather than a value left by an earlier instance.
		Constant.STATUS_CODE = 200;
		context = c;
		UserPreference userPref = new UserPreference(context);
		authToken = userPref.getAuthToken();
	}

	/**
	 * This post method sends the JSON body with the given auth token, if any
	 * @param url
	 * @param authToken
	 * @param jsonObject
	 * @return
	 * @throws Exception
	 */
	public String makePostRequest(String url,String authToken,JSONObject jsonObject) throws Exception {
		// Follows the same flow as makePostAuthRequest apart from the parameter order. Both send
		// the Authorization header only when the given token is non-null.
		URL connectURL = null;
		String response = "";
		String sExceptionMessage="";
		String error ="";
		String method="";
		HttpURLConnection conn = null;
		InputStream inputstream = null;
		// Stays 0 unless getResponseCode returns, so a failure while connecting or writing still
		// differs from 200 and triggers the report in the finally block.
		int statusCode = 0;
		Log.d(TAG, "Request Json:-" + jsonObject);
		try {
			connectURL = new URL(url);
			conn = (HttpURLConnection) connectURL.openConnection();

			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(timeoutConnection);
			conn.setReadTimeout(timeoutSocket);

			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestProperty("Content-Language", "en-US");
			conn.setRequestProperty(Constant.API_VERSION_KEY, Constant.API_VERSION_VALUE);
			conn.setRequestProperty(Constant.APP_VERSION_KEY, BuildConfig.VERSION_NAME);
			if(authToken!=null) {
				conn.setRequestProperty(Constant.AUTHORIZATION, authToken);
			}

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// Encoding to UTF-8 bytes first keeps non-ASCII text in the JSON intact, which writing
			// chars through writeBytes would not.
			dos.write(jsonObject.toString().getBytes("UTF-8"));
			dos.flush();
			dos.close();


			statusCode = conn.getResponseCode();
			Constant.STATUS_CODE = statusCode;

			// Any code other than exactly 200, including 201 or 204, takes the error stream. That
			// stream is null when the server sent no error body, so the reader below throws and
			// the catch returns null with STATUS_CODE set to 500.
			if (statusCode == 200) {
				inputstream = conn.getInputStream();
			} else {
				inputstream = conn.getErrorStream();
			}

			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputstream));
			StringBuffer sb = new StringBuffer();

			// readLine drops line terminators, so a body sent as the lines {, "a":1 and } comes
			// back as {"a":1}.
			while ((response = br.readLine()) != null) {
				sb.append(response);
			}
			br.close();
			response = sb.toString();
			if (statusCode != 200) {
				error = response;
			}
			Log.i(TAG, "Status ### " + statusCode);
		} catch (Exception e) {
			// The local statusCode keeps its last value, so when the exception came after a 200
			// had been read, the report below is skipped even though the caller gets null and
			// STATUS_CODE is 500.
			Constant.STATUS_CODE = 500;
			sExceptionMessage = ExceptionPrefix + e.getMessage()+": Cause : "+e.getCause();
			Log.e(TAG, "Exception " + sExceptionMessage);
			response = null;
		} finally {
			if (conn != null) {
				// The method is captured before disconnect so the report can name it. When the URL
				// could not be opened, conn is null and the report carries an empty method.
				method=conn.getRequestMethod();
				conn.disconnect();
			}
			Log.d("Connection", url+" statusCode..." + statusCode);
			// The report runs synchronously inside this finally block, so a failed request also
			// waits on the report's own five-second timeouts before it returns.
			if(statusCode!=200) {
				initSupportCallAPI(url,statusCode,authToken,error,sExceptionMessage,jsonObject.toString(),method);
			}
		}
		return response;
	}

	/**
	 * This method is used for delete call
	 * @param url
	 * @return
	 */
	public String makeDeleteAuthRequest(String url) {
		// Sets the Authorization header from the field without the null check the other methods
		// make. No request body is written, so the report sends an empty body.
		String response = "";
		URL connectURL = null;
		HttpURLConnection conn = null;
		InputStream inputstream = null;
		String sExceptionMessage="";
		String error ="";
		String method="";
		int statusCode = 0;
		try {
			connectURL = new URL(url);
			conn = (HttpURLConnection) connectURL.openConnection();
			// Setup the Header for the authentication
			conn.setRequestMethod("DELETE");
			conn.setConnectTimeout(timeoutConnection);
			conn.setReadTimeout(timeoutSocket);

			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestProperty("Content-Language", "en-US");
			conn.setRequestProperty(Constant.API_VERSION_KEY, Constant.API_VERSION_VALUE);
			conn.setRequestProperty(Constant.APP_VERSION_KEY, BuildConfig.VERSION_NAME);
			conn.setRequestProperty(Constant.AUTHORIZATION, authToken);

			// With nothing written first, getResponseCode is the call that sends the request and
			// reads the status line.
			statusCode = conn.getResponseCode();
			Constant.STATUS_CODE = statusCode;

			if (statusCode == 200) {
				inputstream = conn.getInputStream();
			} else {
				inputstream = conn.getErrorStream();
			}

			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputstream));
			StringBuffer sb = new StringBuffer();

			while ((response = br.readLine()) != null) {
				sb.append(response);
			}
			br.close();
			response = sb.toString();
			if (statusCode != 200) {
				error = response;
			}
		} catch (Exception e) {
			Constant.STATUS_CODE = 500;
			sExceptionMessage = ExceptionPrefix + e.getMessage()+": Cause : "+e.getCause();
			Log.e(TAG, "Exception " + sExceptionMessage);
			response = null;
		} finally {
			if (conn != null) {
				method=conn.getRequestMethod();
				conn.disconnect();
			}
			Log.d("Connection", url+" statusCode..." + statusCode);
			if(statusCode!=200) {
				initSupportCallAPI(url,statusCode,authToken,error,sExceptionMessage,"",method);
			}
		}
		return response;
	}

	/**
	 * This post method has application/x-www-form-urlencoded headers and request body
	 * @param url
	 * @param requestBody
	 * @return
	 * @throws Exception
	 */
	public String makeFormPostRequest(String url,String requestBody) throws Exception {
		// Sends no Accept, Content-Language or Authorization header, and reports failures with an
		// empty token.
		URL connectURL = null;
		String response = "";
		HttpURLConnection conn = null;
		InputStream inputstream = null;
		String sExceptionMessage="";
		String error ="";
		String method="";
		int statusCode = 0;
		Log.d(TAG, "Request :-" + requestBody);
		try {
			connectURL = new URL(url);
			conn = (HttpURLConnection) connectURL.openConnection();

			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(timeoutConnection);
			conn.setReadTimeout(timeoutSocket);

			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			conn.setRequestProperty(Constant.API_VERSION_KEY, Constant.API_VERSION_VALUE);
			conn.setRequestProperty(Constant.APP_VERSION_KEY, BuildConfig.VERSION_NAME);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// writeBytes keeps only the low eight bits of each char, so requestBody is expected to
			// be already URL-encoded ASCII.
			dos.writeBytes(requestBody);
			dos.flush();
			dos.close();


			statusCode = conn.getResponseCode();
			Constant.STATUS_CODE = statusCode;

			// Reads the shared static that was just assigned, so it equals statusCode here.
			if (Constant.STATUS_CODE == 200) {
				inputstream = conn.getInputStream();
			} else {
				inputstream = conn.getErrorStream();
			}

			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputstream));
			StringBuffer sb = new StringBuffer();

			while ((response = br.readLine()) != null) {
				sb.append(response);
			}
			br.close();
			response = sb.toString();

			Log.d(TAG, "Request URL:-" + url+" "+statusCode);

			if (statusCode != 200) {
				error = response;
			}
		} catch (Exception e) {
			Constant.STATUS_CODE = 500;
			sExceptionMessage = ExceptionPrefix + e.getMessage()+": Cause : "+e.getCause();
			Log.e(TAG, "Exception " + sExceptionMessage);
			response = null;
		} finally {
			if (conn != null) {
				method=conn.getRequestMethod();
				conn.disconnect();
			}
			Log.d("Connection", url+" statusCode..." + statusCode);
			if (statusCode != 200) {
				// Failures whose error body is JSON with an "error" value of invalid_grant, in any
				// letter case, are not reported. For example, {"error":"INVALID_GRANT"} skips the
				// report, while {"error":"invalid_request"} is reported. An empty or non-JSON
				// error, such as the empty string left after an exception, parses to an empty
				// object and is reported.
				JSONObject jObject;
				try {
					jObject = new JSONObject(error);
				} catch (JSONException e) {
					jObject = new JSONObject();
				}
				if (!jObject.isNull("error")) {
					if (!"invalid_grant".equalsIgnoreCase(jObject.getString("error"))) {
						initSupportCallAPI(url,statusCode,"",error,sExceptionMessage,"",method);
					}
				} else {
					initSupportCallAPI(url,statusCode,"",error,sExceptionMessage,"",method);
				}
			}
		}
		return response;
	}

	/**
	 * This post method is with auth token and request body
	 * @param url
	 * @param jsonObject
	 * @param authToken
	 * @return
	 * @throws Exception
	 */
	public String makePostAuthRequest(String url, JSONObject jsonObject,String authToken) throws Exception {
		// Follows the same flow as makePostRequest, except that STATUS_CODE is assigned after the
		// input or error stream has been chosen.
		URL connectURL = null;
		String response = "";
		HttpURLConnection conn = null;
		InputStream inputstream = null;
		String sExceptionMessage="";
		String error ="";
		String method="";
		int statusCode = 0;
		Log.d(TAG, "Request Json:-" + jsonObject);
		try {
			connectURL = new URL(url);
			conn = (HttpURLConnection) connectURL.openConnection();

			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(timeoutConnection);
			conn.setReadTimeout(timeoutSocket);

			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestProperty("Content-Language", "en-US");
			conn.setRequestProperty(Constant.API_VERSION_KEY, Constant.API_VERSION_VALUE);
			conn.setRequestProperty(Constant.APP_VERSION_KEY, BuildConfig.VERSION_NAME);
			if(authToken!=null) {
				conn.setRequestProperty(Constant.AUTHORIZATION, authToken);
			}

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.write(jsonObject.toString().getBytes("UTF-8"));
			dos.flush();
			dos.close();


			statusCode = conn.getResponseCode();
			if (statusCode == 200) {
				inputstream = conn.getInputStream();
			} else {
				inputstream = conn.getErrorStream();
			}
			Constant.STATUS_CODE = statusCode;

			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputstream));
			StringBuffer sb = new StringBuffer();

			while ((response = br.readLine()) != null) {
				sb.append(response);
			}
			br.close();
			response = sb.toString();

			if (statusCode != 200) {
				error = response;
			}
		} catch (Exception e) {
			Constant.STATUS_CODE = 500;
			sExceptionMessage = ExceptionPrefix + e.getMessage()+": Cause : "+e.getCause();
			Log.e(TAG, "Exception " + sExceptionMessage);
			response = null;
		} finally {
			if (conn != null) {
				method=conn.getRequestMethod();
				conn.disconnect();
			}
			Log.d("Connection", url+" statusCode..." + statusCode);
			if (statusCode != 200) {
				initSupportCallAPI(url,statusCode,authToken,error,sExceptionMessage,jsonObject.toString(),method);
			}
		}
		return response;
	}

	/**
	 * This is common get method with authtoken and without requestbody
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public String makeGetRequestWithoutRequestBody(String url) throws Exception {
		// Uses the token read in the constructor and adds the Authorization header only when it is
		// non-null. A failure is reported with an empty body.
		URL connectURL = null;
		String response = "";
		HttpURLConnection conn = null;
		InputStream inputstream = null;
		String sExceptionMessage="";
		String error ="";
		String method="";
		int statusCode = 0;
		Log.d(TAG, "Request URL:-" + url);
		try {
			connectURL = new URL(url);
			conn = (HttpURLConnection) connectURL.openConnection();

			conn.setRequestMethod("GET");
			conn.setConnectTimeout(timeoutConnection);
			conn.setReadTimeout(timeoutSocket);

			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestProperty("Content-Language", "en-US");
			conn.setRequestProperty(Constant.API_VERSION_KEY, Constant.API_VERSION_VALUE);
			conn.setRequestProperty(Constant.APP_VERSION_KEY, BuildConfig.VERSION_NAME);
			if(authToken!=null) {
				conn.setRequestProperty(Constant.AUTHORIZATION, authToken);
			}

			statusCode = conn.getResponseCode();
			Constant.STATUS_CODE = statusCode;

			if (statusCode == 200) {
				inputstream = conn.getInputStream();
			} else {
				inputstream = conn.getErrorStream();
			}

			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputstream));
			StringBuffer sb = new StringBuffer();

			while ((response = br.readLine()) != null) {
				sb.append(response);
			}
			br.close();
			response = sb.toString();

			if (statusCode != 200) {
				error = response;
			}
		} catch (Exception e) {
			Constant.STATUS_CODE = 500;
			sExceptionMessage = ExceptionPrefix + e.getMessage()+": Cause : "+e.getCause();
			Log.e(TAG, "Exception " + sExceptionMessage);
			response = null;
		} finally {

			if (conn != null) {
				method=conn.getRequestMethod();
				conn.disconnect();
			}
			Log.d("Connection", url+" statusCode..." + statusCode);
			if (statusCode != 200) {
				initSupportCallAPI(url,statusCode,authToken,error,sExceptionMessage,"",method);
			}
		}
		return response;
	}

	/**
	 * This method is used to initiate the support call api
	 * @param url end point
	 * @param statusCode http status code
	 * @param token auth token
	 * @param errorRes error response if its available
	 * @param exception exception if its available
	 */
	private void initSupportCallAPI(String url, int statusCode, String token, String errorRes,
									String exception, String requestBody, String method) {
		// Builds an envelope of fixed client fields plus a nested body describing the failed call.
		// A JSONException while filling it is printed, and the partly filled object is still sent.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("client_secret", "YOUR_CLIENT_SECRET");
			jsonObject.put("device", "Android");
			jsonObject.put("appName", "BritebexQuiz");
			jsonObject.put("appVersion", BuildConfig.VERSION_NAME);

			JSONObject jsonBody = new JSONObject();
			jsonBody.put("url", url);
			jsonBody.put("body", requestBody);
			jsonBody.put("httpStatus", statusCode);
			jsonBody.put("response", errorRes);
			jsonBody.put("method", method);
			jsonBody.put("error", exception);
			jsonObject.put("body", jsonBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only the body is logged so the client secret stays out of the log
		Log.d(TAG, "Request JSON:-" + jsonObject.optJSONObject("body"));

		HttpURLConnection conn = null;
		try {
			// The endpoint is rebuilt from the stored API base URL on every call. The five-second
			// timeouts limit how long a failing request is held up by its report.
			conn = (HttpURLConnection) new URL(new APIPreference(context).getAPIUrl()+Constant.SUPPORT_CALL_API).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty(Constant.API_VERSION_KEY, Constant.API_VERSION_VALUE);
			conn.setRequestProperty(Constant.APP_VERSION_KEY, BuildConfig.VERSION_NAME);
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestProperty("Content-Language", "en-US");
			if(token!=null) {
				conn.setRequestProperty(Constant.AUTHORIZATION, token);
			}
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.write(jsonObject.toString().getBytes("UTF-8"));
			dos.flush();
			dos.close();
			// getResponseCode completes the exchange here, and its status is only logged; the
			// response body is never read.
			Log.d("Connection", " Support API " +" statusCode..." + conn.getResponseCode());
		}catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG,"Message " +e.getMessage());
			Log.d(TAG,"LocalizedMessage " +e.getLocalizedMessage());
			Log.d(TAG,"Exception Cause " +e.getCause());
			Log.d(TAG,"StackTrace " +e.getStackTrace().toString());
		}finally {
			if(conn!=null) {
				conn.disconnect();
			}
		}
	}
}
