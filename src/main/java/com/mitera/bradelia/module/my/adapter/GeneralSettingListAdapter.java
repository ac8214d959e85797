/*
 * Drives a RecyclerView of settings in three row kinds, chosen by each bean's settingType: a
 * logout row (type 100), a blank row (type 200 or a missing bean), and a standard setting row for
 * every other type. getItemViewType reads the type from the bean list, onCreateViewHolder builds
 * the matching holder, and onBindViewHolder fills it. Types 5 and 8 get extra description text in
 * onBindViewHolder. Clicks on setting and logout rows call the bean's doAction with the owning
 * activity.
 */
package com.mitera.bradelia.module.my.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.EmptyViewHolder;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.my.callback.ActionListener;
import com.mitera.bradelia.module.my.entity.settings.SettingVersionUpdateBean;
import com.mitera.bradelia.module.my.entity.settings.SettingsBaseBean;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;

import java.util.List;

/**
 * 通用设置列表
 */

public class GeneralSettingListAdapter extends RecyclerView.Adapter {

    /**
     * Stored from the constructor but not read by any shown method. Row clicks go through each
     * bean's doAction instead.
     */
    private ActionListener settingCallback;
    private Activity activity;
    private List<SettingsBaseBean> settingList;

    public GeneralSettingListAdapter(Activity activity, ActionListener settingCallback) {
        this.activity = activity;
        this.settingCallback = settingCallback;
    }

    /**
     * Only swaps the reference. The RecyclerView shows the new list once the adapter is notified
     * of the change.
     */
    public void setSettingList(List<SettingsBaseBean> settingList) {
        this.settingList = settingList;
    }

    /**
     * viewType is the value returned by getItemViewType, so 100 and 200 here must match the
     * settingType values carried by the beans and the 200 fallback.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // 100: 退出登录, 200: 空白项
        if (viewType == 100) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_general_setting_logout_view, parent, false);
            viewHolder = new LogoutViewHolder(view);
        } else if (viewType == 200) {
            viewHolder = new EmptyViewHolder(new View(activity));
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_general_setting_view, parent, false);
            viewHolder = new SettingViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is looked up again from the position, so the type-5 and type-8 branches below
        // depend on the bean's settingType, not on the holder class.
        int itemViewType = getItemViewType(position);
        final SettingsBaseBean item = getSettingItem(position);

        if (item != null) {
            // Type 5 needs a SettingVersionUpdateBean. If a bean has type 5 but is another class,
            // it falls through to the title-only branch, as does any type other than 5 and 8.
            if (holder instanceof SettingViewHolder) {
                SettingViewHolder settingviewHolder = ((SettingViewHolder) holder);
                settingviewHolder.setGroupVisible(item.needShowGroup);
                // 5: 版本更新, 8: 身份切换
                if (itemViewType == 5
                        && item instanceof SettingVersionUpdateBean) {
                    SettingVersionUpdateBean versionBean = (SettingVersionUpdateBean) item;
                    String desc = activity.getString(R.string.current_version_format, versionBean.currentVersionName);
                    // An empty subtitle is passed when no upgrade is pending, so the new version
                    // name appears only when showUpgrade is true.
                    String subText = versionBean.showUpgrade ? versionBean.newVersionName : "";
                    settingviewHolder.setTitleDescAndSubTitle(
                            item.settingTitle,
                            desc,
                            subText);
                    settingviewHolder.subTitleView.setTextColor(ContextCompat.getColor(activity, R.color.app_red));
                    settingviewHolder.subTitleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.corner_new, 0, 0, 0);
                } else if (itemViewType == 8) {
                    // The description shows the current role, read from UserManager on each bind.
                    settingviewHolder.setTitleAndDesc(item.settingTitle, UserManager.isBossRole() ? "Boss" : "牛人");
                } else {
                    settingviewHolder.setTitle(item.settingTitle);
                }

                // A new listener is attached on every bind and captures this position's bean, so a
                // recycled holder always acts on its current item.
                settingviewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.doAction(activity);
                    }
                });
            } else if (holder instanceof LogoutViewHolder) {
                LogoutViewHolder logoutViewHolder = (LogoutViewHolder) holder;

                // The listener is attached to the whole row rather than to logoutButton, so
                // tapping anywhere on the row triggers the bean's action.
                logoutViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.doAction(activity);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return LList.getCount(settingList);
    }

    private SettingsBaseBean getSettingItem(int position) {
        return LList.getElement(settingList, position);
    }

    /**
     * A null bean maps to type 200, which makes onCreateViewHolder build an empty-view holder for
     * that position.
     */
    @Override
    public int getItemViewType(int position) {
        SettingsBaseBean bean = getSettingItem(position);
        return bean != null ? bean.settingType : 200;
    }

    static class SettingViewHolder extends RecyclerView.ViewHolder {
        View groupDivider;
        View divider;

        MTextView titleView;
        MTextView descView;
        MTextView subTitleView;

        SettingViewHolder(View itemView) {
            super(itemView);
            groupDivider = itemView.findViewById(R.id.view_group_divider);
            divider = itemView.findViewById(R.id.view_divider);
            titleView = (MTextView) itemView.findViewById(R.id.tv_title);
            descView = (MTextView) itemView.findViewById(R.id.tv_desc);
            subTitleView = (MTextView) itemView.findViewById(R.id.tv_sub_title);
        }

        /**
         * Exactly one divider is visible: the group divider starts a new group, otherwise the thin
         * divider is shown.
         */
        public void setGroupVisible(boolean groupVisible) {
            if (groupVisible) {
                groupDivider.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
            } else {
                groupDivider.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
            }
        }

        /**
         * setTitle calls setTitleAndDesc, which calls setTitleDescAndSubTitle, passing empty
         * strings for the unused parts. This way every bind overwrites all three text views, and a
         * recycled holder keeps no stale text.
         */
        public void setTitle(String title) {
            setTitleAndDesc(title, "");
        }

        public void setTitleAndDesc(String title, String desc) {
            setTitleDescAndSubTitle(title, desc, "");
        }

        public void setTitleDescAndSubTitle(String title, String desc, String subTitle) {
            titleView.setText(title);
            descView.setText(desc);
            subTitleView.showText(subTitle, View.GONE);
        }
    }

    /**
     * logoutButton is looked up but not used by the binding code, which puts the click listener on
     * itemView.
     */
    static class LogoutViewHolder extends RecyclerView.ViewHolder {
        MButton logoutButton;

        LogoutViewHolder(View itemView) {
            super(itemView);
            logoutButton = (MButton) itemView.findViewById(R.id.btn_logout);
        }
    }
}
