/*
 * Builds its two buttons in code, cancel at the start and OK at the end, each taking half the
 * width, and routes their clicks to a single listener. Clicks that arrive before a listener is set
 * are dropped.
 */
package com.landerel.commons.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A bar with a confirm (OK) and a cancel button that report to one OnActionListener.
 */
public class MyTopBar extends LinearLayout {

    public interface OnActionListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * May be null; both buttons check before calling it.
     */
    public OnActionListener listener;
    public final Button confirmButton;
    public final Button cancelButton;

    public MyTopBar(Context context) {
        this(context, null);
    }

    public MyTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        // Zero width with weight 1 on both buttons gives equal halves; cancel is added first, so
        // it sits at the start.
        addView(cancelButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(confirmButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through cancel() so that a tap and a call from code behave the same.
                cancel();
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onConfirm();
            }
        });
    }

    public void setClickListener(OnActionListener listener) {
        // Replaces any earlier listener; passing null turns both buttons into no-ops.
        this.listener = listener;
    }

    /**
     * Acts as a tap on the cancel button.
     */
    public void cancel() {
        // Does nothing while no listener is set.
        if (listener != null) listener.onCancel();
    }
}
