/*
 * Drives the image-editing activity under Robolectric with a generated four-quarter photo, then
 * checks what the canvas shows and stores after each user action. open() builds and sets up the
 * activity from an intent, keeps its PhotoCanvas and drains the main looper. The helpers click,
 * send touches, drag seek bars or pick dialog colours, and each one idles the looper so that
 * posted work is done before any pixel is read. Pixels come from displayBitmap (what is shown) or
 * workBitmap (the working image). near() compares them loosely, because the photo passes through
 * JPEG.
 */
package com.landerel.picsquarify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.landerel.commons.customviews.MyToggleImageButton;
import com.landerel.commons.customviews.MyTopBar;
import com.landerel.picsquarify.views.PhotoCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import unnamed.HistoryEntry;
import unnamed.TransformController;

/**
 * The image screen as the app opens it, on a photo of four coloured quarters (red, green / blue,
 * yellow) written as JPEG into the app's files dir.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ImageScreenTest {
    /**
     * Opaque ARGB values of the four quarters. photo() places them by index: the top row is red
     * then green, and the bottom row is blue then yellow.
     */
    static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, YELLOW = 0xFFFFFF00;
    ImageActivity activity;
    PhotoCanvas canvas;

    /**
     * Writes the test photo and returns a file URI for it. The size is part of the file name, so
     * photos of different sizes never overwrite each other, while a second call with the same size
     * replaces the file. JPEG at quality 100 can still shift colours a little, especially near the
     * quarter edges, which is why checks use near() and sample away from the edges.
     */
    static Uri photo(int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        int[] colors = {RED, GREEN, BLUE, YELLOW};
        for (int i = 0; i < 4; i++) {
            p.setColor(colors[i]);
            // Quarter i lies at column i % 2 and row i / 2, and the integer division happens
            // before the float scale. For w=300, h=200 and i=3 (yellow), left = 1*300/2f = 150,
            // top = 1*200/2f = 100, right = 300, bottom = 200.
            c.drawRect(i % 2 * w / 2f, i / 2 * h / 2f, (i % 2 + 1) * w / 2f, (i / 2 + 1) * h / 2f, p);
        }
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo" + w + "x" + h + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /**
     * setup() takes the activity through create, start and resume with its views attached, and
     * idle() then runs what it posted, so the first render is finished. Calling open again
     * replaces both activity and canvas, which the palette test relies on.
     */
    void open(Intent intent) {
        activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        canvas = activity.canvas;
        idle();
    }

    void open(int w, int h) throws Exception {
        open(new Intent().setData(photo(w, h)));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the condition up to 500 times with a 10 ms sleep between tries, about 5 s in all,
     * idling the looper each round so results posted from background work can arrive. If the
     * condition is still false, the final assertTrue fails the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Idles after the click so that redraws and state changes posted by the click handler have run
     * before the caller asserts.
     */
    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Coordinates are bitmap pixels, not view pixels. The canvas bitmaps are 300 square for the
     * 300x200 and 200x300 photos used here.
     */
    int shown(int x, int y) {
        return canvas.displayBitmap.getPixel(x, y);
    }

    int work(int x, int y) {
        return canvas.workBitmap.getPixel(x, y);
    }

    /**
     * Alpha is ignored, and each of red, green and blue must differ by less than 40. For example,
     * 0xFFF01008 is near RED: the differences are 15, 16 and 8.
     */
    static boolean near(int c, int expected) {
        return Math.abs(Color.red(c) - Color.red(expected)) < 40 && Math.abs(Color.green(c) - Color.green(expected)) < 40
                && Math.abs(Color.blue(c) - Color.blue(expected)) < 40;
    }

    boolean checked(int id) {
        return ((MyToggleImageButton) activity.findViewById(id)).isChecked();
    }

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Sends one touch event to the canvas; xy holds view x, y per finger.
     */
    void touch(int action, float... xy) {
        // The pointer count is half the number of coordinates, and pointer ids run 0..n-1 in list
        // order, so every event of one gesture must list the fingers in the same order.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same t. The remaining arguments are metaState 0,
        // buttonState 0, x and y precision 1, deviceId 0, edgeFlags 0, source 0 and flags 0.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        idle();
    }

    /**
     * A user's drag of a seek bar from its left end to the given fraction of its track.
     */
    static void drag(SeekBar bar, float fraction) {
        // Touches at the vertical centre, with x mapped into the track between the paddings. With
        // width 300, paddings of 16 and fraction 0.9, x = 16 + 0.9 * 268 = 257.2.
        float y = bar.getHeight() / 2f;
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        // Down at the left end, then move and up 50 ms apart, so the bar sees a real user touch.
        // This differs from setProgress, which slidersRedrawOnUserDragsOnly shows to have no
        // effect on the image.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Swatches are found by a view tag equal to the colour int and clicked in the given order. The
     * dialog is returned still open, so callers can set further options before pressing the
     * positive button.
     */
    AlertDialog pickColors(int... colors) {
        click(R.id.colorPickerButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int c : colors) {
            dialog.getWindow().getDecorView().findViewWithTag(c).performClick();
        }
        return dialog;
    }

    @Test
    public void opensLandscapePhotoOnSquareCanvasWithDefaultsAndAllThumbnails() throws Exception {
        // A 300x200 photo gets a 300x300 canvas, the longer side. Opening also sets effect 9 and
        // frame 0.
        open(300, 200);
        assertEquals(300, canvas.displayBitmap.getWidth());
        assertEquals(300, canvas.displayBitmap.getHeight());
        assertEquals(9, PhotoCanvas.currentEdit.effect);
        assertEquals(0, PhotoCanvas.currentEdit.frame);
        // The photo fits in the middle; the bands above and below show background 9's gradient,
        // which runs across the width of a landscape photo.
        assertTrue(near(shown(75, 100), RED));
        // The photo fills rows 50..250 of the square. Canvas point (225, 200) is photo point (225,
        // 150), in the yellow quarter, and (75, 100) is photo point (75, 50), in the red quarter.
        assertTrue(near(shown(225, 200), YELLOW));
        // In the top band, with frame 0, the shown pixel equals the working pixel.
        assertEquals(work(150, 10), shown(150, 10));
        // Pixels at the far left and far right of the band differ, so the gradient varies across
        // the width.
        assertNotEquals(work(5, 10), work(295, 10));
        // Thumbnails fill in after opening, so the test waits until processedThumb holds a bitmap
        // before counting the others.
        waitFor(() -> ((MyToggleImageButton) activity.findViewById(R.id.processedThumb)).getDrawable() instanceof BitmapDrawable);
        int drawn = 0;
        for (int id : activity.idToValue.keySet()) {
            MyToggleImageButton thumb = activity.findViewById(id);
            if (thumb.getDrawable() instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
                assertEquals(activity.thumbSize, b.getWidth());
                drawn++;
            }
        }
        // All but pixelate (4) and white and black (14, 15) are drawn from the photo.
        assertEquals(19, activity.idToValue.size());
        // 19 thumbnails minus the 3 that are not drawn from the photo gives 16.
        assertEquals(16, drawn);
    }

    @Test
    public void sharedPortraitPhotoOpensWithStoredBackgroundAndFrame() throws Exception {
        // The preferences file is named after the package and opened with mode 0 (private).
        // commit() writes synchronously, so both values are stored before the activity starts and
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.landerel.picsquarify", 0).edit()
                .putInt("bgTypeKey", 15).putInt("frameTypeKey", 1).commit();
        // Opens by share: a portrait 200x300 photo arrives as EXTRA_STREAM rather than as intent
        // data.
        open(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo(200, 300)));
        assertEquals(300, canvas.displayBitmap.getWidth());
        assertEquals(15, PhotoCanvas.currentEdit.effect);
        assertEquals(1, PhotoCanvas.currentEdit.frame);
        // The photo fills columns 50..250 of the 300 square. x=10 is in the side band, black under
        // stored background 15.
        assertTrue(near(shown(10, 150), Color.BLACK));
        // Canvas point (110, 80) is photo point (60, 80), inside the red top-left quarter (x
        // 0..100, y 0..150), so frame 1 leaves that spot showing the photo.
        assertTrue(near(shown(110, 80), RED));
    }

    @Test
    public void eachThumbnailAppliesItsEffectAndChecksOnlyItself() throws Exception {
        open(300, 200);
        click(R.id.toolsButton);
        Set<Integer> looks = new HashSet<>();
        for (int id : activity.idToValue.keySet()) {
            int effect = activity.idToValue.get(id);
            // Brightness 3 and progress 13 are set again before every click, so the asserts below
            // can tell which effects reset them. Effects 14 and up reset them to 0 and 10, and the
            // others keep 3 and 13, matching progress = brightness + 10.
            canvas.brightness = 3;
            activity.brightnessBar.setProgress(13);
            activity.findViewById(id).performClick();
            // Effects 1 and 2 show a progress dialog while they work. The loop waits for it to
            // close before it reads the result.
            if (effect == 1 || effect == 2) {
                assertTrue(canvas.progressDialog.isShowing());
                waitFor(() -> !canvas.progressDialog.isShowing());
            }
            idle();
            assertEquals(effect, PhotoCanvas.currentEdit.effect);
            // Thumbnails act as a radio group: only the one just clicked is checked.
            for (int other : activity.idToValue.keySet()) {
                assertEquals(other == id, checked(other));
            }
            boolean solid = effect >= 14;
            assertEquals(solid ? 0 : 3, canvas.brightness);
            assertEquals(solid ? 10 : 13, activity.brightnessBar.getProgress());
            int[] pixels = new int[300 * 300];
            canvas.workBitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
            // Each hash covers the whole 300x300 working bitmap. The 19 distinct hashes asserted
            // after the loop mean no two effects produce the same image.
            looks.add(java.util.Arrays.hashCode(pixels));
        }
        assertEquals(19, looks.size());
        click(R.id.paletteColorThumb3);
        // The third palette thumb fills the canvas with the palette's third colour, seen at the
        // centre pixel.
        assertEquals(canvas.palette3[2], work(150, 150));
    }

    @Test
    public void colourFilterRecoloursPhotoAndSelectedRowFollowsUndo() throws Exception {
        open(300, 200);
        RecyclerView list = activity.filterList;
        // Row 3 of the filter list selects colour scheme 1, which greys the photo.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        assertEquals(1, PhotoCanvas.currentEdit.colorScheme);
        int grey = shown(75, 100);
        // For grey, the red, green and blue values agree to within 3.
        assertEquals(Color.red(grey), Color.green(grey), 3);
        assertEquals(Color.red(grey), Color.blue(grey), 3);
        // Undo restores scheme 0, and the list's selected row follows it back to 0.
        click(R.id.undoButton);
        assertEquals(0, PhotoCanvas.currentEdit.colorScheme);
        assertEquals(0, activity.filterAdapter.selectedIndex);
        assertTrue(near(shown(75, 100), RED));
    }

    @Test
    public void everyListedFrameButNoneChangesTheCanvas() throws Exception {
        open(300, 200);
        click(R.id.frameButton);
        // Copied so that later redraws into the same bitmap cannot change the reference image that
        // sameAs compares against.
        Bitmap plain = canvas.displayBitmap.copy(Bitmap.Config.ARGB_8888, false);
        RecyclerView list = activity.frameList;
        // Starts at 1, past the first row, which leaves the canvas unchanged. Each row is scrolled
        // into view first, because a RecyclerView only has view holders for attached rows.
        for (int position = 1; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            idle();
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            idle();
            int frame = PhotoCanvas.currentEdit.frame;
            // Positions below 38 select the frame of the same number, and later positions select
            // one higher. Position 38 gives frame 39, so frame 38 is never listed.
            assertEquals(position < 38 ? position : position + 1, frame);
            assertFalse("frame " + frame, plain.sameAs(canvas.displayBitmap));
        }
    }

    @Test
    public void slidersRedrawOnUserDragsOnly() throws Exception {
        open(300, 200);
        click(R.id.sliderToggleButton);
        assertEquals(View.VISIBLE, visibility(R.id.sliderPanel));
        int band = shown(150, 10);
        // Dragging to 0.9 of the track gives a positive brightness, equal to progress minus 10.
        drag(activity.brightnessBar, 0.9f);
        assertTrue(canvas.brightness > 0);
        assertEquals(activity.brightnessBar.getProgress() - 10, canvas.brightness);
        int lighter = shown(150, 10);
        // The band pixel's red + green + blue sum rises, so the band was redrawn lighter.
        assertTrue(Color.red(lighter) + Color.green(lighter) + Color.blue(lighter) > Color.red(band) + Color.green(band) + Color.blue(band));
        // A programmatic setProgress moves the bar but changes neither the brightness nor the
        // shown pixels.
        activity.brightnessBar.setProgress(2);
        assertEquals(lighter, shown(150, 10));
        assertEquals(2, activity.brightnessBar.getProgress());
        assertTrue(canvas.brightness > 0);

        int edge = shown(2, 10);
        drag(activity.intensityBar, 1f);
        // The intensity bar drives zoomLevel one-to-one. A full drag changes the pixel near the
        // left edge.
        assertEquals(activity.intensityBar.getProgress(), canvas.zoomLevel);
        assertTrue(canvas.zoomLevel > 0);
        assertNotEquals(edge, shown(2, 10));
    }

    @Test
    public void undoAndRedoRestoreTheBackgroundOrSayThereIsNothing() throws Exception {
        open(300, 200);
        // On a freshly opened screen, both undo and redo find nothing and show their toasts.
        click(R.id.undoButton);
        assertEquals(activity.getString(R.string.image_nothing_to_undo), ShadowToast.getTextOfLatestToast());
        click(R.id.redoButton);
        assertEquals(activity.getString(R.string.image_nothing_to_redo), ShadowToast.getTextOfLatestToast());
        int gradient = shown(150, 10);
        click(R.id.toolsButton);
        // solidThumb2 is effect 15, a black band. Undo brings back effect 9 with exactly the same
        // pixel, and redo returns to 15.
        click(R.id.solidThumb2);
        assertTrue(near(shown(150, 10), Color.BLACK));
        click(R.id.undoButton);
        assertEquals(9, PhotoCanvas.currentEdit.effect);
        assertEquals(gradient, shown(150, 10));
        click(R.id.redoButton);
        assertEquals(15, PhotoCanvas.currentEdit.effect);
        assertTrue(near(shown(150, 10), Color.BLACK));
    }

    @Test
    public void touchMovesScalesAndRotatesThePhotoOneUndoStepPerGesture() throws Exception {
        open(300, 200);
        float v = canvas.viewSize;
        assertTrue(v > 0);
        // A baseline is taken because opening may already have pushed history entries.
        int steps = canvas.undoStack.size();
        touch(MotionEvent.ACTION_DOWN, v / 2, v / 2);
        touch(MotionEvent.ACTION_MOVE, v / 2 + v / 8, v / 2);
        touch(MotionEvent.ACTION_MOVE, v / 2 + v / 4, v / 2);
        touch(MotionEvent.ACTION_UP, v / 2 + v / 4, v / 2);
        TransformController.State state = canvas.transformController.state;
        // v/4 view pixels equal a quarter of the 300-pixel bitmap, so offsetX ends near 75
        // whatever the view size.
        assertEquals(75f, state.offsetX, 1f);
        assertEquals(0f, state.offsetY, 1f);
        // A whole drag, from down to up, adds one history entry.
        assertEquals(steps + 1, canvas.undoStack.size());
        // After a shift of 75, canvas point (150, 100) shows photo point (75, 50), which is red.
        assertTrue(near(shown(150, 100), RED));

        // Two fingers on the horizontal centre line, v/5 apart.
        float a = v / 2 - v / 10, b = v / 2 + v / 10;
        touch(MotionEvent.ACTION_DOWN, a, v / 2);
        // The pointer index goes into the action's index bits, so this is pointer 1 going down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), a, v / 2, b, v / 2);
        // The second finger swings round to straight below the first, twice as far away.
        touch(MotionEvent.ACTION_MOVE, a, v / 2, a, v / 2 + 2 * (b - a));
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), a, v / 2, a, v / 2 + 2 * (b - a));
        touch(MotionEvent.ACTION_UP, a, v / 2);
        // The finger gap grows from v/5 to 2v/5, giving scale 2. It turns from pointing right to
        // pointing down, and screen y grows downward, giving +90 degrees. The first finger stays
        // still, and offsetX stays at 75.
        assertEquals(2f, state.scale, 0.01f);
        assertEquals(90f, state.rotation, 0.5f);
        assertEquals(75f, state.offsetX, 1f);
        assertEquals(steps + 2, canvas.undoStack.size());

        // Undo reverts only the second gesture: scale is exactly 1 again and the first drag's
        // offset remains.
        click(R.id.undoButton);
        assertEquals(1f, state.scale, 0f);
        assertEquals(75f, state.offsetX, 1f);
    }

    @Test
    public void transformButtonUndoesOneLevelAndResetRestoresDefaults() throws Exception {
        open(300, 200);
        TransformController.State state = canvas.transformController.state;
        state.rotation = 30;
        state.scale = 1.5f;
        state.offsetX = 20;
        // The first click clears rotation but keeps scale. A second click brings back all
        // defaults.
        click(R.id.transformButton);
        assertEquals(0f, state.rotation, 0f);
        assertEquals(1.5f, state.scale, 0f);
        click(R.id.transformButton);
        assertTrue(state.isDefault());
        // Starting from defaults, a flip plus a rotation is cleared by a single click.
        state.flipped = true;
        state.rotation = 30;
        click(R.id.transformButton);
        assertTrue(state.isDefault());

        click(R.id.toolsButton);
        click(R.id.solidThumb1);
        // Applies frame 2 directly, so reset has a frame to clear.
        canvas.setFrameSimple(2, true);
        state.offsetX = 40;
        // Reset restores frame 0, effect 9 and the default transform, and red shows again at (75,
        // 100).
        click(R.id.resetButton);
        assertEquals(0, PhotoCanvas.currentEdit.frame);
        assertEquals(9, PhotoCanvas.currentEdit.effect);
        assertTrue(state.isDefault());
        assertTrue(near(shown(75, 100), RED));
    }

    @Test
    public void panelButtonsActAsRadioGroupAndSliderToggleShowsTheSliders() throws Exception {
        open(300, 200);
        // Adjust starts checked with its panel shown. Adjust, frame and tools act as a radio
        // group: one button is checked, its panel is visible and the others are gone.
        assertTrue(checked(R.id.adjustButton));
        assertEquals(View.VISIBLE, visibility(R.id.adjustPanel));
        click(R.id.frameButton);
        assertEquals(View.VISIBLE, visibility(R.id.framePanel));
        assertEquals(View.GONE, visibility(R.id.adjustPanel));
        assertEquals(View.GONE, visibility(R.id.toolPanel));
        assertTrue(checked(R.id.frameButton));
        assertFalse(checked(R.id.adjustButton));
        click(R.id.toolsButton);
        // A second click on the checked tools button leaves it checked rather than toggling it
        // off.
        click(R.id.toolsButton);
        assertTrue(checked(R.id.toolsButton));
        assertFalse(checked(R.id.frameButton));
        assertEquals(View.VISIBLE, visibility(R.id.toolPanel));
        assertEquals(View.GONE, visibility(R.id.framePanel));

        click(R.id.adjustButton);
        click(R.id.sliderToggleButton);
        assertTrue(checked(R.id.sliderToggleButton));
        assertEquals(View.VISIBLE, visibility(R.id.sliderPanel));
        // The slider panel hides with the adjust panel and comes back with it while the toggle
        // stays on. The close button both hides it and unchecks the toggle.
        click(R.id.frameButton);
        assertEquals(View.GONE, visibility(R.id.sliderPanel));
        click(R.id.adjustButton);
        assertEquals(View.VISIBLE, visibility(R.id.sliderPanel));
        click(R.id.sliderCloseButton);
        assertEquals(View.GONE, visibility(R.id.sliderPanel));
        assertFalse(checked(R.id.sliderToggleButton));
    }

    @Test
    public void eyedropperPicksTheTouchedColourAndConfirmOrCancelEndsIt() throws Exception {
        open(300, 200);
        // The shown centre pixel is read before the eyedropper opens. On entry, the working
        // bitmap's corner pixel equals it, and after a touch that corner follows the touched
        // colour.
        int centre = shown(150, 150);
        click(R.id.toolsButton);
        click(R.id.eyedropperButton);
        assertEquals(View.VISIBLE, visibility(R.id.eyedropperOverlay));
        assertEquals(View.VISIBLE, visibility(R.id.eyedropperTopBar));
        assertEquals(View.GONE, visibility(R.id.mainToolbar));
        assertEquals(centre, work(0, 0));
        // Converts bitmap coordinates to view coordinates. Touching bitmap (225, 200) samples the
        // yellow quarter.
        float scale = canvas.viewSize / 300f;
        touch(MotionEvent.ACTION_DOWN, 225 * scale, 200 * scale);
        assertTrue(near(work(0, 0), YELLOW));
        ((MyTopBar) activity.findViewById(R.id.eyedropperTopBar)).confirmButton.performClick();
        idle();
        // Confirming makes the sampled colour the background (effect 19), hides the overlay and
        // restores the main toolbar.
        assertEquals(19, PhotoCanvas.currentEdit.effect);
        assertTrue(near(canvas.effectConfig.color, YELLOW));
        assertTrue(near(shown(150, 10), YELLOW));
        assertEquals(View.GONE, visibility(R.id.eyedropperOverlay));
        assertEquals(View.VISIBLE, visibility(R.id.mainToolbar));

        // Second round, starting from effect 15: red is sampled, but Back cancels, leaving effect
        // 15, the black band, a hidden top bar and no cursor.
        click(R.id.solidThumb2);
        click(R.id.eyedropperButton);
        touch(MotionEvent.ACTION_DOWN, 75 * scale, 100 * scale);
        assertTrue(near(work(0, 0), RED));
        activity.onBackPressed();
        idle();
        assertEquals(15, PhotoCanvas.currentEdit.effect);
        assertTrue(near(shown(150, 10), Color.BLACK));
        assertEquals(View.GONE, visibility(R.id.eyedropperTopBar));
        assertFalse(canvas.showCursor);
    }

    @Test
    public void colourPickerMakesOneColourOrAGradientTheBackground() throws Exception {
        open(300, 200);
        click(R.id.toolsButton);
        click(R.id.gradientThumb);
        // One colour gives a flat background: effect 20 with the exact colour. No thumbnail is
        // checked for it.
        AlertDialog dialog = pickColors(Color.MAGENTA);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(20, PhotoCanvas.currentEdit.effect);
        assertEquals(Color.MAGENTA, work(150, 10));
        for (int id : activity.idToValue.keySet()) {
            assertFalse(checked(id));
        }

        // Two colours give a linear gradient across the width: red at x=1 and blue at x=298 on row
        // 150.
        dialog = pickColors(Color.RED, Color.BLUE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(canvas.effectConfig.useGradient);
        assertTrue(near(work(1, 150), RED));
        assertTrue(near(work(298, 150), BLUE));

        // A radial gradient of white to black: white in the middle, black in the corners.
        dialog = pickColors(Color.WHITE, Color.BLACK);
        View decor = dialog.getWindow().getDecorView();
        ((android.widget.RadioGroup) decor.findViewById(1).getParent()).check(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, canvas.effectConfig.gradientType);
        assertTrue(near(work(150, 150), Color.WHITE));
        assertTrue(near(work(0, 0), Color.BLACK));
    }

    @Test
    public void historyKeepsEightStepsAndANewEditClearsRedo() throws Exception {
        open(300, 200);
        for (int effect = 3; effect <= 16; effect++) {
            // Pushes 14 edits, effects 3 through 16.
            canvas.setEffectSimple(effect, true);
        }
        // History holds at most 8 entries, each the state after an edit. The newest 8 are effects
        // 9..16, so the oldest is 9 and the top is 16.
        assertEquals(8, canvas.undoStack.size());
        assertEquals(16, canvas.undoStack.peek().edit.effect);
        assertEquals(9, canvas.undoStack.get(0).edit.effect);
        assertTrue(canvas.undo());
        assertTrue(canvas.undo());
        // Two undos move two entries to the redo stack.
        assertEquals(2, canvas.redoStack.size());
        // A new edit empties the redo stack, so redo then returns false.
        canvas.setEffectSimple(5, true);
        assertTrue(canvas.redoStack.isEmpty());
        assertFalse(canvas.redo());
        int undos = 0;
        while (canvas.undo()) undos++;
        // The stack now holds 9..14 plus the new 5, seven entries in all. Undo succeeds 6 times
        // and stops at the oldest entry, effect 9.
        assertEquals(6, undos);
        assertEquals(9, PhotoCanvas.currentEdit.effect);
    }

    @Test
    public void restoreStateAppliesOneDifferenceAtATimeInOrder() throws Exception {
        open(300, 200);
        HistoryEntry before = new HistoryEntry();
        // Records the current state, then changes brightness, effect, colour scheme, frame and
        // offset before restoring.
        HistoryEntry.capture(canvas, before);
        canvas.brightness = 4;
        canvas.setEffect(15, true, false);
        canvas.setColorScheme(1, true, false);
        canvas.setFrame(1, true, false);
        canvas.transformController.state.offsetX = 30;
        // Each restoreState call undoes one kind of difference, in this order: effect with
        // brightness (bar back to 10), then colour scheme, then frame, then the transform.
        canvas.restoreState(before);
        assertEquals(9, PhotoCanvas.currentEdit.effect);
        assertEquals(0, canvas.brightness);
        assertEquals(10, activity.brightnessBar.getProgress());
        assertEquals(1, PhotoCanvas.currentEdit.colorScheme);
        canvas.restoreState(before);
        assertEquals(0, PhotoCanvas.currentEdit.colorScheme);
        assertEquals(1, PhotoCanvas.currentEdit.frame);
        canvas.restoreState(before);
        assertEquals(0, PhotoCanvas.currentEdit.frame);
        assertEquals(30f, canvas.transformController.state.offsetX, 0f);
        canvas.restoreState(before);
        assertTrue(canvas.transformController.state.isDefault());
    }

    @Test
    public void customColoursComeBackWithUndoOfEffects19And20() throws Exception {
        open(300, 200);
        // The colour is set before each edit, and the history entry keeps it. Two effect-20
        // entries with different colours come back separately on undo and redo.
        canvas.effectConfig.color = Color.CYAN;
        canvas.setEffectSimple(20, true);
        canvas.effectConfig.color = Color.MAGENTA;
        canvas.setEffectSimple(20, true);
        canvas.effectConfig.color = Color.GRAY;
        canvas.setEffectSimple(19, true);
        assertEquals(Color.GRAY, work(150, 10));
        assertTrue(canvas.undo());
        assertEquals(20, PhotoCanvas.currentEdit.effect);
        assertEquals(Color.MAGENTA, work(150, 10));
        assertTrue(canvas.undo());
        assertEquals(Color.CYAN, work(150, 10));
        assertTrue(canvas.redo());
        assertEquals(Color.MAGENTA, work(150, 10));
    }

    @Test
    public void palettesAreSampledAlongTheLongerSide() throws Exception {
        open(300, 200);
        // Landscape: left to right, so the first colour mixes red and blue.
        int first = canvas.palette3[0];
        assertTrue(Color.red(first) > 80 && Color.blue(first) > 80 && Color.green(first) < 60);
        // The last landscape colour comes from the right side, which holds green and yellow.
        assertTrue(Color.green(canvas.palette3[2]) > 150);
        // Reopening replaces activity and canvas with a 200x300 photo.
        open(200, 300);
        // Portrait: top to bottom, so it mixes red and green.
        first = canvas.palette3[0];
        assertTrue(Color.red(first) > 80 && Color.green(first) > 80 && Color.blue(first) < 60);
        // The last portrait colour comes from the bottom, which holds blue and yellow.
        assertTrue(Color.blue(canvas.palette3[2]) > 80);
    }
}
