/*
 * Immutable value for one side menu row: title text, icon drawable resource id and long-press
 * text, all set once in the constructor.
 */
package unnamed;

/**
 * One row of the side menu; hint is shown on a long press.
 */
public class MenuEntry {
    public final String title;
    public final int iconRes;
    public final String hint;

    public MenuEntry(String title, int iconRes, String hint) {
        this.title = title;
        this.iconRes = iconRes;
        this.hint = hint;
    }
}
