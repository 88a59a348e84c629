/*
 * Keeps a checked flag that drives two things at once: a plain background colour and the
 * state_checked drawable state, both refreshed in setChecked. Toggling happens in performClick, so
 * a listener that reads isChecked gets the state after the click.
 */
package com.landerel.commons.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

import com.landerel.picsquarify.ResourceIds;

/**
 * An image button that stays checked or unchecked. Like a CompoundButton, a click toggles it
 * before the click listener runs. The checked state shows as a coloured background around the
 * image and as the state_checked drawable state. android:checked sets the starting state.
 */
public class MyToggleImageButton extends ImageButton implements Checkable {
    /**
     * Background colour while checked; a transparent background is used while unchecked.
     */
    public static final int CHECKED_COLOR = 0xFF1E88E5;
    public static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    public boolean checked;

    public MyToggleImageButton(Context context) {
        this(context, null);
    }

    public MyToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ResourceIds supplies the styleable array and the index of android:checked within it.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleables.styleable_checkable);
        // Runs during construction, so the background and drawable state match the layout's value
        // from the start.
        setChecked(a.getBoolean(ResourceIds.Styleables.styleable_checkable_android_checked, false));
        a.recycle();
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Replaces any background set in the layout with a plain colour.
        setBackgroundColor(checked ? CHECKED_COLOR : Color.TRANSPARENT);
        refreshDrawableState();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        toggle();
        // Toggled before super.performClick so the OnClickListener already sees the new state.
        return super.performClick();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room for state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) mergeDrawableStates(state, CHECKED_STATE);
        return state;
    }
}
