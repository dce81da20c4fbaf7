/*
 * Compares the installed version code with the remote-config value "version_code". If the remote
 * value is larger, it passes the remote description, link and force flag to the listener. check
 * reads AppController.remoteConfig, so the application must have set it up first.
 */
package ir.privavel.map.ui.application;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class UpdateChecker {
    private static final String TAG = "UpdateChecker";
    private Context context;
    private OnUpdateListener listener;

    public UpdateChecker(Context context, OnUpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public void check() {
        // Falls back to 1 when the lookup fails, so any remote value above 1 then reports an
        // update.
        long currentVersionCode = getVersionCode(this.context);
        long latestVersionCode = AppController.remoteConfig.getLong("version_code");
        String description = AppController.remoteConfig.getString("description");
        String link = AppController.remoteConfig.getString("link");
        boolean isForceUpdate = AppController.remoteConfig.getBoolean("is_force");
        // The comparison is strict: installed 41 and remote 42 calls the listener, while remote 41
        // does nothing. Without a listener the check has no effect.
        if (latestVersionCode > currentVersionCode) {
            if (this.listener != null)
                this.listener.onUpdateAvailable(description, link, isForceUpdate);
        }
    }

    private long getVersionCode(Context context) {
        long versionCode = 1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return versionCode;
    }

    public interface OnUpdateListener {
        void onUpdateAvailable(String msg, String link, boolean isForceUpdate);
    }

    public static class Builder {
        private Context context;
        private OnUpdateListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(OnUpdateListener updateListener) {
            this.listener = updateListener;
            return this;
        }

        public UpdateChecker build() {
            return new UpdateChecker(context, listener);
        }
    }
}
