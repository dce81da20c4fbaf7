/*
 * Treats the last child as the menu button and every earlier child as an item. Items start hidden
 * once inflation ends. toggle, close and hideMenuButton change opened and the items' visibility
 * together, keeping the two in step.
 */
package ir.privavel.map.widget.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

// A column of map buttons that opens and closes from its menu button, the last child
public class MapFabMenu extends LinearLayout {

    private boolean opened;

    public MapFabMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the listener and the first hiding cannot move
        // into the constructor.
        menuButton().setOnClickListener(v -> toggle());
        setItemsVisible(false);
    }

    private View menuButton() {
        return getChildAt(getChildCount() - 1);
    }

    private void setItemsVisible(boolean visible) {
        // Stops before the last index so the menu button stays visible; GONE also frees the space
        // the items took in the column.
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void toggle() {
        opened = !opened;
        setItemsVisible(opened);
    }

    public void close(boolean animate) {
        opened = false;
        setItemsVisible(false);
    }

    public void showMenuButton(boolean animate) {
        setVisibility(VISIBLE);
    }

    public void hideMenuButton(boolean animate) {
        // Closing first means the menu reappears with its items hidden when showMenuButton is
        // called later.
        close(animate);
        setVisibility(GONE);
    }
}
