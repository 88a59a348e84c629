/*
 * Checks how frames are drawn on a 400 px square bitmap around a 400x300 photo, and checks the
 * frame picker list. JUnit builds a fresh instance for each test, so each test gets its own
 * bitmap, and the constructor points the renderer at that bitmap once. drawFrame clears the
 * bitmap, measures and paints a frame, then calls drawIcon with the measured inset, and the tests
 * read pixels back. edgeCover samples a strip just outside each side of the photo area that a
 * 400/15 inset leaves, so tests can count painted pixels and collect colours. The last test lays
 * out a real RecyclerView under Robolectric and clicks items to see which frame numbers reach the
 * listener.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landerel.picsquarify.views.FrameCustomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Frames as PhotoCanvas draws them: setTarget on the frame layer, drawAndMeasure for the inset,
 * then drawIcon with shapeType 1. The canvas is 400 px square around a 400x300 (landscape) photo.
 */
@RunWith(RobolectricTestRunner.class)
public class FramesTest {
    /**
     * Most insets here scale with this value, for example 400/15 = 26.67 for the tile and corner
     * frames.
     */
    static final int SIZE = 400;
    final Context context = RuntimeEnvironment.getApplication();
    final Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
    final IconRenderer renderer = new IconRenderer();

    public FramesTest() {
        // The photo area for an inset w is the 400x300 photo scaled by (1 - 2w/400) about the
        // centre. For w = 26.67 it spans x 26.67..373.33 and y 70..330, which are the bounds
        // edgeCover uses.
        renderer.setTarget(new Canvas(bitmap), bitmap, SIZE, 400, 300);
    }

    /** Draws a frame as PhotoCanvas.setFrame does and returns its inset. */
    float drawFrame(int frame) {
        // drawAndMeasure paints as well as measures (the black-fill check shows this), so clearing
        // first keeps an earlier frame's pixels out of the reading.
        bitmap.eraseColor(Color.TRANSPARENT);
        float inset = renderer.drawAndMeasure(frame, 1);
        renderer.drawIcon(context, frame, inset, 1);
        return inset;
    }

    @Test
    public void insetGrowsWithFrameSizeByKind() {
        // solid fills: size/40 per step of customFrameSize
        assertEquals(10f, renderer.drawAndMeasure(3, 1), 1e-4);
        // Frame 3 at size step 2 gives 2 * 400/40 = 20, twice the 10 of step 1.
        assertEquals(20f, renderer.drawAndMeasure(3, 2), 1e-4);
        // dashed frame: fixed size/80 whatever the size asked for
        assertEquals(5f, renderer.drawAndMeasure(2, 1), 1e-4);
        // 400/80 = 5 at both steps, so this kind ignores the step.
        assertEquals(5f, renderer.drawAndMeasure(2, 2), 1e-4);
        // bumpy paper, shapes (thin margin), plain insets, bitmap tiles and corner art
        assertEquals(SIZE / 14f, renderer.drawAndMeasure(6, 1), 1e-4);
        // Frame 27 at step 2 expects only 2 px, a thin margin rather than a share of the size.
        assertEquals(2f, renderer.drawAndMeasure(27, 2), 1e-4);
        assertEquals(40f, renderer.drawAndMeasure(16, 2), 1e-4);
        // 400/15 for a tile frame (34) and a corner-art frame (33) alike.
        assertEquals(SIZE / 15f, renderer.drawAndMeasure(34, 1), 1e-4);
        assertEquals(SIZE / 15f, renderer.drawAndMeasure(33, 1), 1e-4);
        // no frame and unknown kinds take no room
        assertEquals(0f, renderer.drawAndMeasure(0, 1), 0);
        // Frame 38 measures 0 like frame 0; the picker list leaves it out (see the last test).
        assertEquals(0f, renderer.drawAndMeasure(38, 1), 0);

        // The black fill reaches w past the photo area shrunk by 2w/size: 300*(1-20/400)/2 + 10
        // = 152.5 above and below the centre, so rows 48..351 are black.
        bitmap.eraseColor(Color.TRANSPARENT);
        // The erase just above removes what the measuring calls painted. Frame 4 at step 1 gives w
        // = 10, so the fill reaches 200*(1-20/400) + 10 = 200 on each side, which is the full
        // width, and that is why column 5 is black.
        assertEquals(10f, renderer.drawAndMeasure(4, 1), 1e-4);
        assertEquals(Color.BLACK, bitmap.getPixel(5, 200));
        assertEquals(Color.BLACK, bitmap.getPixel(200, 48));
        assertEquals(Color.BLACK, bitmap.getPixel(200, 351));
        // Rows 47 and 352 go unchecked because the fill edges at 47.5 and 352.5 fall mid-pixel.
        assertEquals(0, bitmap.getPixel(200, 46));
        assertEquals(0, bitmap.getPixel(200, 353));
    }

