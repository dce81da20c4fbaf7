/*
 * Lays out a hidden text view and then an icon button in one horizontal row, so showing the text
 * widens the button on the text's side. morph starts a transition on the parent so that the next
 * visibility change animates. The annotation gives CoordinatorLayout SnackbarBehavior by default.
 */
package ir.privavel.map.widget.mutativefab;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.privavel.map.widget.MapIconButton;
import ir.privavel.map.widget.MapTextView;

// A button that grows from an icon into an icon with a text, moving up above a snackbar
@CoordinatorLayout.DefaultBehavior(SnackbarBehavior.class)
public class MutativeFab extends LinearLayout {

    private final ImageView icon;
    private final MapTextView text;

    public MutativeFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        text = new MapTextView(context, null);
        text.setVisibility(GONE);
        icon = new MapIconButton(context, null);
        // Reads android:src from this view's XML attributes by the raw namespace, because the icon
        // is created with null attributes of its own.
        icon.setImageResource(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0));
        // super has already applied the XML attributes, so this copies android:contentDescription,
        // which MapIconButton then writes as the word under the icon.
        icon.setContentDescription(getContentDescription());
        // Added first, the text comes before the icon in the row's layout direction.
        addView(text);
        addView(icon);
    }

    // the next change of the text's visibility is animated
    public void morph() {
        // beginDelayedTransition only records the current scene, so the visibility change must
        // follow right away, as in morph() then setFabTextVisibility(VISIBLE). Without a ViewGroup
        // parent, nothing animates.
        if (getParent() instanceof android.view.ViewGroup) {
            TransitionManager.beginDelayedTransition((android.view.ViewGroup) getParent());
        }
    }

    public void setFabTextVisibility(int visibility) {
        text.setVisibility(visibility);
    }

    public int getFabTextVisibility() {
        return text.getVisibility();
    }

    public void setFabIcon(int drawable) {
        icon.setImageResource(drawable);
    }

    public void setFabText(String value) {
        text.setText(value);
    }
}
