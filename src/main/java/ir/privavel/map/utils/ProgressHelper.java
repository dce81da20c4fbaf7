/*
 * Shows or hides one ProgressBar from any thread by posting each visibility change to the
 * activity's UI thread. A null bar makes both calls do nothing.
 */
package ir.privavel.map.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

public class ProgressHelper {
    private final Activity activity;
    private ProgressBar progressBar = null;

    public ProgressHelper(Activity activity, ProgressBar progressBar){
        this.progressBar = progressBar;
        this.activity = activity;
    }

    /**
     * Show the progressBar
     */
    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check runs on the UI thread when the posted task executes, not at the
                // time of the call.
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Hide the progressBar
     */
    public void hide() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null){
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
