/*
 * Click listener that runs the inherited confirm-then-copy flow from CopyTextAction each time the
 * view is tapped.
 */
package com.mitera.bradelia.common.interaction;

import android.content.Context;
import android.view.View;

/**
 * Copy interaction (click)
 */
public class CopyClickListener extends CopyTextAction implements View.OnClickListener {

    public CopyClickListener(Context context, String label, String copyContent) {
        super(context, label, copyContent);
    }

    @Override
    public void onClick(View v) {
        execute();
    }
}
