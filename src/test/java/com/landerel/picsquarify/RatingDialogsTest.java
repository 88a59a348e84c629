/*
 * Checks the rating prompts built by RatingDialogs against a real activity and its private
 * preferences. Each test builds a dialog, shows it, presses one button, and then reads back three
 * things: the stored int, the started store intent, and the ordered entries in the shared events
 * list. The counter adds "shown <tag>" when a dialog appears, and the callback adds "<tag>=<code>"
 * after a press. Stored codes seen here are 2 for the positive button and 0 for the negative one,
 * and a next dialog exists only while the key is absent or 1.
 */
package com.landerel.picsquarify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.RatingCallback;
import unnamed.RatingCounter;
import unnamed.RatingDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogsTest {
    private static final String STORE =
            "https://play.google.com/store/apps/details?id=com.landerel.picsquarify";

    private Activity activity;
    private SharedPreferences prefs;
    private final List<String> events = new ArrayList<>();
    /**
     * Callback and counter write into the same list, so one string such as "[shown rate, rate=2]"
     * proves both calls happened and that showing came before the press.
     */
    private final RatingCallback callback = (tag, code) -> events.add(tag + "=" + code);
    private final RatingCounter counter = tag -> events.add("shown " + tag);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The same preference file is handed to every RatingDialogs call, so whatever a dialog
        // stores can be read back here with getInt.
        prefs = activity.getSharedPreferences("com.landerel.picsquarify", Context.MODE_PRIVATE);
    }

    /**
     * Shows the dialog, clicks one button on the newest AlertDialog, then idles the main looper so
     * the work posted by the click has finished before the caller asserts: storing the status and
     * starting the store activity.
     */
    private AlertDialog showAndPress(RatingDialog dialog, int button) {
        dialog.show();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        shown.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    @Test
    public void userRatesFromNextDialog() {
        RatingDialog dialog = RatingDialogs.createNextDialog(activity, callback, prefs, counter);
        AlertDialog shown = showAndPress(dialog, DialogInterface.BUTTON_POSITIVE);

        ShadowAlertDialog shadow = shadowOf(shown);
        assertEquals(activity.getString(R.string.rate_dialog_title), shadow.getTitle().toString());
        assertEquals(activity.getString(R.string.rate_dialog_text), shadow.getMessage().toString());
        assertEquals(0, shadow.getIconId()); // a string id is no icon
        // A positive press stores 2 under "rated_status" and starts an ACTION_VIEW intent on the
        // store page.
        assertEquals(2, prefs.getInt("rated_status", -1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(STORE), started.getData());
        assertEquals("[shown rate, rate=2]", events.toString());
        // Rated: no further dialog.
        assertNull(RatingDialogs.createNextDialog(activity, callback, prefs, counter));
    }

    @Test
    public void noStoresZeroAndOpensNothing() {
        RatingDialog dialog = RatingDialogs.createRatedStatusDialog(activity, callback, prefs, counter, "rated_status");
        showAndPress(dialog, DialogInterface.BUTTON_NEGATIVE);

        // A negative press stores 0 and starts nothing, yet the callback still reports the code.
        assertEquals(0, prefs.getInt("rated_status", -1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("[shown rate, rate=0]", events.toString());
    }

    @Test
    public void nextDialogOnlyWhileKeyMissingOrOne() {
        // An absent key and the value 1 both still produce a dialog. The values 0 and 3 both
        // produce null, and so does a key that RatingDialogs does not handle.
        assertNotNull(RatingDialogs.createNextDialog(activity, callback, prefs, counter));
        prefs.edit().putInt("rated_status", 1).commit();
        assertNotNull(RatingDialogs.createNextDialog(activity, callback, prefs, counter));
        prefs.edit().putInt("rated_status", 0).commit();
        assertNull(RatingDialogs.createNextDialog(activity, callback, prefs, counter));
        prefs.edit().putInt("rated_status", 3).commit();
        assertNull(RatingDialogs.createNextDialog(activity, callback, prefs, counter));
        assertNull(RatingDialogs.createRatedStatusDialog(activity, callback, prefs, counter, "unknown"));
    }

    @Test
    public void customDialogNeedsCheckedPackage() {
        String market = "market://details?id=com.example.rated";
        int icon = android.R.drawable.star_big_on;
        // The named store package is not installed yet, so no custom dialog is built and null
        // comes back.
        assertNull(RatingDialogs.createCustomDialog(activity, callback, prefs, counter, "custom_key",
                "com.example.store", "custom", R.string.rate_dialog_title, R.string.rate_dialog_text,
                icon, market));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.store";
        // Registering the package with the shadow package manager is what lets the second call
        // build the dialog.
        shadowOf(activity.getPackageManager()).installPackage(info);
        RatingDialog dialog = RatingDialogs.createCustomDialog(activity, callback, prefs, counter, "custom_key",
                "com.example.store", "custom", R.string.rate_dialog_title, R.string.rate_dialog_text,
                icon, market);
        AlertDialog shown = showAndPress(dialog, DialogInterface.BUTTON_POSITIVE);

        ShadowAlertDialog shadow = shadowOf(shown);
        assertEquals(activity.getString(R.string.rate_dialog_title), shadow.getTitle().toString());
        assertEquals(activity.getString(R.string.rate_dialog_text), shadow.getMessage().toString());
        // Unlike the next dialog, the custom one shows the icon it was given. It stores under its
        // own key, logs under its own tag, and opens the market Uri it was passed.
        assertEquals(icon, shadow.getIconId());
        assertEquals(activity.getString(R.string.positive_response),
                shown.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(2, prefs.getInt("custom_key", -1));
        assertEquals(Uri.parse(market), shadowOf(activity).getNextStartedActivity().getData());
        assertEquals("[shown custom, custom=2]", events.toString());
    }
}
