/*
 * Builds and shows a custom toast in one of four styles (success, error, info, warning), each made
 * from the same inflated layout with a different icon and rounded background. Every show method
 * inflates a fresh view into the static toastView field, and only then do the private helpers look
 * up the button, icon and background inside that view, so the helpers must run after toastView is
 * assigned. The two-argument overloads pass Toast.LENGTH_SHORT to the three-argument ones. Each
 * call overwrites the static inflater, toast and toastView fields, so they refer only to the most
 * recent toast.
 */
package com.b.a;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class ToastHelper {
	private static LayoutInflater inflater;
	private static Toast toast;
	/**
	 * Assigned by each show method before any helper reads it; while it is still null, a helper's
	 * findViewById call would throw a NullPointerException.
	 */
	private static View toastView;

	public static void showSuccess(final Context context, final CharSequence message) {
			showSuccess(context, message, Toast.LENGTH_SHORT);
	}

	/**
	 * The steps run in a fixed order: inflate the layout, fill in the text, icon and background,
	 * then create the Toast, attach the view and show it.
	 */
	public static void showSuccess(final Context context, final CharSequence message, final int duration) {
		// Initialize the toast view and the toast itself
		inflater = LayoutInflater.from(context.getApplicationContext());
		// Inflated with no parent, so the layout stands alone and is handed to the Toast below as
		// its entire view.
		toastView = inflater.inflate(ResourceIds.Layout.simpletoast, null);
		setMessage(message);
		setStatusIcon(ResourceIds.Drawable.success);
		setRoundBackground(ResourceIds.Drawable.round_success);
		// Built from the application context rather than the passed-in one, matching the inflater
		// above.
		toast = new Toast(context.getApplicationContext());

		// Set our Toast view and show the Toast
		toast.setView(toastView);
		toast.setDuration(duration);
		toast.show();
	}

	public static void showError(final Context context, final CharSequence message) {
		showError(context, message, Toast.LENGTH_SHORT);
	}

	public static void showError(final Context context, final CharSequence message, final int duration) {
		// Initialize the toast view and the toast itself
		inflater = LayoutInflater.from(context.getApplicationContext());
		toastView = inflater.inflate(ResourceIds.Layout.simpletoast, null);
		setMessage(message);
		setStatusIcon(ResourceIds.Drawable.error);
		setRoundBackground(ResourceIds.Drawable.round_error);
		toast = new Toast(context.getApplicationContext());

		// Set our Toast view and show the Toast
		toast.setView(toastView);
		toast.setDuration(duration);
		toast.show();
	}

	public static void showInfo(final Context context, final CharSequence message) {
		showInfo(context, message, Toast.LENGTH_SHORT);
	}

	public static void showInfo(final Context context, final CharSequence message, final int duration) {
		// Initialize the toast view and the toast itself
		inflater = LayoutInflater.from(context.getApplicationContext());
		toastView = inflater.inflate(ResourceIds.Layout.simpletoast, null);
		setMessage(message);
		setStatusIcon(ResourceIds.Drawable.info);
		setRoundBackground(ResourceIds.Drawable.round_info);
		toast = new Toast(context.getApplicationContext());

		// Set our Toast view and show the Toast
		toast.setView(toastView);
		toast.setDuration(duration);
		toast.show();
	}

	public static void showWarning(final Context context, final CharSequence message) {
		showWarning(context, message, Toast.LENGTH_SHORT);
	}

	public static void showWarning(final Context context, final CharSequence message, final int duration) {
		// Initialize the toast view and the toast itself
		inflater = LayoutInflater.from(context.getApplicationContext());
		toastView = inflater.inflate(ResourceIds.Layout.simpletoast, null);
		// The warning style differs from the other three, setting the text to black and tinting
		// the icon black instead of keeping the layout's defaults.
		setMessageColor(message, Color.BLACK);
		setStatusIconTinted(ResourceIds.Drawable.warning, Color.BLACK);
		setRoundBackground(ResourceIds.Drawable.round_warning);
		toast = new Toast(context.getApplicationContext());

		// Set our Toast view and show the Toast
		toast.setView(toastView);
		toast.setDuration(duration);
		toast.show();
	}

	/**
	 * Finds the button in the current toastView and sets its label, so the button acts as the
	 * message box.
	 */
	private static Button setMessage(CharSequence message){
		final Button messageBox = (Button) toastView.findViewById(ResourceIds.Id.button);
		messageBox.setText(message);
		return messageBox;
	}

	private static Button setMessageColor(CharSequence message, int color){
		final Button messageBox = (Button) toastView.findViewById(ResourceIds.Id.button);
		messageBox.setText(message);
		messageBox.setTextColor(color);
		return messageBox;
	}

	private static ImageView setStatusIcon(int drawable){
		final ImageView statusIcon = (ImageView) toastView.findViewById(ResourceIds.Id.imgStatus);
		statusIcon.setImageResource(drawable);
		return statusIcon;
	}

	private static ImageView setStatusIconTinted(int drawable, int color){
		final ImageView statusIcon = (ImageView) toastView.findViewById(ResourceIds.Id.imgStatus);
		statusIcon.setImageResource(drawable);
		// Applies the color as a tint over the icon's drawn pixels.
		statusIcon.setColorFilter(color);
		return statusIcon;
	}

	/**
	 * Sets the rounded drawable on the layout container, and each of the four styles passes a
	 * different drawable.
	 */
	private static RelativeLayout setRoundBackground(int drawable){
		final RelativeLayout layoutBackground = (RelativeLayout) toastView.findViewById(ResourceIds.Id.layout);
		layoutBackground.setBackgroundResource(drawable);
		return layoutBackground;
	}

}
