/*
 * Chat list adapter whose row kinds are the four delegates added by registerCardTypes, which must
 * be called before the adapter is attached. Their order fixes the view-type indices, from the
 * resume card at 0 to the complete-info card at 3, and the first delegate that matches a message
 * wins.
 */
package com.mitera.bradelia.module.tutorial.adapter.cards;

import android.content.Context;

import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.tutorial.adapter.chat.CompleteInfoItemDelegate;
import com.mitera.bradelia.module.tutorial.adapter.chat.GeekResumeItemDelegate;
import com.mitera.bradelia.module.tutorial.adapter.chat.JobCardItemDelegate;
import com.mitera.bradelia.module.tutorial.adapter.chat.TextMessageItemDelegate;

public class ChatCardAdapter extends CardAdapter<ChatBean> {

    public ChatCardAdapter(Context context) {
        super(context);
    }

    public void registerCardTypes() {
        addType(new GeekResumeItemDelegate());
        addType(new JobCardItemDelegate());
        addType(new TextMessageItemDelegate());
        addType(new CompleteInfoItemDelegate());
    }
}
