/*
 * Runs a timed user session on top of SessionAlarmScheduler. scheduleTimeout and extendSession
 * re-arm a 20-minute alarm under request code 4096. endSession clears the stored user data, calls
 * DatabaseRepository.clearData and notifies the listener, and then reset cancels the alarm and
 * discards the singleton.
 */
package ir.privavel.map.utils;

import android.content.Context;

import ir.privavel.map.repository.DatabaseRepository;

public class SessionManager2 {

    private static SessionManager2 instance;
    private Context context;
    private SessionListener listener;

    private SessionManager2(Context context) {
        this.context = context;
    }

    public static SessionManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager2(context);
        }
        return instance;
    }

    public void scheduleTimeout() {
        if (context != null) {
            // 20 minutes
            SessionAlarmScheduler.scheduleSessionAlarm(context, 1200000, 4096);
        }
    }

    public void reset() {
        if (context != null) {
            SessionAlarmScheduler.cancelSessionAlarm(context, 4096);
        }
        listener = null;
        // Clearing the static instance makes the next getInstance build a new manager with a fresh
        // context. This object's context becomes null, so its own later calls do nothing.
        instance = null;
        context = null;
    }

    public void logout() {
        endSession();
    }

    public void endSession() {
        if (context != null) {
            AppPreferences.getInstance(context).clearUserData();
            new DatabaseRepository(context).clearData();
        }
        // The listener is told before reset clears it.
        if (listener != null) {
            listener.onSessionEnded();
        }
        reset();
    }

    public void extendSession() {
        if (context != null) {
            scheduleTimeout();
        }
    }

    public interface SessionListener {
        void onSessionEnded();
    }
}
