/*
 * Exercises the edit activity: the filter list, six adjustment sliders, panel toggles, reset,
 * undo, redo and writing the result, and also tests ColorAdjustments and FilterMatrices directly.
 * Every interaction helper ends by idling the main looper, so the preview and the adapter reflect
 * a change before it is asserted. State is read from the activity's fields (adjustments,
 * undoHistory.entries, filterAdapter.selectedIndex) and from pixels drawn off the preview view.
 * The two-colour photo makes filter effects measurable at fixed spots. The static helpers AUTH,
 * idle, click, result and clearFileProviderCache are shared with CropScreenTest.
 */
package com.cu.imagedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cu.imagedit.edit.FilterAdapter;
import com.cu.imagedit.edit.MyEditImageActivity;
import com.landerel.commons.customviews.CustomSeekbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import unnamed.ColorAdjustments;
import unnamed.FilterMatrices;

/**
 * The edit screen started as the image screen starts it: a photo file Uri as data and "auth".
 * Done's AsyncTask runs inline, so its background part ends before the click returns.
 */
@RunWith(RobolectricTestRunner.class)
public class EditScreenTest {
    /**
     * The tests compare results with getUriForFile under this authority, so a result matches only
     * if the activity used the same "auth" extra.
     */
    static final String AUTH = "com.landerel.picsquarify.provider";
    /**
     * ORANGE has red 200, green 100 and blue 50, which are the figures the gray assertions are
     * worked from.
     */
    static final int ORANGE = 0xFFC86432, BLUE = 0xFF1EA0DC;
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Unlike CropScreenTest, no runAll step is needed before reading the result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        clearFileProviderCache();
    }

    /**
     * FileProvider keeps its roots in a static cache, but every Robolectric test has its own data
     * dirs: roots from an earlier test would reject this test's cache files.
     */
    static void clearFileProviderCache() throws Exception {
        // This reaches the private static field by reflection, so it depends on the field name
        // inside the library class.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A 40x30 photo, left half orange and right half blue, written in the given format. */
    Uri photo(String name, Bitmap.CompressFormat format) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(ORANGE);
        Paint p = new Paint();
        p.setColor(BLUE);
        // Columns 0–19 stay orange and columns 20–39 turn blue, so the left and right quarters of
        // the photo differ sharply.
        new Canvas(b).drawRect(20, 0, 40, 30, p);
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // JPEG stays lossy even at quality 100, which is why colour checks on JPEG sources
            // carry tolerances such as ±8.
            b.compress(format, 100, out);
        }
        return Uri.fromFile(f);
    }

    ActivityController<MyEditImageActivity> controller(Uri uri) {
        Intent intent = new Intent(app, MyEditImageActivity.class).setData(uri).putExtra("auth", AUTH);
        ActivityController<MyEditImageActivity> c = Robolectric.buildActivity(MyEditImageActivity.class, intent).setup();
        idle();
        return c;
    }

    MyEditImageActivity start(Uri uri) {
        return controller(uri).get();
    }

    static void idle() {
        // Runs every task queued on the main looper, including tasks those tasks post, until the
        // queue is empty.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Taps the filter row at this position of the list. */
    static void pickFilter(MyEditImageActivity a, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not bound, so this works
        // only for rows the list has already laid out.
        a.filterList.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Drags the slider's thumb from the middle to the given fraction of its track. */
    static void drag(CustomSeekbar bar, float fraction) {
        SeekBar s = bar.seekBar;
        // The drag starts at the middle of the bar, where the thumb rests at progress 100, so the
        // touch picks up the thumb.
        float y = s.getHeight() / 2f, x0 = s.getWidth() / 2f;
        // The target is measured along the track between the paddings. For example, a 300-wide bar
        // with 20 padding on each side and fraction 0.8 gives 20 + 0.8 * 260 = 228.
        float x1 = s.getPaddingLeft() + fraction * (s.getWidth() - s.getPaddingLeft() - s.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        // Two MOVE steps before the UP mean that the one-entry-per-drag check in the test below
        // also covers intermediate moves.
        s.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y, 0));
        idle();
    }

    /** The preview as the screen draws it. */
    static Bitmap preview(MyEditImageActivity a) {
        View v = a.imageView;
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the view applies the drawable's colour filter, so the bitmap shows the preview
        // as the user sees it.
        v.draw(new Canvas(b));
        return b;
    }

    /** A preview pixel on the orange half of the photo. */
    static int orangeSpot(MyEditImageActivity a) {
        Bitmap b = preview(a);
        // Samples the view at a quarter of its width and half its height, which is the orange half
        // of the photo as the preview lays it out.
        return b.getPixel(b.getWidth() / 4, b.getHeight() / 2);
    }

    /** Presses done and returns the "resultUri" of RESULT_OK. */
    Uri done(MyEditImageActivity a) {
        click(a, R.id.done_button);
        return result(a);
    }

    static Uri result(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // A missing extra gives null here rather than failing, so callers compare the value.
        return shadowOf(a).getResultIntent().getParcelableExtra("resultUri");
    }

    static int visiblePanels(MyEditImageActivity a) {
        int n = 0;
        // Counts the panels that are VISIBLE; GONE and INVISIBLE both count as hidden.
        for (View v : new View[]{a.firstPanel, a.secondPanel, a.thirdPanel, a.fourthPanel, a.fifthPanel})
            n += v.getVisibility() == View.VISIBLE ? 1 : 0;
        return n;
    }

    @Test
    public void pickingAFilterColoursThePreviewAndHighlightsItsRow() throws Exception {
        MyEditImageActivity a = start(photo("photo.jpg", Bitmap.CompressFormat.JPEG));
        // The list holds 25 filters, and row 3 is the one named Gray.
        assertEquals(25, a.filterAdapter.getItemCount());
        assertEquals("Gray", ((TextView) a.filterList.findViewHolderForAdapterPosition(3)
                .itemView.findViewById(R.id.filter_name)).getText().toString());
        // Unfiltered, the spot keeps ORANGE's red of 200, within JPEG error.
        assertEquals(200, Color.red(orangeSpot(a)), 8);
        android.graphics.drawable.Drawable thumb = ((android.widget.ImageView) a.filterList
                .findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.filter_thumbnail)).getDrawable();
        // The row thumbnail is made at the preview's size, so both drawables report the same
        // intrinsic width.
        assertEquals(a.imageView.getDrawable().getIntrinsicWidth(), thumb.getIntrinsicWidth());

        pickFilter(a, 3);   // Gray, filter id 1

        assertEquals(1, a.adjustments.filter);
        int gray = orangeSpot(a);
        // Worked out: 59.8 + 58.7 + 5.7 is about 124. Green and blue must then match red for a
        // true gray.
        assertEquals(124, Color.red(gray), 8);   // 0.299*200 + 0.587*100 + 0.114*50
        assertEquals(Color.red(gray), Color.green(gray), 2);
        assertEquals(Color.red(gray), Color.blue(gray), 2);
        assertTrue(a.filterList.findViewHolderForAdapterPosition(3).itemView.isSelected());
        assertFalse(a.filterList.findViewHolderForAdapterPosition(0).itemView.isSelected());
        // Picking a filter adds exactly one undo entry.
        assertEquals(1, a.undoHistory.entries.size());
        pickFilter(a, 3);   // the active filter again: no new undo entry
        assertEquals(1, a.undoHistory.entries.size());
    }

    @Test
    public void eachSliderDragChangesThePreviewWithOneUndoEntry() throws Exception {
        MyEditImageActivity a = start(photo("photo.jpg", Bitmap.CompressFormat.JPEG));
        // This array runs parallel to bars. Brightness and contrast share the second panel, and
        // saturation and hue share the third.
        int[] panelButtons = {R.id.second_bar_button, R.id.second_bar_button, R.id.third_bar_button,
                R.id.third_bar_button, R.id.fourth_bar_button, R.id.fifth_bar_button};
        CustomSeekbar[] bars = {a.brightnessSeekbar, a.contrastSeekbar, a.saturationSeekbar,
                a.hueSeekbar, a.warmthSeekbar, a.sharpnessSeekbar};
        for (int i = 0; i < bars.length; i++) {
            // The button is clicked only when the panel is hidden, because a click on a shown
            // panel's button hides it.
            if (((View) bars[i].getParent()).getVisibility() != View.VISIBLE)
                click(a, panelButtons[i]);
            // Every slider rests at progress 100, which stands for value 0.
            assertEquals(100, bars[i].seekBar.getProgress());
            Bitmap before = preview(a);
            drag(bars[i], 0.8f);
            // The label shows progress minus 100. For example, if the drag lands at progress 160
            // the value is 60 and the label reads "60".
            int value = bars[i].seekBar.getProgress() - 100;
            assertTrue(value > 30);
            assertEquals(String.valueOf(value), bars[i].label.getText().toString());
            assertFalse("slider " + i, preview(a).sameAs(before));
            // The count grows by exactly one per drag, however many MOVE events the drag
            // contained.
            assertEquals(i + 1, a.undoHistory.entries.size());
        }
        ColorAdjustments s = a.adjustments;
        // After the loop every one of the six fields must hold a non-zero value.
        for (int v : new int[]{s.brightness, s.contrast, s.saturation, s.hue, s.warmth, s.sharpness})
            assertNotEquals(0, v);
    }

    @Test
    public void slidersStillColourThePreviewAfterTheScreenIsStoppedAndRestarted() throws Exception {
        ActivityController<MyEditImageActivity> c = controller(photo("photo.jpg", Bitmap.CompressFormat.JPEG));
        // A full stop and restart must leave the slider listeners and the preview filter working.
        c.pause().stop().restart().resume();
        idle();
        MyEditImageActivity a = c.get();
        click(a, R.id.second_bar_button);
        Bitmap before = preview(a);
        drag(a.brightnessSeekbar, 0.8f);
        assertFalse(preview(a).sameAs(before));
    }

    @Test
    public void panelButtonsToggleTheirPanelWithAtMostOneShown() throws Exception {
        MyEditImageActivity a = start(photo("photo.jpg", Bitmap.CompressFormat.JPEG));
        assertEquals(View.VISIBLE, a.firstPanel.getVisibility());
        // Exactly one panel, the first, is shown at start.
        assertEquals(1, visiblePanels(a));
        click(a, R.id.third_bar_button);
        assertEquals(View.VISIBLE, a.thirdPanel.getVisibility());
        assertEquals(1, visiblePanels(a));
        click(a, R.id.third_bar_button);
        // Clicking the shown panel's button again hides it, leaving no panel shown.
        assertEquals(0, visiblePanels(a));
        click(a, R.id.first_bar_button);
        assertEquals(View.VISIBLE, a.firstPanel.getVisibility());
        assertEquals(1, visiblePanels(a));
    }

    @Test
    public void resetUndoAndRedoMoveStateSlidersAndSelection() throws Exception {
        MyEditImageActivity a = start(photo("photo.jpg", Bitmap.CompressFormat.JPEG));
        int original = orangeSpot(a);
        // Reset when nothing has changed adds no undo entry.
        click(a, R.id.reset_button);   // already default: no undo entry
        assertEquals(0, a.undoHistory.entries.size());
        pickFilter(a, 3);
        click(a, R.id.second_bar_button);
        drag(a.brightnessSeekbar, 0.8f);
        // This is a copy, so later changes to a.adjustments cannot alter the snapshot.
        // assertEquals then compares it field by field.
        ColorAdjustments edited = ColorAdjustments.copy(a.adjustments);
        int editedSpot = orangeSpot(a);
        assertNotEquals(original, editedSpot);

        // Reset is itself an undoable step, which is why the undo below brings back the edits.
        click(a, R.id.reset_button);
        assertTrue(a.adjustments.isDefault());
        assertEquals(100, a.brightnessSeekbar.seekBar.getProgress());
        assertEquals("0", a.brightnessSeekbar.label.getText().toString());
        assertEquals(0, a.filterAdapter.selectedIndex);
        assertEquals(original, orangeSpot(a));

        click(a, R.id.undo_button);
        assertEquals(edited, a.adjustments);
        // The seekbar is restored as value + 100.
        assertEquals(edited.brightness + 100, a.brightnessSeekbar.seekBar.getProgress());
        assertEquals(3, a.filterAdapter.selectedIndex);
        assertTrue(a.filterList.findViewHolderForAdapterPosition(3).itemView.isSelected());
        assertEquals(editedSpot, orangeSpot(a));

        // Redo reapplies the reset.
        click(a, R.id.redo_button);
        assertTrue(a.adjustments.isDefault());
        assertEquals(100, a.brightnessSeekbar.seekBar.getProgress());
        assertEquals(0, a.filterAdapter.selectedIndex);
    }

    @Test
    public void undoAfterRedoAndRedoClearedByANewChange() throws Exception {
        MyEditImageActivity a = start(photo("photo.jpg", Bitmap.CompressFormat.JPEG));
        // History after the two picks: default→6, then 6→2. Undo gives 6, redo gives 2, and the
        // next undo gives 6 again.
        pickFilter(a, 1);   // id 6
        pickFilter(a, 2);   // id 2
        click(a, R.id.undo_button);
        click(a, R.id.redo_button);
        assertEquals(2, a.adjustments.filter);
        click(a, R.id.undo_button);   // undo after redo steps back again
        assertEquals(6, a.adjustments.filter);
        assertEquals(1, a.filterAdapter.selectedIndex);

        // Picking row 3 (id 1) discards the pending redo to 2, so the redo below leaves filter 1.
        pickFilter(a, 3);   // a new change drops what could be redone
        click(a, R.id.redo_button);
        assertEquals(1, a.adjustments.filter);
        click(a, R.id.undo_button);
        // Two undos step back from 1 to 6 and then to the default.
        click(a, R.id.undo_button);
        assertTrue(a.adjustments.isDefault());
        click(a, R.id.undo_button);   // empty history: nothing happens
        assertTrue(a.adjustments.isDefault());
    }

    @Test
    public void doneWritesTheEditedImageOfTheSameSize() throws Exception {
        MyEditImageActivity a = start(photo("photo.jpg", Bitmap.CompressFormat.JPEG));
        pickFilter(a, 3);   // Gray
        Uri uri = done(a);
        // The output is named "edited" plus the source's extension and is kept in the cache dir.
        File file = new File(app.getCacheDir(), "edited.jpg");
        assertEquals(FileProvider.getUriForFile(app, AUTH, file), uri);
        Bitmap out = BitmapFactory.decodeFile(file.getPath());
        // The output keeps the source's 40x30 size.
        assertEquals(40, out.getWidth());
        assertEquals(30, out.getHeight());
        // (5, 15) falls in the orange half and (35, 15) in the blue half.
        int left = out.getPixel(5, 15), right = out.getPixel(35, 15);
        assertEquals(124, Color.red(left), 8);
        assertEquals(Color.red(left), Color.blue(left), 4);
        assertEquals(Color.red(right), Color.blue(right), 4);   // blue half turned gray too
    }

    @Test
    public void doneUnchangedAndCancelReturnTheSource() throws Exception {
        Uri source = photo("photo.jpg", Bitmap.CompressFormat.JPEG);
        // Done with no change made returns the source Uri.
        assertEquals(source, done(start(source)));
        MyEditImageActivity a = start(source);
        pickFilter(a, 3);
        click(a, R.id.cancel_button);
        assertEquals(source, result(a));
        // Cancel after a change writes no file.
        assertFalse(new File(app.getCacheDir(), "edited.jpg").exists());
    }

    @Test
    public void outputFormatFollowsTheExtension() throws Exception {
        String[] names = {"p.png", "p.webp", "p.jpeg"};
        Bitmap.CompressFormat[] formats = {Bitmap.CompressFormat.PNG, Bitmap.CompressFormat.WEBP,
                Bitmap.CompressFormat.JPEG};
        String[] magic = {"89504e47", "52494646", "ffd8ff"};   // PNG, RIFF (WEBP), JPEG
        for (int i = 0; i < names.length; i++) {
            MyEditImageActivity a = start(photo(names[i], formats[i]));
            pickFilter(a, 2);
            done(a);
            // Removes "p.", giving png, webp and jpeg, so the output keeps the source's spelling
            // of the extension.
            String ext = names[i].substring(2);
            byte[] head = new byte[4];
            try (FileInputStream in = new FileInputStream(new File(app.getCacheDir(), "edited." + ext))) {
                // All 4 header bytes must be read.
                assertEquals(4, in.read(head));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : head)
                hex.append(String.format("%02x", b));
            assertTrue(ext + ": " + hex, hex.toString().startsWith(magic[i]));
        }
    }

    @Test
    public void anUndecodableSourceWritesNothing() throws Exception {
        File bad = new File(app.getFilesDir(), "bad.jpg");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            // These bytes are not in any image format, so decoding them fails.
            out.write("not an image".getBytes());
        }
        MyEditImageActivity a = start(Uri.fromFile(bad));
        pickFilter(a, 3);
        click(a, R.id.done_button);
        assertTrue(a.isFinishing());
        // On a decode failure done finishes with RESULT_CANCELED. A result intent is still set,
        // but it carries no Uri.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getResultIntent().getParcelableExtra("resultUri"));
        assertFalse(new File(app.getCacheDir(), "edited.jpg").exists());
    }

    /** Every field counts for equals, isDefault and the colour filter; copies are independent. */
    @Test
    public void everyAdjustmentFieldCountsAndCopiesStandAlone() throws Exception {
        ColorAdjustments plain = new ColorAdjustments();
        int mid = 0xFF906040;
        // The default adjustments leave the colour unchanged.
        assertEquals(mid, filtered(plain, mid));
        Set<Integer> outputs = new HashSet<>();
        for (String field : new String[]{"filter", "brightness", "contrast", "saturation", "hue", "warmth", "sharpness"}) {
            ColorAdjustments c = ColorAdjustments.copy(plain);
            // getField reaches only public fields. filter is a filter id, so it gets 2; the other
            // fields get 40.
            ColorAdjustments.class.getField(field).setInt(c, field.equals("filter") ? 2 : 40);
            assertTrue(plain.isDefault());
            assertFalse(field, c.isDefault());
            // Changing one field must break equality with the default.
            assertNotEquals(field, plain, c);
            ColorAdjustments copy = ColorAdjustments.copy(c);
            assertEquals(c, copy);
            // Equal copies must also give equal hash codes.
            assertEquals(c.hashCode(), copy.hashCode());
            int out = filtered(c, mid);
            assertNotEquals(field, mid, out);
            // add returns false on a duplicate, so two fields that produce the same colour fail
            // the test.
            assertTrue(field, outputs.add(out));
        }
    }

    /** Every filter of the list has its own matrix; 0 and unknown ids leave colours alone. */
    @Test
    public void everyListedFilterHasItsOwnMatrix() {
        int mid = 0xFF906040;
        Set<Integer> outputs = new HashSet<>();
        // The adapter is built with null only to read its filterIds.
        for (int id : new FilterAdapter(null).filterIds) {
            Paint p = new Paint();
            p.setColorFilter(new ColorMatrixColorFilter(FilterMatrices.getColorMatrix(id)));
            assertTrue("filter " + id, outputs.add(draw(p, mid)));
        }
        // One listed id leaves the colour unchanged.
        assertTrue(outputs.contains(mid));
        Paint unknown = new Paint();
        unknown.setColorFilter(new ColorMatrixColorFilter(FilterMatrices.getColorMatrix(99)));
        // 99 serves as an unknown id and must leave the colour unchanged.
        assertEquals(mid, draw(unknown, mid));
    }

    static int filtered(ColorAdjustments c, int color) {
        Paint p = new Paint();
        // applyTo sets the paint's colour filter from the adjustments.
        c.applyTo(p);
        return draw(p, color);
    }

    /** One pixel of the colour drawn through the paint. */
    static int draw(Paint p, int color) {
        Bitmap src = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        src.eraseColor(color);
        Bitmap dst = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // The one-pixel source is drawn through the paint, so dst holds the filtered colour.
        new Canvas(dst).drawBitmap(src, 0, 0, p);
        return dst.getPixel(0, 0);
    }
}
