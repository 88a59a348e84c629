/*
 * Lays out a stretching SeekBar and a label in one row and keeps the value, the bar position and
 * the label in step through a Callback. A user drag flows progress → fromProgress → value → label
 * → onValueChanged. Code changes flow value → toProgress → progress, and init silences the
 * callback for that one setProgress by clearing the field while it runs. Until a callback is set,
 * the bar does not move and the label shows the raw number.
 */
package com.landerel.commons.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A SeekBar with a label beside it. The Callback maps between progress and value and names the
 * value; the label always shows getLabel of the current value. The SeekBar's max is the layout's
 * android:max on this view (100 when absent).
 */
public class CustomSeekbar extends LinearLayout {

    public SeekBar seekBar;
    public TextView label;
    public Callback callback;
    /**
     * Holds the value passed to init or setValue before any callback exists, so setCallback can
     * position the bar afterwards.
     */
    public Integer value = 0;

    public CustomSeekbar(Context context) {
        this(context, null);
    }

    public CustomSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Reads android:max from this view's own attributes. With null attrs, as from the
        // one-argument constructor, the default of 100 is used.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
        int max = a.getInt(0, 100);
        a.recycle();

        seekBar = new SeekBar(context);
        seekBar.setMax(max);
        // Zero width with weight 1 lets the bar take all the space the label leaves.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        label = new TextView(context);
        // A minimum width of three ems keeps short labels from changing the bar's length as their
        // text changes.
        label.setMinEms(3);
        label.setGravity(Gravity.END);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Without a callback there is no mapping, so progress changes leave value and
                // label as they were.
                if (callback == null)
                    return;
                // value and the label are updated before the listener runs, so the listener sees
                // both already current.
                value = callback.fromProgress(progress);
                updateLabel();
                callback.onValueChanged(value, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (callback != null)
                    callback.onStartTracking();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Shows the initial 0 as plain text, since no callback exists yet.
        updateLabel();
    }

    /**
     * Sets the starting value without notifying anyone; the bar moves to it once the callback is
     * set.
     */
    public void init(int value) {
        this.value = value;
        Callback quiet = callback;
        if (quiet != null) {
            // Cleared so that onProgressChanged returns early; that also stops it from overwriting
            // value, which was set above.
            callback = null;
            seekBar.setProgress(quiet.toProgress(value));
            callback = quiet;
        }
        // Runs in both branches, so the label shows the new value even when the bar cannot move
        // yet.
        updateLabel();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        // Places the bar where the stored value belongs under the new mapping, without notifying
        // the new callback.
        init(value);
    }

    /**
     * Moves the bar to the value. A value that changes the progress reaches
     * Callback.onValueChanged with fromUser false.
     */
    public void setValue(Integer value) {
        this.value = value;
        // Here the callback stays in place, so onProgressChanged recomputes value through
        // fromProgress. A value that toProgress rounds ends up as fromProgress of the rounded
        // progress.
        if (callback != null)
            seekBar.setProgress(callback.toProgress(value));
        updateLabel();
    }

    public void setTintColor(int color) {
        ColorStateList tint = ColorStateList.valueOf(color);
        // The progress part of the track and the thumb take the same single colour in every state.
        seekBar.setProgressTintList(tint);
        seekBar.setThumbTintList(tint);
    }

    public void updateLabel() {
        label.setText(callback == null ? String.valueOf(value) : callback.getLabel(value));
    }

    /**
     * init and setValue go through toProgress while drags go through fromProgress, so the two must
     * agree for the bar and the label to match.
     */
    public interface Callback {
        Integer fromProgress(int i);

        int toProgress(Integer value);

        String getLabel(Integer value);

        void onStartTracking();

        void onValueChanged(Integer value, boolean fromUser);
    }
}
