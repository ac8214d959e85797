/*
 * Builds its whole layout in code: a vertical white panel with a title, a message and an
 * end-aligned button row, wrapped in a platform Dialog. Every view starts hidden and becomes
 * visible only through setText with non-empty text, so a caller shows just the parts it fills in.
 * Subclasses reuse the protected views, button() and setText to add their own buttons and texts.
 * show skips a finishing activity, and dismiss skips a dialog that is not showing.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain dialog: a title (with an optional icon), a message and up to two buttons, confirm and
 * cancel; each button closes the dialog and then calls its listener.
 */
public class SimpleDialog {

    protected final Activity activity;
    protected final Dialog dialog;
    protected final TextView titleView;
    protected final TextView messageView;
    protected final LinearLayout buttons;
    private final TextView confirmButton;
    private final TextView cancelButton;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public SimpleDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // setPadding takes pixels, not dp, so these margins look different at different screen
        // densities.
        root.setPadding(48, 40, 48, 24);
        // The order of the addView calls sets the layout: the title sits above the message, and
        // the message above the button row.
        titleView = text(root, 18, Color.BLACK);
        messageView = text(root, 15, Color.DKGRAY);
        buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        root.addView(buttons);
        // Cancel is added before confirm, so confirm ends up rightmost in the end-aligned row. The
        // default labels stay invisible until setCancelText or setConfirmText gives non-empty
        // text.
        cancelButton = button("cancel", Color.GRAY);
        confirmButton = button("confirm", Color.rgb(0x2b, 0x8c, 0x84));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the listener can open another dialog or finish
                // the activity without this one still on screen. The listener is read at click
                // time, so it may be set after show.
                dismiss();
                if (cancelListener != null) cancelListener.onClick(v);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) confirmListener.onClick(v);
            }
        });
        dialog.setContentView(root);
    }

    private TextView text(LinearLayout parent, int sizeSp, int color) {
        TextView view = new TextView(activity);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setPadding(0, 0, 0, 24);
        view.setVisibility(View.GONE);
        parent.addView(view);
        return view;
    }

    /**
     * Appends a hidden button at the end of the row; the caller makes it visible through setText
     * or setVisibility, as BlockDialog does.
     */
    protected TextView button(String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setPadding(32, 16, 32, 16);
        view.setVisibility(View.GONE);
        buttons.addView(view);
        return view;
    }

    /**
     * Null and empty text both hide the view, so passing "" is how a caller removes a part.
     */
    protected static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setTitle(String title, int iconResId) {
        setText(titleView, title);
        // The icon goes to the left of the title; 0 means no drawable.
        titleView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
    }

    public void setMessage(CharSequence message, int iconResId) {
        setText(messageView, message);
    }

    public void setConfirmText(String text) {
        setText(confirmButton, text);
    }

    public void setCancelText(String text) {
        setText(cancelButton, text);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void show() {
        // While the activity is finishing, show does nothing.
        if (!activity.isFinishing()) dialog.show();
    }

    public void dismiss() {
        // The isShowing check makes repeated calls harmless, such as a dismiss from a button after
        // the dialog has already closed.
        if (dialog.isShowing()) dialog.dismiss();
    }
}
