/*
 * Text view that starts with the shared light font and offers a public method to switch to the
 * bold one.
 */
package ir.privavel.map.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import ir.privavel.map.utils.font.FontManager;

public class MapTextView extends AppCompatTextView {

    public MapTextView(Context context) {
        super(context);
        applyLightFont();

    }

    public MapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLightFont();

    }

    public MapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyLightFont();
    }

    /**
     * Only forwards. Changing the text leaves the typeface set in the constructor in place.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    private void applyLightFont() {
        this.setTypeface(FontManager.getInstance(getContext()).getLightTypeface());
    }

    /**
     * Can be called at any time after construction. The light font returns only through another
     * setTypeface call, because applyLightFont is private and runs only in the constructors.
     */
    public void applyBoldFont() {
        this.setTypeface(FontManager.getInstance(getContext()).getBoldTypeface());
    }
}
