/*
 * Collects resource ids and a link through setters, then show builds an AlertDialog from them.
 * Each button click goes through store, which writes the answer to the given SharedPreferences and
 * then tells the callback; the counter hears about every show. The setters must run before show,
 * since the fields are read only there.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * A dialog asking the user to rate the app. Rate opens the link and stores 2 under prefsKey, no
 * stores 0; the callback is told the stored code.
 */
public class RatingDialog {
    /**
     * Values written under prefsKey and passed to the callback.
     */
    public static final int CODE_RATED = 2;
    public static final int CODE_NO = 0;

    public Context context;
    public RatingCallback callback;
    public SharedPreferences preferences;
    public RatingCounter counter;
    public String prefsKey;
    public String tag;
    public Uri link;
    /** Dialog icon, 0 for none. */
    public int iconId;
    public int positiveId;
    public int negativeId;
    public int titleId;
    public int messageId;

    public RatingDialog(Context context, RatingCallback callback, SharedPreferences preferences,
                        RatingCounter counter, String prefsKey, String tag) {
        this.context = context;
        this.callback = callback;
        this.preferences = preferences;
        this.counter = counter;
        this.prefsKey = prefsKey;
        this.tag = tag;
    }

    /**
     * Sets the link that rate opens. resId becomes the dialog icon only when it names a drawable
     * (callers also pass a string id describing the link).
     */
    public void setRateLink(int resId, Uri link) {
        this.link = link;
        // getResourceTypeName gives the id's type, such as "drawable" or "string"; any other type
        // leaves no icon.
        iconId = "drawable".equals(context.getResources().getResourceTypeName(resId)) ? resId : 0;
    }

    public void setPositiveButton(int resId) {
        positiveId = resId;
    }

    public void setNegativeButton(int resId) {
        negativeId = resId;
    }

    public void setTitle(int resId) {
        titleId = resId;
    }

    public void setMessage(int resId) {
        messageId = resId;
    }

    /** Builds and shows the dialog; context must be an Activity. */
    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(positiveId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The answer is stored and reported before the link opens.
                        store(CODE_RATED);
                        context.startActivity(new Intent(Intent.ACTION_VIEW, link));
                    }
                })
                .setNegativeButton(negativeId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        store(CODE_NO);
                    }
                });
        if (iconId != 0) {
            builder.setIcon(iconId);
        }
        // Closing the dialog without a button calls neither listener, so nothing is stored then.
        AlertDialog dialog = builder.show();
        // Runs after the dialog is up, once per show call.
        counter.onDialogShown(tag);
        return dialog;
    }

    private void store(int code) {
        // apply writes to storage in the background, so the callback runs without waiting for the
        // write.
        preferences.edit().putInt(prefsKey, code).apply();
        callback.onRatingResult(tag, code);
    }
}
