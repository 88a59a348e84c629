/*
 * Maps a filter id to a ColorMatrix. Most ids build a 4x5 matrix through rgb from three rows of R,
 * G and B factors plus an offset, two use ColorMatrix's own saturation setting, and the rest fall
 * through to an identity. Each result is a fresh object, set on a paint as a
 * ColorMatrixColorFilter.
 */
package unnamed;

import android.graphics.ColorMatrix;

/**
 * The colour matrices of the filters listed by FilterAdapter.filterIds. Offsets are in 0..255
 * units, as ColorMatrix expects.
 */
public final class FilterMatrices {

    /**
     * Returns a new matrix on every call, so callers may concatenate onto it. Id 0 and any id
     * without a filter give the identity.
     */
    public static ColorMatrix getColorMatrix(int id) {
        ColorMatrix m = new ColorMatrix();
        switch (id) {
            case 1: // gray
                // Each row's weights sum to 1, so white stays white and every pixel becomes the
                // same grey in all three channels.
                return rgb(0.299f, 0.587f, 0.114f, 0,
                        0.299f, 0.587f, 0.114f, 0,
                        0.299f, 0.587f, 0.114f, 0);
            case 2: // sepia
                // Row sums are 1.351, 1.203 and 0.937, so white comes out as 255, 255 and about
                // 239 after clipping.
                return rgb(0.393f, 0.769f, 0.189f, 0,
                        0.349f, 0.686f, 0.168f, 0,
                        0.272f, 0.534f, 0.131f, 0);
            case 3: // invert
                // Each channel becomes 255 minus itself, e.g. 200 turns into 55.
                return rgb(-1, 0, 0, 255,
                        0, -1, 0, 255,
                        0, 0, -1, 255);
            case 4: // warm
                return rgb(1.1f, 0, 0, 10,
                        0, 1, 0, 5,
                        0, 0, 0.85f, -10);
            case 5: // cool
                return rgb(0.85f, 0, 0, -10,
                        0, 1, 0, 0,
                        0, 0, 1.15f, 15);
            case 6: // vintage: faded and warm
                return rgb(0.9f, 0.05f, 0.05f, 30,
                        0.05f, 0.85f, 0.05f, 20,
                        0.05f, 0.05f, 0.7f, 15);
            case 7: // punch: strong contrast
                // 1.5x - 64 leaves 128 where it is and spreads values away from it: 170 becomes
                // 191, and anything under about 43 drops to 0.
                return rgb(1.5f, 0, 0, -64,
                        0, 1.5f, 0, -64,
                        0, 0, 1.5f, -64);
            case 8: // fade: weak contrast, lifted blacks
                // 0.7x + 45 maps black to 45 and white to about 223, with 150 unchanged.
                return rgb(0.7f, 0, 0, 45,
                        0, 0.7f, 0, 45,
                        0, 0, 0.7f, 45);
            case 9: // bright
                // 1.2x + 20 lifts black to 20 and clips every value from 196 up to 255.
                return rgb(1.2f, 0, 0, 20,
                        0, 1.2f, 0, 20,
                        0, 0, 1.2f, 20);
            case 11: // dark
                // White comes out at about 178; there is no offset, so black stays black.
                return rgb(0.7f, 0, 0, 0,
                        0, 0.7f, 0, 0,
                        0, 0, 0.7f, 0);
            case 12: // polaroid
                return rgb(1.438f, -0.062f, -0.062f, -8,
                        -0.122f, 1.378f, -0.122f, 13,
                        -0.016f, -0.016f, 1.483f, -5);
            case 16: // rose
                return rgb(1.2f, 0.1f, 0.1f, 20,
                        0, 0.9f, 0, 0,
                        0, 0, 0.9f, 0);
            case 17: // green
                return rgb(0.9f, 0, 0, 0,
                        0.1f, 1.15f, 0.1f, 15,
                        0, 0, 0.9f, 0);
            case 18: // blue
                return rgb(0.85f, 0, 0, 0,
                        0, 0.9f, 0, 0,
                        0.1f, 0.1f, 1.2f, 25);
            case 19: // vivid
                // setSaturation 1 would leave colours as they are and 0 would make them grey; 1.6
                // moves them further from grey.
                m.setSaturation(1.6f);
                return m;
            case 20: // muted
                m.setSaturation(0.4f);
                return m;
            case 21: // noir: gray with strong contrast
                // The weights add up to 1.5, so with -64 this is the grey image with the same
                // contrast around 128 as punch.
                return rgb(0.45f, 0.88f, 0.17f, -64,
                        0.45f, 0.88f, 0.17f, -64,
                        0.45f, 0.88f, 0.17f, -64);
            case 22: // techni: separated, saturated channels
                return rgb(1.912f, -0.855f, -0.092f, 12,
                        -0.309f, 1.768f, -0.460f, -70,
                        -0.231f, -0.751f, 1.959f, 31);
            case 29: // retro: blue-lifted shadows, yellow highlights
                return rgb(1.1f, 0, 0, -10,
                        0, 1.05f, 0.1f, 10,
                        0, 0, 0.75f, 40);
            case 30: // night: green monochrome
                return rgb(0.1f, 0.2f, 0.05f, 0,
                        0.3f, 0.6f, 0.15f, 20,
                        0.1f, 0.2f, 0.05f, 0);
            case 31: // swap: red from blue, green from red, blue from green
                return rgb(0, 0, 1, 0,
                        1, 0, 0, 0,
                        0, 1, 0, 0);
            case 33: // lomo: saturated, contrasty, darker blue
                return rgb(1.3f, -0.1f, -0.1f, -20,
                        -0.1f, 1.3f, -0.1f, -20,
                        -0.1f, -0.1f, 1.2f, -30);
            case 34: // violet
                return rgb(1.1f, 0, 0.1f, 15,
                        0, 0.8f, 0, 0,
                        0.1f, 0, 1.2f, 25);
            case 35: // golden
                return rgb(1.2f, 0.1f, 0, 25,
                        0.1f, 1.1f, 0, 15,
                        0, 0, 0.7f, -10);
            default:
                // Covers 0 and every id with no case, such as 10, giving the unchanged identity
                // matrix.
                return m;
        }
    }

    /**
     * Builds a matrix from its red, green and blue rows, each given as the R, G and B factors and
     * an offset; alpha passes through unchanged.
     */
    public static ColorMatrix rgb(float rr, float rg, float rb, float ro,
                                  float gr, float gg, float gb, float go,
                                  float br, float bg, float bb, float bo) {
        // ColorMatrix reads the twenty values row by row as R, G, B, A factors and an offset; the
        // zero fourth entry keeps alpha out of the colours, and the last row copies alpha.
        return new ColorMatrix(new float[]{
                rr, rg, rb, 0, ro,
                gr, gg, gb, 0, go,
                br, bg, bb, 0, bo,
                0, 0, 0, 1, 0});
    }
}
