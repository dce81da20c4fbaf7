// Stand-in for VectorChildFinder's paths (not served here).
package com.devs.vectorchildfinder;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class VectorDrawableCompat {

    public static class VFullPath {
        public final String name;
        private final Drawable drawable;
        public int fillColor;

        VFullPath(String name, Drawable drawable) {
            this.name = name;
            this.drawable = drawable;
        }

        /**
         * Tints the whole drawable; the library recolours only the named path.
         */
        public void setFillColor(int fillColor) {
            this.fillColor = fillColor;
            drawable.setColorFilter(fillColor, PorterDuff.Mode.SRC_IN);
            drawable.invalidateSelf();
        }
    }
}
