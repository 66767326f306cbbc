/*
 * Base activity for screens with a navigation drawer: it routes drawer menu taps to other screens
 * and fills the drawer header with the name, title and picture of the employee whose id
 * UserPreference stores. Callers must pass their main binding to initDrawer before openDrawer is
 * used, while closeDrawer and onBackPressed tolerate a missing binding. Every user interaction
 * restarts the pin screen timer. onPause closes the drawer, the profile dialog and any logout
 * confirmation, so none of them stay open when the activity pauses.
 */
package com.app.britebex.quiz;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.britebex.quiz.constant.Constant;
import com.app.britebex.quiz.databinding.ActivityMainBinding;
import com.app.britebex.quiz.databinding.LayoutHeaderNavigationDrawerBinding;
import com.app.britebex.quiz.db.DatabaseManager;
import com.app.britebex.quiz.fragments.UserProfileFragment;
import com.app.britebex.quiz.managers.QuizAppManager;
import com.app.britebex.quiz.model.Employee;
import com.app.britebex.quiz.preference.APIPreference;
import com.app.britebex.quiz.preference.UserPreference;
import com.app.britebex.quiz.profile.ProfileUtil;
import com.app.britebex.quiz.util.DialogService;
import com.app.britebex.quiz.views.CircularImageView;
import com.google.android.material.navigation.NavigationView;
import com.britebex.pinscreenlib.PinScreenManager;

public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private String TAG = getClass().getName();

    /**
     * Set by initDrawer and null until then.
     */
    ActivityMainBinding mainBinding;
    /**
     * Bound once from the first header view and reused on later initDrawer calls.
     */
    LayoutHeaderNavigationDrawerBinding headerBinding;
    /**
     * The last profile dialog opened from the header, kept so closeUserProfile can dismiss it.
     */
    UserProfileFragment userProfileFragment;
    /**
     * Logout confirmation, kept so onPause can dismiss it.
     */
    private Dialog confirmationDialog;
    public static TextView internet_error_text;

    private static final String LOG_TAG = BaseActivity.class.getCanonicalName();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);


    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Runs for every touch, key or trackball event, restarting the pin screen library's timer.
        PinScreenManager.getInstance().resetTimer();
    }

    /**
     * Must run before openDrawer, which reads mainBinding without a null check.
     */
    public void initDrawer(ActivityMainBinding main) {
        mainBinding = main;
        mainBinding.navigationView.setNavigationItemSelectedListener(this);
        mainBinding.tvVersionName.setText(BuildConfig.VERSION_NAME);
        initDrawerHeader();
    }

    private void initDrawerHeader() {
        View headerLayout = mainBinding.navigationView.getHeaderView(0);
        if (headerBinding == null) {
            headerBinding = LayoutHeaderNavigationDrawerBinding.bind(headerLayout);
        }
        headerBinding.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
            }
        });

        headerBinding.ivMenuProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the picture reuse the profile row's handler, so both open the same
                // dialog.
                headerBinding.layMenuProfile.performClick();
            }
        });
        headerBinding.layMenuProfile.setOnClickListener(v -> {
            // Each tap creates a new dialog and replaces the stored reference.
            userProfileFragment = new UserProfileFragment();
            userProfileFragment.show(getSupportFragmentManager(), UserProfileFragment.class.getCanonicalName());
            closeDrawer();
        });

        showUserProfile(headerBinding.tvEmpName, headerBinding.tvEmpTitle, headerBinding.ivMenuProfile);
    }

    /**
     * When no employee matches the stored id, the name and title keep their layout text and
     * ProfileUtil receives a null id and name.
     */
    private void showUserProfile(TextView tvEmpName, TextView tvEmpTitle, CircularImageView ivMenuProfile) {
        DatabaseManager dbManager = new DatabaseManager(this);
        Employee employeeDetail = dbManager.getEmployeeDetail(new UserPreference(BaseActivity.this).getEmpId());
        if (employeeDetail != null) {
            tvEmpName.setText(employeeDetail.getFullName());
            tvEmpTitle.setText(employeeDetail.getTitle());

        }

        new ProfileUtil(this).showProfile(ivMenuProfile, employeeDetail != null ? employeeDetail.getId() : null, employeeDetail != null ? employeeDetail.getFullName() : null);
    }


    public void openDrawer() {
        if (mainBinding.drawerLayout != null) {
            mainBinding.drawerLayout.openDrawer(mainBinding.navigationView);
        }
    }

    public void closeDrawer() {
        if (mainBinding != null && mainBinding.drawerLayout != null) {
            mainBinding.drawerLayout.closeDrawer(mainBinding.navigationView);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // Every branch falls through to closeDrawer and returns true, marking the item as handled.
        // An unmatched id only closes the drawer.
        switch (menuItem.getItemId()) {
            case R.id.lay_user_profile:
                openDrawer();
                break;

            case R.id.menu_quick_tour:
                Intent intent = new Intent(BaseActivity.this, IntroScreenActivity.class);
                intent.putExtra(IntroScreenActivity.EXTRA_FROM_SETTINGS, true);
                startActivity(intent);
                break;
            case R.id.menu_settings:
                startActivity(new Intent(BaseActivity.this, SettingsActivity.class));
                break;

            case R.id.menu_help:
                Intent helpIntent = new Intent(BaseActivity.this, WebViewActivity.class);
                // The page address is the stored web-view base URL with the help path appended.
                helpIntent.putExtra(WebViewActivity.EXTRA_URL, new APIPreference(BaseActivity.this).getWebViewAPIUrl() + Constant.HELP_URL);
                helpIntent.putExtra(WebViewActivity.EXTRA_TITLE, getString(R.string.menu_help));
                startActivity(helpIntent);
                break;

            case R.id.menu_whats_new:
                Intent whatsNewIntent = new Intent(BaseActivity.this, WebViewActivity.class);
                whatsNewIntent.putExtra(WebViewActivity.EXTRA_URL, new APIPreference(QuizAppManager.getInstance()).getWebViewAPIUrl() + Constant.WHATS_NEW_URL);
                whatsNewIntent.putExtra(WebViewActivity.EXTRA_TITLE, getString(R.string.menu_whats_new));
                startActivity(whatsNewIntent);
                break;

            case R.id.menu_logout:
                confirmationDialog = DialogService.logoutConformationDialog(BaseActivity.this, null, Constant.LOGOUT_CONFORMATION);

                break;
        }
        closeDrawer();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. The default action runs only when the drawer is shut
        // or no binding has been set yet.
        if (mainBinding != null && mainBinding.drawerLayout != null) {
            if (mainBinding.drawerLayout.isDrawerOpen(mainBinding.navigationView)) {
                closeDrawer();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

    }


    /**
     * Does nothing when no profile dialog has been opened.
     */
    public void closeUserProfile() {
        if (userProfileFragment != null) {
            userProfileFragment.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.closeDrawer();
        this.closeUserProfile();

        if (this.confirmationDialog!=null)
            this.confirmationDialog.dismiss();

    }
    public void syncData(boolean syncAll) {
    }

}
