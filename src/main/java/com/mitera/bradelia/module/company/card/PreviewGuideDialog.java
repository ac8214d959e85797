/*
 * Shows a guide image in a dialog with the transparent guide style; the confirm button closes it,
 * and setImageRes swaps the picture after construction.
 */
package com.mitera.bradelia.module.company.card;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;

/**
 * Tells a boss, once, that the company page can be previewed as geeks see it.
 */
public class PreviewGuideDialog extends Dialog {

    public PreviewGuideDialog(Context context) {
        super(context, R.style.Guide_Dialog_Transparent);
        setContentView(R.layout.dialog_preview_guide);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Works only after the constructor's setContentView, because iv_guide is looked up in that
     * layout.
     */
    public void setImageRes(int resId) {
        ((ImageView) findViewById(R.id.iv_guide)).setImageResource(resId);
    }
}
