/*
 * Extends SimpleDialog with a neutral button placed first in the button row, cancel and confirm
 * shortcuts that set text and listener in one call, a message gravity, and separate back-key and
 * touch-outside cancelling. Like the base buttons, the neutral one closes the dialog before it
 * calls its listener, and it stays hidden until it gets non-empty text.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * SimpleDialog with a third, neutral button, a message alignment, and separate back-key and
 * touch-outside cancelling.
 */
public class CustomDialog extends SimpleDialog {

    private final TextView neutralButton;
    private View.OnClickListener neutralListener;

    public CustomDialog(Activity activity) {
        super(activity);
        // button() appends the view at the end of the row, hidden; removing it and adding it back
        // at index 0 moves it ahead of cancel and confirm, so it sits leftmost in the end-aligned
        // row.
        neutralButton = button("", Color.rgb(0x2b, 0x8c, 0x84));
        buttons.removeView(neutralButton);
        buttons.addView(neutralButton, 0);
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is read at click time, so setNeutralListener takes effect whether
                // it runs before or after show.
                if (neutralListener != null) neutralListener.onClick(v);
            }
        });
    }

    public void setCancelable(boolean cancelable, boolean canceledOnTouchOutside) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void setNeutralText(String text) {
        setText(neutralButton, text);
    }

    public void setNeutralListener(View.OnClickListener listener) {
        neutralListener = listener;
    }

    /** The message's alignment (a Gravity value; 0 keeps the default). */
    public void setGravity(int gravity) {
        if (gravity != 0) messageView.setGravity(gravity);
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        setCancelText(text);
        setCancelListener(listener);
    }

    public void setEndButton(String text, View.OnClickListener listener) {
        setConfirmText(text);
        setConfirmListener(listener);
    }
}
