/*
 * Schedules and cancels alarms that deliver broadcasts to this receiver. The receiver relays each
 * alarm as a new broadcast, using its own class name as the action, while holding a partial wake
 * lock. The repeating and the one-time alarm use request code 0 and the same component, so their
 * PendingIntents match and cancelAlarm removes whichever one is set.
 */
package com.app.britebex.quiz.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
    public static final String ONE_TIME = "onetime";

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running until the relay broadcast has been sent.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
        //Acquire the lock
        wakeLock.acquire();
        context.sendBroadcast(new Intent("com.app.britebex.quiz.util.AlarmManagerBroadcastReceiver"));

        //Release the lock
        wakeLock.release();
    }

    public void setAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
        i.putExtra(ONE_TIME, Boolean.FALSE);
        // The first alarm fires right away, then every 5000 ms, and RTC_WAKEUP wakes the device
        // for each one.
        long time = System.currentTimeMillis();
        // Extras are not part of PendingIntent matching, so this is the same PendingIntent that
        // cancelAlarm and setOnetimeAlarm build.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        //Repeat every 5 seconds

        am.setRepeating(AlarmManager.RTC_WAKEUP, time, 5 * 1000, pi);
    }

    public void cancelAlarm(Context context) {
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }


    /**
     * Set a one time alarm which will trigger after given minute if device is on
     *
     * @param context
     * @param minute  after which notification will be display
     */
    public void setOnetimeAlarm(Context context, int minute) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
        i.putExtra(ONE_TIME, Boolean.TRUE);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        // Converts minutes into milliseconds from now; for example, 5 gives 300000 ms.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + minute* 60 * 1000, pi);
    }


}
