/*
 * Collects app-wide values: a few mutable static flags and state, endpoint paths appended to base
 * URLs, header names, user-facing texts, analytics event names and resource id arrays. Some paths
 * are String.format templates that callers fill with ids before appending, as CriticalNewsActivity
 * does for the news page and the read-notification DELETE.
 */
package com.app.britebex.quiz.constant;

import android.app.Dialog;

import com.app.britebex.quiz.R;

public final class Constant {
    public static Dialog errorDialog;
    /**
     * Mutable and shared across the app; CriticalNewsActivity reads it after its read request and
     * treats 200 as success. It starts at 0.
     */
    public static int STATUS_CODE;
    public static boolean isInternetConnected;
    public static boolean sharedLoginOn = true;
    public static boolean appCenterEventOn = true;
    public static boolean isAppCenterEventTestAccount = false;
    public final static String USER_LOGIN_URL = "core/connect/token";
    public final static String GET_EMPLOYEE_INFO_URL = "api/employee/info";
    public final static String DEVICE_REGISTRATION_URL = "api/device/register";
    /**
     * Some paths begin with a slash and others don't, so the joined URL depends on whether the
     * base URL ends in one.
     */
    public final static String FORGOT_PASSWORD_URL = "/api/account/forgotpassword";
    public final static String NEWS_URL = "news";
    public final static String WHATS_NEW_URL = "content/html/apps/quiz/android/releases.html";
    /**
     * Filled through %s, so an int id of 42 yields news/content/42.
     */
    public final static String CRITICAL_NEWS_URL = "news/content/%s";
    public final static String FORGOT_PASSWORD = "/api/account/forgotpin";
    public final static String USER_LOGOUT_URL = "/api/account/logout";
    public final static String HELP_URL = "content/html/apps/quiz/faq.html";
    public static final String SUPPORT_CALL_API = "api/support/email";
    public final static String PUBLISHING = "quiz/publishings";
    public final static String QUICK_TRACKER = "quiz/quiztaker";
    public final static String NOTIFICATION_SETTING_URL = "employee/notification";
    public final static String GET_PERMISSIONS = "api/quiz/appPermissions";
    /**
     * Takes a String employee id, then an int app id; for example, E1 and APP_ID give
     * api/communication/notificationCounts?empId=E1&appId=14.
     */
    public final static String NOTIFICATION_COUNT_URL = "api/communication/notificationCounts?empId=%s&appId=%d";
    public final static String GET_EMP_IMAGE_URL = "api/employee/images";
    /**
     * The %d needs an integer id; passing a non-integer object makes String.format throw
     * IllegalFormatConversionException.
     */
    public final static String NOTIFICATION_READ_URL = "api/communication/readNotifications?empId=%s&communicationid=%d";
    public static final String SYNC = "/api/quiz/sync";
    public final static int APP_ID = 14;
    public final static int MY_QUIZZES = 0;
    public final static int  DASHBOARDS = 1;
    public final static int  NO_ACCESS = -1;
    public final static String AUTHORIZATION = "Authorization";
    public final static boolean showReleaseIntro = true;
    public final static boolean forceRelease = true;
    /**
     * Header names; API_VERSION_KEY is paired with API_VERSION_VALUE, 2.0.
     */
    public final static String APP_VERSION_KEY = "x-wp-appversion";
    public final static String API_VERSION_KEY = "x-wp-version";
    public final static String API_VERSION_VALUE = "2.0";
    /**
     * These message strings aren't final, so any code can reassign them at runtime.
     */
    public static String SERVER_TITLE="Alert!!";
    public static String UNEXP_MSG = "Something went wrong, please try again later.";
    public static String UNEXP_TITLE="Error!!";
    public static String ALERT_TITLE = "Alert!";
    public static String LOGOUT_TITLE="Confirmation";
    public static String LOGOUT_CONFORMATION="Are you sure you want to logout from Sample App?";
    public static String WRONG_PIN="You have entered wrong pin. Please try again";
    public static String ANAUTHORIZED_USER ="Your session has expired. Please log-in again";
    public static String SYNC_DATA_PB_MSG = "Syncing";

    public static String EVENT_APP_LAUNCH="App Launch";
    public static String EVENT_LOGIN="Login";
    public static String EVENT_LOGOUT="Logout";
    public static String EVENT_PUBLISHING="Publishings";

    public static String EVENT_QUICK_TACKER="Quiz Taker";
    public static String APP_CENTER_SECRET_KEY="YOUR_APP_CENTER_SECRET";
    public static final String NETWORK_ERROR_MESSAGE =  "Internet Connection not available.";
    public static final String NETWORK_ERROR_TITLE =  "Network Error!!";

    /**
     * Both intro arrays hold seven entries numbered 1 to 7 in the same order, so one index works
     * for either orientation's array.
     */
    public static final int[] land_intro_screen_ids = {
            R.drawable.land_intro1,
            R.drawable.land_intro2,
            R.drawable.land_intro3,
            R.drawable.land_intro4,
            R.drawable.land_intro5,
            R.drawable.land_intro6,
            R.drawable.land_intro7
    };

    public static final int[] port_intro_screen_ids = {
            R.drawable.port_intro1,
            R.drawable.port_intro2,
            R.drawable.port_intro3,
            R.drawable.port_intro4,
            R.drawable.port_intro5,
            R.drawable.port_intro6,
            R.drawable.port_intro7
    };

    /**
     * Twelve raw sound resources; entry i matches the name at index i of SOUND_FILE_NAMES, so both
     * arrays must be edited together and kept in the same order.
     */
    public static final int[] SOUND_FILE_IDS = {
            R.raw.notify_alarm,
            R.raw.notify_bell,
            R.raw.notify_counter,
            R.raw.notify_merope,
            R.raw.notify_scifi,
            R.raw.notify_xperia,
            R.raw.notify_alarm_3,
            R.raw.notify_alarm_5,
            R.raw.notify_counter_3,
            R.raw.notify_counter_5,
            R.raw.notify_scifi_3,
            R.raw.notify_scifi_5
    };

    /**
     * Resource names for SOUND_FILE_IDS, with the same length and order.
     */
    public static final String[] SOUND_FILE_NAMES = {
            "notify_alarm",
            "notify_bell",
            "notify_counter",
            "notify_merope",
            "notify_scifi",
            "notify_xperia",
            "notify_alarm_3",
            "notify_alarm_5",
            "notify_counter_3",
            "notify_counter_5",
            "notify_scifi_3",
            "notify_scifi_5"
    };
}
