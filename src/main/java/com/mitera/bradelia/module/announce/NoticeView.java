package com.mitera.bradelia.module.announce;

import com.mitera.bradelia.module.contacts.entity.ChatBean;

import java.util.List;

/** The notice centre's list, as the presenter fills it. */
public interface NoticeView {
    void resetView();

    void showChats(List<ChatBean> chats, int selection, boolean hasMore);
}
