/*
 * Maps chat items to row view types by scanning an ordered list of delegates, then builds and
 * binds holders for them. A view type is just a delegate's index in the list, so findViewType and
 * createHolder depend on setDelegates having fixed that order first. bindHolder hands both the
 * item and its predecessor to the holder.
 */
package com.mitera.bradelia.module.group.helper;

import android.content.Context;

import com.mitera.bradelia.module.group.adapter.base.BaseChatGroupHolder;
import com.mitera.bradelia.module.group.chat.ChatItemDelegate;
import com.mitera.bradelia.module.group.holder2.EmptyMessageFactory;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

public final class ChatItemDispatcher<D> {

    private final List<ChatItemDelegate> delegates = new ArrayList<>();

    public void setDelegates(List<ChatItemDelegate> _delegates) {
        if (! LList.isEmpty(_delegates)) {
            for(ChatItemDelegate item : _delegates) {
                if (!delegates.contains(item)) {
                    delegates.add(item);
                }
            }
        }

        // Appended after the caller's delegates, so it is tried last.
        delegates.add(new EmptyMessageFactory());
    }

    @SuppressWarnings("unchecked")
    public BaseChatGroupHolder createHolder(Context context, int viewType) {
        return LList.getElement(delegates, viewType).createHolder(context);
    }

    @SuppressWarnings("unchecked")
    public void bindHolder(BaseChatGroupHolder holder, D previousItem, D data) {
        try {
            holder.bind(previousItem, data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The first matching delegate wins. A delegate that throws is logged and skipped, and 0 is
     * returned when none matches.
     */
    public int findViewType(D data) {
        int count = delegates.size();
        ChatItemDelegate<D> delegate;
        for (int i = 0; i < count; ++i) {
            delegate = LList.getElement(delegates, i);
            if (delegate != null) {
                try {
                    if (delegate.matches(data)) {
                        return i;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        return 0;
    }
}
