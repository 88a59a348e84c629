/*
 * Builds the whole dialog in code on each show: a hint, a six-column grid of swatches that carry
 * their colour as the view tag, and a radio group for the gradient kind. Taps only change the
 * selected list and the swatch look; nothing reaches the canvas until OK. OK writes into the
 * EffectConfig of the host's PhotoCanvas and then calls the listener. Because OK casts the
 * activity, show must be given an ImageActivity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.landerel.picsquarify.ImageActivity;
import com.landerel.picsquarify.R;
import com.landerel.picsquarify.views.PhotoCanvas;

import java.util.ArrayList;
import java.util.List;

/**
 * The image screen's custom colour dialog. Tapping swatches selects them in order (tap again to
 * drop one); OK with one colour sets it as the canvas's custom colour, with several a gradient
 * of them of the chosen kind (linear, radial, sweep), and then tells the listener.
 */
public class CustomColorPicker {

    public interface Listener {
        void onColorSelected();
    }

    /**
     * The 18 colours fill three rows of the six-column grid.
     */
    public static final int[] COLORS = {
            Color.WHITE, Color.LTGRAY, Color.DKGRAY, Color.BLACK, 0xFF795548, 0xFFE91E63,
            Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN, 0xFF009688, Color.CYAN,
            Color.BLUE, 0xFF3F51B5, 0xFF9C27B0, Color.MAGENTA, 0xFFFFCDD2, 0xFFB3E5FC
    };

    public final Tracker tracker;
    public final Listener listener;
    /**
     * Picked colours in tap order. The first one becomes the plain colour, and the whole order
     * becomes the gradient's colour order.
     */
    public final List<Integer> selected = new ArrayList<>();
    public RadioGroup gradientGroup;
    public AlertDialog dialog;

    public CustomColorPicker(Tracker tracker, Listener listener) {
        this.tracker = tracker;
        this.listener = listener;
    }

    public void show(final Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // 12 dp in pixels; a quarter of it becomes each swatch's margin.
        int pad = (int) (12 * density);
        content.setPadding(pad, pad, pad, pad);

        TextView hint = new TextView(activity);
        hint.setText(R.string.image_picker_hint);
        content.addView(hint);

        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(6);
        int side = (int) (40 * density);
        for (int color : COLORS) {
            final View swatch = new View(activity);
            // The tag carries the colour, which the click handler and showSwatch read back.
            swatch.setTag(color);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = side;
            params.height = side;
            params.setMargins(pad / 4, pad / 4, pad / 4, pad / 4);
            swatch.setLayoutParams(params);
            showSwatch(swatch, false);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Kept as a boxed Integer, so remove(c) removes that colour rather than the
                    // element at index c.
                    Integer c = (Integer) v.getTag();
                    boolean pick = !selected.contains(c);
                    if (pick) selected.add(c);
                    else selected.remove(c);
                    showSwatch(v, pick);
                }
            });
            grid.addView(swatch);
        }
        content.addView(grid);

        // Only used when several colours are picked. Button ids are the gradient types 0, 1, 2.
        gradientGroup = new RadioGroup(activity);
        gradientGroup.setOrientation(RadioGroup.HORIZONTAL);
        int[] names = {R.string.image_gradient_linear, R.string.image_gradient_radial, R.string.image_gradient_sweep};
        for (int type = 0; type < names.length; type++) {
            RadioButton button = new RadioButton(activity);
            // Ids are type + 1 (1, 2, 3); OK subtracts 1 to recover the type.
            button.setId(type + 1);
            button.setText(names[type]);
            gradientGroup.addView(button);
        }
        // Linear (id 1) starts checked, so some type is always selected.
        gradientGroup.check(1);
        content.addView(gradientGroup);

        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.image_picker_title)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // With nothing picked, OK just closes the dialog, leaving the canvas and
                        // the listener alone.
                        if (selected.isEmpty()) return;
                        PhotoCanvas canvas = ((ImageActivity) activity).canvas;
                        EffectConfig config = canvas.effectConfig;
                        // The first pick is stored as the plain colour even when a gradient is
                        // used.
                        config.color = selected.get(0);
                        config.useGradient = selected.size() > 1;
                        if (config.useGradient) {
                            config.colors = new int[selected.size()];
                            for (int i = 0; i < selected.size(); i++) config.colors[i] = selected.get(i);
                            // For example, with radial checked the id is 2, giving type 1.
                            config.gradientType = gradientGroup.getCheckedRadioButtonId() - 1;
                        }
                        // Called only after the config is updated, so the listener can redraw from
                        // it.
                        listener.onColorSelected();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
    }

    /**
     * A picked swatch gets a thick ring that stands out from its colour (black on light colours,
     * white on dark ones), the others a thin grey one.
     */
    public static void showSwatch(View swatch, boolean picked) {
        int color = (Integer) swatch.getTag();
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        // Color.luminance runs from 0 to 1, and above 0.5 counts as light. For example, white gets
        // a black ring and black gets a white one.
        int ring = Color.luminance(color) > 0.5f ? Color.BLACK : Color.WHITE;
        // The stroke widths are raw pixels, not dp.
        shape.setStroke(picked ? 6 : 1, picked ? ring : Color.GRAY);
        swatch.setBackground(shape);
    }
}
