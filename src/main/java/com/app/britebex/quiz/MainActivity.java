/*
 * Runs the main screen around a data sync. onCreate wires the header menu and the two tab labels,
 * then starts a sync through ActivitySyncService. dataSyncDone, the DataSyncInterface callback,
 * refreshes the drawer, pushes tab visibility from MainViewModel into the binding and opens the
 * default tab. Each tab puts a new WebViewFragment with its URL into the container. The static
 * QuizAppManager.loadWebView flag is shared with other code: onResume clears it and syncs again
 * when it is set.
 */
package com.app.britebex.quiz;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.app.britebex.quiz.constant.Constant;
import com.app.britebex.quiz.databinding.ActivityMainBinding;
import com.app.britebex.quiz.fragments.WebViewFragment;
import com.app.britebex.quiz.handlers.NewsNotificationCountHandler;
import com.app.britebex.quiz.managers.QuizAppManager;
import com.app.britebex.quiz.service.DataSyncInterface;
import com.app.britebex.quiz.viewmodels.MainViewModel;

/**
 * Main screen: syncs, then shows the permitted tabs (My Quizzes, Dashboard) in a web view, or the
 * no-access label, with the unread news count in the header.
 */
public class MainActivity extends BaseActivity implements DataSyncInterface {

    private ActivityMainBinding binding;
    private MainViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        // The intent data must reach the view model before the first sync, whose callback reads
        // the URLs from it.
        viewModel.setIntentData(getIntent());
        initDrawer(binding);

        binding.appHeader.btnMenu.setOnClickListener(v -> openDrawer());
        // The URL is read at click time, so it reflects the tab data from the latest sync.
        binding.tvMyQuizzes.setOnClickListener(v -> loadTab(Constant.MY_QUIZZES, viewModel.getQuizIdUrl()));
        binding.tvDashboard.setOnClickListener(v -> loadTab(Constant.DASHBOARDS, viewModel.getPublishUrl()));

        // A new screen loads its pages after this sync, so no reload is pending for it.
        QuizAppManager.loadWebView = false;
        syncData(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by QuizAppManager when another employee unlocked the pin screen.
        if (QuizAppManager.loadWebView) {
            QuizAppManager.loadWebView = false;
            syncData(false);
        }
    }

    @Override
    public void syncData(boolean syncAll) {
        new ActivitySyncService(this).syncAppData(syncAll);
    }

    @Override
    public void dataSyncDone() {
        // The synced employee row: the drawer header shows its name, title and image.
        initDrawer(binding);
        // setTabData must run before setViewModel and executePendingBindings, because
        // executeBindings reads the visibilities at once and the binding does not observe later
        // changes.
        viewModel.setTabData();
        binding.setViewModel(viewModel);
        binding.executePendingBindings();

        String url = viewModel.getDefaultUrl();
        // If the default URL equals the publish URL, the Dashboard tab is selected, and any other
        // nonempty URL selects My Quizzes. An empty URL loads no page, and any fragment left in
        // the container is removed.
        if (url.length() > 0) {
            loadTab(url.equals(viewModel.getPublishUrl()) ? Constant.DASHBOARDS : Constant.MY_QUIZZES, url);
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }

        new NewsNotificationCountHandler(this, response -> {
            // A null response leaves the badge as it was. A count of 0 hides the badge, and a
            // count of 3 shows "3".
            if (response != null) {
                binding.appHeader.tvNewsCount.setText(String.valueOf(response.getTotalUnRead()));
                binding.appHeader.tvNewsCount.setVisibility(response.getTotalUnRead() > 0 ? View.VISIBLE : View.GONE);
            }
        }).execute();
    }

    private void loadTab(int menu, String url) {
        viewModel.setSelectedMenu(menu);
        viewModel.setUrl(url);
        binding.tvMyQuizzes.setTypeface(null, menu == Constant.MY_QUIZZES ? Typeface.BOLD : Typeface.NORMAL);
        binding.tvDashboard.setTypeface(null, menu == Constant.DASHBOARDS ? Typeface.BOLD : Typeface.NORMAL);

        Fragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WebViewFragment.EXTRA_URL, url);
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets this run from the sync callback even after
        // onSaveInstanceState, but the change can be lost if the state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }
}
