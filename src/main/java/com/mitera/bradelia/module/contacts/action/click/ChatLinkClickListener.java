/*
 * Hands the stored text to the adapter's QuickReplyListener on a tap if a callback was given; the
 * text is passed through unchecked and may be null.
 */
package com.mitera.bradelia.module.contacts.action.click;

import android.view.View;

import com.mitera.bradelia.module.contacts.adapter.ChatMessageAdapter;

public class ChatLinkClickListener implements View.OnClickListener {

    private ChatMessageAdapter.QuickReplyListener callback;
    private String text;

    public ChatLinkClickListener(ChatMessageAdapter.QuickReplyListener callback, String text) {
        this.callback = callback;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onQuickReply(text);
        }
    }
}
