package unnamed;

/**
 * Told by a RatingDialog which code it stored when the user answered.
 */
public interface RatingCallback {
    /**
     * @param tag  the dialog's tag
     * @param code the stored code: 2 = rate, 0 = no
     */
    void onRatingResult(String tag, int code);
}
