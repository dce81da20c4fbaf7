package ir.privavel.map.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// The session alarm: the session ends and the home screen is told
public class SessionAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The session is ended before the broadcast, so receivers of ACTION_EXPIRE find it already
        // over.
        SessionManager2.getInstance(context).endSession();
        context.sendBroadcast(new Intent("ACTION_EXPIRE"));
    }
}
