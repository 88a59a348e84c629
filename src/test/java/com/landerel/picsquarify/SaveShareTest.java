/*
 * Drives ImageActivity end to end in the host JVM. Each test opens the screen on a small
 * single-color JPEG written to app files, clicks toolbar or dialog buttons, and then checks the
 * content resolver's inserts, the started intents, the newest dialog and the shared preferences.
 * Saved bytes are decoded and compared with the canvas display bitmap by size and two sample
 * pixels, with room for JPEG loss. Presses that may end the process go through press(), which
 * reads the exit status captured by ExitTrap. Static PhotoCanvas state outlives an activity, so
 * some tests reset it or reopen the screen to see what a fresh start loads.
 */
package com.landerel.picsquarify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import com.cu.imagedit.crop.MyCropImageActivity;
import com.cu.imagedit.edit.MyEditImageActivity;
import com.landerel.picsquarify.views.PhotoCanvas;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

/**
 * Save, attach, share, leaving the image screen, and the crop and edit round trips.
 * MediaStore is the host's: each test registers where the inserted image's stream goes.
 * exitApp() ends the process with System.exit; a SecurityManager traps that here.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    private static final String AUTH = "com.landerel.picsquarify.provider";
    private static final String STORE =
            "https://play.google.com/store/apps/details?id=com.landerel.picsquarify";
    /**
     * Two clearly different opaque colors, so a single pixel tells an original photo from a crop
     * or edit result.
     */
    private static final int BLUE = 0xFF2050C0;
    private static final int GREEN = 0xFF30A040;

    /** Records the status of System.exit and throws instead of ending the test JVM. */
    static class ExitTrap extends SecurityManager {
        /**
         * Stays null until checkExit runs. press() clears it before each click, so an exit from an
         * earlier press is never reported twice.
         */
        Integer status;

        /**
         * Both checkPermission overrides allow everything, so installing the trap intercepts only
         * exits and leaves every other check passing.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            // The throw is what keeps the JVM alive. It unwinds out of the button click into
            // press(), which catches it and reads the recorded status.
            throw new SecurityException("System.exit(" + status + ") trapped");
        }
    }

    private final ExitTrap trap = new ExitTrap();
    /**
     * Restored in tearDown, so classes that run later see the manager that was in place before.
     */
    private SecurityManager previous;
    private Context app;
    private SharedPreferences prefs;
    private Uri photo;
    private ImageActivity activity;

    @Before
    public void setUp() throws Exception {
        previous = System.getSecurityManager();
        // The trap must be installed before open() creates the activity, because any exit from
        // here on has to be caught.
        System.setSecurityManager(trap);
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("com.landerel.picsquarify", Context.MODE_PRIVATE);
        photo = writePhoto("photo.jpg", BLUE);
        activity = open(photo);
    }

    @After
    public void tearDown() {
        System.setSecurityManager(previous);
    }

    private Uri writePhoto(String name, int color) throws Exception {
        // A 64x48 solid fill saved at quality 95. The decoded color then stays well within
        // assertColorNear's tolerance of 11 per channel.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(file);
    }

    /** Opens the image screen on a photo, as MainActivity does. */
    private ImageActivity open(Uri uri) {
        ImageActivity opened = Robolectric.buildActivity(ImageActivity.class,
                new Intent().setData(uri)).setup().get();
        // Idling lets work posted during creation finish before a test touches the canvas or its
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    private ShadowContentResolver resolver() {
        return shadowOf(activity.getContentResolver());
    }

    /** The Uri the next MediaStore insert returns. */
    private Uri nextMediaUri() {
        // Resets the shadow resolver's insert ids and builds the Uri with id 1, which is the Uri
        // the following insert is expected to return. mediaStream calls this again, so a Uri taken
        // first and the stream registered after both point at the same entry.
        resolver().setNextDatabaseIdForInserts(0);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
    }

    /** Plays MediaStore: the inserted image's bytes go to the returned stream. */
    private ByteArrayOutputStream mediaStream() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The activity's writes through an output stream on that Uri land in this buffer, which
        // the tests decode afterwards.
        resolver().registerOutputStream(nextMediaUri(), out);
        return out;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private String latestMessage() {
        return message(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Presses a dialog button; returns the System.exit status when the press ended the app. */
    private Integer press(AlertDialog dialog, int which) {
        // Cleared so that a press which does not exit, such as a cancel button, returns null
        // rather than an old status.
        trap.status = null;
        try {
            dialog.getButton(which).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException trapped) {
            // exitApp reached System.exit
        }
        return trap.status;
    }

    /** Back with a dialog expected: returns it after checking its message. */
    private AlertDialog back(ImageActivity screen, int message) {
        // Back is followed by an idle so the dialog it raises exists before it is fetched; the
        // message check fails the test if a different dialog came up.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(message), message(dialog));
        return dialog;
    }

    private static void assertSameImage(Bitmap expected, Bitmap actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        // For a 64x48 image the two samples are (1,1) near the corner and (32,24) at the center.
        for (int[] p : new int[][]{{1, 1}, {expected.getWidth() / 2, expected.getHeight() / 2}}) {
            assertColorNear(expected.getPixel(p[0], p[1]), actual.getPixel(p[0], p[1]));
        }
    }

    private static void assertColorNear(int expected, int actual) {
        String both = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        // Each channel may differ by less than 12 out of 255, which covers JPEG rounding; the hex
        // pair in the message shows both colors on failure.
        assertTrue(both, Math.abs(Color.red(expected) - Color.red(actual)) < 12);
        assertTrue(both, Math.abs(Color.green(expected) - Color.green(actual)) < 12);
        assertTrue(both, Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    private static Bitmap decode(byte[] jpeg) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // decodeByteArray gives null for bytes that are not an image, including an empty buffer
        // when nothing was written.
        assertNotNull("not an image", bitmap);
        return bitmap;
    }

    @Test
    public void saveWritesTheCompositeToMediaStoreAndReportsWhere() {
        Uri entry = nextMediaUri();
        ByteArrayOutputStream out = mediaStream();

        click(ResourceIds.Drawables.saveButton);

        ContentValues values = resolver().getInsertStatements().get(0).getContentValues();
        assertEquals("Pictures/PicSquarify", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        String name = values.getAsString(MediaStore.Images.Media.DISPLAY_NAME);
        assertTrue(name, name.startsWith("picsquarify") && name.endsWith(".jpeg"));
        assertSameImage(activity.canvas.displayBitmap, decode(out.toByteArray()));
        assertEquals(activity.getString(ResourceIds.Strings.savedTo) + " Pictures/PicSquarify/" + name,
                latestMessage());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The scan request is taken as the last broadcast, and its data must be the inserted
        // entry.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(entry, scan.getData());

        // Nothing unsaved now: back offers the plain exit dialog.
        back(activity, ResourceIds.Strings.exitConfirmMessage);
    }

    @Test
    public void attachStartsAttachDataOnTheSavedImage() {
        Uri entry = nextMediaUri();
        ByteArrayOutputStream out = mediaStream();

        // Attach first saves the composite into MediaStore and then wraps ACTION_ATTACH_DATA on
        // that entry in a chooser with the attach title.
        click(ResourceIds.Drawables.attachButton);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(ResourceIds.Strings.attachChooserTitle),
                chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(entry, attach.getData());
        // Attach is expected to use the type "image/jpg", both as the intent type and as the
        // "mimeType" extra, while save and share use "image/jpeg".
        assertEquals("image/jpg", attach.getType());
        assertEquals("image/jpg", attach.getStringExtra("mimeType"));
        assertSameImage(activity.canvas.displayBitmap, decode(out.toByteArray()));
        // Attach saves without raising the saved-to dialog, so no dialog exists at all.
        assertNull("saved silently", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void shareSendsTheSavedImageWithTheShareText() {
        Uri entry = nextMediaUri();
        ByteArrayOutputStream out = mediaStream();

        // Share saves the same way and then sends ACTION_SEND with the new entry as EXTRA_STREAM
        // and the share text plus a link as EXTRA_TEXT.
        click(ResourceIds.Drawables.shareButton);

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(entry, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(activity.getString(ResourceIds.Strings.shareText) + " https://photo-app.example",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertSameImage(activity.canvas.displayBitmap, decode(out.toByteArray()));
    }

    @Test
    public void backClosesTheDrawerFirstThenCancelsTheEyedropper() {
        activity.drawerLayout.openDrawer(activity.drawerContent, false);
        // With the drawer open, the first back only starts closing it and raises no dialog.
        activity.onBackPressed();
        for (int frame = 0; frame < 20; frame++) { // Robolectric draws no frames: run their scroll step
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Twenty steps of 50 ms give the drawer one second of simulated time to finish
            // closing.
            activity.drawerLayout.computeScroll();
        }
        assertFalse(activity.drawerLayout.isDrawerOpen(activity.drawerContent));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Second stage: with the eyedropper active, back hides its overlay and top bar and returns
        // the canvas to touch mode 0, again without any dialog.
        click(ResourceIds.Drawables.eyedropperButton);
        View overlay = activity.findViewById(ResourceIds.Drawables.eyedropperOverlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.GONE, activity.findViewById(ResourceIds.Drawables.eyedropperTopBar).getVisibility());
        assertEquals(0, activity.canvas.touchMode);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void leavingStoresBackgroundAndFrameAndTheNextOpenRestoresThem() {
        click(ResourceIds.Drawables.stripesThumb); // background 7
        activity.canvas.setFrame(3, true, true);    // what the frame list does for row 3

        AlertDialog dialog = back(activity, ResourceIds.Strings.unsavedChangesMessage);
        // The neutral button on the unsaved-changes dialog exits without saving, and exit status 0
        // is expected. Leaving still writes the background under "bgTypeKey" and the frame under
        // "frameTypeKey".
        assertEquals(Integer.valueOf(0), press(dialog, DialogInterface.BUTTON_NEUTRAL));
        assertEquals(7, prefs.getInt("bgTypeKey", -1));
        assertEquals(3, prefs.getInt("frameTypeKey", -1));

        // The process has ended: statics start over, the next open reads the preferences.
        PhotoCanvas.currentEdit.effect = 0;
        PhotoCanvas.currentEdit.frame = 0;
        // The reopened screen is expected to load 7 and 3 back into the statics from the
        // preferences.
        open(photo);
        assertEquals(7, PhotoCanvas.currentEdit.effect);
        assertEquals(3, PhotoCanvas.currentEdit.frame);
    }

    @Test
    public void cropAndEditRoundTripsReopenOnTheResultWithTheSameLook() throws Exception {
        Object[][] buttons = {{ResourceIds.Drawables.cropButton, MyCropImageActivity.class},
                {ResourceIds.Drawables.editButton, MyEditImageActivity.class}};
        Uri result = writePhoto("cropped.jpg", GREEN);
        for (Object[] button : buttons) {
            // Preferences are cleared every round, so the 7 and 2 checked below can only come from
            // this round's crop or edit.
            prefs.edit().clear().commit();
            activity = open(photo);
            click(ResourceIds.Drawables.stripesThumb);
            activity.canvas.setFrame(2, true, true);

            click((Integer) button[0]);
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            // Crop and edit each start their editor for a result, passing the original photo as
            // data and the provider authority as the "auth" extra.
            assertEquals(((Class<?>) button[1]).getName(), request.intent.getComponent().getClassName());
            assertEquals(photo, request.intent.getData());
            assertEquals(AUTH, request.intent.getStringExtra("auth"));

            // Delivering RESULT_OK with a "resultUri" extra should finish this screen, start a new
            // ImageActivity on that Uri, and store background 7 and frame 2 beforehand.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                    new Intent().putExtra("resultUri", result));
            assertTrue(activity.isFinishing());
            Intent restart = shadowOf(activity).getNextStartedActivity();
            assertEquals(ImageActivity.class.getName(), restart.getComponent().getClassName());
            assertEquals(result, restart.getData());
            assertEquals(7, prefs.getInt("bgTypeKey", -1));
            assertEquals(2, prefs.getInt("frameTypeKey", -1));

            // Building the restarted screen must restore the same background and frame and load
            // the green result; (32,24) is the center of that 64x48 image.
            Robolectric.buildActivity(ImageActivity.class, restart).setup();
            assertEquals(7, PhotoCanvas.currentEdit.effect);
            assertEquals(2, PhotoCanvas.currentEdit.frame);
            assertColorNear(GREEN, PhotoCanvas.sourceBitmap.getPixel(32, 24));
        }
    }

    @Test
    public void ratingPromptStoresTheChoiceAndExits() {
        // Each pair is a button and the status it should store. Positive stores 2, neutral 1 and
        // negative 0, and only 2 opens the store page.
        int[][] choices = {{DialogInterface.BUTTON_POSITIVE, 2}, {DialogInterface.BUTTON_NEUTRAL, 1},
                {DialogInterface.BUTTON_NEGATIVE, 0}};
        for (int[] choice : choices) {
            activity = open(photo);
            activity.showRatingPrompt();
            // The screen is reopened for every choice, and every choice is expected to end the app
            // with status 0.
            assertEquals(Integer.valueOf(0), press(ShadowAlertDialog.getLatestAlertDialog(), choice[0]));
            assertEquals(choice[1], prefs.getInt("rated_status", -1));
            Intent store = shadowOf(activity).getNextStartedActivity();
            if (choice[1] == 2) {
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertEquals(Uri.parse(STORE), store.getData());
            } else {
                assertNull(store);
            }
        }
    }

    /** A MediaStore that takes the new entry but cannot open its file (e.g. storage full). */
    public static class FullMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            throw new FileNotFoundException("no space left");
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void saveFailsWhenMediaStoreCannotOpenTheEntry() {
        // With this provider registered for the MediaStore authority, a save is expected to record
        // exactly one insert and then show the saveFailed message.
        Robolectric.setupContentProvider(FullMediaStore.class, MediaStore.AUTHORITY);
        click(ResourceIds.Drawables.saveButton);

        assertEquals(1, resolver().getInsertStatements().size());
        assertEquals(activity.getString(ResourceIds.Strings.saveFailed), latestMessage());
        // Still unsaved.
        back(activity, ResourceIds.Strings.unsavedChangesMessage);
    }

    @Test
    public void saveFailsWhenTheEntryCannotBeWritten() {
        // The entry is created and opened, but every byte written throws IOException, so the
        // failure comes from the write itself.
        resolver().registerOutputStream(nextMediaUri(), new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("no space left");
            }
        });
        click(ResourceIds.Drawables.saveButton);

        assertEquals(activity.getString(ResourceIds.Strings.saveFailed), latestMessage());
        back(activity, ResourceIds.Strings.unsavedChangesMessage);
    }

    @Test
    public void onOlderApisTheSaveIsOnlyAFileSoAttachAndShareFail() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // With SDK_INT forced to Q, the save is expected to be a plain file in a PicSquarify
        // folder with no MediaStore insert. Attach and share then show their failure messages and
        // start nothing. The finally block restores the real value, because the static field would
        // otherwise stay changed for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            click(ResourceIds.Drawables.saveButton);
            String prefix = activity.getString(ResourceIds.Strings.savedTo) + " ";
            String shown = latestMessage();
            assertTrue(shown, shown.startsWith(prefix));
            // The saved-to message carries the file's absolute path after the prefix, and that
            // path is read back to check its folder and contents.
            File file = new File(shown.substring(prefix.length()));
            assertEquals("PicSquarify", file.getParentFile().getName());
            assertSameImage(activity.canvas.displayBitmap,
                    decode(java.nio.file.Files.readAllBytes(file.toPath())));
            assertTrue(resolver().getInsertStatements().isEmpty());

            click(ResourceIds.Drawables.attachButton);
            assertEquals(activity.getString(ResourceIds.Strings.attachFailed), latestMessage());
            click(ResourceIds.Drawables.shareButton);
            assertEquals(activity.getString(ResourceIds.Strings.shareFailed), latestMessage());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void unsavedChangesDialogSavesAndExitsCancelsOrExitsWithoutSaving() {
        // Save and exit: the image is written, then the app ends.
        ByteArrayOutputStream out = mediaStream();
        AlertDialog dialog = back(activity, ResourceIds.Strings.unsavedChangesMessage);
        // The positive button saves first and then exits with status 0. The buffer must hold the
        // composite by then.
        assertEquals(Integer.valueOf(0), press(dialog, DialogInterface.BUTTON_POSITIVE));
        assertSameImage(activity.canvas.displayBitmap, decode(out.toByteArray()));

        // Cancel: the screen stays.
        activity = open(photo);
        // Reopening gives a fresh screen with unsaved changes, so back raises the same dialog.
        dialog = back(activity, ResourceIds.Strings.unsavedChangesMessage);
        // Cancel ends nothing, so press() returns null and the activity keeps running.
        assertNull(press(dialog, DialogInterface.BUTTON_NEGATIVE));
        assertFalse(activity.isFinishing());

        // Exit without saving: the app ends, nothing is inserted.
        int inserts = resolver().getInsertStatements().size();
        // The insert count taken just before lets the test prove that exiting without saving adds
        // no insert.
        dialog = back(activity, ResourceIds.Strings.unsavedChangesMessage);
        assertEquals(Integer.valueOf(0), press(dialog, DialogInterface.BUTTON_NEUTRAL));
        assertTrue(activity.isFinishing());
        assertEquals(inserts, resolver().getInsertStatements().size());
    }

    @Test
    public void exitDialogYesExitsAndNoStays() {
        // A registered stream lets this save succeed. Afterwards back shows the plain exit
        // confirmation instead of the unsaved-changes dialog.
        mediaStream();
        click(ResourceIds.Drawables.saveButton);

        AlertDialog dialog = back(activity, ResourceIds.Strings.exitConfirmMessage);
        // No leaves the app running, and press() returns null because nothing exited.
        assertNull(press(dialog, DialogInterface.BUTTON_NEGATIVE));
        assertFalse(activity.isFinishing());

        dialog = back(activity, ResourceIds.Strings.exitConfirmMessage);
        assertEquals(Integer.valueOf(0), press(dialog, DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingStoresBackgrounds19And20As5() {
        for (int background : new int[]{19, 20}) {
            activity = open(photo);
            // Backgrounds 19 and 20 set directly on the canvas are both expected to be stored as 5
            // once the screen finishes.
            activity.canvas.setEffectSimple(background, true);
            activity.finish();
            assertEquals(5, prefs.getInt("bgTypeKey", -1));
        }
    }

    @Test
    public void resultsWithAnotherRequestCancelledOrWithoutUriLeaveTheScreen() throws Exception {
        Intent withUri = new Intent().putExtra("resultUri", writePhoto("other.jpg", GREEN));
        // Four results that must be ignored: an unknown request code, a cancelled crop, a
        // successful crop with no "resultUri" extra, and a successful edit with null data.
        Object[][] results = {{999, Activity.RESULT_OK, withUri},
                {ImageActivity.REQUEST_CROP, Activity.RESULT_CANCELED, withUri},
                {ImageActivity.REQUEST_CROP, Activity.RESULT_OK, new Intent()},
                {ImageActivity.REQUEST_EDIT, Activity.RESULT_OK, null}};
        for (Object[] result : results) {
            // callOnActivityResult calls onActivityResult directly, so the unknown request code
            // 999 reaches the activity without any matching started request.
            shadowOf(activity).callOnActivityResult((Integer) result[0], (Integer) result[1], (Intent) result[2]);
            assertFalse(activity.isFinishing());
            assertNull(shadowOf(activity).getNextStartedActivity());
            // The screen keeps running, starts nothing, and keeps the original photo as its image.
            assertEquals(photo, activity.imageUri);
        }
    }
}
