/*
 * Feeds every touch to a pinch detector. The detector's listener keeps the running zoom in scale
 * and applies each step to one matrix. The first pinch copies the fitted image's matrix and
 * switches the view to MATRIX scaling.
 */
package ir.privavel.map.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

// An image view that zooms with a pinch, between its size and four times it
public class TouchImageView extends AppCompatImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector detector;
    /**
     * Zoom relative to the first fitted matrix, from 1 to 4. It stays in step with matrix only
     * because every change goes through onScale.
     */
    private float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector gesture) {
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix()); // zoom from the fitted image
                }
                // Clamps the requested zoom: scale 3.5 with a factor of 1.5 asks for 5.25 and is
                // held at 4.
                float next = Math.max(1f, Math.min(4f, scale * gesture.getScaleFactor()));
                // Posts only the ratio to the current scale, so going from 3.5 to 4 grows the
                // matrix by about 1.14 around the fingers' focus.
                matrix.postScale(next / scale, next / scale, gesture.getFocusX(), gesture.getFocusY());
                scale = next;
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true keeps the later events of a gesture coming. super is not called, so click
        // and long-click listeners set on this view do not fire.
        return true;
    }
}
