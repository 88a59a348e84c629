/*
 * Draws a fixed picture: a background fill, two thick vertical accent strokes, a white horizontal
 * strip whose lower part is recolored, the word PICSQUARIFY centered on the strip, and a circle
 * stroked with a rainbow sweep gradient. All strip, stroke and text geometry is derived from the
 * canvas size on each draw. The circle instead uses the public fields centerX, centerY and radius,
 * together with ringPaint, whose shader and stroke width are fixed when the constructor calls
 * initRingShader.
 */
package com.landerel.picsquarify.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.landerel.picsquarify.ResourceIds;

public class LauncherIconView extends View {
    public Paint fillPaint;
    public int centerX, centerY, radius, strokeWidth, ringAngle, ringSweep,
            sweepAngle, startAngle, endAngle;
    public final int defaultSize = 30;
    public boolean drawingRing, drawingText = false, animating = false;
    public final Paint ringPaint;

    public int pointerX = -1000, pointerY = -1000, pointerId = -1000;
    /**
     * Seven stops around the sweep. The list starts and ends on red, so the hue wheel closes
     * without a seam.
     */
    public final int[] sweepColors = new int[]{0xFFFF0000, 0xFFFF00FF,
            0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};

    public final Paint shadowPaint;
    public Paint barPaint, textPaint;
    public RectF innerBounds, outerBounds, ringBounds;
    public int frameCount, frameIndex, barColor;


    public LauncherIconView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // ringPaint must exist before initRingShader runs. At that point centerX, centerY and
        // strokeWidth still hold their default of 0, so after changing them initRingShader must
        // run again to move the gradient center or widen the stroke.
        this.ringPaint = new Paint();
        initRingShader();
        this.fillPaint = new Paint();
        this.shadowPaint = new Paint();
        this.barPaint = new Paint();
        this.barPaint.setStyle(Paint.Style.FILL);
        // barColor is still 0 here, which is transparent black, and barPaint keeps that color
        // until it is set again.
        barPaint.setColor(barColor);
        textPaint = new Paint();
    }

    /**
     * The gray uses the 0.299/0.587/0.114 weights. For example, pure red with amount 0.5 gives
     * gray 76, and blendWithGray then yields rgb(165,38,38).
     */
    public int desaturateColor(int color, float amount) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int gray = (int)(0.299 * red + 0.587 * green + 0.114 * blue);
        return blendWithGray(red, green, blue, gray, amount);
    }

    /**
     * Moves each channel toward gray by amount: 0 returns the input channels and 1 returns pure
     * gray. Results are not clamped, so an amount outside 0..1 can push a channel outside 0..255.
     * Color.rgb always returns an opaque color, so any input alpha is lost.
     */
    public int blendWithGray(int red, int green, int blue, int gray, float amount) {
        float gs = gray * amount;
        float inv = 1f - amount;
        int newRed = (int)(red * inv + gs);
        int newGreen = (int)(green * inv + gs);
        int newBlue = (int)(blue * inv + gs);
        return Color.rgb(newRed, newGreen, newBlue);
    }

    public void initRingShader() {
        SweepGradient shader = new SweepGradient(centerX, centerY, sweepColors, null);
        this.ringPaint.setShader(shader);
        this.ringPaint.setAntiAlias(true);
        this.ringPaint.setStrokeWidth(strokeWidth);
        this.ringPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {

        //Draw background.
        canvas.drawColor(getResources().getColor(ResourceIds.Integers.integer_background));

        //Draw vertical lines.
        textPaint.reset();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(getResources().getColor(ResourceIds.Integers.integer_accent));
        // The stroke width is a fifth of the width, computed with integer division; a 600 by 600
        // canvas gives 120.
        textPaint.setStrokeWidth(canvas.getWidth() / 5);
        // The margin is width/60, and startY reuses it even when the canvas is not square. At 600
        // wide the margin is 10, leaving an inner span of 580 for endX and endY.
        int startX = canvas.getWidth() / (20 * 3);
        int startY = startX;
        int endX = canvas.getWidth() - 2 * startX;
        int endY = canvas.getHeight() - 2 * startY;
        // The lines sit at 30% and 70% of the inner span, x 184 and 416 on a 600 canvas, and run
        // from y 10 to 590.
        canvas.drawLine(startX + endX * 3 / 10, startY,
                startX + endX * 3 / 10, startY + endY, textPaint);
        canvas.drawLine(startX + endX * 7 / 10, startY,
                startX + endX * 7 / 10, startY + endY, textPaint);
        textPaint.setStyle(Paint.Style.FILL);

        //Draw horizontal fill.
        textPaint.setColor(Color.WHITE);
        // The white strip covers the middle three fifths of the inner height, y 126 to 474 on a
        // 600 canvas.
        canvas.drawRect(startX, startY + endY / 5,
                startX + endX, startY + endY * 4 / 5, textPaint);
        textPaint.setColor(getResources().getColor(ResourceIds.Integers.integer_band));
        // Drawn over the white strip from the vertical center (300) down to the same bottom edge
        // (474), so only the upper part stays white.
        canvas.drawRect(startX, canvas.getHeight() / 2,
                startX + endX, startY + endY * 4 / 5, textPaint);

        //Draw text.
        textPaint.setColor(getResources().getColor(ResourceIds.Integers.integer_background));
        // The text takes the background color, so it reads as cut out of the strip beneath it.
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is a seventh of the height (85 on a 600 canvas).
        textPaint.setTextSize(canvas.getHeight() / 7);
        // The baseline sits height/14 below center, about half the text size, which keeps capital
        // letters close to vertically centered.
        canvas.drawText("PICSQUARIFY", canvas.getWidth() / 2,
                canvas.getHeight() / 2 + canvas.getHeight() / 14, textPaint);

        //Draw ring around.
        canvas.drawCircle(centerX, centerY, radius, ringPaint);

    }
}
