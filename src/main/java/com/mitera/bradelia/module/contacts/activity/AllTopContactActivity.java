/*
 * Shows the contacts pinned to the top in a list that opens a chat on tap and a contact action
 * menu on long press. loadData, called by the base class on resume and on each refresh broadcast,
 * filters and sorts the pinned contacts on a background executor. It also works out the unread
 * count of all other contacts and sends both to the main-thread handler. The handler sets the
 * back-title count and passes the list to updateList, which builds or refreshes the adapter and
 * switches between the list and a lazily inflated empty view.
 */
package com.mitera.bradelia.module.contacts.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.ContactSorter;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.adapter.ContactCardAdapter;
import com.mitera.bradelia.module.contacts.protocol.ContactActionHelper;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

/**
 * 置顶聊天页面
 */

public class AllTopContactActivity extends BaseOtherContactActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private ListView listView;
    private ContactCardAdapter adapter;
    private ContactActionHelper contactOperator;

    private View emptyView;

    /**
     * The handler is built during field initialisation on the main thread, so this callback runs
     * there and may touch views. arg1 is the unread count left after removing pinned contacts, and
     * any value of zero or below clears the back-title text.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.arg1 > 0) {
                titleBackText.setText(ImageUtils.formatUnreadCount(msg.arg1));
            } else {
                titleBackText.setText("");
            }
            updateList((List<ContactBean>) msg.obj);
            return true;
        }
    });

    @Override
    protected boolean parseIntent(Intent intent) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_top_contact;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.title_ll_back).setOnClickListener(backClickListener);

        MTextView tvText = (MTextView) findViewById(R.id.title_tv_text);
        tvText.setText(R.string.contact_all_top_title);

        titleBackText = (MTextView) findViewById(R.id.title_tv_back);
        listView = (ListView) findViewById(R.id.lv_list);
    }

    @Override
    protected void loadData() {
        // The contact query and sorting run off the main thread, and the result reaches the UI
        // only through the handler message.
        ThreadUtils.scheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                ContactManager mgr = ContactManager.getInstance();
                int count = mgr.totalUnreadCount();
                List<ContactBean> contactList = mgr.getVisibleContacts();
                List<ContactBean> topList = new ArrayList<ContactBean>();
                if (contactList != null) {
                    for (ContactBean bean : contactList) {
                        if (bean.isTop) {
                            topList.add(bean);
                            // Subtracts each pinned contact's unread count so the back title shows
                            // only unread messages outside this page. For example, a total of 10
                            // with pinned contacts holding 3 and 2 gives arg1 = 5.
                            count -= bean.noneReadCount;
                        }
                    }
                }
                ContactSorter.sortContacts(topList);

                Message msg = handler.obtainMessage(0);
                msg.arg1 = count;
                msg.obj = topList;
                msg.sendToTarget();
            }
        });
    }

    private void updateList(List<ContactBean> list) {
        // The adapter and both item listeners are set up once, on the first result; later loads
        // only swap the data and notify.
        if (adapter == null) {
            adapter = new ContactCardAdapter(this, list, 2);
            adapter.setShowFlag(false);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
        } else {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
        // A null list counts as empty, the same as a list with no items.
        showEmptyView(list == null || list.isEmpty());
    }

    private void showEmptyView(boolean isEmpty) {
        if (isEmpty) {
            // A ViewStub can be inflated only once, so the inflated view is cached and later calls
            // just toggle visibility.
            if (emptyView == null) {
                ViewStub stub = (ViewStub) getWindow().getDecorView().findViewById(R.id.vs_none_data);
                emptyView = stub.inflate();
            }
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            // If the list has never been empty, the stub was never inflated and there is nothing
            // to hide.
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null) return;
        ContactBean bean = (ContactBean) LList.getElement(adapter.getData(), position);
        // A null element at this position ends the click without starting a chat.
        if (bean == null) return;
        ChatBaseActivity.ChatIntentBuilder.from(this).setFriendId(bean.friendId).setJobId(bean.jobId).setJobIntentId(bean.jobIntentId).start();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null) return false;

        ContactBean bean = (ContactBean) LList.getElement(adapter.getData(), position);
        // Returns true even when no contact is found, so the long press is still consumed.
        if (bean == null) return true;

        // The helper is created on the first long press and reused. Its update callback reloads
        // the list, so the pinned set and counts reflect whatever the menu action changed.
        if (contactOperator == null) {
            contactOperator = new ContactActionHelper(new ContactActionHelper.ContactActionCallback() {
                @Override
                public void onMenuItemSelected(int itemId) {

                }

                @Override
                public void showLoading(String msg) {
                    showProgressDialog(msg);
                }

                @Override
                public void hideLoading() {
                    dismissProgressDialog();
                }

                @Override
                public void onContactUpdated() {
                    loadData();
                }
            });
        }
        contactOperator.showContactMenu(this, bean);
        return true;
    }
}
