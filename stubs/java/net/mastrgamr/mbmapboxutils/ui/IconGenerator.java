// Stand-in for mbmapboxutils' IconGenerator (not served here): draws text in a white bubble onto a bitmap.
package net.mastrgamr.mbmapboxutils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class IconGenerator {

    private final float density;

    public IconGenerator(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public Bitmap makeIcon(CharSequence text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(14 * density);
        String[] lines = text.toString().split("\n");
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        float lineHeight = paint.getFontSpacing(), padding = 6 * density;
        Bitmap bitmap = Bitmap.createBitmap((int) (width + 2 * padding) + 1, (int) (lineHeight * lines.length + 2 * padding) + 1,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(Color.WHITE);
        canvas.drawRoundRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), padding, padding, background);
        paint.setColor(Color.BLACK);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], padding, padding + lineHeight * (i + 1) - paint.descent(), paint);
        }
        return bitmap;
    }
}
