/*
 * Sets and cancels a one-shot broadcast to SessionAlarmReceiver, identified by its request code.
 */
package ir.privavel.map.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class SessionAlarmScheduler {

    public static void scheduleSessionAlarm(Context context, int delay, int requestCode) {
        try {
            if (context != null && context.getSystemService(Context.ALARM_SERVICE) != null) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(context, SessionAlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // ELAPSED_REALTIME counts from boot, including sleep, and does not wake the
                // device; delay is in milliseconds. The same receiver intent and request code give
                // the same PendingIntent, so scheduling again replaces the pending alarm.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the PendingIntent from the same receiver and request code as scheduleSessionAlarm, so
     * the cancel matches the alarm set there.
     */
    public static void cancelSessionAlarm(Context context, int requestCode) {
        Intent intent = new Intent(context, SessionAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
