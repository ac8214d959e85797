/*
 * Asks for an industry name in a single-line field and forwards the results to the context when it
 * implements the nested Callback, which is looked up once in show. Report forwards the trimmed
 * name only if it is non-empty. The dismiss listener calls onDialogClosed on every close, whether
 * by Report, Cancel or the back key, so after a report the callback gets the name first and then
 * the close.
 */
package com.mitera.bradelia.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Asks for the name of an industry that the list lacks. The name, trimmed and not empty, goes to
 * the context when it is a Callback; so does the closing of the dialog.
 */
public class ReportIndustryDialog {

    private final Context context;

    public ReportIndustryDialog(Context context) {
        this.context = context;
    }

    public void show() {
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        final Callback callback = context instanceof Callback ? (Callback) context : null;
        new AlertDialog.Builder(context)
                .setTitle("Report an industry")
                .setView(input)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Report", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed first, so input made only of spaces counts as empty
                        // and is not reported.
                        String name = input.getText().toString().trim();
                        if (callback != null && !TextUtils.isEmpty(name)) {
                            callback.onReportNameInput(name);
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onDialogClosed();
                        }
                    }
                })
                .show();
    }

    public interface Callback {
        void onReportNameInput(String name);

        void onDialogClosed();
    }
}
