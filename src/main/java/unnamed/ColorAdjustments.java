/*
 * Holds one filter choice and six slider values and builds a single ColorMatrix from them. It
 * starts with the filter's matrix and post-concatenates one matrix per slider, so each later step
 * acts on the output of the earlier ones. copy, set, equals and hashCode all cover the same seven
 * fields, so a state can be kept as an independent copy and compared with another.
 */
package unnamed;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The edit screen's state: a filter (a FilterMatrices id) and six sliders, each -100..100 with 0
 * meaning unchanged. getColorFilter turns the whole state into one colour filter.
 */
public class ColorAdjustments {

    public int filter = 0;
    public int brightness = 0;
    public int contrast = 0;
    public int saturation = 0;
    public int hue = 0;
    public int warmth = 0;
    public int sharpness = 0;

    /**
     * Returns a new object; every field is a primitive, so later changes to either object do not
     * affect the other.
     */
    public static ColorAdjustments copy(ColorAdjustments other) {
        ColorAdjustments copy = new ColorAdjustments();
        copy.set(other);
        return copy;
    }

    public void set(ColorAdjustments other) {
        filter = other.filter;
        brightness = other.brightness;
        contrast = other.contrast;
        saturation = other.saturation;
        hue = other.hue;
        warmth = other.warmth;
        sharpness = other.sharpness;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ColorAdjustments))
            return false;
        ColorAdjustments other = (ColorAdjustments) o;
        return filter == other.filter && brightness == other.brightness && contrast == other.contrast
                && saturation == other.saturation && hue == other.hue && warmth == other.warmth
                && sharpness == other.sharpness;
    }

    @Override
    public int hashCode() {
        // Combines all seven fields with the usual 31 multiplier, so equal states hash alike.
        int h = filter;
        for (int v : new int[]{brightness, contrast, saturation, hue, warmth, sharpness})
            h = 31 * h + v;
        return h;
    }

    /**
     * True when no filter is chosen and every slider is at 0, so the output equals the source.
     */
    public boolean isDefault() {
        // Compares against a fresh instance, which relies on every field defaulting to 0.
        return equals(new ColorAdjustments());
    }

    /**
     * The filter's matrix first, then brightness, contrast, saturation, hue, warmth and sharpness
     * in that order.
     */
    public ColorMatrixColorFilter getColorFilter() {
        ColorMatrix m = FilterMatrices.getColorMatrix(filter);

        // Brightness: adds up to +-128 to every channel.
        float b = brightness * 1.28f;
        // For example, brightness 50 gives an offset of 64 on each colour channel.
        m.postConcat(FilterMatrices.rgb(1, 0, 0, b, 0, 1, 0, b, 0, 0, 1, b));

        // Contrast: scales 0..2 around mid-gray.
        float c = 1 + contrast / 100f;
        // The offset keeps 128 fixed, since 128*c + 128*(1-c) = 128. For example, contrast 50
        // gives c = 1.5 and t = -64, so 200 maps to 236.
        float t = 128 * (1 - c);
        m.postConcat(FilterMatrices.rgb(c, 0, 0, t, 0, c, 0, t, 0, 0, c, t));

        // Saturation: 0 (gray) .. 2.
        ColorMatrix s = new ColorMatrix();
        s.setSaturation(1 + saturation / 100f);
        m.postConcat(s);

        // Hue: rotates the colours around the gray axis by up to +-180 degrees, keeping luminance.
        // Skipped at 0, where float rounding would leave it not quite the identity.
        if (hue != 0)
            m.postConcat(hueRotation(hue * 1.8f));

        // Warmth: more red and less blue, or the reverse, by up to 40 levels.
        float w = warmth * 0.4f;
        // For example, warmth 50 gives w = 20: red gains 20, blue loses 20, and green is
        // unchanged.
        m.postConcat(FilterMatrices.rgb(1, 0, 0, w, 0, 1, 0, 0, 0, 0, 1, -w));

        // Sharpness: true sharpening needs the neighbouring pixels, which a colour filter cannot
        // read. As an approximation, the luminance contrast around mid-gray is raised (or lowered)
        // by up to 50% while the colour differences stay as they are, as sharpening mostly does.
        float k = sharpness / 200f;
        // For example, sharpness 100 gives k = 0.5. Each channel gains half the luminance and
        // loses 64, so a gray of 200 becomes 200 + 100 - 64 = 236, while colour differences keep
        // their size.
        float lr = 0.299f * k, lg = 0.587f * k, lb = 0.114f * k, lo = -128 * k;
        m.postConcat(FilterMatrices.rgb(1 + lr, lg, lb, lo, lr, 1 + lg, lb, lo, lr, lg, 1 + lb, lo));

        // Built once from the finished matrix; later field changes need a new call.
        return new ColorMatrixColorFilter(m);
    }

    public void applyTo(Paint paint) {
        // Replaces any filter the paint had, with a new filter object on each call.
        paint.setColorFilter(getColorFilter());
    }

    /**
     * The standard luminance-keeping hue rotation (luma weights 0.213, 0.715, 0.072).
     */
    public static ColorMatrix hueRotation(float degrees) {
        double a = Math.toRadians(degrees);
        float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        // The rows give red, green and blue output. Each row's coefficients sum to 1 at any angle
        // because the three weights sum to 1, so grays stay unchanged; at 0 degrees the matrix is
        // the identity.
        return FilterMatrices.rgb(
                lr + cos * (1 - lr) - sin * lr, lg - cos * lg - sin * lg, lb - cos * lb + sin * (1 - lb), 0,
                lr - cos * lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb - cos * lb - sin * 0.283f, 0,
                lr - cos * lr - sin * (1 - lr), lg - cos * lg + sin * lg, lb + cos * (1 - lb) + sin * lb, 0);
    }
}
