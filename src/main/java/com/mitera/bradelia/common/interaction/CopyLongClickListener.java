/*
 * Long-click listener that runs the CopyTextAction confirm-then-copy flow and returns true to
 * consume the long press.
 */
package com.mitera.bradelia.common.interaction;

import android.content.Context;
import android.view.View;

public class CopyLongClickListener extends CopyTextAction implements View.OnLongClickListener {

    public CopyLongClickListener(Context context, String label, String copyContent) {
        super(context, label, copyContent);
    }

    @Override
    public boolean onLongClick(View v) {
        execute();
        return true;
    }
}
