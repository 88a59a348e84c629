/*
 * Holds snapshots for the undo history: capture copies values out of a PhotoCanvas into the
 * entry's own objects instead of keeping references, so one entry can be overwritten by a later
 * capture.
 */
package unnamed;

import android.graphics.Color;

import com.landerel.picsquarify.views.PhotoCanvas;

/**
 * One undo step of the image screen: a copy of the canvas's edit, custom colours, brightness and
 * transform at the time it was captured.
 */
public class HistoryEntry {
    public final EditState edit = new EditState();
    /**
     * Placeholder values; capture overwrites every field of it.
     */
    public final EffectConfig effectConfig = new EffectConfig(Color.WHITE, false, null, 0);
    public int brightness;
    public final TransformController.State transform = new TransformController.State();

    /**
     * Copies the canvas's current state into entry (the static PhotoCanvas.currentEdit, its
     * effectConfig, brightness and transform), so later changes to the canvas leave it as it was.
     */
    public static void capture(PhotoCanvas canvas, HistoryEntry entry) {
        entry.edit.set(PhotoCanvas.currentEdit);
        entry.effectConfig.copyFrom(canvas.effectConfig);
        entry.brightness = canvas.brightness;
        entry.transform.set(canvas.transformController.state);
    }
}
