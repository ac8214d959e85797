/*
 * Shows a bottom sheet for choosing how auto-replies are sent. show inflates the layout, wires the
 * cancel button to this object and the two choice buttons to the caller's listeners, then opens a
 * ViewDialog. The choice buttons do not close the sheet themselves; callers call dismiss, as the
 * settings page does when its request completes.
 */
package com.mitera.bradelia.module.unfit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.views.ViewDialog;

/**
 * 回复方式选择对话框
 */
public class UnfitReplayMethodDialog implements View.OnClickListener {

    private Context context;
    private ViewDialog dialog;

    public UnfitReplayMethodDialog(Context context) {
        this.context = context;
    }


    public void show(View.OnClickListener reasonListener, View.OnClickListener replayListener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_unfit_replay, null);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_reason_replay).setOnClickListener(reasonListener);
        contentView.findViewById(R.id.tv_replay).setOnClickListener(replayListener);

        dialog = new ViewDialog(context, R.style.BottomViewTheme_Defalut, contentView);
        dialog.setAnimationRes(R.style.BottomToTopAnim);
        dialog.show(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing if show was never called.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
