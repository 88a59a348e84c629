/*
 * Builds RatingDialog instances with their texts, buttons and store link set. createNextDialog
 * walks RATING_KEYS in priority order and returns the first dialog whose preference is 1 or unset,
 * using createRatedStatusDialog to map each key to a dialog. createCustomDialog builds one from
 * texts the caller supplies, but only when a given package is installed. Each method returns null
 * when no dialog applies, so callers must check the result before showing it.
 */
package com.landerel.picsquarify;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Collections;
import java.util.List;

import unnamed.PackageUtils;
import unnamed.RatingCallback;
import unnamed.RatingCounter;
import unnamed.RatingDialog;

/**
 * Builds the dialogs asking the user to rate this app.
 */
public class RatingDialogs {
    /**
     * Keys in priority order for createNextDialog. Each key needs a case in
     * createRatedStatusDialog, or it yields no dialog.
     */
    public static final List<String> RATING_KEYS = Collections.singletonList("rated_status");

    public static RatingDialog createCustomDialog(
            Activity context,
            RatingCallback callback,
            SharedPreferences preferences,
            RatingCounter ratingCounter,
            final String prefsKey,
            final String checkedPackage,
            String dialogTag,
            int ratingTitleId,
            int ratingMessageId,
            int dialogIcon,
            String rateMarketUrl) {
        if (!PackageUtils.isPackageInstalled(context, checkedPackage)) {
            // The required package isn't installed, so don't do anything.
            return null;
        }
        // prefsKey is the preferences key handed to RatingDialog, and dialogTag is its tag.
        RatingDialog ratingDialog =
                new RatingDialog(context, callback, preferences, ratingCounter, prefsKey, dialogTag);
        // The icon goes to setRateLink together with the parsed market url. Uri.parse does not
        // validate, so any string yields a Uri here.
        ratingDialog.setRateLink(dialogIcon, Uri.parse(rateMarketUrl));
        ratingDialog.setPositiveButton(R.string.positive_response);
        ratingDialog.setNegativeButton(R.string.negative_response);
        ratingDialog.setTitle(ratingTitleId);
        ratingDialog.setMessage(ratingMessageId);
        return ratingDialog;
    }

    public static RatingDialog createRatedStatusDialog(
            Context context,
            RatingCallback callback,
            SharedPreferences preferences,
            RatingCounter ratingCounter,
            String tag) {
        // Switching on a null tag throws NullPointerException, and an unknown tag returns null.
        switch (tag) {
            case "rated_status":
                // The tag also serves as the preferences key passed to RatingDialog, with "rate"
                // as the dialog tag.
                RatingDialog ratingDialog =
                        new RatingDialog(context, callback, preferences, ratingCounter, tag, "rate");
                ratingDialog.setRateLink(R.string.rate_image_content_description, Uri.parse(
                        "https://play.google.com/store/apps/details?"+
                                "id=com.landerel.picsquarify"));
                ratingDialog.setPositiveButton(R.string.rate_dialog_positive);
                ratingDialog.setNegativeButton(R.string.negative_response);
                ratingDialog.setTitle(R.string.rate_dialog_title);
                ratingDialog.setMessage(R.string.rate_dialog_text);
                return ratingDialog;
            default:
                return null;
        }
    }

    public static RatingDialog createNextDialog(
            Context context,
            RatingCallback callback,
            SharedPreferences preferences,
            RatingCounter ratingCounter) {
        // Iterate through each dialog in order of importance and return the first applicable one.
        for (String dialog : RatingDialogs.RATING_KEYS) {
            // An unset key counts as 1, so that key's dialog is offered when nothing is stored
            // yet. Any other stored value skips the key and moves on to the next one.
            if (preferences.getInt(dialog, 1) == 1) {
                RatingDialog ratingDialog = createRatedStatusDialog(context, callback, preferences, ratingCounter, dialog);
                if (ratingDialog != null) {
                    return ratingDialog;
                }
            }
        }

        // There are no more pertinent dialogs at the moment.
        return null;
    }
}
