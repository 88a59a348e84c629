package unnamed;

/**
 * Counts the rating dialogs shown.
 */
public interface RatingCounter {
    /** Called each time the dialog with this tag is shown. */
    void onDialogShown(String tag);
}
