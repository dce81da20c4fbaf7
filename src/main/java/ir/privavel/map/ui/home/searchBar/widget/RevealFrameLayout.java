/*
 * A FrameLayout that, while drawing, clips one chosen target child to a circle, or clips every
 * child when clipOutlines is set; all other children draw normally. The circle's center comes from
 * revealCenterX and revealCenterY, and its radius from revealRadius. Calling setRevealRadius
 * repaints the layout, so stepping the radius over time grows or shrinks the visible disc.
 */
package ir.privavel.map.ui.home.searchBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Clips the target child (or every child, when outlines are clipped) to a circle
 * of the current reveal radius.
 */
public class RevealFrameLayout extends FrameLayout {

    /**
     * One Path is kept and reset on each draw, so drawing a child does not allocate a new Path.
     */
    final Path clipPath = new Path();
    boolean clipOutlines;
    View target;
    /**
     * These are package-private, so classes in this package can assign the center directly.
     */
    float revealCenterX;
    float revealCenterY;
    float revealRadius;

    public RevealFrameLayout(Context context) {
        this(context, null);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTarget(View view) {
        target = view;
    }

    public void setClipOutlines(boolean clipOutlines) {
        this.clipOutlines = clipOutlines;
    }

    public void setRevealRadius(float radius) {
        this.revealRadius = radius;
        // Invalidating makes drawChild run again with the new radius.
        invalidate();
    }

    public float getRevealRadius() {
        return revealRadius;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        final boolean drawChild;
        if (clipOutlines || child == target) {
            // The canvas is saved before clipping so that restoreToCount undoes the circle clip
            // before the next sibling draws.
            int state = canvas.save();
            clipPath.reset();
            clipPath.addCircle(revealCenterX, revealCenterY, revealRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);
            drawChild = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(state);
        } else {
            drawChild = super.drawChild(canvas, child, drawingTime);
        }
        return drawChild;

    }

}
