/*
 * Chat variant of the rights card. It inflates the head, tab and bottom views once and caches
 * them, and fills the title and discount tag from rightsInfo at that moment. bindBean later writes
 * the discount price into the same cached bottom view. This variant never reads marketPrice.
 */
package com.mitera.bradelia.module.vip.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mitera.bradelia.R;

public class ChatRightsView extends BaseRightsView {
    /**
     * The cache makes the bottom view that bindBean fetches the same instance that render placed
     * in the layout.
     */
    private View headView;
    private View tabView;
    private View bottomView;

    public ChatRightsView(Context context) {
        this(context, null);
    }

    public ChatRightsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatRightsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getHeadView() {
        if (headView == null) {
            headView = LayoutInflater.from(getContext()).inflate(R.layout.include_chat_head, this, false);
            TextView title = headView.findViewById(R.id.tv_chat_view_title);
            // The title is written only when the view is first inflated, so a later setRightsInfo
            // does not update it.
            if (rightsInfo != null) {
                title.setText(rightsInfo.title);
            }
        }
        return headView;
    }

    @Override
    protected View getTabView() {
        if (tabView == null) {
            tabView = LayoutInflater.from(getContext()).inflate(R.layout.include_chat_tab, this, false);
        }
        return tabView;
    }

    @Override
    protected View getItemView() {
        // Not cached, because render adds a separate row for every server line.
        return LayoutInflater.from(getContext()).inflate(R.layout.include_view_chat_item, this, false);
    }

    @Override
    protected View getBottomView() {
        if (bottomView == null) {
            bottomView = LayoutInflater.from(getContext()).inflate(R.layout.include_chat_bottom, this, false);
            if (rightsInfo != null) {
                TextView discountTag = bottomView.findViewById(R.id.tv_discount_tag);
                discountTag.setText(rightsInfo.discountTag);
            }
        }
        return bottomView;
    }

    @Override
    public void bindBean(BaseRightsView.RightsInfo rightsInfo) {
        // No null check here, because render only reaches bindBean with a non-null bean.
        TextView discountPrice = getBottomView().findViewById(R.id.tv_discount_price);
        discountPrice.setText(rightsInfo.discountPrice);
    }
}
