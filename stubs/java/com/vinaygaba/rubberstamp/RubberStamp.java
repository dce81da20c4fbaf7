// Stand-in for the RubberStamp library (not served here): draws the stamp bitmap onto a copy of the base bitmap.
package com.vinaygaba.rubberstamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class RubberStamp {

    public RubberStamp(Context context) {
    }

    public Bitmap addStamp(RubberStampConfig config) {
        Bitmap result = config.base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        float x = 0, y = 0;
        switch (config.position) {
            case BOTTOM_RIGHT:
                x = result.getWidth() - config.stamp.getWidth();
                y = result.getHeight() - config.stamp.getHeight();
                break;
            case CENTER:
                x = (result.getWidth() - config.stamp.getWidth()) / 2f;
                y = (result.getHeight() - config.stamp.getHeight()) / 2f;
                break;
        }
        canvas.drawBitmap(config.stamp, x, y, null);
        return result;
    }
}
