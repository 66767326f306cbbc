/*
 * Displays one critical news item in a WebView and lets the user mark it as read only once the
 * page has been seen. onCreate sets the orientation, reads the news id, then loads the news page
 * built from the web-view base URL, sending extra headers. A ten-second timer posted when a page
 * becomes visible, and a scroll listener, share gotItBtnRunnable and enableGotItBtn to turn on the
 * "got it" button. Tapping that button runs an AsyncTask that sends a DELETE to mark the
 * notification read and then closes the screen. Back walks the web history and leaves the activity
 * only after a load error has been reported.
 */
package com.app.britebex.quiz.activities;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.britebex.libprogressbar.CustomProgress;
import com.app.britebex.quiz.BaseActivity;
import com.app.britebex.quiz.R;
import com.app.britebex.quiz.constant.Constant;
import com.app.britebex.quiz.preference.APIPreference;
import com.app.britebex.quiz.preference.UserPreference;
import com.app.britebex.quiz.util.AnalyticsUtil;
import com.app.britebex.quiz.util.DialogService;
import com.app.britebex.quiz.util.HeadersUtil;
import com.app.britebex.quiz.util.NetworkDetector;
import com.app.britebex.quiz.util.ServerConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class CriticalNewsActivity extends BaseActivity {
    public static final String EXTRA_CRITICAL_NEWS_ID = "CRITICAL_NEWS_ID";
    private final String LOG_TAG = getClass().getName();
    private TextView mTvGotIt;
    private WebView mWebView;
    private int mCriticalNewsId;
    private CustomProgress customProgress;
    /**
     * Set only by the web client's error callbacks; until then the back key can't leave the
     * activity once web history is exhausted.
     */
    private boolean mIsBackBtnEnabled;
    private Dialog mAlertDialog;
    private Handler mTenSecHandler;
    /**
     * Delay in milliseconds, ten seconds, before a page that fits on screen can enable the button.
     */
    private final long TIME_GOT_IT_ENABLE = 10000;
    /**
     * Enables the button only when the page fits without scrolling (cutoff of zero or less);
     * longer pages stay locked until the scroll listener sees the bottom.
     */
    private Runnable gotItBtnRunnable = () -> {
        if (getPageCutoff() <= 0) {
            enableGotItBtn();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_critical_news);
        // Created before initWebView, since the web client posts to it as soon as a page becomes
        // visible; it is bound to the thread running onCreate.
        mTenSecHandler = new Handler();
        setConfiguration();
        getIntentData();
        initViews();
        setViewListeners();
        initWebView();
    }

    private void setConfiguration() {
        boolean isPortrait = getResources().getBoolean(R.bool.isMobile);
        if (isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mCriticalNewsId = bundle.getInt(EXTRA_CRITICAL_NEWS_ID);
        }
    }

    private void initViews() {
        mTvGotIt = findViewById(R.id.tv_got_it);
        mWebView = findViewById(R.id.webView);
    }

    private void setViewListeners() {
        mTvGotIt.setOnClickListener(view -> new ReadCriticalNewsHandler().execute());
    }

    private void initWebView() {
        // The client and scroll listener are attached before the first load so its start and
        // visibility callbacks reach them.
        mWebView.setWebViewClient(new BookWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setOnScrollChangeListener(new WebViewScrollListener());
        APIPreference apiPreference = new APIPreference(this);
        // For id 42 the format turns CRITICAL_NEWS_URL into news/content/42, which is appended as
        // is to the stored web-view base URL.
        String apiUrl = apiPreference.getWebViewAPIUrl() + String.format(Constant.CRITICAL_NEWS_URL, mCriticalNewsId);
        showHtmlData(apiUrl);
    }

    private void showHtmlData(String url) {
        Log.d(LOG_TAG, "Loading: " + url);
        // Every load through here carries HeadersUtil's headers, which is why
        // shouldOverrideUrlLoading reroutes matching links here.
        mWebView.loadUrl(url, HeadersUtil.getHeaders());
    }

    private boolean isWebViewApiUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(new APIPreference(this).getWebViewAPIUrl());
        return target.getHost() != null
                && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getScheme() != null
                && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getPort() == base.getPort();
    }

    private void enableGotItBtn() {
        mTvGotIt.setEnabled(true);
        mTvGotIt.setAlpha(1f);
    }

    /**
     * Returns how far, in pixels, the page can scroll before its end, less a 10 pixel margin.
     * getContentHeight is in CSS pixels, so it is scaled by density first. For example, content
     * 1000 at density 2 becomes 2000; subtracting a 1200 view height and 10 gives 790. A result of
     * zero or less means the page fits without scrolling.
     */
    private int getPageCutoff() {
        float webViewContentHeight = mWebView.getContentHeight() * getResources().getDisplayMetrics().density;
        return (Math.round(webViewContentHeight) - mWebView.getHeight() - 10);
    }

    private class ReadCriticalNewsHandler extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgress = CustomProgress.show(CriticalNewsActivity.this, "", false, true, null);
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            NetworkDetector networkDetector = new NetworkDetector();
            if (networkDetector.isConnectingToInternet()) {
                AnalyticsUtil.addCriticalNewsEvent(CriticalNewsActivity.this, AnalyticsUtil.CRITICAL_NEWS, String.valueOf(mCriticalNewsId));
                ServerConnection serverConnection = new ServerConnection(CriticalNewsActivity.this);
                APIPreference apiPreference = new APIPreference(CriticalNewsActivity.this);
                String apiUrl = apiPreference.getAPIUrl();
                UserPreference userPreference = new UserPreference(CriticalNewsActivity.this);
                String employeeId = userPreference.getEmpId();
                apiUrl += String.format(Constant.NOTIFICATION_READ_URL, employeeId, mCriticalNewsId);
                result = serverConnection.makeDeleteAuthRequest(apiUrl);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (customProgress != null && customProgress.isShowing()) {
                customProgress.dismiss();
            }
            // Success is judged from the shared Constant.STATUS_CODE, not from the response
            // string; both branches end in finish, either directly or through the dialog listener.
            if (Constant.STATUS_CODE == 200) {
                finish();
            } else {
                // The server's message field replaces the generic text when the body is JSON
                // holding it; otherwise the generic text stays.
                String msg = getString(R.string.err_something_wrong);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        msg = jsonObject.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mAlertDialog = DialogService.showAlertDialogWithListener(CriticalNewsActivity.this, getString(R.string.err),
                        msg, CriticalNewsActivity.this::finish);
            }
        }
    }

    private class WebViewScrollListener implements View.OnScrollChangeListener {
        @Override
        public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // scrollY must be non-zero, so a page that never scrolls relies on the timer; reaching
            // the cutoff cancels the pending timer and enables the button at once.
            if (scrollY != 0 && scrollY >= getPageCutoff()) {
                mTenSecHandler.removeCallbacks(gotItBtnRunnable);
                enableGotItBtn();
            }
        }
    }

    private class BookWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown only while the field is null; dismissal doesn't clear it, so only the first
            // load shows the progress here.
            if (customProgress == null) {
                customProgress = CustomProgress.show(CriticalNewsActivity.this, "", false, true, null);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            mIsBackBtnEnabled = true;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            mIsBackBtnEnabled = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            mIsBackBtnEnabled = true;
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Matching links are reloaded through showHtmlData so they carry the custom headers;
            // returning false lets the WebView load any other URL itself.
            if (isWebViewApiUrl(url)) {
                showHtmlData(url);
                return true;
            }
            return false;
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            // The progress is closed and a timer is posted each time a page becomes visible, so
            // following links posts more timers; removeCallbacks clears every pending copy.
            super.onPageCommitVisible(view, url);
            if (customProgress != null) {
                customProgress.dismiss(CriticalNewsActivity.this);
            }
            // Handler to check whether user spent enough time on this page to allow
            // marking this page as read.
            mTenSecHandler.postDelayed(gotItBtnRunnable, TIME_GOT_IT_ENABLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the runnable keeps a pending timer from touching the button after the activity
        // is destroyed.
        mTenSecHandler.removeCallbacks(gotItBtnRunnable);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Web history goes first; with none left, the activity closes only if an error callback
        // has set mIsBackBtnEnabled, otherwise the press is ignored.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (mIsBackBtnEnabled) {
            super.onBackPressed();
        }
    }
}
