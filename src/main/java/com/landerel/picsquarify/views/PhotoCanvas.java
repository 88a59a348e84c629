/*
 * Renders a square photo-editing canvas. A static source photo is composed into four square
 * bitmaps whose side is max(width, height), and the view shows their composite. The work bitmap
 * holds the background chosen by setEffect: crops, tiles, palettes sampled from the photo,
 * stripes, gradients or solid colors. The overlay bitmap holds the photo fitted and tinted by the
 * color-scheme paint, and setFrame copies it, possibly inset, with a frame icon into the effect
 * bitmap. redrawCanvas or redrawDisplay stack the zoomed work layer, a brightness wash and the
 * transformed effect layer onto the display bitmap, while setters write the static currentEdit and
 * may push HistoryEntry snapshots that undo, redo and restoreState replay.
 */
package com.landerel.picsquarify.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.crashlytics.android.Crashlytics;
import com.landerel.picsquarify.ImageActivity;
import com.landerel.picsquarify.ResourceIds;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Stack;

import unnamed.EditState;
import unnamed.EffectConfig;
import unnamed.EffectProcessor;
import unnamed.FilterPaintHolder;
import unnamed.HistoryEntry;
import unnamed.IconRenderer;
import unnamed.PatternRenderer;
import unnamed.TransformController;

/**
 * View that owns the layer bitmaps, the history stacks and touch handling; it registers itself as
 * its own OnTouchListener.
 */
public class PhotoCanvas extends AppCompatImageView implements View.OnTouchListener {
    public static final String TAG = "PhotoCanvas";
    /**
     * Static, so every instance shares it; setters write it before deciding whether to push
     * history, and reapplyEdits replays it into the layers of a new view.
     */
    public static final EditState currentEdit = new EditState();
    public final Context context;
    /**
     * Holds entries popped by undo; any pushHistory empties it, so redo works only directly after
     * undos.
     */
    public Stack<HistoryEntry> redoStack = new Stack<>();
    /**
     * Snapshot from the last successful saveBitmap; while it is null, matchesSavedState returns
     * false.
     */
    public HistoryEntry savedState = null;
    public SeekBar secondarySeekBar;
    public SeekBar brightnessSeekBar;
    /**
     * Composite shown by the view through setImageBitmap; it is also the bitmap the eyedropper and
     * cursor sample colors from.
     */
    public Bitmap displayBitmap;
    public Canvas displayCanvas;
    /**
     * Places the effect layer on the display; centerMatrix rebuilds it from transformController
     * around the canvas center.
     */
    public Matrix imageMatrix;
    /**
     * Temporary matrix that each user resets after use; redrawCanvas and redrawDisplay postScale
     * it and depend on it starting as identity.
     */
    public Matrix scratchMatrix;
    /**
     * Zoom step for the work layer: scale is 1 + 0.2 * zoomLevel about the center, so a level of 2
     * gives 1.4.
     */
    public int zoomLevel = 0;
    public RectF displayRect;
    /**
     * Background layer, written by setEffect and by the eyedropper flood fill.
     */
    public Bitmap workBitmap;
    public RectF fullRect;
    /**
     * Set by startEyedropper; makes onDraw paint the picker ring and suppresses the brightness
     * wash in redrawCanvas.
     */
    public boolean showCursor;
    /**
     * A value of 1 means eyedropper mode, where onTouch samples colors instead of passing the
     * event to the transform controller.
     */
    public int touchMode;
    public Paint paint;
    /**
     * Side of the square measured view in pixels; canvasSize / viewSize converts view coordinates
     * to bitmap pixels.
     */
    public float viewSize;
    /**
     * Side of every layer bitmap, equal to the larger source dimension; a 1200x800 photo gives
     * 1200.
     */
    public float canvasSize;
    public Canvas workCanvas;
    public Paint overlayPaint;
    public Canvas overlayCanvas;
    /**
     * Photo fitted inside the square and drawn with the color-scheme paint; redrawOverlayLayer
     * rebuilds it.
     */
    public Bitmap overlayBitmap;
    /**
     * Frame layer: setFrame clears and refills it, and it is drawn over the background through
     * imageMatrix.
     */
    public Bitmap effectBitmap;
    public Canvas effectCanvas;
    /**
     * Colors taken from the photo scaled to a 4x3 or 3x4 grid, loaded on first use by setEffect;
     * palette6 and palette3 use 3x2 and 3x1 grids in the same way.
     */
    public int[] palette12;
    public int[] palette6;
    public int[] palette3;
    public Path pathBuffer;
    public PointF touchPoint;
    /**
     * Maximum undo depth; once it is reached, pushHistory reuses the oldest entry.
     */
    public final int historyLimit = 8;
    public Stack<HistoryEntry> undoStack = new Stack<>();
    /**
     * Set by onDraw; lets a finished ApplyEffectTask refresh even when its caller passed no
     * redraw, and is then cleared.
     */
    public boolean drawn = false;
    public ProgressDialog progressDialog;
    /**
     * Static photo that every instance edits; it must be set before construction, otherwise
     * initialize returns early and the layers stay null.
     */
    public static Bitmap sourceBitmap;
    /**
     * Brightness step: the seek bar shows brightness + 10, and each step adds alpha 20 of white
     * when positive or of black when negative.
     */
    public int brightness = 0;
    public FilterPaintHolder filterPaintHolder;
    public EffectConfig effectConfig;
    public TransformController transformController;
    public IconRenderer frameRenderer;

