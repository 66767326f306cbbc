/*
 * Shows a single web page inside a fragment under a header bar. onCreate reads the URL and title
 * extras, sets the title and sets the allowed orientation from a resource flag. It then wires the
 * header back button and, on a fresh start, adds a WebViewFragment carrying the URL. Back presses,
 * from the header button or the system, go to that fragment when it can be found by its tag, so
 * the lookup tag must stay equal to the tag used when adding it.
 */
package com.app.britebex.quiz;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.britebex.quiz.fragments.WebViewFragment;

public class WebViewActivity extends BaseActivity {
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_URL = "extra_url";
    private String LOG_TAG = WebViewActivity.class.getCanonicalName();
    private String mUrlToLoad;
    private String mHeaderTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        getIntentData();
        initViews();
        setConfiguration();
        setViewListeners();
        // After a recreation the fragment manager restores the fragment already shown.
        if (savedInstanceState == null) {
            showWebView();
        }
    }

    /**
     * Missing extras leave both fields null, so the fragment receives a null URL and the header
     * gets null text.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUrlToLoad = bundle.getString(EXTRA_URL);
            mHeaderTitle = bundle.getString(EXTRA_TITLE);
        }
    }

    private void initViews() {
        TextView tvHeaderTitle = findViewById(R.id.tv_header_title);
        tvHeaderTitle.setText(mHeaderTitle);
    }

    /**
     * When the isMobile resource is true the screen follows the sensor freely; otherwise only the
     * two landscape orientations are allowed.
     */
    private void setConfiguration() {
        boolean isPortrait = getResources().getBoolean(R.bool.isMobile);
        if (isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void setViewListeners() {
        findViewById(R.id.btn_header_back).setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        WebViewFragment webViewFragment = (WebViewFragment) getSupportFragmentManager()
                .findFragmentByTag(WebViewFragment.class.getCanonicalName());
        if (webViewFragment != null) {
            webViewFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    private void showWebView() {
        Fragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, mUrlToLoad);
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved, at the cost that such a late add can be lost on recreation.
        getSupportFragmentManager().beginTransaction().add(R.id.view_container, fragment, WebViewFragment.class.getCanonicalName())
                .commitAllowingStateLoss();
    }
}
