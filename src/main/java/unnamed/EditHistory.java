/*
 * Stores the pushed objects themselves, not copies, so changing an object after pushing it also
 * changes the history; ColorAdjustments.copy gives a separate state to push.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A stack of ColorAdjustments states for undo and redo. The last state pushed is the first one
 * popped.
 */
public class EditHistory {

    public final ArrayList<ColorAdjustments> entries = new ArrayList<>();

    public void push(ColorAdjustments adjustments) {
        entries.add(adjustments);
    }

    /**
     * Removes and returns the last state pushed, or null when the history is empty.
     */
    public ColorAdjustments pop() {
        if (entries.isEmpty())
            return null;
        return entries.remove(entries.size() - 1);
    }

    public void clear() {
        entries.clear();
    }
}