    /**
     * Share of the pixels 3 px outside an edge of the photo area that are painted. With inset
     * 400/15 the photo area runs from (26.7, 70) to (373.3, 330).
     */
    float edgeCover(int edge, Set<Integer> colors) {
        // t and b follow from 150 * (1 - 2*26.67/400) = 130 on either side of the centre row 200.
        float l = SIZE / 15f, t = 70, r = SIZE - l, b = 330;
        int painted = 0, n = 0;
        // Edges 0 and 2 are top and bottom; 1 and 3 are right and left.
        boolean horizontal = edge % 2 == 0;
        float from = horizontal ? l : t, to = horizontal ? r : b;
        // Starting 2 px in and stopping 2 px short skips the corners, where two edges overlap. The
        // top strip runs x 28..371, which is 344 samples, and a side strip runs y 72..327, which
        // is 256 samples.
        for (int p = (int) from + 2; p < to - 2; p++, n++) {
            // The side strips sit at column 376 (right) or 23 (left).
            int x = horizontal ? p : (int) (edge == 1 ? r + 3 : l - 3);
            // The top strip sits at row 67 and the bottom strip at row 333.
            int y = horizontal ? (int) (edge == 0 ? t - 3 : b + 3) : p;
            int c = bitmap.getPixel(x, y);
            // A partly transparent pixel also counts as painted.
            if (Color.alpha(c) != 0) {
                painted++;
                if (colors != null) colors.add(c);
            }
        }
        // n is always in the hundreds for these bounds, so the division cannot be by zero.
        return painted / (float) n;
    }

    @Test
    public void bitmapTileFramesPaintTilesAlongAllFourEdges() {
        // Frame 38 is skipped because it paints nothing.
        for (int frame : new int[] {34, 35, 36, 37, 39}) {
            assertEquals(SIZE / 15f, drawFrame(frame), 1e-4);
            for (int edge = 0; edge < 4; edge++) {
                float cover = edgeCover(edge, null);
                // The threshold is low because tiles leave gaps. For frame 34, tiles of 31.8 px
                // every 81.8 px cover roughly 40% of an edge.
                assertTrue("frame " + frame + " edge " + edge + " cover " + cover, cover > 0.2f);
            }
            // the photo's middle stays clear
            assertEquals(0, bitmap.getPixel(200, 200));
        }
        // drawBitmapFrame tiles the given bitmap along the same four edges
        bitmap.eraseColor(Color.TRANSPARENT);
        Bitmap tile = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        tile.eraseColor(Color.RED);
        // The rectangle is the same photo area edgeCover samples, so its strips lie along the
        // edges this call tiles.
        DecorativeShapes.drawBitmapFrame(0, new Canvas(bitmap), tile, new Paint(), SIZE / 15f, 70, SIZE - SIZE / 15f, 330, 20);
        // Unlike the gapped frames above, the given tile is expected to cover more than 90% of
        // each strip.
        for (int edge = 0; edge < 4; edge++)
            assertTrue("edge " + edge, edgeCover(edge, null) > 0.9f);
        assertEquals(0, bitmap.getPixel(200, 200));
    }

    @Test
    public void edgePaintingTintsTilesThroughItsPalette() {
        drawFrame(34);
        // Tiles are 53*0.6 = 31.8 px with 50 px gaps, so they start every 81.8 px; the colour
        // moves on every 150 px, so the top edge (346 px) shows the first three colours only.
        Set<Integer> top = new HashSet<>();
        // Tiles start at about 0, 81.8, 163.6, 245.4 and 327.2 px along the edge. The colour
        // changes at 150 and 300, so the colours run 1, 1, 2, 2, 3. Covered length is about 4*31.8
        // + 19.5, roughly 42% of the strip.
        float cover = edgeCover(0, top);
        assertTrue(cover > 0.2f && cover < 0.6f);
        Set<Integer> expected = new HashSet<>();
        expected.add(Color.parseColor("#560410"));
        expected.add(Color.parseColor("#8C000E"));
        expected.add(Color.parseColor("#D31522"));
        // Set equality also fails if any further painted colour shows up on this edge.
        assertEquals(expected, top);
    }

