/*
 * Uses MapIconButton's word paint in white and writes the content description after the button has
 * drawn itself, with the word placed near the bottom edge.
 */
package ir.privavel.map.widget.fab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

import ir.privavel.map.widget.MapIconButton;

// A floating button that writes its word, its content description, under its icon
public class MapFloatingActionButton extends FloatingActionButton {

    private final Paint wordPaint;

    public MapFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        wordPaint = MapIconButton.wordPaint(this, Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The word's bottom sits half the bottom padding above the edge: 16 px of padding in a 112
        // px view puts it at 104.
        MapIconButton.writeWord(this, canvas, wordPaint, getHeight() - getPaddingBottom() / 2f);
    }
}
