/*
 * Toolbar whose overrides forward titles and subtitles to the superclass unchanged. Unlike the
 * other widgets here, it applies no custom font.
 */
package ir.privavel.map.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

public class MapToolbar extends Toolbar {

    public MapToolbar(Context context) {
        super(context);
    }

    public MapToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    @Override
    public void setTooltipText(CharSequence text) {
        // Null or empty text becomes an empty string, but other text is passed on as the original
        // CharSequence rather than a String, so spans survive here.
        super.setTooltipText(text == null || text.length() == 0 ? "" : text);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        super.setSubtitle(subtitle);
    }

    /**
     * The resource-id overloads for title and subtitle also forward untouched, so string resources
     * reach the superclass as they are.
     */
    @Override
    public void setTitle(int resId) {
        super.setTitle(resId);
    }

    @Override
    public void setSubtitle(int resId) {
        super.setSubtitle(resId);
    }
}
