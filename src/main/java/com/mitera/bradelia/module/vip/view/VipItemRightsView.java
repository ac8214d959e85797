/*
 * Membership-item variant of the rights card. Its head, tab and bottom views are inflated once,
 * cached, and never read rightsInfo while being built. bindBean fills the bottom view with a
 * struck-through market price and the discount price. The title and discount tag in the bean are
 * not shown by this view.
 */
package com.mitera.bradelia.module.vip.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mitera.bradelia.R;

public class VipItemRightsView extends BaseRightsView {
    /**
     * Caching matters because bindBean calls getBottomView again and must get the instance that
     * render attached, not a fresh, detached copy.
     */
    private View headView;
    private View tabView;
    private View bottomView;

    public VipItemRightsView(Context context) {
        this(context, null);
    }

    public VipItemRightsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipItemRightsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getHeadView() {
        if (headView == null) {
            headView = LayoutInflater.from(getContext()).inflate(R.layout.include_rights_head, this, false);
        }
        return headView;
    }

    @Override
    protected View getTabView() {
        if (tabView == null) {
            tabView = LayoutInflater.from(getContext()).inflate(R.layout.include_rights_tab, this, false);
        }
        return tabView;
    }

    @Override
    protected View getItemView() {
        // Returns a new row view on every call, since render adds one per server line.
        return LayoutInflater.from(getContext()).inflate(R.layout.include_view_right_item, this, false);
    }

    @Override
    protected View getBottomView() {
        if (bottomView == null) {
            bottomView = LayoutInflater.from(getContext()).inflate(R.layout.include_rights_bottom, this, false);
        }
        return bottomView;
    }

    @Override
    public void bindBean(BaseRightsView.RightsInfo rightsInfo) {
        // Both lookups go through getBottomView, which returns the cached bottom view.
        TextView marketPrice = getBottomView().findViewById(R.id.tv_market_price);
        TextView discountPrice = getBottomView().findViewById(R.id.tv_discount_price);
        // With a null bean, both TextViews keep whatever text the layout gives them.
        if (rightsInfo != null) {
            // Adds strike-through to the paint's existing flags.
            marketPrice.setPaintFlags(marketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            marketPrice.setText(rightsInfo.marketPrice);
            discountPrice.setText(rightsInfo.discountPrice);
        }
    }
}
