package com.mitera.bradelia.module.announce;

import android.app.Activity;

import com.mitera.bradelia.module.announce.entity.NoticeItem;

import java.util.List;

/** What the notice centre screen asks of its presenter. */
public interface NoticeListContract {
    void selectNotice(Activity activity, long noticeId);

    void loadMessages();

    long getSelectedId();

    List<NoticeItem> getNoticeItems();

    void release();
}
