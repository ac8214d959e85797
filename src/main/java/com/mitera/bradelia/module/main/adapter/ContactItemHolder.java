package com.mitera.bradelia.module.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.db.entry.ContactBean;

/**
 * A contact row of the lists that pick contacts (share a card with a contact): the messages tab's
 * row, with the pinned toggle hidden; showFlag shows the unread count.
 */
public class ContactItemHolder extends BossContactHolder {

    public View createView(Context context, ViewGroup parent) {
        View view = createView(context);
        pinnedToggleView.setVisibility(View.GONE);
        return view;
    }

    public void bind(Context context, ContactBean contact, ROLE role, boolean showFlag, int sourceType) {
        bindContact(context, contact, role, 0);
        if (!showFlag) {
            unreadView.setVisibility(View.GONE);
        }
    }
}
