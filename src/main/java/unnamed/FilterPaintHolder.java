/*
 * Keeps one long-lived Paint and swaps its colour filter whenever the colour scheme changes, so
 * the drawing code can keep using the same paint object.
 */
package unnamed;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Holds the paint the photo is drawn with on the image screen: its colour filter is the current
 * colour scheme's matrix from FilterMatrices.
 */
public class FilterPaintHolder {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    public FilterPaintHolder() {
        // Id 0 gives the identity matrix, so the photo starts with its own colours.
        setColorScheme(0);
    }

    public void setColorScheme(int id) {
        paint.setColorFilter(new ColorMatrixColorFilter(FilterMatrices.getColorMatrix(id)));
    }

    public Paint getPaint() {
        return paint;
    }
}
