/*
 * Robolectric tests of MainActivity after sign-in and of the screens its drawer opens, run against
 * the test server. setUp clears QuizAppManager.loadWebView and the cached profile image, then
 * reports the network up. signIn goes through AppDriver's launcher and login path, builds
 * MainActivity from the returned intent, and waits until the sync yields either a WebView or the
 * no-access label. The helpers fetch the current WebView's shadow, the drawer header and the
 * profile dialog. filledDot reads which page dot the indicator fills from the circles it draws on
 * a canvas.
 */
package com.app.britebex.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.app.britebex.quiz.fragments.UserProfileFragment;
import com.app.britebex.quiz.managers.QuizAppManager;
import com.app.britebex.quiz.preference.UserPreference;
import com.app.britebex.quiz.profile.ProfileUtil;
import com.app.britebex.quiz.views.CircularImageView;
import com.britebex.pinscreenlib.PinScreenData;
import com.google.android.material.navigation.NavigationView;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The main screen after sign-in: tabs, drawer and profile, its drawer items, news count, offline banner. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Every page URL the tests expect starts here, and the link test treats URLs under it as the
     * app's own site.
     */
    private static final String SITE = "https://site.company.example/";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept so a test can pause and resume the same MainActivity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // These static fields outlive a test within the JVM, so each test resets them.
        QuizAppManager.loadWebView = false;
        // Clearing the cache makes each test's header image request start afresh, which the
        // initials test waits on.
        ProfileUtil.loginUserProfileImage = null;
        AppDriver.networkUp();
    }

    @Test
    public void allPermissionsShowBothTabsAndLoadTheirPagesWithTheToken() {
        MainActivity main = signIn("alice", "alice123");
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_tab).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_access).getVisibility());
        ShadowWebView page = page(main);
        // startsWith is used because further query parameters may follow empid=101.
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith(SITE + "quiz/quiztaker?empid=101"));
        // The page is loaded with the stored token as its Authorization header, and that token
        // already carries its "Bearer " type prefix.
        assertEquals(new UserPreference(app).getAuthToken(), page.getLastAdditionalHttpHeaders().get("Authorization"));
        assertTrue(new UserPreference(app).getAuthToken().startsWith("Bearer "));

        main.findViewById(R.id.tv_dashboard).performClick();
        // The dashboard tab brings in a new WebView, so a different shadow object shows that the
        // reload happened.
        AppDriver.waitUntil("dashboard", () -> page(main) != page);
        assertEquals(SITE + "quiz/publishings?empid=101", page(main).getLastLoadedUrl());
    }

    @Test
    public void noPermissionsShowTheNoAccessLabelAndNoTabs() {
        MainActivity main = signIn("bob", "bob123");
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_access).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bottom_tab).getVisibility());
        // With no tab shown, no WebView is added at all.
        assertNull(main.findViewById(R.id.webView));
    }

    /** Grace (104, Dashboard only) took over at the PIN lock, which sets loadWebView and relaunches. */
    @Test
    public void employeeSwitchSyncsAndReloadsForTheNewEmployeeOnResume() {
        MainActivity main = signIn("alice", "alice123");
        ShadowWebView before = page(main);
        new UserPreference(app).setEmpId("104");
        // As the PIN lock does, the flag is set; pausing and resuming makes onResume sync and
        // reload for 104, then clear the flag.
        QuizAppManager.loadWebView = true;
        controller.pause().resume();
        AppDriver.waitUntil("reload", () -> page(main) != before);
        assertFalse(QuizAppManager.loadWebView);
        assertEquals(SITE + "quiz/publishings?empid=104", page(main).getLastLoadedUrl());
        // Grace has only the Dashboard permission, so the tab bar hides and the dashboard page
        // loads.
        assertEquals(View.GONE, main.findViewById(R.id.bottom_tab).getVisibility());
        assertEquals("Grace Green", headerText(main, R.id.tv_emp_name));
    }

    @Test
    public void drawerShowsTheEmployeeAndHisImageAndTheProfileHisAddress() {
        MainActivity main = signIn("alice", "alice123");
        assertEquals("Alice Anders", headerText(main, R.id.tv_emp_name));
        assertEquals("Nurse", headerText(main, R.id.tv_emp_title));
        CircularImageView image = header(main).findViewById(R.id.iv_menu_profile);
        // The image view gets a drawable only once the download has decoded.
        AppDriver.waitUntil("profile image", () -> image.getDrawable() != null);

        // Tapping the header shows UserProfileFragment as a dialog, found afterwards by its tag.
        header(main).findViewById(R.id.lay_menu_profile).performClick();
        AppDriver.waitUntil("profile", () -> profile(main) != null);
        String shown = texts(profile(main).getView());
        for (String text : new String[]{"Alice Anders", "Nurse", "4321", "2 Oak Ave", "Springfield", "IL", "62702", "555-0111"}) {
            assertTrue(text + " in " + shown, shown.contains(" | " + text));
        }
        // No profile field falls back to "N/A".
        assertFalse(shown, shown.contains("N/A"));
    }

    @Test
    public void employeeWithoutImageShowsInitials() {
        MainActivity main = signIn("bob", "bob123");
        CircularImageView image = header(main).findViewById(R.id.iv_menu_profile);
        // The wait ends when the image answer says no further profile request is needed, so the
        // view's final state is settled.
        AppDriver.waitUntil("image answer", () -> ProfileUtil.loginUserProfileImage != null
                && !ProfileUtil.loginUserProfileImage.shouldRequestProfileApi());
        assertNull(image.getDrawable());
        // The view is drawn onto a 56 px bitmap; its first drawn text is the initials, since no
        // picture loaded.
        Canvas canvas = new Canvas(Bitmap.createBitmap(56, 56, Bitmap.Config.ARGB_8888));
        image.draw(canvas);
        assertEquals("BB", shadowOf(canvas).getDrawnTextEvent(0).text);
    }

    @Test
    public void headerShowsTheUnreadNewsCountOfTheSignedInEmployee() {
        MainActivity main = signIn("alice", "alice123");
        TextView count = main.findViewById(R.id.tv_news_count);
        AppDriver.waitUntil("news count", () -> count.getVisibility() == View.VISIBLE);
        assertEquals("3", count.getText().toString()); // news 1 and 3 unread by Alice (101), as CriticalNewsTest
    }

    @Test
    public void quickTourDotsFollowThePagesAndCloseFinishes() {
        Activity tour = openFromDrawer(signIn("alice", "alice123"), R.id.menu_quick_tour);
        ViewPager pager = tour.findViewById(R.id.view_pager);
        // The tour opened from the drawer has seven pages and no skip button.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(View.GONE, tour.findViewById(R.id.skip).getVisibility());
        // Moving to page 2 makes filledDot return 2.
        pager.setCurrentItem(2);
        assertEquals(2, filledDot(tour));
        tour.findViewById(R.id.cancel).performClick();
        assertTrue(tour.isFinishing());
    }

    @Test
    public void firstTourShowsSkipUntilTheLastPageWhichShowsClose() {
        Activity tour = AppDriver.start(new Intent(app, IntroScreenActivity.class));
        ViewPager pager = tour.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, tour.findViewById(R.id.skip).getVisibility());
        assertEquals(View.GONE, tour.findViewById(R.id.cancel).getVisibility());
        // Index 6 is the last of the seven pages, where skip gives way to the close button.
        pager.setCurrentItem(6);
        assertEquals(6, filledDot(tour));
        assertEquals(View.GONE, tour.findViewById(R.id.skip).getVisibility());
        assertEquals(View.VISIBLE, tour.findViewById(R.id.cancel).getVisibility());

        // A fresh start shows skip again, and tapping it finishes the tour.
        Activity again = AppDriver.start(new Intent(app, IntroScreenActivity.class));
        again.findViewById(R.id.skip).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void settingsSaveTheLockoutMinutesThatThePinLockUses() {
        Activity settings = openFromDrawer(signIn("alice", "alice123"), R.id.menu_settings);
        RadioGroup minutes = settings.findViewById(R.id.rg_lockout_time);
        // The radio button ids are minute counts; 2 is checked by default.
        assertEquals(2, minutes.getCheckedRadioButtonId());
        // Checking 5 stores 5 minutes in UserPreference and 300 seconds, 5 × 60, in PinScreenData.
        minutes.check(5);
        assertEquals(5, new UserPreference(app).getScreenLockoutTime());
        assertEquals(300, PinScreenData.getInstance().getScreenLockoutTime());
    }

    @Test
    public void helpAndWhatsNewOpenTheirPagesUnderTheirTitles() {
        MainActivity main = signIn("alice", "alice123");
        Activity help = openFromDrawer(main, R.id.menu_help);
        assertEquals(app.getString(R.string.menu_help), ((TextView) help.findViewById(R.id.tv_header_title)).getText());
        assertEquals(SITE + "content/html/apps/quiz/faq.html?empid=101", page(help).getLastLoadedUrl());
        Activity whatsNew = openFromDrawer(main, R.id.menu_whats_new);
        assertEquals(app.getString(R.string.menu_whats_new), ((TextView) whatsNew.findViewById(R.id.tv_header_title)).getText());
        assertEquals(SITE + "content/html/apps/quiz/android/releases.html?empid=101", page(whatsNew).getLastLoadedUrl());
    }

    /** Links within the app's sites carry the token; others don't. A help link opens its topic; no URL, the label. */
    @Test
    public void pageLinksCarryTheTokenOnlyToTheAppsSites() {
        // The header is the type, a space and the token: "Bearer token".
        new UserPreference(app).saveLoginAuth("token");
        new UserPreference(app).setTokenType("Bearer");
        WebView webView = pageView(SITE + "quiz/quiztaker");
        // A link under SITE is loaded with the Authorization header.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, SITE + "news/content/2");
        assertEquals("Bearer token", shadowOf(webView).getLastAdditionalHttpHeaders().get("Authorization"));
        // A link to another host is loaded without extra headers, so getLastAdditionalHttpHeaders
        // is null.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://elsewhere.example/page");
        assertEquals("https://elsewhere.example/page", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(webView).getLastAdditionalHttpHeaders());

        // Given text containing "helplink=663" instead of a URL, the screen loads
        // knowledge/helplink/663 under SITE.
        assertEquals(SITE + "knowledge/helplink/663", shadowOf(pageView("<p>helplink=663</p>")).getLastLoadedUrl());
        // A null url hides the WebView and shows the tv_no_help label beside it.
        WebView none = pageView(null);
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(View.VISIBLE, ((View) none.getParent()).findViewById(R.id.tv_no_help).getVisibility());
    }

    @Test
    public void pageRecreatedOnRotationKeepsOneWebView() {
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra(WebViewActivity.EXTRA_URL, SITE + "quiz/quiztaker")).setup();
        // After recreate, the container still holds exactly one child, so the WebView is not added
        // a second time.
        page.recreate();
        assertEquals(1, ((ViewGroup) page.get().findViewById(R.id.view_container)).getChildCount());
    }

    @Test
    public void offlineBannerShowsWhenTheNetworkIsLostAndGoesWhenItIsBack() {
        Activity screen = AppDriver.start(new Intent(app, SettingsActivity.class));
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // onLost is called on each registered callback, as Android does when the network drops.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(manager.getActiveNetwork());
        }
        assertTrue(AppDriver.screen(screen).contains("No internet connection"));
        AppDriver.networkUp();
        assertFalse(AppDriver.screen(screen).contains("No internet connection"));
    }

    /** Signs in from the launcher and opens the main screen once its sync is done. */
    private MainActivity signIn(String userId, String password) {
        controller = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn(userId, password)).setup();
        MainActivity main = controller.get();
        // Either outcome ends the wait: a WebView for an employee with a tab, the label for one
        // without.
        AppDriver.waitUntil("sync", () -> main.findViewById(R.id.webView) != null
                || main.findViewById(R.id.tv_no_access).getVisibility() == View.VISIBLE);
        return main;
    }

    private static Activity openFromDrawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        return AppDriver.start(AppDriver.nextStarted());
    }

    private static ShadowWebView page(Activity activity) {
        WebView webView = activity.findViewById(R.id.webView);
        // Returns null while a screen has no WebView, so the reload waits can compare against an
        // earlier shadow.
        return webView == null ? null : shadowOf(webView);
    }

    private WebView pageView(String url) {
        return AppDriver.start(new Intent(app, WebViewActivity.class).putExtra(WebViewActivity.EXTRA_URL, url))
                .findViewById(R.id.webView);
    }

    private static View header(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0);
    }

    private static String headerText(MainActivity main, int id) {
        return ((TextView) header(main).findViewById(id)).getText().toString();
    }

    private static DialogFragment profile(FragmentActivity main) {
        // The dialog is shown under its class's canonical name as the tag.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(UserProfileFragment.class.getCanonicalName());
    }

    /**
     * Unlike AppDriver.screen, this collects hidden views too and ignores hints.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The page whose dot the indicator fills: the last circle it draws, among the page circles. */
    private static int filledDot(Activity tour) {
        CirclePageIndicator indicator = tour.findViewById(R.id.indicator);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888));
        indicator.draw(canvas);
        int circles = shadowOf(canvas).getCirclePaintHistoryCount();
        // The filled dot is drawn last, so its centre marks the current page.
        float filled = shadowOf(canvas).getDrawnCircle(circles - 1).centerX;
        for (int i = 0; i < circles - 1; i++) {
            if (shadowOf(canvas).getDrawnCircle(i).centerX == filled) {
                // Two circles are drawn per page, hence i / 2. With 7 pages and page 2 current,
                // circle 4 is the first with the filled dot's centre, giving 2.
                return i / 2;
            }
        }
        // -1 means no page circle shares the filled dot's centre.
        return -1;
    }
}
