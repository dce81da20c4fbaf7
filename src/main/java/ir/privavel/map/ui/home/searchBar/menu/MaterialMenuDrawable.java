/*
 * Paints the menu icon with one anti-aliased paint, stroke width 4, inside the middle half of its
 * bounds. BURGER gives three bars; every other state, X and CHECK included, gives the same arrow
 * pointing right. setMenuState invalidates itself, so the host view redraws with the new shape.
 */
package ir.privavel.map.ui.home.searchBar.menu;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

// The menu icon: three bars (burger) or an arrow
public class MaterialMenuDrawable extends Drawable {

    public enum MenuState { BURGER, ARROW, X, CHECK }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MenuState state = MenuState.BURGER;

    public MaterialMenuDrawable(int color) {
        paint.setColor(color);
        paint.setStrokeWidth(4);
    }

    public MenuState getMenuState() {
        return state;
    }

    public void setMenuState(MenuState state) {
        this.state = state;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Lines span the middle half horizontally: on 100 by 100 bounds from 0 they run from x 25
        // to x 75 around y 50.
        float left = b.left + b.width() * 0.25f, right = b.right - b.width() * 0.25f, mid = b.exactCenterY();
        if (state == MenuState.BURGER) {
            // The bars are 20% of the height apart, at y 30, 50 and 70 in that example.
            for (float y : new float[]{mid - b.height() * 0.2f, mid, mid + b.height() * 0.2f}) {
                canvas.drawLine(left, y, right, y, paint);
            }
        } else {
            canvas.drawLine(left, mid, right, mid, paint);
            // The two heads run back from the tip at (75, 50) to (55, 30) and (55, 70) in that
            // example.
            canvas.drawLine(right, mid, right - b.width() * 0.2f, mid - b.height() * 0.2f, paint);
            canvas.drawLine(right, mid, right - b.width() * 0.2f, mid + b.height() * 0.2f, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Only the strokes are painted and the rest of the bounds stays see-through, hence
        // TRANSLUCENT.
        return PixelFormat.TRANSLUCENT;
    }
}
