/*
 * Reuses the pinned-contacts screen and changes only its title and its data. loadData keeps the
 * contacts whose isReject is set, sorts them on an executor thread and passes the list to the
 * inherited handler. Long press is turned off.
 */
package com.mitera.bradelia.module.contacts.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.ContactSorter;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.views.MTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The chats marked not suitable, which the contact list keeps under one row: the pinned chats'
 * page over the rejected chats, with no unread count on the back button and no long-press menu.
 */
public class UnfitActivity extends AllTopContactActivity {

    public static void start(Context context) {
        ActivityNavigator.startActivity(context, new Intent(context, UnfitActivity.class));
    }

    @Override
    protected void initViews() {
        // The title is set after the parent's setup, so it replaces any title that setup writes.
        super.initViews();
        ((MTextView) findViewById(R.id.title_tv_text)).setText(R.string.unfit_title);
    }

    @Override
    protected void loadData() {
        ThreadUtils.scheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // A null contact list or a null entry is skipped, so the result is an empty list
                // rather than an exception.
                List<ContactBean> unfit = new ArrayList<>();
                List<ContactBean> contacts = ContactManager.getInstance().getAllContacts();
                if (contacts != null) {
                    for (ContactBean bean : contacts) {
                        if (bean != null && bean.isReject) unfit.add(bean);
                    }
                }
                ContactSorter.sortContacts(unfit);
                // The sorted list goes to the inherited handler as what 0, with the list as obj,
                // instead of being handed to the views from the executor thread.
                handler.obtainMessage(0, unfit).sendToTarget();
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long press unconsumed, so this screen opens no menu for it.
        return false;
    }
}