    /**
     * All three constructors store the context, which is used for toasts, dialogs and casts to
     * Activity or ImageActivity, and then build the layers.
     */
    public PhotoCanvas(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    public PhotoCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    public PhotoCanvas(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initialize();
    }

    /**
     * Fills the canvas bounds with a mirrored linear gradient. Type 0 runs from the top-left
     * corner to the center and type 1 from the bottom-left corner to the center. Any other type
     * follows the photo's long side, left to right across canvasX for landscape and top to bottom
     * across canvasY otherwise, so sourceBitmap must be set. MIRROR tiling reflects the ramp past
     * its end, so with type 0 the colors run back from the center out to the far corner.
     */
    public static void fillGradient(Canvas canvas, int[] colors, float canvasX, float canvasY, int gradientType) {
        Shader shader;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        if (gradientType == 0) {
            shader = new LinearGradient(0f, 0f, canvasX / 2f, canvasY / 2f, colors, null, Shader.TileMode.MIRROR);
        } else if (gradientType == 1) {
            shader = new LinearGradient(0f, canvasY, canvasX / 2f, canvasY / 2f, colors, null, Shader.TileMode.MIRROR);
        } else {
            // detecting orientation
            if (sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
                shader = new LinearGradient(0f, 0f, canvasX, 0f, colors, null, Shader.TileMode.MIRROR);
            } else {
                shader = new LinearGradient(0f, 0f, 0f, canvasY, colors, null, Shader.TileMode.MIRROR);
            }
        }

        paint.setShader(shader);
        // paint should now be set up with gradient colors
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
    }

    /**
     * Paints the canvas colors[0], then one stroked point per size x size cell at the cell's
     * center, with gridSize + 2 points per axis so partial edge cells are covered. The color index
     * is (i + j * descale + 2) mod the palette length, so each column of points shifts the palette
     * by descale. With canvasSize 1200 and size 50, gridSize is 24 and the grid is 26x26 points;
     * with 12 colors and descale 4, (0,0) uses colors[2], (1,0) colors[3] and (0,1) colors[6].
     */
    public static void drawDottedGrid(Canvas canvas, int[] colors, int descale, int jitter, float canvasSize, int size) {
        Paint dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStrokeWidth(size);
        int gridSize = (int) (canvasSize / size);
        canvas.drawColor(colors[0]);
        for (int i = 0; i <= gridSize + 1; i++) {
            for (int j = 0; j <= gridSize + 1; j++) {
                // set paint color
                dotPaint.setColor(colors[((i + (j * descale) + 2) % colors.length)]);

                // draw
                canvas.drawPoint(i * size + size / 2, j * size + size / 2, dotPaint);

            }
        }
    }

    /**
     * Draws one full-length band per color. Each band is stroked along its center line at a width
     * equal to the band size, so neighbouring bands touch. With horizontal set the bands sit side
     * by side across the width; otherwise they are stacked down the height. The size comes from
     * integer division, so leftover pixels show the background, which is the last color: a width
     * of 1000 with 12 colors gives 83-pixel bands covering 996 pixels, and the last 4 show
     * colors[11].
     */
    public static void drawStripes(Canvas canvas, int[] colors, boolean horizontal) {

        int count = colors.length;
        int size;
        if (horizontal)
            size = canvas.getWidth() / count;
        else size = canvas.getHeight() / count;

        Paint stripePaint = new Paint();
        stripePaint.setStyle(Paint.Style.STROKE);
        stripePaint.setStrokeWidth(size);
        canvas.drawColor(colors[count - 1]);
        int i;
        if (!horizontal) {


            for (i = 0; i < count; i++) {
                stripePaint.setColor(colors[i]);
                canvas.drawLine(0, i * size + size / 2, canvas.getWidth(), i * size + size / 2, stripePaint);
            }
        } else {

            for (i = 0; i < count; i++) {
                stripePaint.setColor(colors[i]);
                canvas.drawLine(i * size + size / 2, 0, i * size + size / 2, canvas.getHeight(), stripePaint);

            }
        }

    }

    /**
     * Draws the palette as diagonal lines with a very wide stroke. The first line, in the last
     * color, covers the square's anti-diagonal as background. Two passes follow, one from one side
     * with the palette in order and one from the opposite side with the palette reversed, and
     * later lines paint over earlier ones. rightTilt picks which corners the line endpoints run
     * between. With canvasSize 1200 and 12 colors, the stripe step is 100 pixels and the stroke is
     * 1200 * 4 / 3 * 12 = 19200 pixels.
     */
    public static void drawDiagonalStripes(Canvas canvas, int[] colors, float canvasSize, boolean rightTilt) {
        int numberOfStripes = colors.length;

        float stripeWidth = canvasSize / numberOfStripes;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // stroke wide enough to cover the canvas at any angle
        paint.setStrokeWidth((int) ((Math.sqrt(canvasSize * canvasSize)) * 4 / 3.0 * numberOfStripes));

        // first step, BG color:
        paint.setColor(colors[colors.length - 1]);
        canvas.drawLine(0, canvas.getWidth(), canvas.getHeight(), 0, paint);

        if (rightTilt) {
            for (int i = 0; i < numberOfStripes; i++) {
                paint.setColor(colors[i]);
                canvas.drawLine(-stripeWidth / 2.0f, stripeWidth + i * stripeWidth, stripeWidth + i * stripeWidth, -stripeWidth / 2.0f, paint);

            }
            for (int i = 0; i < numberOfStripes; i++) {
                paint.setColor(colors[numberOfStripes - 1 - i]);
                canvas.drawLine(canvas.getWidth() + stripeWidth / 2.0f, i * stripeWidth, i * stripeWidth, canvas.getHeight() + stripeWidth / 2.0f, paint);
            }
        } else {
            for (int i = 0; i < numberOfStripes; i++) {
                paint.setColor(colors[i]);
                //diagonal left tilt
                canvas.drawLine(-stripeWidth / 2.0f, canvas.getHeight() - (i * stripeWidth + stripeWidth), stripeWidth + i * stripeWidth, stripeWidth / 2.0f + canvas.getHeight(), paint);

            }
            for (int i = 0; i < numberOfStripes; i++) {
                paint.setColor(colors[numberOfStripes - 1 - i]);
                //diagonal left tilt
                canvas.drawLine(stripeWidth / 2.0f + canvas.getWidth(), canvas.getHeight() - i * stripeWidth, i * stripeWidth, -stripeWidth / 2.0f, paint);

            }

        }

    }

    /**
     * Fills the canvas with one color, using the canvas's own size for the rectangle.
     */
    public static void fillSolid(Canvas canvas, int color, float canvasX, float canvasY) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
    }

