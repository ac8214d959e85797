package com.mitera.bradelia.module.main.fragment.contacts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.main.fragment.contacts.base.BaseContactNotifyTabFragment;
import com.mitera.bradelia.module.main.fragment.manager.ServerInteractCache;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.NewTabViewLayout;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerInteractBean;

/**
 * 互动
 */
public class InteractFragment extends BaseInteractFragment {
    private NewTabViewLayout tabLayout;

    private View tabView;
    private MTextView titleView;
    private View pointView;

    private List<BaseInteractFragment> subFragments;
    private int currentIndex;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateRedPoint();
        }
    };

    public void setSubFragments(List<BaseInteractFragment> subFragments) {
        this.subFragments = subFragments;
        setChildFragments(subFragments);
        attachChildren(this, subFragments);
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.receiverContactRefreshAction);
        activity.registerReceiver(receiver, intentFilter);
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notify_parent, container, false);
        tabLayout = (NewTabViewLayout) view.findViewById(R.id.ll_container);
        setupTabs();
        setUserVisibleHint(getUserVisibleHint());
        return view;
    }

    @Override
    public void setTabPosition(int position) {
        if (tabLayout == null) {
            setCurrentIndex(position);
        } else {
            tabLayout.setCurrentItem(position);
        }
    }

    @Override
    public View getContentView() {
        if (tabView == null) {
            tabView = LayoutInflater.from(App.getAppContext()).inflate(R.layout.view_contacts_tab_point_title2, null);
            titleView = (MTextView) tabView.findViewById(R.id.tv_name);
            titleView.setText(R.string.contacts_tab_interactive_title);
            pointView = tabView.findViewById(R.id.v_point);
            ServerInteractBean interestBean = ServerInteractCache.getInstance().getInterested();
            ServerInteractBean viewMeBean = ServerInteractCache.getInstance().getViewedMe();
            ServerInteractBean bossNewGeekBean = ServerInteractCache.getInstance().getNewGeek();

            if ((interestBean != null && interestBean.noneReadCount > 0)
                    || (viewMeBean != null && viewMeBean.noneReadCount > 0)
                    || (bossNewGeekBean != null && bossNewGeekBean.noneReadCount > 0)) {
                pointView.setVisibility(View.VISIBLE);
            }

        }
        return tabView;
    }

    @Override
    public void setSelectedState(boolean isSelected) {
        if (isSelected) {
            tabView.setBackgroundResource(R.drawable.bg_contact_tab_right_select);
            titleView.setTextColor(App.getAppContext().getResources().getColor(R.color.app_green));
        } else {
            tabView.setBackgroundResource(R.drawable.bg_contact_tab_right_unselect);
            titleView.setTextColor(App.getAppContext().getResources().getColor(R.color.app_white));
        }
    }

    @Override
    public void refreshContent() {
        // 打点
        EventTracker.report(UserManager.isBoss() ? "F2b_connect" : "F2g_connect");
        updateRedPoint();
    }

    private void setupTabs() {
        // 添加tab数据
        for (BaseContactNotifyTabFragment item : subFragments) {
            tabLayout.addTab(item.getTabTitle(), item);
        }
        tabLayout.setupAdapter(getFragmentManager());
        if (currentIndex > 0) tabLayout.setCurrentItem(currentIndex);
    }

    private void updateRedPoint() {
        List<Integer> indexList = new ArrayList<>();
        int size = 0;
        if (subFragments != null) {
            for (BaseContactNotifyTabFragment item : subFragments) {
                ServerInteractBean bean = null;
                int tabIndex = item.getTabIndex();
                if (tabIndex == 0) {
                    bean = ServerInteractCache.getInstance().getInterested();
                } else if (tabIndex == 1) {
                    bean = ServerInteractCache.getInstance().getViewedMe();
                } else if (tabIndex == 2 || tabIndex == 3) {
                    bean = ServerInteractCache.getInstance().getNewGeek();
                }

                if (bean != null) {
                    if (bean.noneReadCount > 0) {
                        size++;
                        if (tabIndex > 2) tabIndex = 2; // tabIndex为3时按2处理
                        indexList.add(tabIndex);
                    }
                }
            }
            // 设置一级tab红点
            if (pointView != null) pointView.setVisibility(size > 0 ? View.VISIBLE : View.INVISIBLE);
            // 设置二级tab红点
            if (tabLayout != null) tabLayout.updateTabVisibility(indexList);
        }
    }

    @Override
    public void releaseResources() {
        unregisterSafely(activity, receiver);
    }
}
