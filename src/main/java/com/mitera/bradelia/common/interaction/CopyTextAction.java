/*
 * Shared base for the copy listeners. execute shows a confirmation dialog and copies copyContent
 * to the clipboard only if the user confirms. Subclasses decide which gesture calls execute.
 */
package com.mitera.bradelia.common.interaction;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

public abstract class CopyTextAction {
    private Context context;
    private String label;
    private String copyContent;

    public CopyTextAction(Context context, String label, String copyContent) {
        this.context = context;
        this.label = label;
        this.copyContent = copyContent;
    }

    protected void execute() {
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        // Nothing is shown when there is no context or nothing to copy.
        if (context == null || TextUtils.isEmpty(copyContent)) {
            return;
        }

        // An empty label gives a generic question; otherwise the label is appended to the question
        // text.
        String confirmTips = LText.empty(label)
                ? "是否复制该内容"
                : "是否复制" + label;

        // The context is cast to Activity here, so it must be one.
        new CommonDialog.Builder((Activity) context)
                .setDefaultCustomType()
                .setTitleRes(R.string.warm_prompt)
                .setMessage(confirmTips)
                .setConfirmButtonRes(R.string.string_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageUtils.copyToClipboard(context, copyContent);
                        T.ss("复制完成");
                    }
                })
                .setCancelTextRes(R.string.string_cancel)
                .create()
                .show();
    }
}
