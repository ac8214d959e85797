/*
 * Fallback delegate whose matches returns true for every bean and whose holder shows a fixed empty
 * layout without binding any data. If it is consulted before another delegate, it will claim that
 * delegate's messages too.
 */
package com.mitera.bradelia.module.group.holder2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.group.adapter.base.BaseChatGroupHolder;
import com.mitera.bradelia.module.group.chat.ChatItemDelegate;

/**
 * <p/>
 * 空数据情况处理
 */

public class EmptyMessageFactory implements ChatItemDelegate<ChatBean> {
    @Override
    public boolean matches(ChatBean tempBean) {
        // Reads no field of the bean, so it cannot throw on incomplete messages.
        return true;
    }

    @Override
    public BaseChatGroupHolder createHolder(Context context) {
        return new EmptyHolder(context, LayoutInflater.from(context).inflate(R.layout.view_chat_group_empty, null));
    }

    private static class EmptyHolder extends BaseChatGroupHolder<ChatBean> {

        public EmptyHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        public void bind(ChatBean item, ChatBean tempBean) {
        }
    }

}
