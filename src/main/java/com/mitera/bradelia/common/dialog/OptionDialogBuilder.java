/*
 * Collects an input limit, cancel text, confirm text and listener through chained setters, and
 * builds an untitled alert with one single-line field when show is called. The texts and the limit
 * are read when show runs, so their setters must come first; the listener is read only at click
 * time. Confirm trims the text and calls the listener only for non-empty text.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

/**
 * A dialog that asks for one custom option, such as a new tag, with a length limit. Confirm hands
 * the trimmed text on; empty input is ignored.
 */
public class OptionDialogBuilder {

    public interface OptionSelectListener {
        void onConfirm(String text);
    }

    private final Activity activity;
    private int inputLimit;
    private String cancelText;
    private String confirmText;
    private OptionSelectListener listener;

    public OptionDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public OptionDialogBuilder setInputLimit(int inputLimit) {
        this.inputLimit = inputLimit;
        return this;
    }

    public OptionDialogBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public OptionDialogBuilder setConfirm(String confirmText, OptionSelectListener listener) {
        this.confirmText = confirmText;
        this.listener = listener;
        return this;
    }

    public AlertDialog show() {
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        // A limit of zero (the default) or below adds no filter, so the length is unbounded.
        if (inputLimit > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputLimit)});
        }
        // The shown dialog is returned, so the caller can dismiss it later.
        return new AlertDialog.Builder(activity)
                .setView(input)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString().trim();
                        if (listener != null && text.length() > 0) {
                            listener.onConfirm(text);
                        }
                    }
                })
                .show();
    }
}
