/*
 * Hosts one dark grey MaterialMenuDrawable and passes state reads and writes straight to it, so
 * the drawable alone keeps the state. A change redraws through the drawable's own invalidation. It
 * has only the constructor used when inflating from XML.
 */
package ir.privavel.map.ui.home.searchBar.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

// Shows the menu icon of the search box
public class MaterialMenuView extends ImageView {

    private final MaterialMenuDrawable drawable = new MaterialMenuDrawable(Color.DKGRAY);

    public MaterialMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageDrawable(drawable);
    }

    public MaterialMenuDrawable.MenuState getState() {
        return drawable.getMenuState();
    }

    public void setState(MaterialMenuDrawable.MenuState state) {
        drawable.setMenuState(state);
    }
}
