/*
 * Drives the crop activity with real touch events, then checks the selection, the frame drawn on
 * the view and the saved file pixel by pixel. setUp sends AsyncTask work to a paused executor, so
 * the crop file is written only when done() calls runAll. That makes the write happen at a known
 * point. start, drag and done each idle the main looper, so the view has laid out and handled its
 * events before anything is asserted. pattern and save make a lossless photo whose pixels are all
 * distinct. onScreen turns source coordinates into view coordinates, so each drag lands on exact
 * source pixels.
 */
package com.cu.imagedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.core.content.FileProvider;

import com.cu.imagedit.crop.MyCropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The crop screen started as the image screen starts it. The photos are PNG, so every pixel of
 * the result can be compared with the source.
 */
@RunWith(RobolectricTestRunner.class)
public class CropScreenTest {
    /**
     * Each Robolectric test gets fresh files and cache dirs under this application, so the
     * photo.png and cropped.png names do not clash between tests.
     */
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds queued background work until runAll, so nothing is written while a test is still
     * dragging.
     */
    final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() throws Exception {
        // Must run before any activity starts, because the task queued on the done click has to
        // land in this executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        EditScreenTest.clearFileProviderCache();
    }

    /** A photo whose every pixel differs: red from x, green from y. */
    static Bitmap pattern(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // x*2 and y*2 keep every pixel distinct only for sides up to 128. The tests use at most
        // 120, which gives red and green up to 238.
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                b.setPixel(x, y, Color.rgb(x * 2, y * 2, 128));
        return b;
    }

    Uri save(Bitmap b, String name) throws Exception {
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so assertCropped can demand exact pixel equality. The quality value
            // has no effect for PNG.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    MyCropImageActivity start(Uri uri) {
        Intent intent = new Intent(app, MyCropImageActivity.class).setData(uri)
                .putExtra("auth", EditScreenTest.AUTH);
        // setup runs the create, start and resume callbacks. The idle after it runs whatever the
        // activity posted to the main looper before the test reads the view.
        MyCropImageActivity a = Robolectric.buildActivity(MyCropImageActivity.class, intent).setup().get();
        EditScreenTest.idle();
        return a;
    }

    /** Where a point of the full-size image shows on the crop view. */
    static float[] onScreen(MyCropImageActivity.CropView v, float x, float y) {
        // The view may show a bitmap of a different size from the source, so source coordinates
        // are scaled first. For example, a 60-wide drawable of a 120-wide source gives s = 0.5, so
        // the point (30, 20) becomes (15, 10) before the image matrix is applied.
        float s = (float) v.getDrawable().getIntrinsicWidth() / v.sourceWidth;
        float[] p = {x * s, y * s};
        // The image matrix places the drawable inside the padded content area, so the padding is
        // added afterwards to get view coordinates.
        v.getImageMatrix().mapPoints(p);
        return new float[]{p[0] + v.getPaddingLeft(), p[1] + v.getPaddingTop()};
    }

    /** A finger drag on the crop view between two view points. */
    static void drag(MyCropImageActivity a, float[] from, float[] to) {
        // All three events share one down time, so the view treats them as a single gesture.
        long t = SystemClock.uptimeMillis();
        a.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        // A MOVE at the midpoint makes the view see movement before the UP.
        a.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE,
                (from[0] + to[0]) / 2, (from[1] + to[1]) / 2, 0));
        a.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to[0], to[1], 0));
        EditScreenTest.idle();
    }

    Uri done(MyCropImageActivity a) {
        // Order matters: the click queues the task, runAll runs its background part, and only then
        // can idle deliver its result and let the activity finish.
        EditScreenTest.click(a, R.id.done_button);
        background.runAll();
        EditScreenTest.idle();
        return EditScreenTest.result(a);
    }

    /** Asserts that the cropped file is exactly that area of the source. */
    void assertCropped(Uri uri, Bitmap source, Rect area) {
        File file = new File(app.getCacheDir(), "cropped.png");
        // The result must be the FileProvider Uri of cacheDir/cropped.png under AUTH, not a file
        // Uri.
        assertEquals(FileProvider.getUriForFile(app, EditScreenTest.AUTH, file), uri);
        Bitmap out = BitmapFactory.decodeFile(file.getPath());
        assertEquals(area.width(), out.getWidth());
        assertEquals(area.height(), out.getHeight());
        for (int y = 0; y < out.getHeight(); y++)
            for (int x = 0; x < out.getWidth(); x++)
                assertEquals(source.getPixel(area.left + x, area.top + y), out.getPixel(x, y));
    }

    @Test
    public void dragThenDoneReturnsThatAreaOfLandscapeAndPortraitPhotos() throws Exception {
        int[][] sizes = {{120, 80}, {80, 120}};
        for (int[] size : sizes) {
            Bitmap source = pattern(size[0], size[1]);
            MyCropImageActivity a = start(save(source, "photo.png"));
            // For 120x80 this is (30, 16, 91, 40), a 61x24 area; for 80x120 it is (20, 24, 61,
            // 60). The +1 gives an odd width.
            Rect area = new Rect(size[0] / 4, size[1] / 5, size[0] * 3 / 4 + 1, size[1] / 2);
            // dragged from the bottom-right corner to the top-left one
            drag(a, onScreen(a.cropView, area.right, area.bottom), onScreen(a.cropView, area.left, area.top));
            // The drag ran backwards, so this checks that the selection is stored with left <
            // right and top < bottom.
            assertEquals(area, a.cropView.selection);

            // the selection shows as a frame on the picture
            Bitmap shown = Bitmap.createBitmap(a.cropView.getWidth(), a.cropView.getHeight(), Bitmap.Config.ARGB_8888);
            a.cropView.draw(new Canvas(shown));
            // This is the middle of the selection's top edge, where the frame line must be drawn.
            float[] edge = onScreen(a.cropView, (area.left + area.right) / 2f, area.top);
            assertEquals(app.getColor(R.color.imagedit_crop_frame), shown.getPixel((int) edge[0], (int) edge[1]));

            assertCropped(done(a), source, area);
        }
    }

    @Test
    public void aDragPastTheEdgesStopsAtTheImage() throws Exception {
        Bitmap source = pattern(120, 80);
        MyCropImageActivity a = start(save(source, "photo.png"));
        float[] inside = onScreen(a.cropView, 30, 20);
        // far beyond the picture's bottom-right corner, off the view itself
        drag(a, inside, new float[]{a.cropView.getWidth() + 50, a.cropView.getHeight() + 50});
        // The far corner is clamped to the source bounds, 120x80, not to the view.
        assertEquals(new Rect(30, 20, 120, 80), a.cropView.selection);
        // A new drag replaces the selection. Its start at (-50, -50) is clamped to (0, 0).
        drag(a, new float[]{-50, -50}, inside);
        assertEquals(new Rect(0, 0, 30, 20), a.cropView.selection);
        assertCropped(done(a), source, new Rect(0, 0, 30, 20));
    }

    @Test
    public void cancelReturnsTheSourceAndWritesNothing() throws Exception {
        Uri source = save(pattern(120, 80), "photo.png");
        MyCropImageActivity a = start(source);
        drag(a, onScreen(a.cropView, 10, 10), onScreen(a.cropView, 50, 50));
        // Cancel comes after a real drag, so a pending selection alone must not produce a file.
        EditScreenTest.click(a, R.id.cancel_button);
        // The result is the very Uri that was passed in, not a FileProvider copy.
        assertEquals(source, EditScreenTest.result(a));
        assertFalse(new File(app.getCacheDir(), "cropped.png").exists());
    }
}
