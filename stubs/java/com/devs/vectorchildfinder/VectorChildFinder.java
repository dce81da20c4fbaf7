// Stand-in for VectorChildFinder (not served here): puts the vector drawable on the image view and recolours it
// through the named path (the app's vectors hold that one path).
package com.devs.vectorchildfinder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.widget.ImageView;

public class VectorChildFinder {

    private final Drawable drawable;

    public VectorChildFinder(Context context, int vectorRes, ImageView imageView) {
        drawable = AppCompatResources.getDrawable(context, vectorRes).mutate();
        imageView.setImageDrawable(drawable);
    }

    /**
     * Ignores the name and tints the whole drawable, unlike the library, which looks up that one
     * path.
     */
    public VectorDrawableCompat.VFullPath findPathByName(String pathName) {
        return new VectorDrawableCompat.VFullPath(pathName, drawable);
    }
}
