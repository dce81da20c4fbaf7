// Stand-in for FancyShowCaseView (not served here): shows its custom layout over the whole activity on a coloured
// background; a tap dismisses it. The focus view and shape are kept, not cut out of the background.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FancyShowCaseView {

    private final Activity activity;
    private final int layout;
    private final OnViewInflateListener inflateListener;
    private final int backgroundColor;
    public final View focusView;
    public final FocusShape focusShape;
    private FrameLayout overlay;
    Runnable onDismiss;

    private FancyShowCaseView(Builder builder) {
        activity = builder.activity;
        layout = builder.layout;
        inflateListener = builder.inflateListener;
        backgroundColor = builder.backgroundColor;
        focusView = builder.focusView;
        focusShape = builder.focusShape;
    }

    public void show() {
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(backgroundColor);
        overlay.setClickable(true);
        overlay.setOnClickListener(v -> hide());
        View custom = LayoutInflater.from(activity).inflate(layout, overlay, false);
        overlay.addView(custom);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (inflateListener != null) {
            inflateListener.onViewInflated(custom);
        }
    }

    public void hide() {
        removeView();
        if (onDismiss != null) {
            onDismiss.run();
        }
    }

    public void removeView() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    public static class Builder {
        private final Activity activity;
        private int layout;
        private OnViewInflateListener inflateListener;
        private int backgroundColor;
        private View focusView;
        private FocusShape focusShape = FocusShape.CIRCLE;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder customView(int layout, OnViewInflateListener listener) {
            this.layout = layout;
            this.inflateListener = listener;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder focusOn(View view) {
            focusView = view;
            return this;
        }

        public Builder focusShape(FocusShape shape) {
            focusShape = shape;
            return this;
        }

        /**
         * The radius argument is ignored in this stub; in FancyShowCaseView it sets the corner
         * radius of the rounded-rectangle focus.
         */
        public Builder roundRectRadius(int radius) {
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
