/*
 * Loads two typefaces from the app's assets once and hands the same ones to every caller through a
 * lazily created single instance.
 */
package ir.privavel.map.utils.font;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {

    private static FontManager instance;

    private static Typeface lightTypeface;

    private static Typeface boldTypeface;

    private FontManager(Context context) {
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "font/IRANSansMobile_Light.ttf");
        boldTypeface = Typeface.createFromAsset(context.getAssets(), "font/IRANSansMobile_Bold.ttf");
    }

    /**
     * Only the first call's context is used to load the fonts. Later calls ignore their argument
     * and return the existing instance.
     */
    public static FontManager getInstance(Context context) {
        if (instance == null) {
            instance = new FontManager(context);
        }
        return instance;
    }

    public Typeface getLightTypeface() {
        return lightTypeface;
    }

    public Typeface getBoldTypeface() {
        return boldTypeface;
    }
}
