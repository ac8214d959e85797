/*
 * Inflates a single reason row, sets a reason's title on its text view, and shows or hides the
 * message icon from a flag chosen by the caller. The row is inflated without a parent, so the
 * caller adds getView to a container itself.
 */
package com.mitera.bradelia.module.unfit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.views.MTextView;

import net.bradelia.api.bean.ServerResponseReplayBean;

/**
 * 不合适原因的item
 */
public class UnfitReasonItem {
    private final MTextView titleText;
    private final View view;
    private final ImageView icon;

    public UnfitReasonItem(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.lview_unfit_reason_item, null);
        titleText = (MTextView) view.findViewById(R.id.tv_type);
        icon = (ImageView) view.findViewById(R.id.iv_msg);
    }

    public void bind(ServerResponseReplayBean bean, boolean showIcon) {
        titleText.setText(bean.title);
        // GONE rather than INVISIBLE, so a hidden icon takes no space in the row.
        icon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
    }

    public View getView() {
        return view;
    }
}
