/*
 * Shows a single-line field capped at MAX_LENGTH characters in an alert. Add trims the text and
 * passes it on only when it is non-empty and the context implements the nested
 * OnKeywordAddListener; otherwise the input is dropped. Cancel only closes the dialog.
 */
package com.mitera.bradelia.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Asks for one new highlight keyword and hands it, trimmed and not empty, to the context when that
 * is an OnKeywordAddListener.
 */
public class KeywordInputDialog {

    private static final int MAX_LENGTH = 10;

    private final Context context;

    public KeywordInputDialog(Context context) {
        this.context = context;
    }

    public void show() {
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        // The filter limits typing and pasting before any trimming, so spaces count toward the ten
        // characters; "  abc  " uses seven of them and arrives as "abc".
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        new AlertDialog.Builder(context)
                .setTitle("Add a keyword")
                .setView(input)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String keyword = input.getText().toString().trim();
                        if (!TextUtils.isEmpty(keyword) && context instanceof OnKeywordAddListener) {
                            ((OnKeywordAddListener) context).onKeywordAdded(keyword);
                        }
                    }
                })
                .show();
    }

    public interface OnKeywordAddListener {
        void onKeywordAdded(String keyword);
    }
}
