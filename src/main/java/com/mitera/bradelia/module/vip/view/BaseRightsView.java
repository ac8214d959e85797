/*
 * Renders a vertical membership-rights card from a RightsInfo bean. render inflates one container
 * layout, asks the subclass hooks for the head, tab and bottom views, adds one item row per
 * non-null ServerLineBean, and finally hands the bean to bindBean for subclass-specific fields.
 * The bean is shared through the protected rightsInfo field, which subclasses also read while
 * building their views. setRightsInfo must be called before render, optionally with a bean built
 * by createRightsInfo.
 */
package com.mitera.bradelia.module.vip.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.zalsara.lbase.util.LList;

import java.util.List;

import net.bradelia.api.bean.ServerLineBean;

public abstract class BaseRightsView extends LinearLayout {
    /**
     * Written only by setRightsInfo and read both by render and by the subclass hooks it calls.
     */
    protected RightsInfo rightsInfo;

    public BaseRightsView(Context context) {
        this(context, null);
    }

    public BaseRightsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRightsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setRightsInfo(RightsInfo rightsInfo) {
        this.rightsInfo = rightsInfo;
    }

    /**
     * 渲染View
     */
    public void render() {
        // render does nothing until setRightsInfo has been given a non-null bean.
        if (rightsInfo == null) {
            return;
        }
        List<ServerLineBean> serverLines = rightsInfo.serverLines;
        //初始化view
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_update_rights,
                this, false);
        addView(rootView);

        LinearLayout llHead = rootView.findViewById(R.id.ll_head);
        LinearLayout llBottom = rootView.findViewById(R.id.ll_bottom);
        LinearLayout llTabs = rootView.findViewById(R.id.ll_tabs);

        // Head, tab and bottom are requested before bindBean runs, so subclasses that read
        // rightsInfo while building them see the bean already set here.
        llHead.addView(getHeadView());
        llTabs.addView(getTabView());
        llBottom.addView(getBottomView());

        LinearLayout rvRights = rootView.findViewById(R.id.ll_list);
        int allRightsCount = LList.getCount(serverLines);
        for (int i = 0; i < allRightsCount; i++) {
            ServerLineBean serverLineBean = serverLines.get(i);
            // Null entries are skipped without leaving a gap, so a list of [a, null, b] produces
            // two rows.
            if (serverLineBean != null) {
                // Each row is added to the list, so getItemView must return a new view on every
                // call. The view must also contain all four ids below, or findViewById returns
                // null and setText throws.
                View viewRightsItem = getItemView();
                TextView tvRightTitle = viewRightsItem.findViewById(R.id.tv_title);
                TextView tvRightDesc = viewRightsItem.findViewById(R.id.tv_desc);
                TextView tvRightAuthCount = viewRightsItem.findViewById(R.id.tv_auth_count);
                TextView tvRightVipAccount = viewRightsItem.findViewById(R.id.tv_vip_account);
                // Title, hint, current count and total come from itemDesc, itemDescHint, curDesc
                // and totalDesc, in that order.
                tvRightTitle.setText(serverLineBean.itemDesc);
                tvRightDesc.setText(serverLineBean.itemDescHint);
                tvRightAuthCount.setText(serverLineBean.curDesc);
                tvRightVipAccount.setText(serverLineBean.totalDesc);
                rvRights.addView(viewRightsItem);
            }
        }
        // Called last, so any bottom view it looks up is already in the tree.
        bindBean(rightsInfo);
    }

    protected abstract View getHeadView();

    protected abstract View getTabView();

    /**
     * 权益子itemView
     */
    protected abstract View getItemView();

    protected abstract View getBottomView();

    /**
     * render passes the same non-null bean that is held in rightsInfo.
     */
    public abstract void bindBean(RightsInfo rightsInfo);

    /**
     * Plain holder for the card's data. Its fields are protected, so subclasses in this package
     * read them directly instead of through getters.
     */
    public static class RightsInfo {
        protected List<ServerLineBean> serverLines;
        protected String marketPrice;
        protected String discountPrice;
        protected String title;
        protected String discountTag;

        public void setServerLines(List<ServerLineBean> serverLines) {
            this.serverLines = serverLines;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public void setDiscountPrice(String discountPrice) {
            this.discountPrice = discountPrice;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDiscountTag(String discountTag) {
            this.discountTag = discountTag;
        }
    }

    /**
     * title and discountTag are left null. The result is only returned, so the caller still has to
     * pass it to setRightsInfo.
     */
    public RightsInfo createRightsInfo(List<ServerLineBean> serverLines, String marketPrice, String discountPrice) {
        RightsInfo rightsInfo = new RightsInfo();
        rightsInfo.setServerLines(serverLines);
        rightsInfo.setMarketPrice(marketPrice);
        rightsInfo.setDiscountPrice(discountPrice);
        return rightsInfo;
    }
}