    @Test
    public void vinesMirrorEveryOtherTile() {
        drawFrame(39);
        // Tiles are 53 px, centred on the top edge (y 70), from x 26.7 on. The vine tile fills its
        // lower-left half, so in tile 2 (unmirrored) the point 8/48 along and 20/48 down is
        // painted and the point 40/48 along is not; tile 1 is mirrored, so there it is the other
        // way round.
        float f = 53 / 48f, y = 70 - 26.5f + 20 * f;
        // Tiles start at 26.7 and are 53 px wide, so tile1 (the second tile) starts at 79.7 and
        // tile2 at 132.7. f = 1.104 turns 48-unit tile coordinates into pixels, and y = 70 - 26.5
        // + 22.1 is row 65.
        float tile1 = SIZE / 15f + 53, tile2 = tile1 + 53;
        // In tile2, x 141 lies in the painted lower-left half and x 176 lies outside it.
        assertNotEquals(0, Color.alpha(bitmap.getPixel((int) (tile2 + 8 * f), (int) y)));
        assertEquals(0, Color.alpha(bitmap.getPixel((int) (tile2 + 40 * f), (int) y)));
        // In mirrored tile1 the same offsets fall at x 88 and x 123, with the results swapped.
        assertEquals(0, Color.alpha(bitmap.getPixel((int) (tile1 + 8 * f), (int) y)));
        assertNotEquals(0, Color.alpha(bitmap.getPixel((int) (tile1 + 40 * f), (int) y)));
    }

    @Test
    public void cornerFramesPlaceTheirArt() {
        // 32: a green L around the photo area; the corner art (8*inset = 213 px wide, from
        // 7*inset inside the bottom-right corner) covers the notch the L leaves.
        float inset = drawFrame(32);
        assertEquals(SIZE / 15f, inset, 1e-4);
        int green = Color.parseColor("#73BD00");
        int teal = Color.parseColor("#00897B");
        assertEquals(green, bitmap.getPixel(24, 200));
        // The art box starts 7 * 26.67 = 186.7 px inside (373.3, 330), at (186.7, 143.3), and is
        // 213.3 px wide, reaching x 400. The points (229,186), (300,300) and (378,335) all fall
        // inside it.
        assertEquals(green, bitmap.getPixel(229, 186));
        assertEquals(teal, bitmap.getPixel(300, 300));
        assertEquals(teal, bitmap.getPixel(378, 335));
        // The L leaves the top-left corner bare.
        assertEquals(0, bitmap.getPixel(5, 5));

        // 33: corner art 2.5*inset wide at the top-left, one inset out from the photo area's
        // corner, and red lines a quarter inset inside the top and left edges.
        drawFrame(33);
        int red = Color.parseColor("#DE0000");
        // The art starts one inset out from (26.67, 70), at (0, 43.3), and is 66.7 px wide, so
        // (13, 56) falls inside it.
        assertEquals(Color.parseColor("#8E24AA"), bitmap.getPixel(13, 56));
        // A quarter inset is 6.67, so the lines fall on row 76 and column 33.
        assertEquals(red, bitmap.getPixel(200, 76));
        assertEquals(red, bitmap.getPixel(33, 200));
        assertEquals(0, bitmap.getPixel(200, 60));
        assertEquals(0, bitmap.getPixel(370, 350));
    }

    @Test
    public void frameListLeavesOutFrame38AndReportsTheTappedFrame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> picked = new ArrayList<>();
        FrameAdapter adapter = new FrameAdapter(new FrameAdapter.OnFrameSelectedListener() {
            @Override
            public void onFrameSelected(int pos) {
                picked.add(pos);
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Running the pending main-looper tasks lets the layout pass bind view holders; without it
        // the findViewHolderForAdapterPosition calls below would return null.
        shadowOf(Looper.getMainLooper()).idle();
        // Frames 0 to 39 without frame 38 make 39 items.
        assertEquals(39, adapter.getItemCount());

        FrameCustomView none = (FrameCustomView) list.findViewHolderForAdapterPosition(0).itemView;
        FrameCustomView white = (FrameCustomView) list.findViewHolderForAdapterPosition(3).itemView;
        white.performClick();
        none.performClick();
        // The white fill (frame 3) reaches the preview's side where frame 0 shows its gradient.
        assertEquals(Color.WHITE, drawView(white).getPixel(1, white.getHeight() / 2));
        assertNotEquals(Color.WHITE, drawView(none).getPixel(1, none.getHeight() / 2));

        // Scrolling binds the last positions, which are off screen in the first layout.
        list.scrollToPosition(38);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(37).itemView.performClick();
        // Position 38 reports 39, so the listener receives frame numbers, with positions from 38
        // on moved up by one past the left-out frame.
        list.findViewHolderForAdapterPosition(38).itemView.performClick();
        assertEquals(List.of(3, 0, 37, 39), picked);
    }

    static Bitmap drawView(View view) {
        // This needs a laid-out view, because Bitmap.createBitmap throws on a width or height of
        // 0.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }
}
