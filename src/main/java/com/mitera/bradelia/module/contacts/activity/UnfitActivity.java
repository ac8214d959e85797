package com.mitera.bradelia.module.contacts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.ContactSorter;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.adapter.ContactCardAdapter;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

/**
 * The chats marked not suitable, which the contact list keeps under one row.
 */
public class UnfitActivity extends BaseOtherContactActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ContactCardAdapter adapter;
    private View emptyView;

    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            updateList((List<ContactBean>) msg.obj);
            return true;
        }
    });

    public static void start(Context context) {
        ActivityNavigator.startActivity(context, new Intent(context, UnfitActivity.class));
    }

    @Override
    protected boolean parseIntent(Intent intent) {
        return true;
    }

    @Override
    protected int onCreateFailed() {
        return R.layout.activity_all_top_contact;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.title_ll_back).setOnClickListener(backClickListener);
        ((MTextView) findViewById(R.id.title_tv_text)).setText(R.string.unfit_title);
        titleBackText = (MTextView) findViewById(R.id.title_tv_back);
        listView = (ListView) findViewById(R.id.lv_list);
    }

    @Override
    protected void loadData() {
        ThreadUtils.scheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                List<ContactBean> unfit = new ArrayList<>();
                List<ContactBean> contacts = ContactManager.getInstance().getAllContacts();
                if (contacts != null) {
                    for (ContactBean bean : contacts) {
                        if (bean != null && bean.isReject) unfit.add(bean);
                    }
                }
                ContactSorter.sortContacts(unfit);
                handler.obtainMessage(0, unfit).sendToTarget();
            }
        });
    }

    private void updateList(List<ContactBean> list) {
        if (adapter == null) {
            adapter = new ContactCardAdapter(this, list, 2);
            adapter.setShowFlag(false);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } else {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
        boolean empty = list.isEmpty();
        if (empty && emptyView == null) {
            emptyView = ((ViewStub) findViewById(R.id.vs_none_data)).inflate();
        }
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (emptyView != null) emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null) return;
        ContactBean bean = (ContactBean) LList.getElement(adapter.getData(), position);
        if (bean != null) {
            ChatBaseActivity.ChatIntentBuilder.from(this).setFriendId(bean.friendId).setJobId(bean.jobId)
                    .setJobIntentId(bean.jobIntentId).start();
        }
    }
}
