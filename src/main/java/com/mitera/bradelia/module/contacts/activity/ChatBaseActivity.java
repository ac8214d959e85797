/*
 * Base for chat screens: it tracks the chat connection state and shows it in a status view that
 * the subclass provides. It also holds a builder that picks the chat activity from the friend id
 * and packs the intent extras. On create it subscribes to connection-status changes and applies
 * the current state at once. In state 3 a main-looper handler keeps re-posting itself every 500 ms
 * to animate a dotted label until another state arrives or the screen is destroyed.
 */
package com.mitera.bradelia.module.contacts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.contacts.protocol.TransferManager;
import com.mitera.bradelia.module.contacts.service.transfer.MqttConnectStatusObserver;

import message.chat.ChatManager;

/**
 * Chat页面基类
 */
public abstract class ChatBaseActivity extends BaseActivity implements MqttConnectStatusObserver {
    /**
     * True while the dot animation should continue; the handler stops re-posting itself as soon as
     * this is false.
     */
    private boolean connecting = false;
    private Handler statusHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        private StringBuilder builder = new StringBuilder();
        private int dotCount = 0;

        @Override
        public boolean handleMessage(Message msg) {
            // The dot count runs 0, 1, 2, 3 and resets once it passes 3, so the label cycles
            // through four frames over about two seconds before repeating.
            if (connecting) {
                if (dotCount > 3) {
                    dotCount = 0;
                }
                builder.delete(0, builder.length());
                builder.append("连接中");
                for (int c = 0; c < dotCount; c++) builder.append(".");
                showErrorMessage(builder.toString());
                dotCount++;
                statusHandler.sendEmptyMessageDelayed(0, 500);
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclass arguments are parsed before the status is first applied, because that call may
        // read getFriendName and getStatusView.
        parseArguments(savedInstanceState);
        TransferManager.getInstance().getMqttConnectStatusTransfer().register(this);
        // Applies the current state at once, so the label is right before the first change
        // notification arrives.
        int status = ChatManager.getInstance().getState();
        onMqttConnectStatusChanged(status);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TransferManager.getInstance().getMqttConnectStatusTransfer().unregister(this);
        // Clearing the flag and the queued ticks stops the animation from rescheduling itself
        // after the activity is gone.
        connecting = false;
        statusHandler.removeMessages(0);
    }

    @Override
    public void onMqttConnectStatusChanged(int status) {
        // Dropping any queued tick first keeps at most one animation chain alive, whatever the new
        // status is.
        statusHandler.removeMessages(0);
        switch (status) {
            case 1:
                connecting = false;
                showErrorMessage(getFriendName());
                break;

            case 3:
                // A repeated status 3 does not restart the animation; it just schedules the next
                // tick, and dotCount keeps its place in the cycle.
                if (!connecting) {
                    connecting = true;
                    statusHandler.sendEmptyMessage(0);
                } else {
                    statusHandler.sendEmptyMessageDelayed(0, 500);
                }
                break;

            // Every status other than 1 and 3 shows the same not-connected text and stops the
            // animation.
            default:
                connecting = false;
                showErrorMessage("未连接");
                break;
        }
    }

    private void showErrorMessage(String message) {
        TextView tv = getStatusView();
        // Subclasses may return null from getStatusView, in which case the text is dropped.
        if (tv != null) tv.setText(message);
    }

    protected abstract void parseArguments(Bundle savedInstanceState);

    protected abstract String getFriendName();

    protected abstract TextView getStatusView();

    /**
     * 沟通的启动器
     */
    public static class ChatIntentBuilder {
        private Context context;
        private long friendId;
        private long jobId;
        private long jobIntentId;
        private String friendName;
        private String lid;
        private boolean flag;
        /**
         * If a caller supplies an intent, start reuses it, so its extras are kept and its target
         * class is replaced.
         */
        private Intent intent;
        private boolean forResult = false;
        private long msgId;
        private int type;
        private String sourceTag;
        private String extraText;
        private String title;
        private String url; //链接
        private int sourceType;

        private ChatIntentBuilder(Context context) {
            this.context = context;
        }

        public static ChatIntentBuilder from(Context context) {
            return new ChatIntentBuilder(context);
        }

        public ChatIntentBuilder setFriendId(long friendId) {
            this.friendId = friendId;
            return this;
        }

        public ChatIntentBuilder setJobId(long jobId) {
            this.jobId = jobId;
            return this;
        }

        public ChatIntentBuilder setJobIntentId(long jobIntentId) {
            this.jobIntentId = jobIntentId;
            return this;
        }

        public ChatIntentBuilder setFriendName(String friendName) {
            this.friendName = friendName;
            return this;
        }

        public ChatIntentBuilder setLid(String lid) {
            this.lid = lid;
            return this;
        }

        public ChatIntentBuilder setFlag(boolean flag) {
            this.flag = flag;
            return this;
        }

        public ChatIntentBuilder setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public ChatIntentBuilder setForResult(boolean forResult) {
            this.forResult = forResult;
            return this;
        }

        public ChatIntentBuilder setMsgId(long msgId) {
            this.msgId = msgId;
            return this;
        }

        public ChatIntentBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public ChatIntentBuilder setSourceTag(String sourceTag) {
            this.sourceTag = sourceTag;
            return this;
        }

        public ChatIntentBuilder setExtraText(String extraText) {
            this.extraText = extraText;
            return this;
        }

        public ChatIntentBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ChatIntentBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public void start() {
            // Returns without doing anything when there is no context or the friend id is zero or
            // negative.
            if (context == null || friendId <= 0) return;

            if (intent == null) intent = new Intent();
            // The friend id alone picks the target. Long.MAX_VALUE or 899 opens
            // HelpAndFeedBackActivity, ids 700 through 799 open ChatReceiveActivity, and any other
            // id opens ChatNewActivity. For example, 750 goes to ChatReceiveActivity and 1000 to
            // ChatNewActivity. Only the ChatNewActivity branch adds the boolean flag.
            if (friendId == Long.MAX_VALUE || friendId == 899L) {
                intent.setClass(context, HelpAndFeedBackActivity.class);
            } else if (friendId >= 700L && friendId < 800L) {
                intent.setClass(context, ChatReceiveActivity.class);
            } else {
                intent.setClass(context, ChatNewActivity.class);
                intent.putExtra(AppConstants.dataBoolean, flag);
            }
            intent.putExtra(AppConstants.dataId, friendId);
            // Optional extras are added only when set: strings when non-empty, ids and type when
            // above zero. The receiver therefore has to fall back to its own defaults for anything
            // left out.
            if (!TextUtils.isEmpty(title)) intent.putExtra(AppConstants.dataSecurityId, title);
            if (jobId > 0) intent.putExtra(AppConstants.dataJobId, jobId);
            if (jobIntentId > 0) intent.putExtra(AppConstants.dataLong, jobIntentId);
            if (!TextUtils.isEmpty(friendName))
                intent.putExtra(AppConstants.dataFrom, friendName);

            if (!TextUtils.isEmpty(lid))
                intent.putExtra("DATA_LID", lid);
            if (msgId > 0)
                intent.putExtra(AppConstants.dataId2, msgId);
            if (type > 0) intent.putExtra(AppConstants.dataInt, type);
            if (!TextUtils.isEmpty(sourceTag))
                intent.putExtra(AppConstants.dataString, sourceTag);

            if (!TextUtils.isEmpty(url))
                intent.putExtra("DATA_URL", url);
            intent.putExtra(AppConstants.dataInt2, sourceType);
            if (!TextUtils.isEmpty(extraText))
                intent.putExtra(AppConstants.dataString2, extraText);

            // When forResult is set, the intent goes through startActivityWithAnim with a 0
            // argument; otherwise it goes through the plain startActivity helper.
            if (forResult) {
                ActivityNavigator.startActivityWithAnim(context, intent, 0);
            } else {
                ActivityNavigator.startActivity(context, intent);
            }
        }
    }
}
