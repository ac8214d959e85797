/*
 * Declares the callbacks a contacts screen must provide: its content view and swipe-refresh list,
 * refresh and progress-dialog control, load and load-more triggers, and reactions to chat and
 * contact items being clicked, selected, removed or marked. It also covers hiding the empty view
 * and showing an error message.
 */
package com.mitera.bradelia.module.contacts.helper;

import android.view.View;

import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDialogBean;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;

public interface ContactListView {

    View getContentView();

    void setRefreshing(boolean refreshing);

    void dismissProgressDialog();

    void showProgressDialog(final String msg);

    public void loadData();

    public SwipeRefreshListView getListView();

    public void onDataChanged();

    public void onLoadMore();

    public boolean onChatItemSelected(ChatBean chat, ChatDialogBean dialog, final int selectedPos);

    public void onChatItemClick(ChatBean chat);

    public void onChatRemoved(ChatBean chat);

    public void onContactItemClick(ContactBean contact);

    public void onContactRemoved(ContactBean contact);

    public void onContactMarked(ContactBean contact);

    public void hideEmptyView();

    public void showErrorMessage(String msg);
}
