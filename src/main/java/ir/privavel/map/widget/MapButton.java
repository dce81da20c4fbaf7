/*
 * Button that switches its typeface to the shared light font right after construction, whichever
 * constructor runs.
 */
package ir.privavel.map.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import ir.privavel.map.utils.font.FontManager;

public class MapButton extends AppCompatButton {

    public MapButton(Context context) {
        super(context);
        applyFont();
    }

    public MapButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public MapButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * Null or empty text becomes an empty string. Any other text is passed on as a plain String,
     * so styling spans are dropped.
     */
    @Override
    public void setTooltipText(CharSequence text) {
        super.setTooltipText(text == null || text.length() == 0 ? "" : text.toString());
    }

    /**
     * Called after super() so that the font replaces any typeface set by the XML attributes.
     */
    private void applyFont() {
        this.setTypeface(FontManager.getInstance(getContext()).getLightTypeface());
    }
}
