/*
 * MaterialEditText that applies a fixed look after each constructor: colors from resources, the
 * shared light font, a transparent background, and right-aligned, vertically centred text.
 */
package ir.privavel.map.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;

import com.rengwuxian.materialedittext.MaterialEditText;

import ir.privavel.map.R;
import ir.privavel.map.utils.font.FontManager;

public class MapEditText extends MaterialEditText {

    public MapEditText(Context context) {
        super(context);
        applyStyle();
    }

    public MapEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    public MapEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle();
    }

    /**
     * Runs after the superclass has read the XML attributes, so each setting here replaces the
     * matching value given in a layout file.
     */
    private void applyStyle() {

        this.setTextColor(getResources().getColor(R.color.pink));
        this.setHintTextColor(getResources().getColor(R.color.pinkHint));

        this.setTypeface(FontManager.getInstance(getContext()).getLightTypeface());

        // Selected text is highlighted with the same color resource used for error toast
        // backgrounds.
        this.setHighlightColor(this.getResources().getColor(R.color.toast_error_background_color));

        // A transparent ColorDrawable replaces whatever background drawable the view had.
        this.setBackground(new ColorDrawable(
                ContextCompat.getColor(getContext(), R.color.transparent))
        );

        this.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }
}
