/*
 * Contract for one chat row kind: matches tests whether a message belongs to it, and createHolder
 * builds the view holder for that kind.
 */
package com.mitera.bradelia.module.group.chat;

import android.content.Context;

import com.mitera.bradelia.module.group.adapter.base.BaseChatGroupHolder;
import com.mitera.bradelia.module.group.exception.ObjectNullPointException;

public interface ChatItemDelegate<D> {
    boolean matches(D data) throws ObjectNullPointException;
    BaseChatGroupHolder createHolder(Context context);
}