    /**
     * Only configures paint and draws nothing. The radial shader is transparent at (centerX,
     * centerY) and reaches endColor at a radius equal to the bitmap's shorter side, mirroring
     * beyond it, and overall alpha is set to 200 of 255; a 1200x800 bitmap gives radius 800.
     */
    public static void setRadialVignette(Bitmap bitmap, int centerX, int centerY, int endColor, Paint paint) {
        int radius = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int[] colors = new int[2];
        colors[0] = Color.TRANSPARENT;
        colors[1] = endColor;
        Shader shader = new RadialGradient(centerX, centerY, radius, colors,
                null, Shader.TileMode.MIRROR);
        paint.setShader(shader);
        paint.setAlpha(200);
    }

    /**
     * Without a source photo it shows a toast, asks the Activity to go back and returns. Any
     * failure there, such as a context that is not an Activity, is logged to Crashlytics, and
     * every layer stays null.
     */
    public void initialize() {
        if (sourceBitmap == null) {
            try {
                Toast.makeText(context, "Unable to load picture", Toast.LENGTH_SHORT).show();
                ((Activity) context).onBackPressed();
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
            return;

        }
        // All four layers share one square size; a 1200x800 photo gives four 1200x1200 ARGB_8888
        // bitmaps.
        canvasSize = Math.max(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        displayBitmap = Bitmap.createBitmap((int) canvasSize, (int) canvasSize, Bitmap.Config.ARGB_8888);
        displayCanvas = new Canvas(displayBitmap);
        workBitmap = Bitmap.createBitmap((int) canvasSize, (int) canvasSize, Bitmap.Config.ARGB_8888);
        workCanvas = new Canvas(workBitmap);
        effectBitmap = Bitmap.createBitmap((int) canvasSize, (int) canvasSize, Bitmap.Config.ARGB_8888);
        effectCanvas = new Canvas(effectBitmap);
        overlayBitmap = Bitmap.createBitmap((int) canvasSize, (int) canvasSize, Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(overlayBitmap);
        displayRect = new RectF(0, 0, canvasSize, canvasSize);
        fullRect = new RectF(0, 0, canvasSize, canvasSize);
        progressDialog = new ProgressDialog(context);
        scratchMatrix = new Matrix();
        imageMatrix = new Matrix();
        // The view shows displayBitmap directly, so drawing into displayCanvas and then
        // invalidating updates the screen.
        setImageBitmap(displayBitmap);
        overlayPaint = new Paint();
        effectConfig = new EffectConfig(Color.WHITE, false, null, 0);
        filterPaintHolder = new FilterPaintHolder();
        transformController = new TransformController();
        transformController.setup(context, null);
        transformController.reset();
        frameRenderer = new IconRenderer();
        // The frame renderer receives the effect layer as its target, together with the canvas
        // size and the photo's own width and height.
        frameRenderer.setTarget(effectCanvas, effectBitmap, canvasSize, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        // Replays the static edit into the new layers before the touch listener is attached.
        reapplyEdits();

        setOnTouchListener(this);
    }
    /**
     * Resets the transform and records the starting history entry. It then replays effect, color
     * scheme and frame from currentEdit with no history and no per-step refresh, and composes once
     * at the end. That first entry is the floor undo never pops. Effects 1 and 2 finish in
     * ApplyEffectTask, which refreshes only if reapply is set or the view has been drawn.
     */
    public void reapplyEdits() {
        resetTransform();
        pushHistory();
        EditState state = currentEdit;
        setEffect(state.effect, false, false);
        setColorScheme(state.colorScheme, false, false);
        setFrameSimple(state.frame, false);
        redrawCanvas();
    }

    /**
     * True only after a successful saveBitmap, and only while edit, custom effect config,
     * brightness and transform all equal the saved snapshot.
     */
    public boolean matchesSavedState() {
        return savedState != null && savedState.edit.equals(currentEdit)
                && savedState.effectConfig.equals(effectConfig)
                && savedState.brightness == brightness
                && savedState.transform.equals(transformController.state);

    }
    /**
     * Replaces matrix with the controller's matrix built around the canvas center, which is
     * 600,600 on a 1200 canvas.
     */
    public void centerMatrix(Matrix matrix) {
        matrix.reset();
        matrix.set(transformController.getMatrix(canvasSize/2,canvasSize/2));
    }

    /**
     * Pixelates the photo. It shrinks it to a tiny square without filtering and stretches that
     * over the whole work layer with a null paint, so each sample becomes a hard block and the
     * photo's aspect is squashed into the square. Portrait photos use canvasSize / 80 samples per
     * side and others canvasSize / 40, so a 1200 canvas gives 30x30 blocks of 40 pixels for
     * landscape and 15x15 blocks of 80 for portrait.
     */
    public final void drawDownscaled() {
        Bitmap b;
        if (sourceBitmap.getWidth() < sourceBitmap.getHeight()) {
            b = Bitmap.createScaledBitmap(sourceBitmap, (int) (canvasSize / 80f), (int) (canvasSize / 80f), false);
        } else {
            b = Bitmap.createScaledBitmap(sourceBitmap, (int) (canvasSize / 40f), (int) (canvasSize / 40f), false);
        }

        Rect area = new Rect(0, 0, b.getWidth(), b.getHeight());
        workCanvas.drawBitmap(b, area, displayRect, null);
        b.recycle();
        refresh();
    }

    /**
     * Enters eyedropper mode. It puts the cursor at the view center and fills the background with
     * the composite's pixel at the canvas center, sampled before the refresh so the color comes
     * from what was on screen.
     */
    public void startEyedropper() {
        setTouchPoint(viewSize / 2f, viewSize / 2f);
        workCanvas.drawColor(displayBitmap.getPixel((int) (canvasSize / 2f), (int) (canvasSize / 2f)));
        touchMode = 1;
        showCursor = true;
        refresh();
        invalidate();
    }

    /**
     * Snapshots the current state onto the undo stack. Once eight entries exist, the bottom
     * (oldest) entry is removed and its object refilled, so the stack never grows past eight and
     * needs no new allocation.
     */
    public void pushHistory() {

        HistoryEntry insertee;
        // remove redo stack
        if (!redoStack.isEmpty())
            redoStack.removeAllElements();

        // limit history depth
        if (undoStack.size() >= historyLimit) {
            // recycle the oldest entry
            insertee = undoStack.remove(0);
        } else {
            // allocate a new object if history is not full yet
            insertee = new HistoryEntry();
        }
        // save state for insertion
        HistoryEntry.capture(this, insertee);
        // push into the stack
        undoStack.push(insertee);
    }

    /**
     * Composes the display in order: the work layer scaled by zoom about the center, then a
     * brightness wash unless the cursor is shown, then the effect layer through imageMatrix with
     * an antialiased, filtering paint. It does not invalidate; refresh does both.
     */
    public final void redrawCanvas() {
        resetPaint();
        displayCanvas.drawColor(Color.TRANSPARENT);
        // The scale is 1 + 0.2 * zoomLevel, so a level of 3 draws the background at 1.6x around
        // the center.
        scratchMatrix.postScale(1.0f + (0.2f * zoomLevel), 1.0f + (0.2f * zoomLevel), canvasSize / 2, canvasSize / 2);
        displayCanvas.drawBitmap(workBitmap, scratchMatrix, null);
        scratchMatrix.reset();
        if (!showCursor) // no brightness overlay while the color picker is active
            if (brightness > 0)
                displayCanvas.drawColor(Color.argb(20 * brightness, 255, 255, 255));
            else if (brightness < 0) displayCanvas.drawColor(Color.argb(20 * -brightness, 0, 0, 0));
        displayCanvas.drawBitmap(effectBitmap, imageMatrix, paint);
    }

    public void refresh() {
        redrawCanvas();
        invalidate();
    }

    /**
     * History
     */
    public boolean redo() {
        // Moves the most recently undone entry back onto the undo stack and applies it; returns
        // false when there is nothing to redo.
        if (!redoStack.isEmpty()) {
            HistoryEntry popped = redoStack.pop();
            undoStack.push(popped);
            restoreState(popped);
            return true;
        }
        return false;
    }

    /**
     * Zeroes only the rotation, optionally recording the prior state first, and recenters
     * imageMatrix; the caller has to redraw.
     */
    public void resetAngle(boolean forceHistory) {
        if (forceHistory)
            pushHistory();
        // reset rotation
        transformController.state.rotation = 0f;
        imageMatrix.reset();
        centerMatrix(imageMatrix);

    }

    public void resetTransform() {
        resetTransformWithHistory(false);
    }

    /**
     * Pushes history only when asked to and when the transform is not already default, so
     * resetting an untouched photo adds no entry.
     */
    public void resetTransformWithHistory(boolean forceHistory) {
        if (forceHistory && !transformController.state.isDefault())
            pushHistory();
        // reset transform data
        transformController.state.reset();
        // reset transform
        imageMatrix.reset();
        centerMatrix(imageMatrix);
    }

    /**
     * Picks the larger canvas-to-photo ratio so the photo covers the square. A 1200x800 photo on a
     * 1200 canvas gives max(1.0, 1.5) = 1.5: the 800 side grows to 1200 and the long side
     * overflows.
     */
    public void resetScale(boolean forceHistory) {
        if (forceHistory && !transformController.state.isDefault())
            pushHistory();
        // reset transform
        transformController.state.reset();
        // determine "best fitting" scale
        float scaleX = canvasSize / sourceBitmap.getWidth();
        float scaleY = canvasSize / sourceBitmap.getHeight();
        float bfScale = Math.max(scaleY, scaleX);
        transformController.state.scale = bfScale;
        imageMatrix.reset();
        centerMatrix(imageMatrix);
    }

    /**
     * Reuses one Paint. reset clears any xfermode or shader left by clearOverlay, drawSourceImage
     * or setEffect, and then antialias, dither and bitmap filtering are turned back on.
     */
    public final void resetPaint() {
        if (paint == null) {
            paint = new Paint();
        } else {
            paint.reset();
        }
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    /**
     * Path.reset keeps the fill type, so an inverse fill is toggled back to leave an empty path
     * with normal fill.
     */
    public final void resetPath() {
        if (pathBuffer == null) {
            pathBuffer = new Path();
        } else {
            pathBuffer.reset();
            if (pathBuffer.isInverseFillType()) pathBuffer.toggleInverseFillType();
        }
    }

    /**
     * Applies only the first difference it finds, checking effect, then color scheme, then frame,
     * then transform, then custom effect colors, and returns after it. Every setter is called with
     * addHistory false, so restoring adds no entries.
     */
    public void restoreState(HistoryEntry state) {
        // first, determine what has changed
        EditState prevEdit = state.edit;
        if (prevEdit.effect != currentEdit.effect) {
            // Custom effects 19 and 20 draw from effectConfig, so the saved colors are copied back
            // before the effect is rerun.
            if (prevEdit.effect == 19 || prevEdit.effect == 20) {
                effectConfig.copyFrom(state.effectConfig);
            }
            if (brightness != state.brightness) {
                brightness = state.brightness;
                // Seek bar progress is brightness + 10, so a brightness of -3 shows as 7;
                // brightnessSeekBar must be assigned before this path runs.
                brightnessSeekBar.setProgress(brightness + 10);
            }
            setEffect(state.edit.effect, true, false);
            return;
        }
        if (prevEdit.colorScheme != currentEdit.colorScheme) {
            ((ImageActivity) context).filterAdapter.setSelectedIndexForId(prevEdit.colorScheme);
            setColorScheme(state.edit.colorScheme, true, false);
            return;
        }
        if (prevEdit.frame != currentEdit.frame) {
            setFrame(state.edit.frame, true, false);
            return;
        }
        // none of the above? Must be transform, then
        if (!state.transform.equals(transformController.state)) {
            // did we need to redraw frame?
            boolean needFrameRedraw = ((state.transform.flipped != transformController.state.flipped) ||
                    (state.transform.orientation != transformController.state.orientation));
            // replace old with new transform
            transformController.state.set(state.transform);
            if (needFrameRedraw)
                setFrame(prevEdit.frame, true, false);
            redrawDisplay();
            return;
        }
        // maybe it is the Custom color that has changed?
        if (state.edit.effect == 19 || state.edit.effect == 20) {
            // Same effect but different custom colors or brightness: the config and brightness are
            // restored and the background is redrawn.
            effectConfig.copyFrom(state.effectConfig);

            if (brightness != state.brightness) {
                brightness = state.brightness;
                brightnessSeekBar.setProgress(brightness + 10);
            }
            setEffect(state.edit.effect, true, false);
        }

    }

    /**
     * IO functions
     */
    public boolean saveBitmap(OutputStream fos, Bitmap.CompressFormat format) {
        // Writes the composite at quality 100 and records the saved state for matchesSavedState.
        // Any Throwable, or a bitmap that could not be written, makes it return false and records
        // nothing. The stream is flushed and closed in every case, so callers must not reuse it.
        try {
            if (!displayBitmap.compress(format, 100, fos))
                return false;
            // savedState is created on the first save and refilled on later ones.
            if (savedState == null)
                savedState = new HistoryEntry();
            HistoryEntry.capture(this, savedState);
        } catch (Throwable e) {
            Crashlytics.logException(e);
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    Crashlytics.logException(e);
                }
            }

        }
        return true;
    }

    /**
     * Reuses a single PointF instead of allocating one per touch event.
     */
    public final void setTouchPoint(float x, float y) {
        if (touchPoint != null) {
            touchPoint.set(x, y);
        } else {
            touchPoint = new PointF(x, y);
        }

    }

    /**
     * Needs two entries because the top one is the state now shown: it moves to the redo stack and
     * the entry below it is restored.
     */
    public boolean undo() {
        if (undoStack.size() >= 2) {
            // push entry/copy to redo stack
            HistoryEntry popped = undoStack.pop();
            redoStack.push(popped);
            // restore previous state
            restoreState(undoStack.peek());
            return true;
        }
        return false;
    }

    /**
     * Always redraws a fresh square crop of the photo into the work layer first, because effects
     * work on those pixels. With no effect ids that crop is the result (effect 0), shown only when
     * forceRedraw is set. Otherwise ApplyEffectTask runs the ids in order on the work layer in the
     * background.
     */
    public final void applyEffectTask(boolean forceRedraw, int... effects) {
        drawCroppedSource();
        if (effects.length == 0) {
            // no effects, just redraw
            if (forceRedraw)
                refresh();
        } else {
            new ApplyEffectTask(workBitmap, forceRedraw, effects).execute();
        }
    }

    /**
     * Repeats the whole photo as tiles one divider-th of its width wide, keeping its aspect, from
     * the top-left until the square is covered; partial tiles overflow the edges. A 1200x800 photo
     * with divider 6 gives 200x133 tiles, 6.0 columns and about 9.02 rows, so x runs 0 to 6 and y
     * 0 to 10, for 7x11 tiles. It refreshes whatever the caller's redraw flag.
     */
    public final void drawTiled(int divider) {
        currentEdit.effect = 3;
        float aspect = sourceBitmap.getWidth() / (float) sourceBitmap.getHeight();
        float side = sourceBitmap.getWidth() / (float) divider;
        int wpart = (int) side;
        int hpart = (int) (wpart / aspect);
        Rect area = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());

        float columns = canvasSize / wpart;
        float rows = canvasSize / hpart;

        for (int x = 0; x < columns + 1; x++) {
            for (int y = 0; y < rows + 1; y++) {
                Rect target = new Rect(x * wpart, y * hpart, (x + 1) * wpart, (y + 1) * hpart);
                workCanvas.drawBitmap(sourceBitmap, area, target, null);
            }
        }
        refresh();
    }

    public void setColorSchemeSimple(int colorScheme, boolean redraw) {
        setColorScheme(colorScheme, redraw, true);
    }

    /**
     * Writes the scheme and pushes history only when it differs from the top entry or the stack is
     * empty. It then updates the filter paint, rebuilds the overlay photo with it and re-renders
     * the frame. The frame step must come last because setFrame copies overlayBitmap.
     * setFrameSimple pushes only if the frame itself differs from the top entry.
     */
    public void setColorScheme(int colorScheme, boolean redraw, boolean addHistory) {
        currentEdit.colorScheme = colorScheme;
        if (addHistory) {
            if (!undoStack.isEmpty()) {
                // only save colorscheme if changed
                if (undoStack.peek().edit.colorScheme != currentEdit.colorScheme)
                    pushHistory();
            } else {
                pushHistory();
            }
        }
        // apply the color scheme filter
        filterPaintHolder.setColorScheme(currentEdit.colorScheme);
        // draw new overlay
        redrawOverlayLayer();
        // draw frame
        setFrameSimple(currentEdit.frame, redraw);
    }

    /**
     * Wipes the effect layer to transparent with a CLEAR fill. This leaves the shared paint in
     * CLEAR mode, so later drawing has to call resetPaint first, as setFrame and drawBorderInset
     * do. paint must already exist.
     */
    public void clearOverlay() {
        // clear the effect layer
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        effectCanvas.drawRect(0, 0, canvasSize, canvasSize, paint);
    }

    public void setEffectSimple(int type, boolean redraw) {
        setEffect(type, redraw, true);
    }

    /**
     * Writes the effect and records history when it differs from the top entry, or for custom
     * effects 19 and 20 when only effectConfig differs. It then loads any missing palette and
     * draws the background into the work layer. Effects 0 to 2 start from the cropped photo, and 1
     * and 2 finish asynchronously. Effects 3 and 4 refresh whatever redraw says, the rest only
     * when redraw is set, and ids outside 0 to 20 change no pixels.
     */
    public void setEffect(int type, boolean redraw, boolean addHistory) {
        currentEdit.effect = type;
        if (addHistory) {
            if (!undoStack.isEmpty()) {
                // do not add an effect already active
                HistoryEntry prevHist = undoStack.peek();
                if (prevHist.edit.effect != currentEdit.effect) {
                    pushHistory();
                } else if (currentEdit.effect == 19 || currentEdit.effect == 20) {
                    // or the same effect with different custom colors
                    if (!prevHist.effectConfig.equals(effectConfig))
                        pushHistory();
                }
            } else {
                pushHistory();
            }
        }
        // Each palette is sampled once per instance and kept for as long as it is non-null.
        if (palette12 == null)
            loadPalette12();
        if (palette6 == null)
            loadPalette6();
        if (palette3 == null)
            loadPalette3();
        switch (type) {
            case 0:
                applyEffectTask(redraw);
                break;
            case 1:
                // Effect 1 runs processor id 1 twice; effect 2 runs id 0 and then id 1.
                applyEffectTask(redraw, 1, 1);
                break;
            case 2:
                applyEffectTask(redraw, 0, 1);
                break;
            case 3:
                // Canvas image tiling (6x)
                drawTiled(6);
                break;
            case 4:
                drawDownscaled();
                break;
            case 5:
                // line graphic
                drawDiagonalStripes(workCanvas, palette12, canvasSize, true);
                if (redraw) refresh();
                break;
            case 6:
                // line graphic
                drawDiagonalStripes(workCanvas, palette12, canvasSize, false);
                if (redraw) refresh();
                break;
            case 7:
                // measure, fill, full-canvas

                drawStripes(workCanvas, palette12, sourceBitmap.getWidth() > sourceBitmap.getHeight());
                if (redraw) refresh();
                break;
            case 8:
                // measure, fill, full-canvas
                drawStripes(workCanvas, palette6, sourceBitmap.getWidth() > sourceBitmap.getHeight());
                if (redraw) refresh();
                break;
            case 9:
                // Type -1 selects the gradient that follows the photo's orientation.
                fillGradient(workCanvas, palette6, canvasSize, canvasSize, -1);
                if (redraw) refresh();
                break;
            case 10:
                fillGradient(workCanvas, palette12, canvasSize, canvasSize, -1);
                if (redraw) refresh();
                break;
            case 11:
                fillGradient(workCanvas, palette12, canvasSize, canvasSize, 0);
                if (redraw) refresh();
                break;
            case 12:
                fillGradient(workCanvas, palette12, canvasSize, canvasSize, 1);
                if (redraw) refresh();
                break;
            case 13:
                int size;
                int divider = 4;
                int paletteOffset = 3;
                // Dot size is 2 * side / (12 * 4), so a 1200 canvas gives 50-pixel dots in a 26x26
                // grid.
                int shadesCount = palette12.length;
                if (sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
                    size = 2 * workCanvas.getWidth() / (shadesCount * divider);
                } else {
                    size = 2 * workCanvas.getHeight() / (shadesCount * divider);
                }
                drawDottedGrid(workCanvas, palette12, divider, paletteOffset, canvasSize, size);
                if (redraw) refresh();
                break;
            case 14:
                workCanvas.drawColor(Color.WHITE);
                if (redraw) refresh();
                break;
            case 15:
                workCanvas.drawColor(Color.BLACK);
                if (redraw) refresh();
                break;
            case 16:
                // Effects 16 to 18 fill with one of the three palette3 colors.
                workCanvas.drawColor(palette3[0]);
                if (redraw) refresh();
                break;
            case 17:
                workCanvas.drawColor(palette3[1]);
                if (redraw) refresh();
                break;
            case 18:
                workCanvas.drawColor(palette3[2]);
                if (redraw) refresh();
                break;
            case 19:
                workCanvas.drawColor(effectConfig.color);
                if (redraw) refresh();
                break;
            case 20:
                if (effectConfig != null) {
                    // A gradient needs useGradient and at least two colors; otherwise the single
                    // color is filled with the shared paint.
                    if (effectConfig.useGradient && effectConfig.colors != null && effectConfig.colors.length > 1) {
                        PatternRenderer.drawGradient(workCanvas, effectConfig.gradientType, effectConfig.colors, effectConfig.gradientAngle, effectConfig.gradientCenterX, effectConfig.gradientCenterY,
                                0f, 0f, workCanvas.getWidth(), workCanvas.getHeight(), true, false);
                    } else {
                        if (paint == null) {
                            paint = new Paint();
                        }
                        paint.reset();
                        paint.setColor(effectConfig.color);

                        workCanvas.drawRect(0, 0, workCanvas.getWidth(), workCanvas.getHeight(), paint);
                    }
                }
                if (redraw) refresh();
                break;
        }
    }

    /**
     * Draws the eyedropper ring at the touch point in view coordinates, colored with the composite
     * pixel under it. That pixel is found by scaling by canvasSize / viewSize, so with a 1200
     * canvas and a 600 view, touch (100, 50) reads pixel (200, 100). Nothing is drawn when the
     * point is missing or maps outside the bitmap.
     */
    public final void drawCursor(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        if (touchPoint == null)
            return;
        float touchScale = canvasSize / viewSize;
        if (touchPoint.x < 0 || touchPoint.x * touchScale >= displayBitmap.getWidth())
            return;
        if (touchPoint.y < 0 || touchPoint.y * touchScale >= displayBitmap.getHeight())
            return;
        int color = displayBitmap.getPixel((int) (touchPoint.x * touchScale), (int) (touchPoint.y * touchScale));
        // Sizes follow the view width: a width of 800 gives radius 80, a 14-pixel grey ring under
        // a 10-pixel colored ring, and ticks 8 pixels thick.
        float radius = getWidth() / 10f;
        float centerpoint = getWidth() / 80f;
        paint.setColor(Color.rgb(204, 204, 204));
        paint.setStrokeWidth(centerpoint+4);
        canvas.drawCircle(touchPoint.x, touchPoint.y, radius, paint);
        paint.setColor(color);
        paint.setStrokeWidth(centerpoint);
        canvas.drawCircle(touchPoint.x, touchPoint.y, radius, paint);

        paint.setStrokeWidth(getWidth() / 100);
        // bottom
        float x1 = touchPoint.x;
        // Each tick crosses the ring from radius - 2 * centerpoint to radius + 2 * centerpoint
        // away from the center, which is 60 to 100 at width 800.
        float y1 = touchPoint.y + radius + 2 * centerpoint;
        float x2 = touchPoint.x;
        float y2 = touchPoint.y + radius - 2 * centerpoint;

        // top
        float x3 = touchPoint.x;
        float y3 = touchPoint.y - radius + 2 * centerpoint;
        float x4 = touchPoint.x;
        float y4 = touchPoint.y - radius - 2 * centerpoint;
        // right
        float x5 = touchPoint.x + radius + 2 * centerpoint;
        float y5 = touchPoint.y;
        float x6 = touchPoint.x + radius - 2 * centerpoint;
        float y6 = touchPoint.y;

        // left
        float x7 = touchPoint.x - radius + 2 * centerpoint;
        float y7 = touchPoint.y;
        float x8 = touchPoint.x - radius - 2 * centerpoint;
        float y8 = touchPoint.y;
        float[] lines = new float[]{x1, y1, x2, y2, x3, y3, x4, y4, x5, y5, x6, y6, x7, y7, x8, y8};
        canvas.drawLines(lines, paint);
    }

    /**
     * Rebuilds overlayBitmap with the current color-scheme paint; setFrame must run afterwards for
     * the change to reach the effect layer.
     */
    public void redrawOverlayLayer() {
        drawSourceImage(overlayCanvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Marks the view as drawn for ApplyEffectTask. The cursor is painted on the view's canvas
        // only, so it never enters displayBitmap or saved images.
        super.onDraw(canvas);
        drawn = true;
        if (showCursor)
            drawCursor(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // make the view square
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width > height) {
            setMeasuredDimension(height, height);
            viewSize = height;
        } else {
            setMeasuredDimension(width, width);
            viewSize = width;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        int action = event.getAction();

        float touchScale = canvasSize / viewSize;
        if (touchMode == 1) {
            if (touchX < 0 || touchX >= viewSize)
                return true;
            if (touchY < 0 || touchY >= viewSize)
                return true;
            setTouchPoint(touchX, touchY);
            int color = displayBitmap.getPixel((int) (touchX * touchScale), (int) (touchY * touchScale));
            workCanvas.drawColor(color);
            refresh();
        } else {

        	// forward to matrix and transform controller
            setTouchPoint(touchX, touchY);

            transformController.handleTouch(event, touchX * touchScale, touchY * touchScale);

            // redraw display
            redrawDisplay();

            if (action == MotionEvent.ACTION_UP) {
                pushHistory();
            }
        }
        return true;
    }

    /**
     * Copies overlayBitmap onto the effect layer, shrunk about the center so that insetValue
     * pixels stay uncovered on each side. A 1200 canvas with inset 20 scales by 1160/1200, about
     * 0.967. A value of 0 or less copies it unscaled. The copy draws over whatever the layer
     * already holds.
     */
    public void drawBorderInset(float insetValue) {
        scratchMatrix.reset();
        if (insetValue > 0) {
            scratchMatrix.postTranslate(-canvasSize / 2, -canvasSize / 2);
            scratchMatrix.postScale((canvasSize - 2 * insetValue) / canvasSize, (canvasSize - 2 * insetValue) / canvasSize);
            scratchMatrix.postTranslate(canvasSize / 2, canvasSize / 2);
        }
        resetPaint();
        effectCanvas.drawBitmap(overlayBitmap, scratchMatrix, paint);
        scratchMatrix.reset();
    }

    public void setFrameSimple(int frame, boolean redraw) {
        setFrame(frame, redraw, true);
    }

    /**
     * Order matters. The effect layer is cleared, the renderer measures the frame and returns the
     * value used as the inset, the photo overlay is drawn at that inset, and the frame icon is
     * painted over it. Frame 1 adds another overlay copy inset canvasSize / 60, which is 20 pixels
     * on a 1200 canvas, on top of the icon.
     */
    public void setFrame(int frame, boolean redraw, boolean addHistory) {
        resetPaint();
        currentEdit.frame = frame;
        if (addHistory) {
            if (!undoStack.isEmpty()) {
                if (undoStack.peek().edit.frame != currentEdit.frame)
                    pushHistory();
            } else {
                pushHistory();
            }
        }
        clearOverlay();
        float scale = frameRenderer.drawAndMeasure(frame, 1);
        drawBorderInset(scale);
        frameRenderer.drawIcon(context, frame, scale, 1);
        if (frame == 1) {
            drawBorderInset(canvasSize / 60f);
        }
        if (redraw) refresh();
    }

    /**
     * Clears the target and draws the whole photo fitted inside the square and centered, using the
     * color-scheme paint. A 1200x800 photo on a 1200 canvas uses min(1.0, 1.5) = 1.0 and shifts
     * down 200 pixels. The shared paint is reset again so CLEAR mode does not pass to later users.
     */
    public final void drawSourceImage(Canvas canvas) {
        //clear old
        resetPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(0, 0, canvasSize, canvasSize, paint);

        // draw photo here, scaled to fit
        float scaleY = canvasSize / sourceBitmap.getHeight();
        float scaleX = canvasSize / sourceBitmap.getWidth();
        scratchMatrix.reset();
        float chosenScale = Math.min(scaleX, scaleY);
        scratchMatrix.postScale(chosenScale, chosenScale);
        scratchMatrix.postTranslate((canvasSize - sourceBitmap.getWidth() * chosenScale) / 2,
                (canvasSize - sourceBitmap.getHeight() * chosenScale) / 2);
        resetPaint();
        canvas.drawBitmap(sourceBitmap, scratchMatrix, filterPaintHolder.getPaint());
        scratchMatrix.reset();
    }

    /**
     * Takes the centered square whose side is the shorter photo dimension and stretches it over
     * the whole work layer. For 1200x800 the left inset is (1200 - 800) / 2 = 200 and the top
     * inset 0, giving the rect 200,0,1000,800; a portrait 800x1200 gives 0,200,800,1000.
     */
    public void drawCroppedSource() {
        // centered square crop of the source
        int sourceLeftInset = (int) (canvasSize - sourceBitmap.getHeight()) / 2;
        int sourceTopInset = (int) (canvasSize - sourceBitmap.getWidth()) / 2;
        Rect sourceCroppedRect = new Rect(sourceLeftInset, sourceTopInset, sourceBitmap.getWidth() - sourceLeftInset, sourceBitmap.getHeight() - sourceTopInset);
        workCanvas.drawBitmap(sourceBitmap, sourceCroppedRect, displayRect, null);
    }

    /**
     * Stacks the layers like redrawCanvas but is used after transform changes. The brightness wash
     * is applied even while the cursor shows, imageMatrix is rebuilt from the controller first,
     * and the view is invalidated.
     */
    public final void redrawDisplay() {
        displayCanvas.drawColor(Color.TRANSPARENT);
        // don't use paint here
        scratchMatrix.postScale(1.0f + (0.2f * zoomLevel), 1.0f + (0.2f * zoomLevel), canvasSize / 2, canvasSize / 2);
        displayCanvas.drawBitmap(workBitmap, scratchMatrix, null);
        scratchMatrix.reset();
        if (brightness > 0)
            displayCanvas.drawColor(Color.argb(20 * brightness, 255, 255, 255));
        else if (brightness < 0)
            displayCanvas.drawColor(Color.argb(20 * -brightness, 0, 0, 0));

        // reset matrix
        imageMatrix.reset();
        centerMatrix(imageMatrix);
        resetPaint();
        displayCanvas.drawBitmap(effectBitmap, imageMatrix, paint);
        invalidate();
    }

    /**
     * Scaling with filtering to 4x3 for landscape or 3x4 otherwise reduces the photo to 12 colors,
     * read row by row; for landscape, entries 0 to 3 are the top row from left to right.
     */
    public void loadPalette12() {
        palette12 = new int[12];
        Bitmap b;

        if (sourceBitmap.getWidth() > sourceBitmap.getHeight())
            b = Bitmap.createScaledBitmap(sourceBitmap, 4, 3, true);
        else
            b = Bitmap.createScaledBitmap(sourceBitmap, 3, 4, true);
        b.getPixels(palette12, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        b.recycle();

    }

    public void loadPalette3() {
        palette3 = new int[3];

        Bitmap b;

        // The photo is reduced to 3x1 for landscape or 1x3 otherwise, so the three entries run
        // along the long side.
        if (sourceBitmap.getWidth() > sourceBitmap.getHeight())
            b = Bitmap.createScaledBitmap(sourceBitmap, 3, 1, true);
        else
            b = Bitmap.createScaledBitmap(sourceBitmap, 1, 3, true);
        b.getPixels(palette3, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        b.recycle();

    }

    public void loadPalette6() {
        palette6 = new int[6];
        // we load the palette based on what is laying flat
        Bitmap b;

        // The photo is reduced to 3x2 for landscape or 2x3 otherwise, read row by row into six
        // entries.
        if (sourceBitmap.getWidth() > sourceBitmap.getHeight())
            b = Bitmap.createScaledBitmap(sourceBitmap, 3, 2, true);
        else
            b = Bitmap.createScaledBitmap(sourceBitmap, 2, 3, true);
        b.getPixels(palette6, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        b.recycle();
    }

    /**
     * Runs processor steps on one layer off the UI thread behind a progress dialog, then decides
     * what to redraw on completion. The work layer gets each effect id in order, the effect layer
     * gets the overlay effect with 20 instead, and an overlay-layer result leads to a frame
     * redraw.
     */
    public class ApplyEffectTask extends AsyncTask<Void, Integer, Void> {
        public Bitmap target;

        public final int[] effects;
        public boolean saveHistory;

        public final boolean reapply;

        public ApplyEffectTask(Bitmap target, boolean reapply, int... effect) {
            this.effects = effect;
            this.target = target;
            this.reapply = reapply;
            saveHistory = false;
        }

        /**
         * saveHistory is passed to setFrame when the target is the overlay layer.
         */
        public ApplyEffectTask(Bitmap target, boolean reapply, boolean saveHistory, int... effect) {
            this.effects = effect;
            this.target = target;
            this.reapply = reapply;
            this.saveHistory = saveHistory;
        }

        @Override
        public Void doInBackground(Void... params) {
            // For the effect layer the ids are not used; only the overlay effect with 20 runs.
            if (target == effectBitmap) {
                EffectProcessor.applyOverlayEffect(target, context, 20);
            } else
                for (int i = 0; i < effects.length; i++) {
                    EffectProcessor.applyEffect(target, context, effects[i]);
                }
            return null;
        }

        @Override
        public void onPreExecute() {
            // Shows the dialog only if it is not already up, so overlapping tasks share one
            // dialog.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(getResources().getString(ResourceIds.Strings.progressMessage));
                progressDialog.show();
            }
        }

        @Override
        public void onPostExecute(Void result) {
            if (target == effectBitmap) {
                // Copies the overlay again, inset canvasSize / 60, onto the processed effect
                // layer.
                drawBorderInset(canvasSize / 60f);
            }
            // dismiss dialog only if effect or final shaping is finished
            if ((target == overlayBitmap && currentEdit.frame != 1 || target != overlayBitmap)
                    && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (target == overlayBitmap) {
                // Overlay results reach the screen through setFrame, which redraws when reapply is
                // set or the view has been drawn.
                setFrame(currentEdit.frame, reapply || drawn, saveHistory);
            } else if (reapply || drawn) {
                refresh();
                // After clearing, a later task refreshes only if onDraw has run again or reapply
                // is set.
                drawn = false;
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

    }
}
