/*
 * Hosts a WebView whose content comes from the extra_url argument read in onCreate. initWebView
 * picks how to show it: an empty value shows a no-help message. A valid URL gets an empid query
 * parameter and is loaded with extra headers. Text containing helplink= becomes a help endpoint on
 * the web view API base. Anything else is rendered as inline HTML. The page client shows a
 * progress dialog while loading, records finished loads and routes every later navigation itself.
 * The host calls onBackPressed, which walks back through history before finishing the activity
 * with a result.
 */
package com.app.britebex.quiz.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.britebex.libprogressbar.CustomProgress;
import com.app.britebex.quiz.R;
import com.app.britebex.quiz.enums.HelpSectionId;
import com.app.britebex.quiz.helper.UrlHelper;
import com.app.britebex.quiz.preference.APIPreference;
import com.app.britebex.quiz.preference.UserPreference;
import com.app.britebex.quiz.util.HeadersUtil;
import com.app.britebex.quiz.util.NetworkDetector;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class WebViewFragment extends Fragment {

    private TextView mTvNoHelp;

    private WebView mWebView;
    private CustomProgress customProgress;
    /**
     * Raw argument value, rewritten in place by initWebView into the final URL.
     */
    private String mUrlToLoad;
    public static final String EXTRA_URL = "extra_url";
    /**
     * Set once any page finishes; decides RESULT_OK versus RESULT_CANCELED on exit.
     */
    private boolean mIsUrlLoaded;
    /**
     * Host of the directly loaded valid URL. It stays null in the helplink and HTML branches, so
     * then only the API host counts as a header host.
     */
    private String mLoadedHost;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBundleData();
    }

    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrlToLoad = bundle.getString(EXTRA_URL);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        initViews(view);
        initWebView();
        return view;
    }

    private void initViews(View view) {

        mTvNoHelp = view.findViewById(R.id.tv_no_help);
        mWebView = view.findViewById(R.id.webView);
    }

    private void initWebView() {
        mWebView.setWebViewClient(new QuizWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);

        // A null or empty argument leaves nothing to load.
        if (mUrlToLoad == null || mUrlToLoad.length() <= 0 ) {
            showNoHelpAvailable();
        } else if (URLUtil.isValidUrl(mUrlToLoad)) {
            // If appending throws, the exception is printed and the URL is loaded without the
            // empid parameter.
            try {
                Map<String, String> param = new HashMap<>();
                param.put("empid", new UserPreference(getContext()).getEmpId());
                mUrlToLoad = UrlHelper.appendUri(mUrlToLoad, UrlHelper.urlEncodeUTF8(param));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            // Recorded after appending so that later links on the same host also get the headers.
            mLoadedHost = Uri.parse(mUrlToLoad).getHost();
            loadUrl(mUrlToLoad);
        } else if (mUrlToLoad.contains("helplink=")) {

            //replace html tags
            mUrlToLoad = mUrlToLoad.replaceAll("<[^>]+>", "");
            //helplink=663
            String[] parts = mUrlToLoad.split("=");

            // For example, "<p>helplink=663</p>" is stripped to "helplink=663" and split into two
            // parts, giving the API base plus knowledge/helplink/663. With nothing after the
            // equals sign, the stripped text itself is passed to loadUrl.
            if (parts.length > 1) {
                mUrlToLoad = new APIPreference(getContext()).getWebViewAPIUrl() + HelpSectionId.endPoint + parts[1];
            }

            loadUrl(mUrlToLoad);
        } else {
            // Any other text is treated as an HTML fragment and rendered directly, with no base
            // URL and no network check.
            mWebView.loadDataWithBaseURL("",  mUrlToLoad, "text/html; charset=UTF-8", null, "");
        }
    }

    private void loadUrl(String url) {
        // With no connection nothing is loaded and no message is shown.
        NetworkDetector networkDetector = new NetworkDetector();
        if (networkDetector.isConnectingToInternet()) {
            mWebView.loadUrl(url, HeadersUtil.getHeaders());
        }
    }

    /**
     * True when the URL host matches, ignoring case, either the first loaded host or the host of
     * the web view API base. A URL without a host, or a detached fragment after the first
     * comparison, gives false.
     */
    private boolean isHeaderHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        if (host.equalsIgnoreCase(mLoadedHost)) {
            return true;
        }
        Context context = getContext();
        if (context == null) {
            return false;
        }
        String apiHost = Uri.parse(new APIPreference(context).getWebViewAPIUrl()).getHost();
        return host.equalsIgnoreCase(apiHost);
    }

    private void showNoHelpAvailable() {
        mTvNoHelp.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
    }

    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            // Leaves only when history is exhausted; OK means at least one page finished loading.
            getActivity().setResult(mIsUrlLoaded ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }

    private class QuizWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Keeps at most one progress dialog, and shows it only while the activity can still
            // display it.
            if (customProgress == null && getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                customProgress = CustomProgress.show(getContext(), "", false, true, null);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (customProgress != null) {
                customProgress.dismiss(getActivity());
                customProgress = null;
            }
            // Set even when no dialog was showing.
            mIsUrlLoaded = true;
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Returning true for every URL means the WebView never navigates on its own. Header
            // hosts go through loadUrl, with headers and the connection check. Other hosts load
            // without headers only when connected, and otherwise nothing happens.
            if (isHeaderHost(url)) {
                loadUrl(url);
            } else if (new NetworkDetector().isConnectingToInternet()) {
                view.loadUrl(url);
            }
            return true;
        }
    }
}
