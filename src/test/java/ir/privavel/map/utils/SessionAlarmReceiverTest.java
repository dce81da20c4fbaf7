/*
 * Checks that the session alarm, scheduled when a signed-in session is extended, clears the stored
 * token and broadcasts ACTION_EXPIRE when it fires.
 */
package ir.privavel.map.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import ir.privavel.map.FreshApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SessionAlarmReceiverTest {

    @Test
    public void sessionAlarmEndsTheSessionAndTellsTheHomeScreen() throws Exception {
        FreshApp.reset();
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance(app).setToken("token");
        // Extending the session schedules the alarm that is fired below.
        SessionManager2.getInstance(app).extendSession();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The pending intent is sent by hand, and the main looper is then drained so the receiver
        // runs before the assertions.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();

        assertEquals("", AppPreferences.getInstance(app).getToken());
        // Only the last broadcast is checked, since others may precede it.
        assertEquals("ACTION_EXPIRE", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }
}
