/*
 * Shows a read-only chat history between a boss and a geek for one share id. onCreate reads the
 * ids from the intent, registers this activity as a history observer, then asks the chat sender
 * for a first page of 20 messages. Results come back through onLoadHistoryComplete and are
 * appended to the list the adapter reads. The observer is removed in onDestroy.
 */
package com.mitera.bradelia.module.contacts.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.contacts.adapter.ChatMessageAdapter;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.protocol.TransferManager;
import com.mitera.bradelia.module.contacts.service.ChatSendCallback;
import com.mitera.bradelia.module.contacts.service.transfer.ChatHistoryObserver;
import com.mitera.bradelia.module.group.chat2.ChatTarget;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

import message.handler.ChatMessageSender;

/**
 * A chat between a colleague (the boss) and a geek that the colleague shared, read only: the
 * chat server sends its messages for the share's id.
 */
public class ChatMateActivity extends BaseActivity implements ChatHistoryObserver {

    private static final int PAGE_SIZE = 20;

    private long shareId;
    private long bossId;
    private long geekId;
    private final List<ChatBean> chats = new ArrayList<>();
    private ChatMessageAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareId = getIntent().getLongExtra(AppConstants.dataId, 0);
        bossId = getIntent().getLongExtra(AppConstants.dataId2, 0);
        geekId = getIntent().getLongExtra("com.mitera.bradelia.FRIEND_USER_ID", 0);
        setContentView(R.layout.activity_chat_mate);
        setTitleWithBack(getIntent().getStringExtra(AppConstants.dataString), true);
        emptyView = findViewById(R.id.iv_empty);
        adapter = new ChatMessageAdapter(this, bossId, geekId, chats, geekId, 0);
        ((ListView) findViewById(R.id.lv_chat)).setAdapter(adapter);
        // Registering before the send ensures that a fast reply is not missed.
        TransferManager.getInstance().getChatHistoryTransfer().register(this);
        // A failure is toasted in two places: when the send cannot start at all, and when the
        // callback reports an unsuccessful send.
        boolean sent = ChatMessageSender.sendRecommendHistory(shareId, PAGE_SIZE, new ChatSendCallback() {
            @Override
            public void onComplete(boolean success, ChatTarget target, ChatBean msg) {
                if (!success) T.ss("加载数据失败，请查检网络连接后再试");
            }
        });
        if (!sent) T.ss("加载数据失败，请查检网络连接后再试");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TransferManager.getInstance().getChatHistoryTransfer().unregister(this);
    }

    @Override
    public void onLoadHistoryComplete(long contactId, boolean hasMore, List<ChatBean> list) {
        // The observer is registered with a shared transfer, so results for any other contact id
        // are ignored.
        if (contactId != shareId) return;
        // Each delivered page is appended after the messages already shown.
        if (list != null) chats.addAll(list);
        adapter.notifyDataSetChanged();
        // The empty image shows only while no messages have arrived, for example for a share with
        // an empty history.
        emptyView.setVisibility(chats.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
