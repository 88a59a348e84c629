/*
 * Holds a tile bitmap, a PatternParams and a paint, and draws every run through drawRun. drawRun
 * can extend a Path with the run's line, then places the tiles by building each tile's matrix in
 * SharedMatrix. drawAlong uses whatever paint setupPaint or the last drawColoredAlong left.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Repeats one tile bitmap along straight runs. Each tile is itemSize*scale long, keeps the bitmap's
 * aspect ratio, is turned to the run's direction and sits centred across the run's line; the next
 * tile starts spacing pixels after it. The last tile may pass the run's end. A null bitmap draws
 * nothing.
 */
public class TiledBitmapDrawer {
    public Bitmap bitmap;
    /** Smooth (filtered) scaling of the tiles when true, nearest pixel when false. */
    public boolean filterBitmap;
    public PatternParams params = new PatternParams();
    public Paint paint;

    public TiledBitmapDrawer(Bitmap bitmap, boolean filterBitmap) {
        this.bitmap = bitmap;
        this.filterBitmap = filterBitmap;
    }

    public void setParams(PatternParams params) {
        this.params = params;
    }

    /**
     * The tiles are drawn with this paint; drawColoredAlong changes its colour filter and alpha.
     */
    public void setupPaint(Paint paint) {
        this.paint = paint;
        paint.setFilterBitmap(filterBitmap);
    }

    /**
     * Tiles the run from (x0, y0) to (x1, y1). A non-null path gets the run's line appended, so
     * after a frame's four edges it holds the frame's outline.
     */
    public void drawAlong(Canvas canvas, Path path, float x0, float y0, float x1, float y1) {
        drawRun(canvas, path, null, x0, y0, x1, y1);
    }

    /**
     * Like drawAlong, with every tile painted in one colour (its shape kept): colors, or
     * params.colors when colors is null. The colour moves to the next entry every gradientLength
     * pixels along the run and starts over after the last; gradientLength 0 keeps the first.
     */
    public void drawColoredAlong(Path path, Paint paint, int[] colors, int alpha, Canvas canvas, float x0, float y0, float x1, float y1) {
        // Replaces the stored paint, so later drawAlong calls draw with this paint, its alpha and
        // the last colour filter set on it.
        this.paint = paint;
        paint.setAlpha(alpha);
        drawRun(canvas, path, colors != null ? colors : params.colors, x0, y0, x1, y1);
    }

    private void drawRun(Canvas canvas, Path path, int[] colors, float x0, float y0, float x1, float y1) {
        // The path gets the line before the early return, so the outline is built even when no
        // tiles are drawn.
        if (path != null) {
            path.moveTo(x0, y0);
            path.lineTo(x1, y1);
        }
        float tileLength = params.itemSize * params.scale;
        // The default itemSize of 0 gives no tiles.
        if (bitmap == null || tileLength <= 0)
            return;
        float length = (float) Math.hypot(x1 - x0, y1 - y0);
        float degrees = (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
        // Worked: itemSize 20 and scale 1.5 give tiles 30 long; a 60 by 20 bitmap gives factor 0.5
        // and height 10; spacing 5 gives a step of 35, so a run of 110 gets tiles at 0, 35, 70 and
        // 105, the last ending at 135.
        float factor = tileLength / bitmap.getWidth();
        float tileHeight = bitmap.getHeight() * factor;
        float step = tileLength + params.spacing;

        Matrix m = SharedMatrix.matrix;
        int i = 0;
        for (float pos = 0; pos < length; pos += step, i++) {
            if (colors != null) {
                // With gradientLength 50, a tile at 70 takes colour 1; the modulo wraps past the
                // last colour.
                int index = params.gradientLength > 0 ? (int) (pos / params.gradientLength) : 0;
                // SRC_IN keeps the tile's shape and replaces its colour.
                paint.setColorFilter(new PorterDuffColorFilter(colors[index % colors.length], PorterDuff.Mode.SRC_IN));
            }
            m.reset();
            m.postScale(factor, factor);
            // Flips the tile about its own middle, x becoming tileLength - x, so it stays in its
            // slot.
            if (params.drawMode == 2 && i % 2 == 1)
                m.postScale(-1, 1, tileLength / 2f, 0);
            // tile coordinates: x along the run, y across it, centred on the line
            m.postTranslate(pos, -tileHeight / 2f);
            // Rotation is about the origin and comes before the final move to the run's start, so
            // tile coordinates turn into the run's direction.
            m.postRotate(degrees);
            m.postTranslate(x0, y0);
            canvas.drawBitmap(bitmap, m, paint);
        }
    }
}
