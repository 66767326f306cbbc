/*
 * Robolectric tests of the app's helpers and two bundled libraries. A shadow replaces App Center's
 * Analytics.trackEvent and records each event as its name plus its sorted properties. The other
 * tests check AlarmManagerBroadcastReceiver through ShadowAlarmManager, CustomProgress's dialog,
 * DeleteDatabaseTask, DateService, DeviceUtil and NumberInputFilter. liveActivity starts
 * SettingsActivity for calls that need a running activity.
 */
package com.app.britebex.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.britebex.libprogressbar.CustomProgress;
import com.app.britebex.quiz.constant.Constant;
import com.app.britebex.quiz.db.DBConstants;
import com.app.britebex.quiz.db.DatabaseManager;
import com.app.britebex.quiz.db.DeleteDatabaseTask;
import com.app.britebex.quiz.preference.APIPreference;
import com.app.britebex.quiz.util.AlarmManagerBroadcastReceiver;
import com.app.britebex.quiz.util.AnalyticsUtil;
import com.app.britebex.quiz.util.DateService;
import com.app.britebex.quiz.util.DeviceUtil;
import com.britebex.pinscreenlib.NumberInputFilter;
import com.microsoft.appcenter.analytics.Analytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/** Analytics, alarms, progress dialog, database reset, and the date, device and number helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HelpersTest.RecordedAnalytics.class)
public class HelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Records what App Center's Analytics is handed (the app never starts App Center). */
    @Implements(Analytics.class)
    public static class RecordedAnalytics {
        /**
         * The list is static, so it persists between shadow calls; the test clears it first.
         */
        static final List<String> events = new ArrayList<>();

        /**
         * This runs in place of trackEvent, so no event leaves the test.
         */
        @Implementation
        protected static void trackEvent(String name, Map<String, String> properties) {
            // TreeMap sorts the keys, so the string is stable, e.g. "Logout {accessId=4321,
            // isTestAccount=No}".
            events.add(name + " " + new TreeMap<>(properties));
        }
    }

    @Test
    public void analyticsEventsCarryAccessIdWhenSwitchedOn() {
        RecordedAnalytics.events.clear();
        // Every recorded event carries this access id.
        new APIPreference(app).setAccessId("4321");
        AnalyticsUtil.addCriticalNewsEvent(app, AnalyticsUtil.CRITICAL_NEWS, "7");
        AnalyticsUtil.addEvent(app, Constant.EVENT_LOGOUT);
        // With appCenterEventOn false, the Login event is not recorded. The flag is set back to
        // true before the assert so other tests see it on.
        Constant.appCenterEventOn = false;
        AnalyticsUtil.addEvent(app, Constant.EVENT_LOGIN);
        Constant.appCenterEventOn = true;
        assertEquals(Arrays.asList("Critical News {Access Id=4321, News Id=7}", "Logout {accessId=4321, isTestAccount=No}"),
                RecordedAnalytics.events);
    }

    @Test
    public void alarmsRepeatEveryFiveSecondsOrOnceAndCancel() {
        AlarmManagerBroadcastReceiver receiver = new AlarmManagerBroadcastReceiver();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Schedules a repeating RTC_WAKEUP alarm every 5000 ms whose PendingIntent targets the
        // receiver class.
        receiver.setAlarm(app);
        ShadowAlarmManager.ScheduledAlarm repeating = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, repeating.type);
        assertEquals(5000, repeating.interval);
        assertEquals(AlarmManagerBroadcastReceiver.class.getName(),
                shadowOf(repeating.operation).getSavedIntent().getComponent().getClassName());

        receiver.setOnetimeAlarm(app, 2);
        // The one-time alarm replaces the repeating one rather than adding a second, so exactly
        // one remains.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm once = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, once.type);
        assertEquals(0, once.interval);
        // Two minutes is 120000 ms after the repeating alarm's trigger time, with a 1000 ms
        // tolerance for the time that passes between the two calls.
        assertEquals(2 * 60 * 1000, once.triggerAtTime - repeating.triggerAtTime, 1000);

        receiver.cancelAlarm(app);
        // Cancelling leaves no scheduled alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmBroadcastsClassNameUnderWakeLock() {
        // An empty intent is enough: the receiver broadcasts an action named after its own class.
        new AlarmManagerBroadcastReceiver().onReceive(app, new Intent());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(AlarmManagerBroadcastReceiver.class.getName(), sent.get(sent.size() - 1).getAction());
        // The wake lock taken in onReceive is released by the time it returns.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void progressShowsSpinnerOnLiveActivity() {
        // An empty message hides the message view, as the next assert checks.
        CustomProgress progress = CustomProgress.show(liveActivity(), "", false, false, null);
        assertTrue(progress.isShowing());
        assertEquals(View.GONE, progress.findViewById(com.android.britebex.libprogressbar.R.id.message).getVisibility());
        // Gaining window focus starts the spinner's AnimationDrawable.
        progress.onWindowFocusChanged(true);
        assertTrue(((AnimationDrawable) progress.findViewById(com.android.britebex.libprogressbar.R.id.spinnerImageView)
                .getBackground()).isRunning());
    }

    @Test
    public void progressShowsMessageAndNeedsLiveActivity() {
        Activity activity = liveActivity();
        TextView message = CustomProgress.show(activity, "Syncing", false, false, null)
                .findViewById(com.android.britebex.libprogressbar.R.id.message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Syncing", message.getText().toString());
        // An Application context, or an activity that is finishing, yields null instead of a
        // dialog.
        assertNull(CustomProgress.show(app, "", false, false, null));
        activity.finish();
        assertNull(CustomProgress.show(activity, "", false, false, null));
    }

    @Test
    public void databaseResetBringsBackEmptyBundledCopy() throws IOException {
        Activity activity = liveActivity();
        DatabaseManager db = new DatabaseManager(activity);
        // createDataBase puts the bundled database file in place so insertCred has its table.
        db.createDataBase();
        db.insertCred("alice", "alice123", "4321", "Alice", "Anders");
        assertEquals(1, db.getCred().size());

        DeleteDatabaseTask reset = new DeleteDatabaseTask(activity);
        reset.execute();
        // The task runs off the main thread; waiting on its status while the looper turns lets
        // onPostExecute run.
        AppDriver.waitUntil("database reset", () -> reset.getStatus() == AsyncTask.Status.FINISHED);
        // A new DatabaseManager opens the recreated file.
        SQLiteDatabase sql = new DatabaseManager(activity).getReadableDatabase();
        assertEquals(0, DatabaseUtils.queryNumEntries(sql, DBConstants.TABLE_CREDENTIAL)); // throws if the table is missing
        assertEquals(0, DatabaseUtils.queryNumEntries(sql, DBConstants.TABLE_MST_EMPLOYEE));
        sql.close();
    }

    @Test
    public void tokenExpiresWithin48HoursAndTimeZoneOffset() {
        long now = new Date().getTime();
        long hour = 60 * 60 * 1000;
        // An expiry of 0 or one hour ago counts as expired, and so does 47 hours ahead, since it
        // is inside the 48-hour window; 72 hours ahead does not.
        assertTrue(DateService.isAuthTokenExpired(0));
        assertTrue(DateService.isAuthTokenExpired(now - hour));
        assertTrue(DateService.isAuthTokenExpired(now + 47 * hour));
        assertFalse(DateService.isAuthTokenExpired(now + 72 * hour));

        TimeZone zone = TimeZone.getDefault();
        // The default zone is changed and then restored in finally, so later tests keep the JVM's
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        try {
            assertEquals("+05:30", DateService.getDeviceTimeZone());
            TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles")); // short name "PST"
            assertEquals("-08:00", DateService.getDeviceTimeZone());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void datesThatDoNotParseGiveNoLabel() {
        // Text that does not parse as a date gives a null label and false rather than an
        // exception.
        assertNull(DateService.getPostTime("yesterday"));
        assertFalse(DateService.isBeforeTodays("yesterday"));
    }

    @Test
    public void deviceModelNameAndId() {
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-T500");
        // The manufacturer is capitalised and put before the model. When the model already starts
        // with it, as in "google Pixel Tablet", it is not repeated.
        assertEquals("Samsung SM-T500", DeviceUtil.getDeviceModelName());
        ShadowBuild.setManufacturer("google");
        ShadowBuild.setModel("google Pixel Tablet");
        assertEquals("Google Pixel Tablet", DeviceUtil.getDeviceModelName());

        // getDeviceId reads ANDROID_ID from Settings.Secure.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceUtil.getDeviceId(app));

        ShadowBuild.setVersionRelease("9");
        // The release string "9" is read as the float 9.
        assertEquals(9f, DeviceUtil.getSDKVerison(), 0);
    }

    @Test
    public void numberFilterKeepsEightDigitsAndFourDecimals() {
        EditText field = new EditText(app);
        // The filter allows at most 8 integer digits and 4 decimal digits.
        field.setFilters(new InputFilter[]{new NumberInputFilter(8, 4)});
        field.setText("12345678");
        // A ninth integer digit is rejected, so the text stays "12345678".
        field.append("9");
        assertEquals("12345678", field.getText().toString());
        field.append(".1234");
        // A fifth decimal digit is rejected as well.
        field.append("5");
        assertEquals("12345678.1234", field.getText().toString());
        // "12a" is not a number, so the whole set is rejected and the field is left empty.
        field.setText("12a");
        assertEquals("", field.getText().toString());

        Locale locale = Locale.getDefault();
        // Under a locale whose decimal separator is a comma, roundOffDecimalNo still returns a
        // whole number as "5".
        Locale.setDefault(Locale.GERMANY); // decimal comma
        try {
            assertEquals("5", NumberInputFilter.roundOffDecimalNo("5"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    private Activity liveActivity() {
        // SettingsActivity is started only to have a running activity for calls that need one.
        return AppDriver.start(new Intent(app, SettingsActivity.class));
    }
}
