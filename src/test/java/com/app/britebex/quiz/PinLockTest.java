/*
 * Drives the tablet PIN lock under Robolectric in a landscape sw600dp configuration. Setup signs
 * in, seeds three employee rows (two active, one inactive) and opens settings. Each test then
 * moves the main looper's clock or taps keypad views, and checks the next started intent, the
 * dialogs and the stored preferences. Keypad input goes through enter, which clicks one digit view
 * per character and then idles so the queued PIN check runs. The forgot-PIN tests open the reset
 * dialog through openReset, wait for the server's answer with AppDriver.waitUntil, and then check
 * that the stored PIN and the employee table agree.
 */
package com.app.britebex.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.app.britebex.quiz.db.DBConstants;
import com.app.britebex.quiz.db.DatabaseManager;
import com.app.britebex.quiz.managers.QuizAppManager;
import com.app.britebex.quiz.preference.UserPreference;
import com.britebex.pinscreenlib.PinScreenActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The tablet PIN lock: when it shows, what each PIN does, and the forgotten PIN. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-land")
public class PinLockTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Settings activity started in setup; only the timer tests touch it.
     */
    private Activity screen;

    /** Alice (101) signed in; she, Bob and the inactive Frank in the bundled database, as a sync leaves them. */
    @Before
    public void signInWithEmployees() {
        // The flag is static and so outlives a test; clearing it here means a true value in the
        // switch test can only have been set by that PIN screen.
        QuizAppManager.loadWebView = false;
        AppDriver.networkUp();
        AppDriver.signIn("alice", "alice123");
        DatabaseManager db = new DatabaseManager(app);
        SQLiteDatabase sql = db.getWritableDatabase();
        addEmployee(db, sql, "101", "Alice", 1111, true); // not the server's PIN for her, so a fetched one shows
        addEmployee(db, sql, "102", "Bob", 2345, true);
        addEmployee(db, sql, "103", "Frank", 4567, false);
        // All three inserts share one writable handle, which is closed before any activity reads
        // the table.
        sql.close();
        screen = AppDriver.start(new Intent(app, SettingsActivity.class));
    }

    @Test
    public void lockShowsAfterLockoutTimeAndOwnPinReturnsToMain() {
        screen.onUserInteraction(); // each touch restarts the lockout timer: 2 minutes unless set
        // The 2-minute default is 120 s, so 119 s must start nothing and the 120th second must
        // start the lock screen.
        idle(Duration.ofSeconds(119));
        assertNull(AppDriver.nextStarted());
        idle(Duration.ofSeconds(1));
        Intent lock = AppDriver.nextStarted();
        assertEquals(PinScreenActivity.class.getName(), lock.getComponent().getClassName());

        // Robolectric only records started intents, so the lock screen is launched by hand from
        // the recorded one.
        Activity pin = AppDriver.start(lock);
        assertEquals("You are logged in as : Alice Anders", signedInAs(pin)); // named at sign-in, from the server
        // 1111 is the seeded PIN of employee 101, who is already signed in, so the lock just
        // lifts: main opens without the reload flag and the stored PIN stays 1111.
        enter(pin, "1111");
        assertEquals(MainActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        assertTrue(pin.isFinishing());
        assertFalse(QuizAppManager.loadWebView);
        assertEquals(1111, new UserPreference(app).getPinNumber());
    }

    @Test
    public void pinIsWrongInactiveOrSwitchesEmployee() {
        // Opened directly rather than by timeout, since only PIN handling is checked here.
        Activity pin = AppDriver.start(new Intent(app, PinScreenActivity.class));
        // 9999 matches no seeded row, so the wrong-PIN alert shows and the screen stays open.
        enter(pin, "9999");
        assertEquals(app.getString(R.string.title_wrong_pin), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(pin.isFinishing());
        // 4567 belongs to employee 103, whose row is inactive, so it gets the inactive message and
        // no activity starts.
        enter(pin, "4567");
        assertEquals("Your account is inactive. Please contact your administrator.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(AppDriver.nextStarted());

        // 2345 is employee 102, so the PIN switches the signed-in employee: loadWebView turns true
        // and the stored id and first name are replaced.
        enter(pin, "2345");
        assertEquals(MainActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        assertTrue(QuizAppManager.loadWebView);
        assertEquals("102", new UserPreference(app).getEmpId());
        assertEquals("Bob", new UserPreference(app).getFirstName());
        assertTrue(pin.isFinishing());
        // A fresh PIN screen must now name the new employee; the label is trimmed before
        // comparing.
        assertEquals("You are logged in as : Bob", signedInAs(AppDriver.start(new Intent(app, PinScreenActivity.class))).trim());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void phoneIsNeverLocked() {
        screen.onUserInteraction();
        idle(Duration.ofMinutes(5));
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void forgotPinShowsAndStoresServerPin() {
        Dialog reset = openReset("alice", "alice123");
        // The existing PIN arrives asynchronously, so the test polls until the latest dialog holds
        // the pin view.
        reset.findViewById(R.id.oldPin).performClick();
        AppDriver.waitUntil("PIN dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.pin) != null);

        // The digits on screen must equal the stored PIN and map back to employee 101, and 1111
        // must be gone from the table, so the fetched PIN replaced the seeded one.
        int pin = Integer.parseInt(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pin)).getText().toString());
        assertEquals(pin, new UserPreference(app).getPinNumber());
        assertEquals("101", new DatabaseManager(app).getEmployeeByPin(pin).getId());
        assertFalse(new DatabaseManager(app).userIsValid(1111));
    }

    @Test
    public void forgotPinNeedsCredentialsTheServerAccepts() {
        // An empty user id fails local validation: the error sits on the user-name layout and the
        // dialog stays open.
        Dialog reset = openReset("", "alice123");
        reset.findViewById(R.id.newPin).performClick();
        assertEquals(app.getString(R.string.LOGIN_VALIDATION_MSG_USER_ID),
                ((TextInputLayout) reset.findViewById(R.id.til_username)).getError().toString());
        assertTrue(reset.isShowing());

        ((EditText) reset.findViewById(R.id.et_user_id)).setText("alice");
        ((EditText) reset.findViewById(R.id.et_password)).setText("wröng"); // sent as UTF-8, so the server reads it
        // The server refuses this password, and nothing changes: its message is shown, the stored
        // PIN stays 0 and 1111 is still valid.
        reset.findViewById(R.id.newPin).performClick();
        AppDriver.waitUntil("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The user name or password is incorrect.", shadowOf(error).getMessage());
        assertEquals(0, new UserPreference(app).getPinNumber());
        assertTrue(new DatabaseManager(app).userIsValid(1111));
    }

    /**
     * Fills the fields but presses no button, so each caller picks which one to press.
     */
    private Dialog openReset(String userId, String password) {
        Activity pin = AppDriver.start(new Intent(app, PinScreenActivity.class));
        pin.findViewById(R.id.tv_forgot_pin).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.et_user_id)).setText(userId);
        ((EditText) reset.findViewById(R.id.et_password)).setText(password);
        return reset;
    }

    private static String signedInAs(Activity pin) {
        return ((TextView) pin.findViewById(R.id.tv_logged_in_user)).getText().toString();
    }

    /**
     * Each key view is found by digit value, for example '5' - '0' = 5 gives R.id.tv_five; any
     * character other than 0–9 would index outside the array.
     */
    private static void enter(Activity pin, String digits) {
        int[] keys = {R.id.tv_zero, R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four,
                R.id.tv_five, R.id.tv_six, R.id.tv_seven, R.id.tv_eight, R.id.tv_nine};
        for (char digit : digits.toCharArray()) {
            pin.findViewById(keys[digit - '0']).performClick();
        }
        idle(Duration.ofMillis(100)); // the PIN is handed on 100 ms after its last digit
    }

    private static void idle(Duration duration) {
        // Moves the paused main looper's clock forward and runs whatever falls due, which fires
        // both the lockout timer and the PIN hand-off without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Writes one employee row through the caller's open handle; the active flag goes into the
     * status column as a boolean.
     */
    private static void addEmployee(DatabaseManager db, SQLiteDatabase sql, String id, String firstName, int pin,
                                    boolean active) {
        ContentValues values = new ContentValues();
        values.put(DBConstants.MstEmployee.CLM_ID, id);
        values.put(DBConstants.MstEmployee.CLM_FIRST_NAME, firstName);
        values.put(DBConstants.MstEmployee.CLM_PIN_NUMBER, pin);
        values.put(DBConstants.MstEmployee.CLM_STATUS, active);
        db.insertData(values, DBConstants.TABLE_MST_EMPLOYEE, sql);
    }
}
