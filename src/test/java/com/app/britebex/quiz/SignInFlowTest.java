/*
 * Walks the sign-in screens end to end under Robolectric with the network up: the launcher's
 * routing, the login form, saved sign-ins, the hidden admin sign-in, forgot password and logout.
 * Started activities are only recorded, so tests chain screens by hand: launch and loginForm start
 * an activity and follow it to the screen it routes to, and started waits for the next recorded
 * intent and checks its class. Asynchronous results such as server replies, alerts and dialog
 * fragments are awaited with AppDriver.waitUntil. alertAfter compares the latest alert before and
 * after a click, so an old dialog is not mistaken for the new one. Results are read back through
 * UserPreference, LoginSharedPreferenceUtil and DatabaseManager.
 */
package com.app.britebex.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.britebex.quiz.constant.Constant;
import com.app.britebex.quiz.db.DatabaseManager;
import com.app.britebex.quiz.managers.QuizAppManager;
import com.app.britebex.quiz.model.LoggedUser;
import com.app.britebex.quiz.preference.UserPreference;
import com.app.britebex.quiz.util.LoginSharedPreferenceUtil;
import com.app.britebex.quiz.util.LoginUtil;
import com.app.britebex.quiz.util.ServerConnection;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The sign-in flow from the launcher: routing, sign-in, saved sign-ins, admin sign-in, forgot password, logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {

    /**
     * The admin pad's digit views, in digit order: index i is the view for digit i.
     */
    private static final int[] PIN_KEYS = {R.id.col0, R.id.col1, R.id.col2, R.id.col3, R.id.col4, R.id.col5,
            R.id.col6, R.id.col7, R.id.col8, R.id.col9};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppDriver.networkUp();
    }

    @Test
    public void launcherRoutesFirstStartToSignInSavedSignInsToTheListSignedInToMain() {
        // With no saved sign-in and no token, the launcher routes to the sign-in screen.
        assertTrue(launch() instanceof SignInActivity);
        // One saved credential row makes the launcher route to the saved list instead.
        new DatabaseManager(app).insertCred("carol", "carol123", "1111", "Carol", "Dev");
        assertTrue(launch() instanceof LoggedInUserActivity);
        // A saved auth token sends the splash straight to main, which is checked through the
        // recorded intent rather than followed.
        new UserPreference(app).saveLoginAuth("token");
        AppDriver.start(new Intent(app, SplashActivity.class));
        started(MainActivity.class);
    }

    @Test
    public void signInReachesMainSavesTheSignInAndRemembersTheUser() {
        signIn(loginForm(), "alice", "alice123", "4321");
        started(MainActivity.class);
        UserPreference user = new UserPreference(app);
        assertTrue(user.isLoginDone());
        assertEquals("101", user.getEmpId());
        // Exactly one entry is remembered, holding both the user id and the password that were
        // typed.
        ArrayList<LoggedUser> saved = LoginSharedPreferenceUtil.getSharedData(app);
        assertEquals(1, saved.size());
        assertEquals("alice", saved.get(0).getUserId());
        assertEquals("alice123", saved.get(0).getPassword());

        // With the isNew extra, the form comes up filled with the remembered user id and access
        // id.
        Activity next = AppDriver.start(new Intent(app, LoginActivity.class).putExtra("isNew", true));
        assertEquals("alice", text(next, R.id.userId));
        assertEquals("4321", text(next, R.id.accessId));
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndSignsNoOneIn() {
        LoginActivity login = loginForm();
        signIn(login, "alice", "wrong", "4321");
        // No alert existed before, so passing null waits for the first one; the password field is
        // then cleared while the user stays signed out.
        assertEquals("The user name or password is incorrect.", alertAfter(null));
        assertFalse(new UserPreference(app).isLoginDone());
        assertEquals("", text(login, R.id.password));
    }

    @Test
    public void eachEmptyFieldShowsItsAlert() {
        LoginActivity login = loginForm();
        View button = login.findViewById(R.id.loginButton);
        // Each press fills one more field, so the alerts come in order: user name, then password,
        // then access id, each for the first empty field.
        assertEquals(login.getString(R.string.LOGIN_VALIDATION_MSG_USERNAME), alertAfter(button));
        type(login, R.id.userId, "alice");
        assertEquals(login.getString(R.string.LOGIN_VALIDATION_MSG_PASSWORD), alertAfter(button));
        type(login, R.id.password, "alice123");
        assertEquals(login.getString(R.string.LOGIN_VALIDATION_MSG_ACCESS_ID), alertAfter(button));
        assertNull(AppDriver.nextStarted());
    }

    /** The second sign-in reads back the device token that the first one registered. */
    @Test
    public void savedSignInTapSignsInAgainWithTheDeviceRegistered() {
        signIn(loginForm(), "dave", "dave123", "0000");
        started(MainActivity.class);
        ListView list = AppDriver.start(new Intent(app, LoggedInUserActivity.class)).findViewById(R.id.listView);
        // Tapping the first saved entry starts the login form, which signs in again on its own and
        // reaches main.
        shadowOf(list).performItemClick(0);
        AppDriver.start(started(LoginActivity.class));
        started(MainActivity.class);
        assertTrue(new UserPreference(app).isLoginDone());
        // The stored device token must equal the static token held by QuizAppManager.
        assertEquals(QuizAppManager.sFcmToken, new UserPreference(app).getDeviceToken());
    }

    @Test
    public void deletingASavedSignInRemovesItFromTheListAndTheDatabase() {
        launch();
        new DatabaseManager(app).insertCred("carol", "carol123", "1111", "Carol", "Dev");
        new DatabaseManager(app).insertCred("erin", "erin123", "5555", "Erin", "Ops");
        // With two rows saved, this launch routes to the list.
        ListView list = launch().findViewById(R.id.listView);
        // The first entry's id is read before deleting, so the test does not depend on the order
        // of the list.
        String first = LoginSharedPreferenceUtil.getSharedData(app).get(0).getUserId();
        // The adapter builds row 0's view and its delete button is clicked; both the list and the
        // stored entries drop to one, and the one left is the other user.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        ArrayList<LoggedUser> left = LoginSharedPreferenceUtil.getSharedData(app);
        assertEquals(1, left.size());
        assertNotEquals(first, left.get(0).getUserId());
    }

    @Test
    public void savedSignInWithoutALastNameShowsTheFirstInitial() {
        launch();
        new DatabaseManager(app).insertCred("erin", "erin123", "5555", "Erin", "");
        ListView list = launch().findViewById(R.id.listView);
        // An empty last name leaves only the first name's initial, for example "Erin" gives "E".
        assertEquals("E", text(list.getAdapter().getView(0, null, list), R.id.abbr));
    }

    /** No response (here an unknown host): null and a failed status, as the sign-in's error dialog expects. */
    @Test
    public void tokenRequestWithoutAResponseFailsWithNull() throws Exception {
        // A .invalid host never resolves, so no response arrives: the call returns null and the
        // static status code is left at a value other than 200.
        assertNull(new ServerConnection(app).makeFormPostRequest("https://login.invalid/core/connect/token",
                LoginUtil.getLoginRequest("alice", "alice123", "4321")));
        assertNotEquals(200, Constant.STATUS_CODE);
    }

    @Test
    public void adminSignInThroughTheLogoAndPinSignsInAsTheUser() {
        LoginActivity login = loginForm();
        // The admin sign-in form is a dialog fragment that appears only after a correct PIN, hence
        // the wait for its tag.
        enterAdminPin(login, "454090");
        AppDriver.waitUntil("admin login", () -> login.getFragmentManager().findFragmentByTag("AdminLoginFragment") != null);
        View form = ((DialogFragment) login.getFragmentManager().findFragmentByTag("AdminLoginFragment")).getView();
        type(form, R.id.adminId, "admin");
        type(form, R.id.password, "admin123");
        type(form, R.id.adminAccessId, "4321");
        // The admin and user access ids are both 4321, and the target user is bob.
        type(form, R.id.userAccessId, "4321");
        type(form, R.id.userId, "bob");
        form.findViewById(R.id.loginButton).performClick();
        started(MainActivity.class);
        UserPreference user = new UserPreference(app);
        // The session belongs to the chosen user, employee 102, with the admin flag set, and
        // nothing is added to the saved sign-ins.
        assertEquals("102", user.getEmpId());
        assertEquals("bob", user.getUserId());
        assertTrue(user.isAdminLoggedIn());
        assertTrue(LoginSharedPreferenceUtil.getSharedData(app).isEmpty());
    }

    @Test
    public void wrongAdminPinShowsItsAlert() {
        LoginActivity login = loginForm();
        // A PIN other than the accepted one produces the app's wrong-PIN alert.
        enterAdminPin(login, "123456");
        assertEquals(Constant.WRONG_PIN, alertAfter(null));
    }

    @Test
    public void forgotPasswordForAKnownEmailShowsTheSuccessDialog() {
        LoginActivity login = loginForm();
        login.findViewById(R.id.forgotPassword).performClick();
        // follow picks up the activity that the click recorded.
        Activity forgot = AppDriver.follow(login);
        type(forgot, R.id.emailId, "alice@northwind.company.example");
        forgot.findViewById(R.id.emailLink).performClick();
        // Waits for a dialog that has a title view, not just any dialog.
        AppDriver.waitUntil("success dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Success!", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.detail)).getText().toString()
                .contains("alice@northwind.company.example"));
    }

    @Test
    public void forgotPasswordAlertsForEmptyInvalidAndUnknownEmails() {
        Activity forgot = AppDriver.start(new Intent(app, ForgotPasswordActivity.class));
        View button = forgot.findViewById(R.id.emailLink);
        // Three cases in turn: empty, badly formed ("nobody@"), and well formed but unknown, which
        // gets the server's message naming the address.
        assertEquals("Email Id required", alertAfter(button));
        type(forgot, R.id.emailId, "nobody@");
        assertEquals("Valid Email Id required", alertAfter(button));
        type(forgot, R.id.emailId, "nobody@company.example");
        assertEquals("No account is registered with the email 'nobody@company.example'.", alertAfter(button));
    }

    @Test
    public void logoutFromTheDrawerSignsOutAndRestartsTheSignInFlowInANewTask() {
        signIn(loginForm(), "alice", "alice123", "4321");
        Activity main = AppDriver.start(started(MainActivity.class));
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.menu_logout, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Logout asks for confirmation first; only the positive button signs out.
        assertEquals(Constant.LOGOUT_CONFORMATION, shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent splash = started(SplashActivity.class);
        assertFalse(new UserPreference(app).isLoginDone());
        // CLEAR_TASK starts the sign-in flow in a new task; the splash then routes to the saved
        // list, since this sign-in was saved.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(AppDriver.follow(AppDriver.start(splash)) instanceof LoggedInUserActivity);
    }

    /** The launcher, followed to the screen it routes to. */
    private Activity launch() {
        return AppDriver.follow(AppDriver.start(new Intent(app, SplashActivity.class)));
    }

    /** A first start, through the sign-in screen's button to the login form. */
    private LoginActivity loginForm() {
        Activity signIn = launch();
        signIn.findViewById(R.id.btn_sign_in).performClick();
        // The sign-in button's recorded intent is followed to the login form.
        return (LoginActivity) AppDriver.follow(signIn);
    }

    private void signIn(LoginActivity login, String userId, String password, String accessId) {
        type(login, R.id.userId, userId);
        type(login, R.id.password, password);
        type(login, R.id.accessId, accessId);
        login.findViewById(R.id.loginButton).performClick();
    }

    /** Holds the logo until the admin PIN pad opens (the app counts 5 timer ticks in real time), then keys in the PIN. */
    private void enterAdminPin(LoginActivity login, String pin) {
        // Only ACTION_DOWN is sent and no ACTION_UP, so the logo stays held while the timer ticks
        // are counted; all times and coordinates are 0.
        login.findViewById(R.id.logo).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppDriver.waitUntil("admin PIN pad", () -> login.getFragmentManager().findFragmentByTag("AdminPinFragment") != null);
        View pad = ((DialogFragment) login.getFragmentManager().findFragmentByTag("AdminPinFragment")).getView();
        for (char digit : pin.toCharArray()) {
            pad.findViewById(PIN_KEYS[digit - '0']).performClick();
        }
        // Runs main-thread work posted up to 300 ms after the last key, which lets the pad act on
        // the PIN.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Clicks the view (if any), waits for a new alert and returns its message. */
    private String alertAfter(View view) {
        // The earlier alert is captured only when a click follows; with a null view, before is
        // null, so any alert ends the wait.
        AlertDialog before = view == null ? null : ShadowAlertDialog.getLatestAlertDialog();
        if (view != null) {
            view.performClick();
        }
        AppDriver.waitUntil("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Waits for the next activity the app starts and checks which one it is. */
    private Intent started(Class<? extends Activity> type) {
        // A one-element array lets the lambda keep the intent it took from the queue, since
        // nextStarted is called once per poll.
        Intent[] next = new Intent[1];
        AppDriver.waitUntil(type.getSimpleName(), () -> (next[0] = AppDriver.nextStarted()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static void type(Activity activity, int id, String text) {
        // Searches the whole window, so ids can be found in any part of the activity's layout.
        type(activity.getWindow().getDecorView(), id, text);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
