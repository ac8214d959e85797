/*
 * Shows a contact's older chat messages, loading them page by page through pull-to-refresh and
 * playing voice messages. A pull sends a history request for messages before the oldest one on
 * screen. The reply arrives through the chat-history observer, and HistoryLoadTask prepares it on
 * a background executor. It then posts back to the main-thread handler, which prepends the
 * messages, keeps the scroll position and removes the pull listener when there is nothing more.
 * Voice playback registers the proximity sensor while a message plays, switching the player
 * between normal and in-call mode.
 */
package com.mitera.bradelia.module.contacts.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.adapter.ChatMessageAdapter;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatSoundBean;
import com.mitera.bradelia.module.contacts.protocol.TransferManager;
import com.mitera.bradelia.module.contacts.service.ChatSendCallback;
import com.mitera.bradelia.module.contacts.service.transfer.ChatHistoryObserver;
import com.mitera.bradelia.module.contacts.voice.PlaybackListener;
import com.mitera.bradelia.module.contacts.voice.SoundFilter;
import com.mitera.bradelia.module.contacts.voice.SoundPlayer;
import com.mitera.bradelia.module.group.chat2.ChatTarget;
import com.mitera.bradelia.utils.ChatListUtils;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

import message.handler.ChatMessageSender;

/**
 * 显示历史消息的窗口
 */

public class ChatHistoryActivity extends BaseActivity implements SensorEventListener, View.OnClickListener, SoundFilter, PlaybackListener, ChatHistoryObserver, SwipeRefreshListView.OnAutoLoadingListener {
    private SwipeRefreshListView listView;
    private ChatMessageAdapter adapter;
    private ContactBean contact;
    private SoundPlayer soundPlayer;
    private List<ChatBean> chatList = new ArrayList<>();

    private SensorManager sensorManager = null;
    private Sensor proximitySensor = null;

    /**
     * Makes the first page scroll to the newest message at the bottom, ignoring the offset that
     * later pages use.
     */
    private boolean firstLoad = true;

    /**
     * Created during field initialisation on the main thread. what 0 means no messages came back,
     * and what 1 means messages were prepended, with arg1 as the row to select and arg2 set to 1
     * when more remain. Both cases stop the refresh indicator.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //停止刷新
            finishRefresh();

            if (msg.what == 0) {
                T.ss("暂无历史消息");
            } else if (msg.what == 1) {
                int offset = msg.arg1;//加载之前的消息后，滚动条的偏移量
                if (firstLoad) {
                    firstLoad = false;
                    offset = -1;
                }
                refreshList(offset);
                boolean hasMore = msg.arg2 == 1;
                if (!hasMore) {
                    // Without more history, the pull listener is removed so no further requests go
                    // out.
                    listView.setOnPullRefreshListener(null);
                }
            }

            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        contact = (ContactBean) intent.getSerializableExtra(AppConstants.dataEntity);
        boolean fromHint = intent.getBooleanExtra(AppConstants.dataBoolean, false);
        // A missing contact finishes the activity before the layout, sensor or observer is set up.
        // The rest of the class relies on contact being set.
        if (contact == null) {
            T.ss("数据异常");
            ActivityNavigator.finishActivity(this);
            return;
        }
        setContentView(R.layout.activity_chat_history);
        //获取传感器服务
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        TransferManager.getInstance().getChatHistoryTransfer().register(this);
        setTitleWithBack(contact.friendName, true);

        MButton btnContinueChat = (MButton) findViewById(R.id.btn_continue_chat);
        // The continue-chat button appears only when the caller passed the boolean extra.
        btnContinueChat.setVisibility(fromHint ? View.VISIBLE : View.GONE);
        btnContinueChat.setOnClickListener(this);

        listView = (SwipeRefreshListView) findViewById(R.id.lv_chat_history);
        listView.setOnPullRefreshListener(this);
        // The list is attached while still empty, then put into its refreshing state; the handler
        // or a failed send ends that state later.
        refreshList(-1);
        listView.startRefresh();//开始刷新
    }

    /**
     * top works as a mode: -1 selects the last row, -2 leaves the scroll position as it is (used
     * after playback-state redraws), and any other value selects that row.
     */
    private void refreshList(int top) {
        if (adapter == null) {
            adapter = new ChatMessageAdapter(this, UserManager.getUserId(), contact.friendId, chatList, contact.jobId, contact.jobIntentId);
            adapter.setDisplayMode(1);
            adapter.setAudioController(this);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(chatList);
            adapter.notifyDataSetChanged();
        }
        if (contact != null) {
            adapter.setFriendName(contact.friendName);
        }
        if (top == -1) {
            listView.getRefreshableView().setSelection(listView.getRefreshableView().getCount() - 1);
        } else if (top != -2) {
            listView.getRefreshableView().setSelection(top);
        }
    }

