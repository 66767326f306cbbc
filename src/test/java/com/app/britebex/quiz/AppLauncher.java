package com.app.britebex.quiz;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not a test: surefire runs it only when named): the app from its launcher, with
 * QuizAppManager as its Application, printing the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        AppDriver.networkUp();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("Screen: " + AppDriver.screen(AppDriver.follow(AppDriver.start(launch))));
    }
}
