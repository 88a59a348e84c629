/*
 * Builds one Android gradient shader from the chosen type, colours and centre, then fills a
 * rectangle with it in a single drawRect. The centre and extent are worked out so that each
 * gradient type reaches the rectangle's edges.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;

/**
 * Draws the custom gradient background (effect 20).
 */
public class PatternRenderer {

    /**
     * Fills the rectangle left, top, right, bottom with a gradient of colors. type 0 is linear,
     * running at angle degrees through the centre across the whole rectangle; 1 is radial from the
     * centre out to the farthest corner; 2 sweeps once around the centre. The centre is
     * (centerX, centerY), as fractions of the rectangle when relativeCenter is set, else in pixels.
     * mirror repeats the ramp back and forth beyond its ends instead of holding the end colours.
     */
    public static void drawGradient(Canvas canvas, int type, int[] colors, float angle, float centerX, float centerY,
                                    float left, float top, float right, float bottom,
                                    boolean relativeCenter, boolean mirror) {
        float width = right - left;
        float height = bottom - top;
        // With relativeCenter, left 100, width 400 and centerX 0.5 give cx = 300.
        float cx = relativeCenter ? left + centerX * width : centerX;
        float cy = relativeCenter ? top + centerY * height : centerY;
        Shader.TileMode tile = mirror ? Shader.TileMode.MIRROR : Shader.TileMode.CLAMP;
        Shader shader;
        if (type == 1) {
            // For a 400 by 300 rectangle at 0,0 with centre 100,100, the farthest corner is 300
            // across and 200 down, so the radius is about 361.
            float radius = (float) Math.hypot(Math.max(cx - left, right - cx), Math.max(cy - top, bottom - cy));
            shader = new RadialGradient(cx, cy, radius, colors, null, tile);
        } else if (type == 2) {
            // SweepGradient takes no tile mode, so mirror has no effect for this type.
            shader = new SweepGradient(cx, cy, colors, null);
        } else {
            // Half the length the rectangle spans along the angle, so the ramp covers it all.
            double rad = Math.toRadians(angle);
            float dx = (float) Math.cos(rad);
            float dy = (float) Math.sin(rad);
            // For 400 by 300 at 0 degrees, half is 200; at 45 degrees it is (283 + 212) / 2, about
            // 248.
            float half = (Math.abs(dx) * width + Math.abs(dy) * height) / 2f;
            shader = new LinearGradient(cx - dx * half, cy - dy * half, cx + dx * half, cy + dy * half,
                    colors, null, tile);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(shader);
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