    @Override
    public void onPullRefresh() {
        if (contact != null) {
            // Messages are prepended, so index 0 is the oldest one loaded and its id marks where
            // the next page ends. With nothing loaded yet, Long.MAX_VALUE is used.
            final long lastMsgId = chatList.size() > 0 ? chatList.get(0).msgId : Long.MAX_VALUE;
            ChatMessageSender.sendSyncHistory(contact.friendId, lastMsgId, new ChatSendCallback() {
                @Override
                public void onComplete(boolean success, ChatTarget target, ChatBean msg) {
                    // On success nothing happens here; the messages arrive later through
                    // onLoadHistoryComplete.
                    if (!success) {
                        T.ss("加载数据失败，请查检网络连接后再试");
                        finishRefresh();
                    }
                }
            });
        } else {
            T.ss("加载数据失败，请查检网络连接后再试");
            finishRefresh();
        }
    }

    private void finishRefresh() {
        listView.stopRefresh();
    }

    @Override
    public void onLoadHistoryComplete(long contactId, boolean hasMore, List<ChatBean> list) {
        if (contact == null) {
            finishRefresh();
        } else if (contact.friendId == contactId) {
            //异步处理数据
            ThreadUtils.scheduledExecutor.submit(new HistoryLoadTask(hasMore, list));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_continue_chat) return;
        if (contact == null) return;
        ChatBaseActivity.ChatIntentBuilder.from(this).setFriendId(contact.friendId).setJobId(contact.jobId).setJobIntentId(contact.jobIntentId).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundPlayer != null) {
            soundPlayer.stop();
            soundPlayer = null;
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        TransferManager.getInstance().getChatHistoryTransfer().unregister(this);
    }

    @Override
    public boolean accept(ChatSoundBean bean) {
        if (bean == null || LText.empty(bean.url)) return false;
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer(this);
            soundPlayer.setListener(this);
        }

        boolean playing = bean.playing;
        // Tapping a message that is not playing marks the sound currently playing as stopped and
        // redraws without scrolling. It then listens to the proximity sensor and plays the new
        // message. Tapping a message that is already playing stops it and returns false.
        if (!playing) {
            //先清理其它正在播放的消息
            ChatSoundBean cb = soundPlayer.getCurrentSound();

            if (cb != null) {
                cb.playing = false;
                //刷新显示
                refreshList(-2);
            }
            //注册传感器事件
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);

            return soundPlayer.play(bean);
        } else {
            soundPlayer.stop();
            sensorManager.unregisterListener(this);
            return false;
        }
    }

    @Override
    public void onPlaybackFinished(ChatSoundBean bean) {
        // The sensor is only needed while audio plays, so it is released here.
        sensorManager.unregisterListener(this);
        if (bean != null) {
            bean.playing = false;
            refreshList(-2);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (null != soundPlayer) {
            // A reading equal to the sensor's maximum range means nothing is near, so playback
            // uses the normal mode; any closer reading switches to in-call mode.
            if (event.values[0] == proximitySensor.getMaximumRange()) {
                soundPlayer.setNormalPlayMode();
            } else {
                soundPlayer.setInCallPlayMode();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private class HistoryLoadTask implements Runnable {
        private boolean hasMore;
        private List<ChatBean> messages;

        HistoryLoadTask(boolean hasMore, List<ChatBean> messages) {
            this.hasMore = hasMore;
            this.messages = messages;
        }

        /**
         * Runs on the executor. Only preparing the list happens here, while chatList itself is
         * changed on the main thread through the posted runnable.
         */
        @Override
        public void run() {
            if (messages != null && messages.size() > 0) {
                if (messages.size() > 0) {
                    ChatListUtils.prepareChatList(messages, new ChatBean());
                }
                //倒序消息列表，插入列表头部
                final int size = messages.size();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Inserting from the last index down to 0, each at the head, keeps the
                        // page in its order. For [a, b, c], c goes in, then b, then a, giving [a,
                        // b, c, ...older list].
                        for(int i = size - 1; i >= 0; i--) {
                            ChatBean cb = messages.get(i);
                            chatList.add(0, cb);
                        }
                        Message msg = Message.obtain();
                        msg.what = 1;
                        // Selecting row size - 1 puts the last newly loaded message at the top, so
                        // the messages shown before stay just below it. With 20 new messages, row
                        // 19 is selected.
                        msg.arg1 = size - 1;
                        msg.arg2 = hasMore ? 1 : 0;
                        // dispatchMessage runs the handler callback straight away inside this
                        // posted runnable rather than queueing a second message.
                        handler.dispatchMessage(msg);
                    }
                });
            } else {
                handler.sendEmptyMessage(0);
            }
        }
    }
}
