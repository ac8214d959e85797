package com.mitera.bradelia.module.main.fragment.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.SwitchManager;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.announce.acticity.NoticeActivity;
import com.mitera.bradelia.module.contacts.activity.ChatBaseActivity;
import com.mitera.bradelia.module.contacts.activity.UnfitActivity;
import com.mitera.bradelia.module.contacts.protocol.ContactActionHelper;
import com.mitera.bradelia.module.contacts.protocol.TransferManager;
import com.mitera.bradelia.module.contacts.service.transfer.ContactObserver;
import com.mitera.bradelia.module.group.activity.GroupChatActivity;
import com.mitera.bradelia.module.main.activity.InteractActivity;
import com.mitera.bradelia.module.main.adapter.ContactListAdapter;
import com.mitera.bradelia.module.main.fragment.contacts.base.BaseContactTabFragment;
import com.mitera.bradelia.module.main.fragment.manager.F2ContactDataManager;
import com.mitera.bradelia.module.vip.VipGuideManager;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.listview.F2ExpandedListView;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;
import com.lordera.permission.PermissionHelper;

import java.util.List;

import net.bradelia.api.bean.ServerButtonBean;
import net.bradelia.api.bean.ServerDialogBean;

public class ContactTabFragment extends BaseContactTabFragment
        implements View.OnClickListener, AdapterView.OnItemLongClickListener,
        ExpandableListView.OnChildClickListener, ContactObserver, ContactListAdapter.OnPinnedToggleListener,
        F2ExpandedListView.OnCombineOrExpandListener {
    private View tabView;
    private MTextView titleView;
    private LinearLayout vipLayout;
    private TextView vipTitleView, vipDescView;
    private MTextView vipButton;
    private F2ExpandedListView listView;
    private ContactListAdapter adapter;
    private View emptyView;
    private Button gotoButton;
    private MTextView tipsView;
    private BossContactFragment bossFragment;
    private ContactActionHelper actionHandler;
    private View combineLayout;

    private VipGuideManager.GuideCallback vipListener = new VipGuideManager.GuideCallback() {
        @Override
        public void onResult(final ServerDialogBean bean) {
            if (bean == null) {
                vipLayout.setVisibility(View.GONE);
            } else {
                vipLayout.setVisibility(View.VISIBLE);
                vipDescView.setText(bean.content);
                vipTitleView.setText(bean.title);
                final ServerButtonBean button = LList.getElement(bean.buttonList, 0);
                if (button != null) {
                    vipButton.setText(button.text);
                    if (!TextUtils.isEmpty(button.url)) vipButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VipGuideManager.markDismissed();
                            new SchemeRouter(activity, button.url).dispatch();
                        }
                    });
                }
            }
        }
    };
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData2();
        }
    };

    public void setBossFragment(BossContactFragment bossFragment) {
        this.bossFragment = bossFragment;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts_tab_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        registerReceivers();
    }

    private void initViews(View view) {
        listView = (F2ExpandedListView) view.findViewById(R.id.contact_tab_list);
        listView.setGroupIndicator(null);
        listView.setOnChildClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setCombineOrExpandListener(this);
        if (adapter != null) listView.setAdapter(adapter);
        emptyView = null;
        vipLayout = (LinearLayout) view.findViewById(R.id.ll_vip);
        vipTitleView = (TextView) view.findViewById(R.id.tv_vip_title);
        vipDescView = (TextView) view.findViewById(R.id.tv_vip_desc);
        vipButton = (MTextView) view.findViewById(R.id.tv_vip);
        combineLayout = view.findViewById(R.id.ll_combine);
        combineLayout.setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.iv_arrow)).setImageResource(R.mipmap.ic_f2_arrow_up);
        ((MTextView) view.findViewById(R.id.tv_bottom_text)).setText(R.string.string_combine);
    }

    @Override
    public View getContentView() {
        if (tabView == null) {
            tabView = LayoutInflater.from(App.getAppContext()).inflate(R.layout.view_contacts_tab_num_title, null);
            titleView = (MTextView) tabView.findViewById(R.id.tv_name);
            titleView.setText(R.string.contacts_tab_contacts_title);
        }
        return tabView;
    }

    @Override
    public void setSelectedState(boolean isSelected) {
        if (isSelected) {
            tabView.setBackgroundResource(R.drawable.bg_contact_tab_left_select);
            titleView.setTextColor(App.getAppContext().getResources().getColor(R.color.app_green));
        } else {
            tabView.setBackgroundResource(R.drawable.bg_contact_tab_left_unselect);
            titleView.setTextColor(App.getAppContext().getResources().getColor(R.color.app_white));
        }
    }

    @Override
    protected void loadData() {
        // 展示导流弹窗
        VipGuideManager.checkAndShowGuide(activity, vipListener);
        EventTracker.report(UserManager.isBoss() ? "F2b_chat" : "F2g_chat");
        refreshData2();
    }

    private void refreshData2() {
        final F2ContactDataManager dataManager = F2ContactDataManager.getInstance();
        if (adapter == null) {
            adapter = new ContactListAdapter(activity, dataManager.getContacts(), dataManager.getOtherContacts());
            adapter.setListener(this);
            adapter.setViewMode(ContactManager.getInstance().unreadContactCount());
            listView.setAdapter(adapter);
            // 刷新boss端的F2引导浮层
            if (bossFragment != null) {
                bossFragment.showGuidePopup(dataManager.sumUnread());
            }
        } else {
            adapter.updateData(dataManager.getContacts(), dataManager.getOtherContacts());
            adapter.setViewMode(ContactManager.getInstance().unreadContactCount());
            adapter.notifyDataSetChanged();
        }
        // 展开折叠组
        for (int i = 0, size = adapter.getGroupCount(); i < size; i++) listView.expandGroup(i);
        // 处理缺省显示
        if (dataManager.hasContacts()) showListView();
        else showEmptyView();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity == null) return false;
        Object object = parent.getItemAtPosition(position);
        if (object != null && object instanceof ContactBean) {
            final ContactBean contact = (ContactBean) object;
            // 特殊好友不弹出操作菜单
            if (F2ContactDataManager.getInstance().isSpecialFriend(contact.friendId)) return true;
            if (actionHandler == null) {
                actionHandler = new ContactActionHelper(new ContactActionHelper.ContactActionCallback() {
                    @Override
                    public void onMenuItemSelected(int itemIndex) {

                    }

                    @Override
                    public void showLoading(String content) {
                        showProgressDialog(content);
                    }

                    @Override
                    public void hideLoading() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onContactUpdated() {
                        refreshData2();
                    }
                });
            }
            actionHandler.showContactMenu(activity, contact);
        }
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        if (activity == null) return true;
        Object object = parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        if (object != null && object instanceof ContactBean) {
            ContactBean bean = (ContactBean) object;
            Analytics analytics;

            int click = bean.isTop ? (F2ContactDataManager.getInstance().isFilterMode() ? 2 : 1) : 3;
            if (UserManager.getRole() == ROLE.BOSS) {
                // bf2-detail-dialog: F2对话模块交互
                analytics = Analytics.create();
                analytics.setAction("bf2-detail-dialog");      // Event-动作标识
                // p-【用户】的 user id
                analytics.addParam("p", String.valueOf(bean.friendId));
                // p2-【对话】列表 list num。list index + 1：1-最新对话，2-其他对话
                analytics.addParam("p2", groupPosition == 0 ? "1" : "2");
                // p3-【我】有最新消息的和已读消息的 bool 标识，1-有最新，0-无最新
                analytics.addParam("p3", F2ContactDataManager.getInstance().sumUnread() > 0 ? "1" : "0");
                analytics.addParam("p6", String.valueOf(click));
                // p7-【对话】序号，从 0 开始
                analytics.addParam("p7", String.valueOf(childPosition));
                // p8-【对话】的 未读数量；span-1
                analytics.addParam("p8", String.valueOf(bean.noneReadCount));
                analytics.send();
            } else {
                // gf2-detail-dialog: F2 对话模块交互
                analytics = Analytics.create();
                analytics.setAction("gf2-detail-dialog");      // Event-动作标识
                // p-【用户】的 user id
                analytics.addParam("p", String.valueOf(bean.friendId));
                // p2-【对话】是否置顶，2-是，1-否
                analytics.addParam("p2", bean.isTop ? "2" : "1");
                // p3-【我】有最新消息的和已读消息的 bool 标识，1-有最新，0-无最新
                analytics.addParam("p3", bean.noneReadCount > 0 ? "1" : "0");
                analytics.addParam("p6", String.valueOf(click));
                // p7-【对话】序号，从 0 开始
                analytics.addParam("p7", String.valueOf(childPosition));
                // p8-【对话】的 未读数量；span-1
                analytics.addParam("p8", String.valueOf(bean.noneReadCount));
                analytics.save();
            }

            if (bean.isGroup()) {
                if (bean.isAtMe) bean.isAtMe = false;
                GroupChatActivity.start(activity, bean.id);
            } else if (bean.friendId == 9223372036854775806L) {
                // 点击进入系统通知
                Bundle bundle = new Bundle();
                bundle.putInt(AppConstants.dataFrom, 1);
                NoticeActivity.start(activity, bundle);
            } else if (bean.friendId == 9223372036854775805L) {
                InteractActivity.start(activity, 0);
            } else if (bean.friendId == 9223372036854775804L) {
                InteractActivity.start(activity, 1);
            } else if (bean.friendId == 9223372036854775803L) {
                Analytics.create().setAction("list-improper-geek").send();
                UnfitActivity.start(activity);
            } else {
                ChatBaseActivity.ChatIntentBuilder.from(activity)
                        .setFriendId(bean.friendId)
                        .setJobId(bean.jobId)
                        .setJobIntentId(bean.jobIntentId)
                        .start();
            }

            EventTracker.reportWithParam(UserManager.isBoss() ? "F2b_chat_dialog" : "F2g_chat_dialog", null, null);
            if (bean.friendId == 898L) EventTracker.reportWithParam("F2b_genius", null, null);
        }
        return true;
    }

    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.receiverContactRefreshAction);
        activity.registerReceiver(receiver, intentFilter);
        TransferManager.getInstance().getContactTransfer().register(this);
    }

    @Override
    public void onLastMessageStatusChanged() {
        refreshData2();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                vipLayout.setVisibility(View.GONE);
                VipGuideManager.recordCloseClick(activity);
                Analytics.create().setAction("vip-block-exposure-close").save();
                break;
            case R.id.ll_combine: // 展开或折叠
                F2ContactDataManager.getInstance().toggleFilterMode();
                refreshData2();
                onCombineOrExpand(false);
                // 回到顶部
                listView.smoothScrollToPosition(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void refreshData() {
        if (listView != null) listView.smoothScrollToPosition(0); // 回到顶部
    }

    @Override
    public void onTabReselected() {
        // 滚动至下个未读对话，如无，则回到顶部。
        if (adapter != null) {
            F2ContactDataManager dataManager = F2ContactDataManager.getInstance();
            boolean selected = false;
            if (dataManager.sumTopUnread() > 0 && lastGroupPosition <= 0) {
                selected = selectUnreadChild(dataManager.getContacts(), 0);
            }
            if (!selected && dataManager.sumOtherUnread() > 0) {
                selected = selectUnreadChild(dataManager.getOtherContacts(), adapter.getGroupCount() - 1);
            }
            if (!selected) {
                lastGroupPosition = lastChildPosition = -1;
                refreshData();
            }
        }
    }

    /**
     * data为listView中的数据列表
     * groupPos为 groupPosition
     * isCompleted 是否完成了选中
     */
    private int lastGroupPosition = -1, lastChildPosition = -1;
    private boolean selectUnreadChild(List<ContactBean> data, int groupPos) {
        boolean isCompleted = false;
        int i = lastGroupPosition != groupPos || lastChildPosition < 0 || lastChildPosition >= data.size() - 1 ? 0 : lastChildPosition + 1;
        while (i < data.size()) {
            if (data.get(i).noneReadCount > 0) {
                listView.setSelectedChild(groupPos, i, true);
                lastGroupPosition = groupPos;
                lastChildPosition = i;
                isCompleted = true;
                break;
            } else {
                i++;
            }
        }
        return isCompleted;
    }

    private void showEmptyView() {
        boolean hasFriends = !LList.isEmpty(UserManager.getChatList(UserManager.getUserId()));

        int buttonTextId, tipsId, buttonType;
        if (UserManager.getRole() == ROLE.GEEK) {
            // 求职者 去找职位
            buttonTextId = R.string.contacts_tab_btn_find_job;
            tipsId = R.string.contacts_tab_none_data_gc2f;
            buttonType = 0;
        } else if (hasFriends) {
            // boss已发布职位 去找牛人
            tipsId = R.string.contacts_tab_none_data_c2f;
            buttonTextId = R.string.contacts_tab_btn_find_geek;
            buttonType = 1;
        } else {
            // boss未发布职位 去发布职位
            tipsId = R.string.contacts_tab_none_data_c2r;
            buttonTextId = R.string.contacts_tab_btn_release_job;
            buttonType = 2;
        }

        if (emptyView == null) {
            View view = getView();
            if (view == null) return;
            try {
                ViewStub emptyViewStub = (ViewStub) view.findViewById(R.id.vs_none_data);
                emptyView = emptyViewStub.inflate();
                gotoButton = (Button) emptyView.findViewById(R.id.btn_goto);
                tipsView = (MTextView) emptyView.findViewById(R.id.tv_tips);
            } catch (Exception e) {
                L.e("ContactTabFragment", "syncAll empty view error.", e);
            }
        }

        if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
        if (gotoButton != null) {
            gotoButton.setText(buttonTextId);
            gotoButton.setTag(buttonType);
            gotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasFriends || UserManager.getRole() == ROLE.GEEK) {
                        EventTracker.reportWithParam(UserManager.isBoss() ? "F2b_chat_find" : "F2g_chat_find", null, null);
                        // 切换主页选中的tab
                        Intent intent = new Intent(AppConstants.receiverChangeMainSelectIndexAction);
                        intent.putExtra(AppConstants.dataInt, 0);
                        activity.sendBroadcast(intent);
                    } else {
                        // 发布职位
                        new SchemeRouter(activity, "bosszp://?type=publishjob").dispatch();
                    }
                }
            });
        }
        if (tipsView != null) tipsView.setText(tipsId);

        listView.setVisibility(View.GONE);
    }

    private void showListView() {
        if (emptyView != null) emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (F2ContactDataManager.getInstance().sumUnread() > 0) checkContactPermission();
    }

    private void unregisterReceivers() {
        unregisterSafely(activity, receiver);
        TransferManager.getInstance().getContactTransfer().unregister(this);
    }

    @Override
    public void releaseResources() {
        unregisterReceivers();
    }

    public void checkContactPermission() {
        if (SwitchManager.isFlag16Enabled() && !PermissionHelper.hasPermission(activity)) PermissionHelper.requestPermission(activity);
    }

    @Override
    public void onCombineOrExpand(boolean combineVisible) {
        combineLayout.setVisibility(combineVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPinnedToggle() {
        boolean isCombineExpand = F2ContactDataManager.getInstance().isFilterMode();
        F2ContactDataManager.getInstance().toggleFilterMode();
        refreshData2();
        if (isCombineExpand) listView.smoothScrollToPosition(0);
    }
}
