/*
 * Converts a size in density-independent pixels to whole screen pixels for the context's display.
 */
package ir.privavel.map.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    public int dpToPx(Context context, float dpValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        // DENSITY_DEFAULT is 160 dpi and the cast truncates: at 240 dpi the factor is 1.5, so 5 dp
        // gives 7.5 and returns 7.
        return (int) (dpValue * density);
    }
}
