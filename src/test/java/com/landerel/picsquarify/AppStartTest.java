/*
 * Boots the application as its manifest declares it and follows one user path: the launcher
 * activity, the preference-based day counter, then a gallery result opening the image activity.
 * start resolves the launcher class from the package manager's launch intent, so the test follows
 * whatever the manifest names. Screenshots come from PixelCopy in hardware render mode; they are
 * asserted on and also written to a target directory. Each start builds a new activity against the
 * same application and preferences.
 */
package com.landerel.picsquarify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The app's start as Android does it: MainApplication from the manifest, then the manifest's
 * launcher activity. Writes target/screen-main.png and, for an image (the -Dpicsquarify.image
 * path, else a small one made here) handed over as the gallery would, target/screen-image.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    static {
        // Set in a static block so the mode is already in place before any test method takes a
        // screenshot.
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware");
    }

    @Test
    public void startShowsMainScreenCountsDaysAndOpensAnImage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MainApplication);
        // The component must already exist after application start.
        assertNotNull(MainApplication.getAppComponent());

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = start(launch);
        assertNotNull(main.adHelper);
        assertNotNull(main.tracker);
        // A second launch sees the same preferences object, so the preferences are shared rather
        // than made per activity.
        assertSame(main.preferences, start(launch).preferences);
        // The ad container holds exactly one child view.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.rl_ad)).getChildCount());
        View logo = main.findViewById(R.id.logo);
        assertEquals(View.VISIBLE, logo.getVisibility());
        Bitmap shown = screenshot(main, "screen-main.png");
        // The logo is drawn in its own box: the white band above its middle, the coloured below.
        int[] at = new int[2];
        logo.getLocationInWindow(at);
        // The check column is a tenth of the way into the logo. It is sampled at 30% and 70% of
        // the logo's height, either side of its middle.
        int x = at[0] + logo.getWidth() / 10;
        assertEquals(Color.WHITE, shown.getPixel(x, at[1] + logo.getHeight() * 3 / 10));
        assertEquals(main.getColor(ResourceIds.Integers.integer_band),
                shown.getPixel(x, at[1] + logo.getHeight() * 7 / 10));

        // The days-used counter rises once on a new day, not again the same day.
        SharedPreferences preferences = context.getSharedPreferences("com.landerel.picsquarify", 0);
        // The stored date uses the same yyyyMMdd form, so today's start must have recorded today.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertEquals(today, preferences.getString("open_notify_date", null));
        assertEquals(1, preferences.getInt("num_days_app_used", 0));
        // Backdating the stored date makes the next start count as a new day. apply updates the
        // in-memory value at once.
        preferences.edit().putString("open_notify_date", "20000101").apply();
        start(launch);
        // The counter rises from 1 to 2 on that new day.
        assertEquals(2, preferences.getInt("num_days_app_used", 0));

        // The gallery's answer opens the image screen.
        main.findViewById(R.id.gallery).performClick();
        ShadowActivity shadow = shadowOf(main);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        // The file Uri is fed back as the chooser's result. MainActivity answers it by starting
        // the image screen, which is read below.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(context))));
        Intent open = shadow.getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), open.getComponent().getClassName());
        ImageActivity imageActivity = Robolectric.buildActivity(ImageActivity.class, open).setup().get();
        // Polls up to 100 times with 20 ms sleeps, about two seconds, until the progress dialog
        // closes. Each idle delivers what has been posted meanwhile.
        for (int i = 0; i < 100 && imageActivity.canvas.progressDialog.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        screenshot(imageActivity, "screen-image.png");
    }

    private static MainActivity start(Intent launch) throws ClassNotFoundException {
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch);
        // The cast fails if the manifest's launcher is not MainActivity.
        return (MainActivity) controller.setup().get();
    }

    private static File image(Context context) throws Exception {
        String path = System.getProperty("picsquarify.image");
        // A null or empty property falls back to the generated image.
        if (path != null && !path.isEmpty()) {
            return new File(path);
        }
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(30, 120, 200));
        canvas.clipRect(0, 100, 300, 200);
        // clipRect limits the second fill to rows 100–199, giving a 300x200 image with a blue top
        // half and a yellow bottom half.
        canvas.drawColor(Color.rgb(230, 180, 40));
        File file = new File(context.getFilesDir(), "start.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Captures the window as a device draws it: each view into its own display list. */
    private static Bitmap screenshot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The -1 sentinel makes the assert fail if the callback never ran.
        int[] copied = {-1};
        PixelCopy.request(activity.getWindow(), bitmap, result -> copied[0] = result,
                new Handler(Looper.getMainLooper()));
        // The PixelCopy callback arrives on the main-looper handler, so this idle is what delivers
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PixelCopy.SUCCESS, copied[0]);
        // The path is relative to the working directory the tests run in.
        File dir = new File("target");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }
}
