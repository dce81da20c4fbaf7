/*
 * Collapsing toolbar layout that gives its collapsed title the shared light font on construction
 * and passes titles through unchanged.
 */
package ir.privavel.map.widget;

import android.content.Context;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.AttributeSet;

import ir.privavel.map.utils.font.FontManager;

public class MapCollapsingToolbarLayout extends CollapsingToolbarLayout {

    public MapCollapsingToolbarLayout(Context context) {
        super(context);
        applyFont();
    }

    public MapCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public MapCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    /**
     * Null or empty text becomes an empty string. Other text is converted to a plain String before
     * it reaches the superclass, so any spans are lost.
     */
    @Override
    public void setTooltipText(CharSequence text) {
        super.setTooltipText(text == null || text.length() == 0 ? "" : text.toString());
    }

    /**
     * Sets only the collapsed title's typeface, so the expanded title keeps whatever typeface it
     * already had.
     */
    private void applyFont() {
        this.setCollapsedTitleTypeface(FontManager.getInstance(getContext()).getLightTypeface());
    }
}
