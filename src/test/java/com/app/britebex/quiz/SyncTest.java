/*
 * Robolectric tests of MainActivity's sync. Each test signs in through AppDriver and alters stored
 * state: the token, the expiry, saved credentials, tables or the network. It then starts
 * MainActivity and reads the results back from the SQLite tables through DatabaseManager and from
 * the session through UserPreference. openMain blocks until the sync has ended either way, so
 * assertions never see a half-done run. The logout and offline tests start the activity directly,
 * since they expect no finished sync to wait for.
 */
package com.app.britebex.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;

import com.app.britebex.quiz.constant.Constant;
import com.app.britebex.quiz.db.DBConstants;
import com.app.britebex.quiz.db.DatabaseManager;
import com.app.britebex.quiz.managers.QuizAppManager;
import com.app.britebex.quiz.model.AppPermission;
import com.app.britebex.quiz.model.Employee;
import com.app.britebex.quiz.preference.UserPreference;
import com.app.britebex.quiz.profile.ProfileUtil;
import com.app.britebex.quiz.util.LoginSharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The data sync that MainActivity runs: rows, permissions, the next sync, re-login and failures. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Static fields keep their values from one test to the next, so they are reset before each
        // test; otherwise a value left by an earlier test could change how MainActivity behaves in
        // a later one.
        QuizAppManager.loadWebView = false;
        ProfileUtil.loginUserProfileImage = null;
        AppDriver.networkUp();
    }

    @Test
    public void syncAfterSignInStoresRowsOfTheAccessAndPermissions() {
        AppDriver.signIn("alice", "alice123");
        openMain();
        DatabaseManager db = new DatabaseManager(app);
        Employee alice = db.getEmployeeDetail("101");
        assertEquals("Alice Anders", alice.getFullName());
        assertEquals("Springfield", alice.getCity());
        assertEquals("Aide", db.getEmployeeDetail("102").getTitle());
        assertNull(db.getEmployeeDetail("201").getId()); // another access id's employee
        assertEquals(1, count(DBConstants.TABLE_MST_ORGANIZATION, "accessId = ?", "4321"));
        // A null where counts the whole table, so with the line above this shows that the one
        // organisation stored belongs to the signed-in access id.
        assertEquals(1, count(DBConstants.TABLE_MST_ORGANIZATION, null));
        AppPermission permission = db.getTabPermission("101");
        assertTrue(permission.isMyQuizzes() && permission.isDashboard() && permission.isAppPermission());
        assertFalse(db.getTabPermission("102").isMyQuizzes()); // only the signed-in employee's are fetched
        assertTrue(db.getLastSyncRowNumber() >= 9);
    }

    /** Rows at or below the stored number don't come again; those above it are updated in place. */
    @Test
    public void nextSyncAsksOnlyForRowsAfterTheLastOne() {
        AppDriver.signIn("alice", "alice123");
        openMain();
        double last = new DatabaseManager(app).getLastSyncRowNumber();
        SQLiteDatabase sql = new DatabaseManager(app).getWritableDatabase();
        sql.delete(DBConstants.TABLE_MST_EMPLOYEE, "id = ?", new String[]{"100"}); // row 5
        ContentValues values = new ContentValues();
        values.put(DBConstants.LastSyncRecNumber.CLM_LAST_SYNC_RECORD, 6);
        // A null where clause updates every row, so the table now records 6 as the last synced row
        // whatever it held before.
        sql.update(DBConstants.TABLE_LAST_SYNC_REC_NUMBER, values, null, null);
        sql.close();

        // Traced with the stored number 6: employee 100 is row 5, not above 6, so it stays
        // deleted; employee 102 is row 7, above 6, so it comes again and must still be there
        // exactly once.
        openMain();
        DatabaseManager db = new DatabaseManager(app);
        assertNull(db.getEmployeeDetail("100").getId());
        assertEquals(1, count(DBConstants.TABLE_MST_EMPLOYEE, "id = ?", "102")); // row 7, sent again
        assertTrue(db.getLastSyncRowNumber() >= last);
    }

    @Test
    public void expiringTokenSignsInAgainThenSyncs() {
        AppDriver.signIn("alice", "alice123");
        UserPreference user = new UserPreference(app);
        String token = user.getLoginAuth();
        // At 47 hours ahead the token has not expired yet, but the assertions below still expect a
        // new sign-in, giving a new token and an expiry more than 48 hours away.
        user.setExpiryDate(System.currentTimeMillis() + 47 * 3600 * 1000L);
        openMain();
        assertNotEquals(token, user.getLoginAuth());
        assertTrue(user.getExpiryDate() > System.currentTimeMillis() + 48 * 3600 * 1000L);
        assertEquals("Alice Anders", new DatabaseManager(app).getEmployeeDetail("101").getFullName());
    }

    @Test
    public void expiredTokenWithoutSavedSignInLogsOut() {
        AppDriver.signIn("alice", "alice123");
        // With the saved credentials gone no new sign-in can be made, and with the expiry one
        // second in the past the expected outcome is a logout to SplashActivity.
        LoginSharedPreferenceUtil.deleteCred(app, "alice");
        new UserPreference(app).setExpiryDate(System.currentTimeMillis() - 1000);
        // Started directly rather than through openMain, because this run is expected to leave for
        // SplashActivity instead of ending a sync.
        Activity main = AppDriver.start(new Intent(app, MainActivity.class));
        Intent splash = AppDriver.nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(new UserPreference(app).isLoginDone());
    }

    @Test
    public void refusedSyncShowsTheSessionErrorAndEndsWithNoAccess() {
        AppDriver.signIn("alice", "alice123");
        // Overwriting the stored token makes the sync be refused; openMain still returns because
        // the no-access label counts as an ending.
        new UserPreference(app).saveLoginAuth("revoked");
        Activity main = openMain();
        assertEquals("Your session has expired. Please log-in again",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_access).getVisibility());
        assertEquals(0, count(DBConstants.TABLE_MST_EMPLOYEE, null));
    }

    @Test
    public void syncWhoseRowsCannotBeStoredShowsAnError() {
        AppDriver.signIn("alice", "alice123");
        SQLiteDatabase sql = new DatabaseManager(app).getWritableDatabase();
        // With the organisation table gone, storing the synced rows fails, and this must surface
        // as the generic unexpected-error message.
        sql.execSQL("DROP TABLE " + DBConstants.TABLE_MST_ORGANIZATION);
        sql.close();
        openMain();
        assertEquals(Constant.UNEXP_MSG, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void offlineSyncEndsAtOnceWithTheStoredRows() {
        AppDriver.signIn("alice", "alice123");
        openMain();
        // The network is cut only after a first sync has stored rows; deleting employee 102
        // afterwards lets the last line show that nothing was fetched again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SQLiteDatabase sql = new DatabaseManager(app).getWritableDatabase();
        sql.delete(DBConstants.TABLE_MST_EMPLOYEE, "id = ?", new String[]{"102"});
        sql.close();
        Activity main = AppDriver.start(new Intent(app, MainActivity.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_tab).getVisibility());
        assertNull(new DatabaseManager(app).getEmployeeDetail("102").getId());
    }

    /** MainActivity from its intent, once its sync is done (a page or the no-access label shows). */
    private Activity openMain() {
        Activity main = AppDriver.start(new Intent(app, MainActivity.class));
        // Either ending counts: the web view appears after a finished sync and the no-access label
        // after a refused one, so the same helper serves both kinds of test.
        AppDriver.waitUntil("sync", () -> main.findViewById(R.id.webView) != null
                || main.findViewById(R.id.tv_no_access).getVisibility() == View.VISIBLE);
        return main;
    }

    /**
     * Opens its own readable database per call and closes the cursor and then the database; a null
     * where counts every row, and args is then empty.
     */
    private int count(String table, String where, String... args) {
        SQLiteDatabase sql = new DatabaseManager(app).getReadableDatabase();
        try (Cursor cursor = sql.query(table, null, where, args, null, null, null)) {
            return cursor.getCount();
        } finally {
            sql.close();
        }
    }
}
