/*
 * The field is static but not final, so it takes the app's value when the class loads and could be
 * reassigned later.
 */
package unnamed;

/**
 * Resource IDs shared by the common views and the edit screen, grouped by resource type like
 * ResourceIds. Each field points at the app's own R entry.
 */
public final class CommonR {

    public static final class color {

        /** Tint of the edit screen's sliders. */
        public static int seekbar_tint = com.landerel.picsquarify.R.color.imagedit_seekbar_tint;
    }// class color
}
