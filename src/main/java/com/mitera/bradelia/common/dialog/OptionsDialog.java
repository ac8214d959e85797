/*
 * Shows a dimmed dialog listing one tappable row per string and reports which row was picked.
 * showOptions builds a fresh Dialog on every call, inflates a row for each entry and tags each row
 * with its position. Tapping a row dismisses the dialog, then hands the tapped row view to the
 * caller's listener, which can read the index with getTag. Tapping the blank area closes the
 * dialog with no callback.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitera.bradelia.R;

/**
 * 选项列表dialog
 */
public class OptionsDialog {

    private Context context;
    private Dialog dialog;

    public OptionsDialog(Context context) {
        this.context = context;
    }

    /**
     * A null context does nothing. A null or empty tag array still opens the dialog with no rows,
     * so only the blank area can close it.
     */
    public void showOptions(String[] tag, final View.OnClickListener listener) {
        if (context != null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                // Each call replaces the field, so dismiss reaches only the dialog from the latest
                // call.
                dialog = new Dialog(context, R.style.common_dialog);

                View diaView = layoutInflater.inflate(
                        R.layout.dialog_items, null);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.addContentView(diaView, params);

                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.dimAmount = 0.6f;
                window.setAttributes(lp);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                LinearLayout itemsView = (LinearLayout) diaView.findViewById(R.id.ll_items);
                LinearLayout blankView = (LinearLayout) diaView.findViewById(R.id.blank);

                // Clears whatever rows the inflated layout already holds before adding one row per
                // string.
                itemsView.removeAllViews();

                if (tag != null && tag.length > 0) {
                    int i = 0;
                    for (String name : tag) {
                        View itemView = layoutInflater.inflate(
                                R.layout.item_options, null);
                        RelativeLayout rl = (RelativeLayout) itemView.findViewById(R.id.rl_item);
                        TextView tv = (TextView) itemView.findViewById(R.id.tv_item);
                        View divider = itemView.findViewById(R.id.divider);
                        tv.setText(name);
                        // The Integer tag is the row's index in tag; for example, the third string
                        // gives 2. The listener receives this row view, not the text.
                        rl.setTag(i);

                        // Only the last row hides its divider, so no line is drawn below the list.
                        if (i == tag.length - 1) {
                            divider.setVisibility(View.GONE);
                        } else {
                            divider.setVisibility(View.VISIBLE);
                        }

                        rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismisses before the callback, so the listener runs after the
                                // dialog has begun closing. A null listener just closes the
                                // dialog.
                                dismiss();
                                if (listener != null) {
                                    listener.onClick(v);
                                }
                            }
                        });
                        itemsView.addView(itemView);
                        i++;
                    }
                }

                // Tapping the blank area closes the dialog without reaching the listener, like a
                // cancel.
                blankView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * Does nothing before the first showOptions. The field is kept afterwards, so later calls
     * dismiss that same dialog again.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
