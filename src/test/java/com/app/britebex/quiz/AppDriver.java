package com.app.britebex.quiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Drives the app as Android would under Robolectric: starts the activities the app asks for, runs the main
 * looper while its AsyncTasks talk to the server stand-in, and reads what a screen shows.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Tells the app's network callbacks that the network is there, as Android does when they register. */
    public static void networkUp() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(manager.getActiveNetwork());
        }
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A start from the launcher (which puts the bundled database in place), then the sign-in of a user of access id
     * 4321 through LoginActivity; returns the intent of the screen the sign-in opens.
     */
    public static Intent signIn(String userId, String password) {
        start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        nextStarted();
        start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("userId", userId)
                .putExtra("password", password).putExtra("accessId", "4321"));
        Intent[] next = new Intent[1];
        waitUntil("sign-in", () -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** Starts each activity the app asks for in turn, from the given one, and returns the last. */
    public static Activity follow(Activity activity) {
        Intent next;
        while ((next = nextStarted()) != null) {
            activity = start(next);
        }
        return activity;
    }

    /** The activity's name and the texts it shows. */
    public static String screen(Activity activity) {
        StringBuilder texts = new StringBuilder(activity.getClass().getSimpleName());
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                texts.append(" | ").append(text);
            } else if (hint != null && hint.length() > 0) {
                texts.append(" | [").append(hint).append(']');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
