/*
 * Copies a bitmap's ARGB pixels into an int array, changes them there and writes them back with
 * setPixels. applyEffect and applyOverlayEffect pick an effect by mode. The blurs go through
 * boxBlur, which runs blurLines over the rows and then the columns, with add keeping the
 * per-channel running sums of the sliding window.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Pixel effects for the image screen's backgrounds, done in plain Java on the bitmap in place
 * (the bitmap must be mutable). Radii scale with the bitmap's shorter side, so a thumbnail looks
 * like the full-size result. The context is not needed for any of them.
 */
public class EffectProcessor {

    /**
     * mode 0 mutes the colours (halfway to grey, then a quarter darker), 1 is a light blur (radius
     * 1/40 of the shorter side) and 5 a heavy blur (radius 1/20). Other modes leave the bitmap
     * as it is.
     */
    public static void applyEffect(Bitmap bitmap, Context context, int mode) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        if (mode == 0) {
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                int r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
                // The weights 77, 151 and 28 add up to 256, so the shift gives a weighted grey in
                // 0..255; for pure red, grey is 255*77>>8 = 76 and red becomes (255+76)*3/8 = 124.
                int grey = (r * 77 + g * 151 + b * 28) >> 8;
                r = (r + grey) * 3 / 8;
                g = (g + grey) * 3 / 8;
                b = (b + grey) * 3 / 8;
                // Keeps the source alpha and puts the new channels under it.
                pixels[i] = (c & 0xFF000000) | (r << 16) | (g << 8) | b;
            }
        } else if (mode == 1 || mode == 5) {
            // For 800x600 the radius is 600/40 = 15 for mode 1 and 30 for mode 5; for sides under
            // 40 the division gives 0 and max lifts it to 1.
            boxBlur(pixels, w, h, Math.max(1, Math.min(w, h) / (mode == 1 ? 40 : 20)));
        } else {
            return;
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Renders a whole background in one call: applyEffect with mode, then the light blur (mode 1)
     * every blurred background ends with. renderEffect(b, c, 0) gives background 2's look.
     */
    public static void renderEffect(Bitmap bitmap, Context context, int mode) {
        applyEffect(bitmap, context, mode);
        // With mode 1 the light blur runs twice.
        applyEffect(bitmap, context, 1);
    }

    /**
     * mode 20 turns the layer into its own shadow: black, with the layer's opacity blurred
     * (radius 1/60 of the shorter side) and at 60 percent. Other modes leave it as it is.
     */
    public static void applyOverlayEffect(Bitmap bitmap, Context context, int mode) {
        if (mode != 20) return;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, w, h, Math.max(1, Math.min(w, h) / 60));
        for (int i = 0; i < pixels.length; i++) {
            // Keeps only alpha, scaled to 3/5, with red, green and blue zero: alpha 255 becomes
            // 153.
            pixels[i] = ((pixels[i] >>> 24) * 3 / 5) << 24;
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Box blur of all four channels, rows then columns; pixels beyond the edge repeat the edge.
     */
    public static void boxBlur(int[] pixels, int w, int h, int radius) {
        // blurLines must read from one array and write to another, because a window still reads
        // pixels behind the one just written; rows holds the row pass and the column pass writes
        // back into pixels.
        int[] rows = new int[pixels.length];
        blurLines(pixels, rows, h, w, w, 1, radius);
        blurLines(rows, pixels, w, h, 1, w, radius);
    }

    /**
     * Blurs count lines of length len; line l starts at l * lineStep and its pixels are step apart.
     */
    public static void blurLines(int[] in, int[] out, int count, int len, int lineStep, int step, int radius) {
        // Worked for radius 1 and the line a, b, c: the window starts as a+a+b, so the outputs are
        // (2a+b)/3, (a+b+c)/3 and (b+2c)/3.
        int div = 2 * radius + 1;
        for (int l = 0; l < count; l++) {
            int base = l * lineStep;
            int[] sum = new int[4];
            for (int i = -radius; i <= radius; i++) {
                add(sum, in[base + Math.min(Math.max(i, 0), len - 1) * step], 1);
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
                // Slides the window one step: adds the pixel entering on the right and removes the
                // one leaving on the left, both clamped to the line.
                add(sum, in[base + Math.min(i + radius + 1, len - 1) * step], 1);
                add(sum, in[base + Math.max(i - radius, 0) * step], -1);
            }
        }
    }

    public static void add(int[] sum, int c, int sign) {
        sum[0] += sign * (c >>> 24);
        sum[1] += sign * ((c >> 16) & 255);
        sum[2] += sign * ((c >> 8) & 255);
        sum[3] += sign * (c & 255);
    }
}
