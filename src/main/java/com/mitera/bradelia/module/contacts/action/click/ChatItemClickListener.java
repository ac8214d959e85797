/*
 * Forwards a tap on a chat item's status to the adapter's ItemStatusListener with the item's
 * ChatBean, and does nothing when either the callback or the bean is null.
 */
package com.mitera.bradelia.module.contacts.action.click;

import android.view.View;

import com.mitera.bradelia.module.contacts.adapter.ChatMessageAdapter;
import com.mitera.bradelia.module.contacts.entity.ChatBean;

public class ChatItemClickListener implements View.OnClickListener {

    private ChatMessageAdapter.ItemStatusListener callback;
    private ChatBean chatBean;

    public ChatItemClickListener(ChatMessageAdapter.ItemStatusListener callback, ChatBean chatBean) {
        this.callback = callback;
        this.chatBean = chatBean;
    }

    @Override
    public void onClick(View v) {
        if (callback != null && chatBean != null) {
            callback.onStatusClick(chatBean);
        }
    }
}
