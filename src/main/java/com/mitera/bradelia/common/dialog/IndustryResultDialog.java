/*
 * Lists the names of the given industries in a system alert and reports the user's choice through
 * the LevelPickerListener that the context implements, if any. The listener is looked up once,
 * when show runs, and every callback checks it for null, so a context without the interface gets a
 * dialog whose choices do nothing. Tapping an item or either button closes the dialog; closing it
 * by the back key or an outside touch calls no listener method.
 */
package com.mitera.bradelia.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mitera.bradelia.module.my.callback.LevelPickerListener;
import com.mitera.bradelia.module.my.entity.LevelBean;

import java.util.List;

/**
 * Shows the industries the server found similar to a reported name. Picking one hands it to the
 * context's LevelPickerListener; "Report anyway" confirms the report, "Cancel" cancels.
 */
public class IndustryResultDialog {

    private final Context context;
    private final List<LevelBean> industries;

    public IndustryResultDialog(Context context, List<LevelBean> industries) {
        this.context = context;
        this.industries = industries;
    }

    public void show() {
        final LevelPickerListener listener = context instanceof LevelPickerListener ? (LevelPickerListener) context : null;
        // The names array keeps the list's order, so the index passed to the item click maps
        // straight back to industries; for example, tapping the third name hands on
        // industries.get(2).
        String[] names = new String[industries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = industries.get(i).name;
        }
        new AlertDialog.Builder(context)
                .setTitle("Similar industries")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onLevelChosen(industries.get(which));
                        }
                    }
                })
                .setPositiveButton("Report anyway", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
    }
}
