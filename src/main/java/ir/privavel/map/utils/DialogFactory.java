/*
 * Builds dialogs from one context. Each layout dialog goes through create, which drops the title
 * bar and sets the layout. Each show method builds and shows an AlertDialog with an OK button. The
 * info and message dialogs use a given Activity for their builder. The GPS dialog uses the
 * factory's own context and sends OK to the system location settings.
 */
package ir.privavel.map.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Window;

import ir.privavel.map.R;
import ir.privavel.map.widget.MapTextView;

// The app's dialogs: the create* ones are handed back for the caller to wire up
public class DialogFactory {

    /**
     * Used by create and by the GPS dialog; the info, message and update dialogs use the Activity
     * they are given instead.
     */
    private final Context context;

    public DialogFactory(Context context) {
        this.context = context;
    }

    private Dialog create(int layout) {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature must run before setContentView, since asking for a window feature
        // after content is added throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        return dialog;
    }

    // shown at once: the caller only wires up its buttons
    public Dialog createConfirmDialog(String phone) {
        // findViewById finds the phone view only because create has already set the layout.
        Dialog dialog = create(R.layout.dialog_confirm_phone);
        ((MapTextView) dialog.findViewById(R.id.dialogPhoneText)).setText(phone);
        dialog.show();
        return dialog;
    }

    public Dialog createForgotPasswordDialog() {
        return create(R.layout.dialog_forgot_password);
    }

    public Dialog createRouteOptionsDialog() {
        return create(R.layout.dialog_route_options);
    }

    public Dialog createRouteModeDialog() {
        return create(R.layout.dialog_route_options);
    }

    public Dialog createOfflineMapDialog() {
        return create(R.layout.dialog_offline_map);
    }

    public void showInfoDialog(Activity activity, String title, String body) {
        // A null listener leaves OK with its default behaviour, which just closes the dialog.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(body)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void showMessageDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public void showGpsDialog(String message) {
        // OK starts the system location settings screen; Cancel only closes the dialog.
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    // the update checker hands on whether the update is forced: a forced one has no Cancel and cannot be dismissed
    public void showUpdateDialog(Activity activity, String message, String url, boolean forced) {
        // setCancelable only blocks Back and outside touches, so OK still closes the dialog after
        // opening the URL, even when the update is forced.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(!forced)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        if (!forced) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.show();
    }
}
