/*
 * Robolectric tests of the critical news screen and the unread and critical news counts, run
 * against the test server after each test signs Alice in. open starts CriticalNewsActivity for a
 * news id and fires the WebView's page-visible callback itself. idle moves the main looper's clock
 * forward so the time-gated "Got it" button can be checked. counts runs
 * NewsNotificationCountHandler and turns the looper until its callback fires.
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
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.britebex.quiz.activities.CriticalNewsActivity;
import com.app.britebex.quiz.handlers.NewsNotificationCountHandler;
import com.app.britebex.quiz.model.response.NewsNotificationCountResponse;
import com.app.britebex.quiz.preference.UserPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Critical news read through "Got it", and the news counts. */
@RunWith(RobolectricTestRunner.class)
public class CriticalNewsTest {

    /**
     * The Robolectric application whose preferences and system services the app code reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Alice (101) signed in. */
    @Before
    public void signIn() {
        // The network is reported up before sign-in so the app's network callbacks see it while
        // signing in.
        AppDriver.networkUp();
        AppDriver.signIn("alice", "alice123");
    }

    @Test
    public void gotItMarksNewsReadAfterPageFits() {
        // Grace (104) took over at the PIN lock: her news is read by this test alone, so the counts hold on every run.
        new UserPreference(app).setEmpId("104");
        Activity news = open(1);
        TextView gotIt = news.findViewById(R.id.tv_got_it);
        assertEquals("https://site.company.example/news/content/1",
                shadowOf((WebView) news.findViewById(R.id.webView)).getLastLoadedUrl());
        // At 9.9 s after the page became visible the button is still off; after 100 ms more, at 10
        // s, it is enabled.
        idle(Duration.ofMillis(9900));
        assertFalse(gotIt.isEnabled());
        idle(Duration.ofMillis(100));
        assertTrue(gotIt.isEnabled());

        gotIt.performClick();
        // The screen finishes only after a successful read, so isFinishing marks the read as done.
        AppDriver.waitUntil("news read", news::isFinishing);
        NewsNotificationCountResponse counts = counts();
        assertEquals(2, counts.getTotalUnRead());
        assertEquals(1, counts.getTotalCritical()); // news 3 only
    }

    @Test
    public void failedReadShowsServerMessageAndOkCloses() {
        // The server holds no news 999, so the read fails with the message asserted below.
        Activity news = open(999);
        // The full ten seconds pass so that "Got it" is enabled before the click.
        idle(Duration.ofSeconds(10));
        news.findViewById(R.id.tv_got_it).performClick();
        AppDriver.waitUntil("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The news item 999 does not exist.", shadowOf(error).getMessage());
        // The screen stays open while the error dialog is up; only OK closes it.
        assertFalse(news.isFinishing());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling for zero time runs the tasks already due, including the work posted by the OK
        // click.
        idle(Duration.ZERO);
        assertTrue(news.isFinishing());
    }

    @Test
    public void newsCountsOfSignedInEmployeeOrNullOffline() {
        NewsNotificationCountResponse counts = counts();
        assertEquals(3, counts.getTotalUnRead());
        assertEquals(2, counts.getTotalCritical());

        // With no active network info, the handler answers null instead of fetching counts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(counts());
    }

    /** The news screen from its intent, its page shown (as the WebView reports it). */
    private static Activity open(int newsId) {
        Activity news = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), CriticalNewsActivity.class)
                .putExtra(CriticalNewsActivity.EXTRA_CRITICAL_NEWS_ID, newsId));
        WebView page = news.findViewById(R.id.webView);
        // Robolectric's WebView renders nothing, so onPageCommitVisible is called by hand with the
        // loaded url; the "Got it" timing is measured from this call.
        shadowOf(page).getWebViewClient().onPageCommitVisible(page, shadowOf(page).getLastLoadedUrl());
        return news;
    }

    private NewsNotificationCountResponse counts() {
        // One-element arrays let the callback lambda write results, since captured locals must be
        // effectively final.
        NewsNotificationCountResponse[] got = new NewsNotificationCountResponse[1];
        boolean[] done = {false};
        new NewsNotificationCountHandler(app, response -> {
            got[0] = response;
            done[0] = true;
        }).execute();
        // The wait checks done rather than got, because got stays null in the offline case.
        AppDriver.waitUntil("news counts", () -> done[0]);
        return got[0];
    }

    private static void idle(Duration duration) {
        // idleFor moves the looper's clock forward by the duration and runs every task that falls
        // due within it.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
