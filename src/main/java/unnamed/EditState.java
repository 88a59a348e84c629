/*
 * A value object for one edit. set copies another state's fields, and equals and hashCode cover
 * all three, so states with the same choices compare and hash alike.
 */
package unnamed;

/**
 * The choices that make up an edit on the image screen: the background effect (0 to 20), the
 * colour scheme (a FilterMatrices id) and the frame (0 to 39).
 */
public class EditState {
    public int effect;
    public int colorScheme;
    public int frame;

    /**
     * Copies all three choices from other.
     */
    public void set(EditState other) {
        effect = other.effect;
        colorScheme = other.colorScheme;
        frame = other.frame;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EditState)) return false;
        EditState other = (EditState) o;
        return effect == other.effect && colorScheme == other.colorScheme && frame == other.frame;
    }

    @Override
    public int hashCode() {
        // For example, effect 2, scheme 3 and frame 4 give (62 + 3) * 31 + 4 = 2019.
        return (effect * 31 + colorScheme) * 31 + frame;
    }
}
