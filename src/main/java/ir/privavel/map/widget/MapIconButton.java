/*
 * Draws the image as usual and then the content description centred below it, using a small
 * light-font paint. Extra bottom padding of one text line keeps the icon clear of the word.
 * wordPaint and writeWord are static, so MapFloatingActionButton draws its word the same way.
 */
package ir.privavel.map.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import ir.privavel.map.utils.font.FontManager;

// An icon button that writes its word, its content description, under its icon
public class MapIconButton extends AppCompatImageView {

    private final Paint wordPaint;

    public MapIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        wordPaint = wordPaint(this, Color.DKGRAY);
        // Adds one line's font spacing to the bottom padding from XML so the icon is laid out
        // above the word. This is done once, so a later setPadding removes that room.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                getPaddingBottom() + (int) wordPaint.getFontSpacing());
    }

    // the font's letters reach a little beyond their advance at the word's ends
    @Override
    protected int getSuggestedMinimumWidth() {
        // With 10sp at a density of 2, the text size is 20 px, so a word measuring 60 px asks for
        // 70 px unless the image needs more.
        return Math.max(super.getSuggestedMinimumWidth(),
                (int) (wordPaint.measureText(word(this)) + wordPaint.getTextSize() / 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        writeWord(this, canvas, wordPaint, getHeight());
    }

    public static Paint wordPaint(View view, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(FontManager.getInstance(view.getContext()).getLightTypeface());
        // Sized in sp, so the word follows the user's font size setting as well as the screen
        // density.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                view.getResources().getDisplayMetrics()));
        // Centre alignment makes the x given to drawText the word's middle, which writeWord sets
        // to half the view's width.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        return paint;
    }

    private static String word(View view) {
        // A missing description draws nothing and measures zero instead of failing.
        return view.getContentDescription() == null ? "" : view.getContentDescription().toString();
    }

    // the word's lowest line stands at the given height
    public static void writeWord(View view, Canvas canvas, Paint paint, float bottom) {
        // descent is positive, so subtracting it lifts the baseline until descenders end exactly
        // at bottom; MapIconButton passes its full height.
        canvas.drawText(word(view), view.getWidth() / 2f, bottom - paint.descent(), paint);
    }
}
