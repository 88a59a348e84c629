/*
 * Exercises the launcher activity under Robolectric. Buttons and drawer rows are clicked, and the
 * intents they start are read in order from the ShadowActivity queue. Camera and gallery results
 * go back in through receiveResult or a direct onActivityResult call, and each such test ends by
 * checking the intent that opens the image screen. startApp builds a new activity before every
 * test. Toasts are read from ShadowToast, and links are compared as intent data strings.
 */
package com.landerel.picsquarify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import com.landerel.picsquarify.views.LauncherIconView;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity activity;
    private ShadowActivity shadow;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    /**
     * Returns the next queued started intent, or null if the click started none. Each call
     * consumes one intent from the queue.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadow.getNextStartedActivity();
    }

    /**
     * Fails unless the next started intent targets ImageActivity. The caller then checks the URI
     * it carries.
     */
    private Intent openedImage() {
        Intent open = shadow.getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    /**
     * populateItems makes the ListView create its row views, so getChildAt(position) is not null.
     * performItemClick runs the item listener, and the idle lets its posted work finish.
     */
    private void menuRow(int position) {
        ListView list = activity.findViewById(R.id.drawer_list);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric draws no frames: runs the drawer's scroll steps until its animation ends. */
    private void settleDrawer() {
        // 20 rounds of 50 ms move the clock 1 s. computeScroll advances the drawer's scroller
        // after each round.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            activity.drawerLayout.computeScroll();
        }
    }

    private static File photo(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40x30 JPEG. The width 40 later tells this photo apart from a 20x10 camera
            // thumbnail.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void galleryOpensTheImageScreenOnThePickedUri() {
        activity.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, openedImage().getData());
    }

    @Test
    public void cameraResultWithoutUriOpensTheRecordedFile() throws Exception {
        activity.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // EXTRA_OUTPUT is a content URI under the app's provider authority, while the activity
        // records a file path in photoPath. The test writes a photo at that path before returning
        // a result with no data.
        assertEquals("com.landerel.picsquarify.provider", output.getAuthority());
        File taken = new File(activity.photoPath);
        photo(taken.getParentFile(), taken.getName());
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(taken), openedImage().getData());

        // A thumbnail beside the written photo: the full photo still opens.
        activity.findViewById(R.id.camera).performClick();
        capture = shadow.getNextStartedActivityForResult();
        taken = new File(activity.photoPath);
        photo(taken.getParentFile(), taken.getName());
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, result);
        assertEquals(Uri.fromFile(taken), openedImage().getData());
        // The file on disk is still 40 wide, so the 20x10 thumbnail did not replace the photo.
        assertEquals(40, BitmapFactory.decodeFile(taken.getPath()).getWidth());
    }

    @Test
    public void cameraResultWithoutRecordedPathOpensTheNewestFile() throws Exception {
        // Picks the folder the same way: public Pictures when external storage is writable, the
        // app's files dir otherwise, with a CameraPicSquarify subfolder.
        File folder = new File(unnamed.ImageUtils.isExternalStorageWritable(activity)
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : activity.getFilesDir(), "CameraPicSquarify");
        File old = photo(folder, "old.jpg");
        File newest = photo(folder, "new.jpg");
        // Distinct modification times. With photoPath null and an empty result, the activity opens
        // the file changed last, new.jpg.
        old.setLastModified(1000000L);
        newest.setLastModified(2000000L);
        activity.photoPath = null;
        activity.onActivityResult(MainActivity.REQUEST_CAMERA_CAPTURE, Activity.RESULT_OK, new Intent());
        assertEquals(Uri.fromFile(newest), openedImage().getData());
    }

    @Test
    public void cameraThumbnailOnlyIsSavedAsJpegAndOpened() {
        // A result with only a "data" thumbnail, sent without a camera click first. The thumbnail
        // is written out as a non-empty .jpg file and opened.
        Intent result = new Intent();
        result.putExtra("data", Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        activity.onActivityResult(MainActivity.REQUEST_CAMERA_CAPTURE, Activity.RESULT_OK, result);
        File saved = new File(openedImage().getData().getPath());
        assertTrue(saved.length() > 0);
        assertTrue(saved.getName().endsWith(".jpg"));
    }

    @Test
    public void addImageTilesShowTheHint() {
        for (int id : new int[]{R.id.addImage1, R.id.addImage2, R.id.addImage3, R.id.addImage4}) {
            // The toast history is cleared first, so each check sees only the toast from this
            // tile's click.
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            assertEquals(activity.getString(R.string.select_image_toast), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void menuButtonOpensTheDrawerAndBackClosesItFirst() {
        activity.findViewById(R.id.menu_drawer).performClick();
        settleDrawer();
        assertTrue(activity.drawerLayout.isDrawerOpen(activity.drawerContent));
        // The first Back only closes the open drawer and leaves the activity running. The second
        // Back finishes it.
        activity.onBackPressed();
        settleDrawer();
        assertFalse(activity.drawerLayout.isDrawerOpen(activity.drawerContent));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressShowsTheRowsHintAndAnEmptyHintIsNotConsumed() {
        ListView list = activity.findViewById(R.id.drawer_list);
        shadowOf(list).populateItems();
        // A long-click on a row with a hint shows it and returns true, so the event is consumed.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1));
        assertEquals(activity.getString(R.string.rate_us_long_click), ShadowToast.getTextOfLatestToast());
        // Replacing entry 2 with an empty hint makes the long-click return false. The listener
        // reads menuItems, not the row view.
        activity.menuItems.set(2, new unnamed.MenuEntry("x", R.drawable.about_24dp, ""));
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2));
    }

    @Test
    public void menuRowsShareRateFeedbackFollow() {
        // Row order: 0 opens a share chooser of text/plain, 1 the rate page, 2 a mail chooser of
        // SENDTO mailto:, 3 the follow page from a string resource.
        menuRow(0);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        menuRow(1);
        assertEquals("https://play.google.com/store/apps/details?id=com.landerel.picsquarify",
                shadow.getNextStartedActivity().getDataString());
        menuRow(2);
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        menuRow(3);
        assertEquals(activity.getString(R.string.facebook_follow), shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void feedbackWithoutMailAppShowsAToast() {
        // With activity checking on, starting an intent no activity resolves throws. The feedback
        // row then starts nothing and shows a toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        menuRow(2);
        assertNull(shadow.getNextStartedActivity());
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutDialogShowsVersionAndWiresItsButtons() {
        // Row 4 opens the about dialog. Its links start view intents directly, and the positive
        // button opens the rate page once the looper is idled.
        menuRow(4);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Version 1.0",
                ((android.widget.TextView) dialog.findViewById(R.id.version_number)).getText().toString());
        dialog.findViewById(R.id.twitter_follow).performClick();
        assertEquals("https://twitter.com/sampledeveloper", shadow.getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.follow_link).performClick();
        assertEquals(activity.getString(R.string.facebook_follow), shadow.getNextStartedActivity().getDataString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.landerel.picsquarify",
                shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void followLinksDependOnTheFacebookApp() {
        assertTrue(click(R.id.share).hasExtra(Intent.EXTRA_INTENT));
        assertEquals("https://play.google.com/store/apps/details?id=com.landerel.picsquarify",
                click(R.id.rate).getDataString());
        // onClick branches on the view's id, so a bare View given that id is enough to drive it.
        View view = new View(activity);
        view.setId(R.id.facebook_follow);
        activity.onClick(view);
        assertEquals("https://www.facebook.com/sample.developer", shadow.getNextStartedActivity().getDataString());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Once a package named com.facebook.katana is installed, the follow link switches to the
        // app's own scheme wrapping the same page.
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        activity.onClick(view);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/sample.developer",
                shadow.getNextStartedActivity().getDataString());
        view.setId(R.id.google_follow);
        activity.onClick(view);
        assertEquals("https://plus.google.com/+SampleDeveloper/posts", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void logoIsDrawnFromItsColours() {
        LauncherIconView logo = activity.findViewById(R.id.logo);
        Bitmap bitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        logo.onDraw(new Canvas(bitmap));
        assertEquals(activity.getResources().getColor(R.integer.background), bitmap.getPixel(1, 1));
        assertEquals(activity.getResources().getColor(R.integer.accent), bitmap.getPixel(48, 10));
        assertEquals(0xFFFFFFFF, bitmap.getPixel(48, 50));
        assertEquals(activity.getResources().getColor(R.integer.band), bitmap.getPixel(48, 122));
    }
}
