/*
 * Draws a frame sample: a light gray background, a gradient rectangle inset by a border, and an
 * icon drawn through an IconRenderer. The owner sets frame and framesHelper through the setters.
 * framesHelper must be set before the first draw, because onDraw calls it without a null check and
 * a null field throws NullPointerException. Every constructor calls initColors, and onDraw hands
 * the same frame value to framesHelper twice: once to measure the border and once to draw the
 * icon.
 */
package com.landerel.picsquarify.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.landerel.picsquarify.ResourceIds;

import unnamed.IconRenderer;
import org.jetbrains.annotations.Nullable;

public class FrameCustomView extends View {
    /**
     * Selects what framesHelper measures and draws. The value 1 also adds a second, thinner
     * rectangle on top of the icon.
     */
    public int frame;
    public Paint paint = new Paint();
    /**
     * Two stops: the accent color at the top edge, then #CCCCCC at a y equal to the view width.
     */
    public int [] gradientColors;
    public IconRenderer framesHelper;
    public int backgroundColor, gradientStartColor;

    public FrameCustomView(Context context) {
        super(context);
        initColors();
    }

    public FrameCustomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initColors();
    }

    public FrameCustomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors();
    }

    /**
     * Runs from each constructor, so the colors are ready before the first onDraw. The accent is
     * read only here, so a change to that resource reaches the view only if initColors runs again.
     */
    public final void initColors(){
        backgroundColor = Color.parseColor("#DDDDDD");
        gradientStartColor = getResources().getColor(ResourceIds.Integers.integer_accent);
        gradientColors = new int[]{gradientStartColor, Color.parseColor("#CCCCCC")};
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        float canvasWidth = canvas.getWidth();
        float targetWidth = canvas.getWidth();
        // The content area is the full width by 70% of the height; a 600 by 600 view gives 600 by
        // 420.
        float targetHeight = canvas.getHeight() * 0.7f;
        framesHelper.setTarget(canvas, getDrawingCache(), canvasWidth, (int) targetWidth, (int) targetHeight);
        // The measured size becomes the border passed to drawFrame, so a larger frameSize yields a
        // smaller rectangle.
        float frameSize = framesHelper.drawAndMeasure(frame, 2);
        drawFrame(canvas, canvasWidth, targetWidth, targetHeight, frameSize);
        // Drawn after the rectangle, so the icon covers it.
        framesHelper.drawIcon(getContext(), frame, frameSize, 2.0f);
        // For frame 1, a second rectangle with a border of width/60 is drawn over the icon. A
        // 600-wide view gives border 10, scale about 0.967, and a rectangle from (10,97) to
        // (590,503).
        if(frame == 1) drawFrame(canvas, canvasWidth, targetWidth, targetHeight, canvasWidth / 60);
    }

    /**
     * Example: size 600, targetWidth 600, targetHeight 420 and border 30 give scale 0.9
     * and a rectangle from (30,111) to (570,489). Both center coordinates come from size, so the
     * rectangle is centered on a width-by-width square rather than on the view's height. A size of
     * 0 makes scale non-finite.
     */
    public final void drawFrame(Canvas canvas, float size, float targetWidth, float targetHeight, float border){
        // Shrinks the centered rectangle so that border remains on each side of the view.
        float scale = 1.0f - (border * 2.0f / size);
        float x = size / 2.0f;
        float y = size / 2.0f;
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        // The gradient runs vertically over 0..size, which is the view width. MIRROR reflects it
        // beyond that, so in a view taller than it is wide the colors fold back toward the accent
        // near the bottom.
        LinearGradient gradient = new LinearGradient(0, 0, 0, size, gradientColors, null, Shader.TileMode.MIRROR);
        paint.setShader(gradient);
        canvas.drawRect(x - targetWidth * scale / 2.0f, y - targetHeight * scale / 2.0f, x + targetWidth * scale / 2.0f,
                y + targetHeight * scale / 2.0f, paint);
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setFramesHelper(IconRenderer framesHelper) {
        this.framesHelper = framesHelper;
    }
}
