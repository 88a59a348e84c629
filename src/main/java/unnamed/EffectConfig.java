/*
 * Holds the colour settings of the custom-colour effects and compares them by value, so two
 * configs with the same colour, colour array, gradient type, angle and centre count as one;
 * copyFrom gives a separate copy, which HistoryEntry uses for undo steps.
 */
package unnamed;

import java.util.Arrays;

/**
 * The custom colours of effects 19 and 20: one colour, or with useGradient a gradient of colors.
 * gradientType 0 is linear at gradientAngle degrees, 1 radial and 2 sweep, both about the centre
 * (gradientCenterX/Y as fractions of the layer, 0.5 being the middle).
 */
public class EffectConfig {
    public int color;
    public boolean useGradient;
    public int[] colors;
    public int gradientType;
    public float gradientAngle = 0f;
    public float gradientCenterX = 0.5f;
    public float gradientCenterY = 0.5f;

    public EffectConfig(int color, boolean useGradient, int[] colors, int gradientType) {
        this.color = color;
        this.useGradient = useGradient;
        // Stores the caller's array itself, not a copy, so later changes to that array show up
        // here; only copyFrom clones it.
        this.colors = colors;
        this.gradientType = gradientType;
    }

    /**
     * Copies every field; the colour array is copied too, so later changes to other's array do not
     * reach this one.
     */
    public void copyFrom(EffectConfig other) {
        color = other.color;
        useGradient = other.useGradient;
        colors = other.colors == null ? null : other.colors.clone();
        gradientType = other.gradientType;
        gradientAngle = other.gradientAngle;
        gradientCenterX = other.gradientCenterX;
        gradientCenterY = other.gradientCenterY;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EffectConfig)) return false;
        EffectConfig other = (EffectConfig) o;
        // Arrays.equals treats two null colour arrays as equal and compares non-null ones element
        // by element.
        return color == other.color && useGradient == other.useGradient
                && Arrays.equals(colors, other.colors) && gradientType == other.gradientType
                && gradientAngle == other.gradientAngle && gradientCenterX == other.gradientCenterX
                && gradientCenterY == other.gradientCenterY;
    }

    @Override
    public int hashCode() {
        // Mixes only color, the colour array and gradientType; equals compares all three, so equal
        // configs always hash alike.
        return (color * 31 + Arrays.hashCode(colors)) * 31 + gradientType;
    }
}
