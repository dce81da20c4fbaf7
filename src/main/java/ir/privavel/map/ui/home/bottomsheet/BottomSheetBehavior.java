/*
 * Positions a CoordinatorLayout child by an integer state: each layout lets the parent place the
 * sheet, then shifts it so its top sits where the state wants. setState stores the state, asks for
 * a new layout and tells the callback. The sheet is known only after the first layout pass.
 */
package ir.privavel.map.ui.home.bottomsheet;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

// The home screen's bottom sheet: hidden, collapsed to its header, anchored at half the screen, or expanded
public class BottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_ANCHOR_POINT = 3;
    public static final int STATE_EXPANDED = 4;
    public static final int STATE_COLLAPSED = 5;
    public static final int STATE_HIDDEN = 6;

    /**
     * Starts hidden, so the first layout puts the sheet at the parent's bottom edge.
     */
    private int state = STATE_HIDDEN;
    private V sheet;
    private BottomSheetCallback callback;

    public BottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        // Reads the behavior from the view's CoordinatorLayout params; other params throw
        // ClassCastException.
        return (BottomSheetBehavior<V>) ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).getBehavior();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        sheet = child;
        parent.onLayoutChild(child, layoutDirection);
        // Shifts by the difference between the wanted and the current top, and returns true so the
        // parent does not lay this child out again.
        ViewCompat.offsetTopAndBottom(child, topFor(parent.getHeight(), child) - child.getTop());
        return true;
    }

    private int topFor(int parentHeight, V child) {
        // With a 1000 px parent and an 800 px sheet: expanded gives 200, anchor max(500, 200) =
        // 500, collapsed with a 120 px header 880, hidden 1000; a 300 px sheet anchors at 700, the
        // same as expanded.
        switch (state) {
            case STATE_EXPANDED:
                return Math.max(0, parentHeight - child.getHeight());
            case STATE_ANCHOR_POINT:
                return Math.max(parentHeight / 2, parentHeight - child.getHeight());
            case STATE_COLLAPSED:
                View header = child instanceof ViewGroup ? ((ViewGroup) child).getChildAt(0) : child;
                return parentHeight - header.getHeight();
            // Any other state, DRAGGING and SETTLING included, puts the top at the parent's
            // height.
            default:
                return parentHeight;
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Setting the current state again does nothing and makes no callback.
        if (this.state == state) {
            return;
        }
        this.state = state;
        // Before the first layout the state is only stored; the first onLayoutChild applies it and
        // no callback is made.
        if (sheet != null) {
            sheet.requestLayout();
            if (callback != null) {
                callback.onStateChanged(sheet, state);
            }
        }
    }

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }
}
