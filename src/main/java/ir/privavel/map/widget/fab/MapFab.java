/*
 * Keeps its own checked flag and mirrors it into the selected state, so selector drawables can
 * show the checked look. setColors replaces the background with a ripple over a circle that takes
 * the pressed colour while pressed and the normal colour otherwise.
 */
package ir.privavel.map.widget.fab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

// A round map button of the FAB menu that is checked while its layer is shown
public class MapFab extends AppCompatImageButton {

    private boolean checked;

    public MapFab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Drawables react to the selected state; the checked flag itself is only returned by
        // isChecked.
        setSelected(checked);
    }

    public void setColors(int normal, int pressed, int ripple) {
        StateListDrawable background = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, and the empty set matches every
        // state, so the pressed entry must be added first.
        background.addState(new int[]{android.R.attr.state_pressed}, circle(pressed));
        background.addState(new int[0], circle(normal));
        // With a null mask, the ripple is bounded by its content, the circle, rather than
        // spreading over the view's square.
        setBackground(new RippleDrawable(ColorStateList.valueOf(ripple), background, null));
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        return circle;
    }
}
