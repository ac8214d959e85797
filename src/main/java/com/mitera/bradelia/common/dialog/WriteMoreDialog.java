/*
 * Shows a note in a bottom sheet that slides up, with a confirm action and a modify action. Each
 * action closes the sheet first and then calls the matching method on the listener given to the
 * constructor.
 */
package com.mitera.bradelia.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.ViewDialog;

/**
 * 底部弹出的提示框，可确认或返回修改
 */
public class WriteMoreDialog implements View.OnClickListener {
    private String note;
    private Context context;
    private ViewDialog bottomDialog;
    private WriteMoreCallback listener;

    public WriteMoreDialog(Context context, String note, WriteMoreCallback listener) {
        this.context = context;
        // A null note becomes an empty string, so show always has text to set.
        this.note = note == null ? "" : note;
        this.listener = listener;
    }

    public void show() {
        // Each call inflates a new layout and replaces bottomDialog, so dismiss only closes the
        // most recent sheet.
        View layout = LayoutInflater.from(context).inflate(R.layout.view_write_more, null);
        bottomDialog = new ViewDialog(context, R.style.BottomViewTheme_Transparent, layout);
        bottomDialog.setAnimationRes(R.style.BottomToTopAnim);
        MTextView noteText = (MTextView) layout.findViewById(R.id.tv_note);
        noteText.setText(note);
        View confirmText = layout.findViewById(R.id.tv_confirm);
        View modifyText = layout.findViewById(R.id.tv_modify);
        confirmText.setOnClickListener(this);
        modifyText.setOnClickListener(this);
        bottomDialog.show(true);
    }

    public void dismiss() {
        // Does nothing if show was never called.
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                // The sheet is closed before the listener runs, so it is already gone when
                // onConfirm or onModify executes.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.tv_modify:
                dismiss();
                if (listener != null) {
                    listener.onModify();
                }
                break;
        }
    }

    public interface WriteMoreCallback {
        // 确认
        void onConfirm();

        // 返回修改
        void onModify();
    }
}
