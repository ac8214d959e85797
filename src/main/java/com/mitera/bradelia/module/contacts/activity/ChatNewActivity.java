/*
 * Shows a one-to-one chat and routes nearly all of its work through a ChatReceivePresenter.
 * parseArguments builds the presenter, checks the friend id from the intent, inflates the layout
 * and asks the presenter to load the chat. Each lifecycle, key and activity-result callback is
 * then forwarded to it. As the presenter's ContactListView, the activity wires up its views in
 * loadData, builds the message adapter the first time hideEmptyView finds a contact, and scrolls
 * the list on onDataChanged. The adapter reads the presenter's chat list, and the presenter also
 * acts as the audio controller, the send target and the listener for several adapter events, so
 * all three work on one message state.
 */
package com.mitera.bradelia.module.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.adapter.ChatMessageAdapter;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.PanItemBean;
import com.mitera.bradelia.module.contacts.entity.PanItemType;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDialogBean;
import com.mitera.bradelia.module.contacts.helper.ChatReceivePresenter;
import com.mitera.bradelia.module.contacts.helper.ContactListView;
import com.mitera.bradelia.module.contacts.views.ChatListView;
import com.mitera.bradelia.module.contacts.voice.VoiceRecordTouchListener;
import com.mitera.bradelia.module.group.chat2.PermissionRequester;
import com.mitera.bradelia.module.interview.InterviewCreateActivity;
import com.mitera.bradelia.module.pay.wallet.RedEnvelopeReceiveActivity;
import com.mitera.bradelia.module.pay.wallet.RedEnvelopeSendActivity;
import com.mitera.bradelia.views.ChatTopTipStatusView;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.chat.ChatAudioView;
import com.mitera.bradelia.views.chat.ChatBottomFunctionView;
import com.mitera.bradelia.views.chat.ChatMoreView;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-to-one chat: the messages with one friend, the input panel (text, emoji, quick replies,
 * pictures, voice), and buttons to ask for the friend's phone number or WeChat id, for the geek's
 * attachment resume and to invite the geek to an interview (a boss), and for the chat's settings;
 * above the messages, the contact's status tip (ChatTopTipStatusView).
 */
public class ChatNewActivity extends ChatBaseActivity implements ContactListView, View.OnClickListener {

    /**
     * Built first in parseArguments, before the id check, so it is set on every path through that
     * method; onResume, onPause and onDestroy call it without a null check.
     */
    private ChatReceivePresenter chatPresenter;
    /**
     * Looked up in loadData and handed to the base class by getStatusView; it is null until
     * loadData has run.
     */
    private MTextView titleTextView;
    /**
     * Also passed to the presenter through setChatCommon, and returned by getListView as the
     * refreshable list.
     */
    private ChatListView chatListView;
    private ChatBottomFunctionView bottomView;
    /**
     * Created by the first hideEmptyView call that finds a contact; onDataChanged does nothing
     * while it is still null.
     */
    private ChatMessageAdapter chatAdapter;
    /**
     * Starts as the intent's dataFrom extra, which may be null; onContactItemClick replaces it
     * with a non-empty contact name.
     */
    private String friendName;
    /** The last permission request of the "+" panel, which gets the answer back. */
    private PermissionRequester permissionRequester;

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        chatPresenter = new ChatReceivePresenter();
        // A missing dataId extra yields -1, which the check below rejects along with 0 and any
        // negative id.
        long friendId = getIntent().getLongExtra(AppConstants.dataId, -1);
        friendName = getIntent().getStringExtra(AppConstants.dataFrom);
        if (friendId <= 0) {
            T.ss("数据异常");
            finish();
            return;
        }
        // The layout is set only for a valid id, and the view is attached before loadChat so that
        // the load's results can reach this activity.
        setContentView(R.layout.activity_chat_new);
        chatPresenter.setView(this);
        chatPresenter.loadChat(friendId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        chatPresenter.onResume();
        ((ChatTopTipStatusView) findViewById(R.id.chat_top_tip)).bind(chatPresenter, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        chatPresenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        chatPresenter.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The presenter sees each key first; the default handling, such as back, runs only when
        // the presenter returns false.
        return chatPresenter.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        chatPresenter.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected String getFriendName() {
        return friendName;
    }

    @Override
    protected TextView getStatusView() {
        return titleTextView;
    }

    @Override
    public void loadData() {
        titleTextView = (MTextView) findViewById(R.id.title_tv_text);
        chatListView = (ChatListView) findViewById(R.id.lv_chat);
        bottomView = (ChatBottomFunctionView) findViewById(R.id.chat_bottom_view);
        findViewById(R.id.btn_exchange_phone).setOnClickListener(this);
        findViewById(R.id.btn_exchange_wechat).setOnClickListener(this);
        findViewById(R.id.btn_chat_setting).setOnClickListener(this);
        View interviewButton = findViewById(R.id.btn_interview);
        // The interview button is shown only to a boss, and the resume button copies its
        // visibility, so the two show or hide together.
        interviewButton.setVisibility(UserManager.isBoss() ? View.VISIBLE : View.GONE);
        interviewButton.setOnClickListener(this);
        View resumeButton = findViewById(R.id.btn_exchange_resume);
        resumeButton.setVisibility(interviewButton.getVisibility());
        resumeButton.setOnClickListener(this);
        chatListView.setChatCommon(chatPresenter);
        bottomView.setOnSendTextCallBack(new ChatBottomFunctionView.SendTextListener() {
            @Override
            public void onSendText(String text, List<Long> specificMemberBeans) {
                // sendText returns null when it could not send the text; the only reaction here is
                // a toast.
                if (chatPresenter.sendText(text) == null) T.ss("发送消息失败");
            }
        });
        // The "+" panel lists its items in this order: gallery, camera, voice, and then, for a
        // boss, the red envelope.
        List<PanItemBean> panItems = new ArrayList<>();
        panItems.add(new PanItemBean(PanItemType.TYPE_OPEN_GALLERY));
        panItems.add(new PanItemBean(PanItemType.TYPE_OPEN_CAMERA));
        panItems.add(new PanItemBean(PanItemType.TYPE_AUDIO));
        // A boss sends red envelopes; a geek receives them.
        if (UserManager.isBoss()) panItems.add(new PanItemBean(PanItemType.TYPE_RED_ENVELOPE));
        bottomView.setPanItems(panItems, new ChatMoreView.ItemSelectListener() {
            @Override
            public void onItemSelected(PanItemType type) {
                onPanItemSelected(type);
            }
        });
        // A null friendName is shown as an empty title.
        setTitleWithBack(friendName == null ? "" : friendName, true);
    }

    /**
     * The "+" panel: a picture from the album or the camera, a voice message held to record, or
     * a red envelope. PermissionRequester's requestAudioPermission opens the gallery, its
     * requestAlbumPermission the camera, and its requestCameraPermission asks for the microphone.
     */
    private void onPanItemSelected(PanItemType type) {
        // Each request replaces permissionRequester, so only the latest request receives answers
        // in onRequestPermissionsResult.
        if (type == PanItemType.TYPE_OPEN_GALLERY) {
            (permissionRequester = new PermissionRequester()).requestAudioPermission(this);
        } else if (type == PanItemType.TYPE_OPEN_CAMERA) {
            (permissionRequester = new PermissionRequester()).requestAlbumPermission(this);
        } else if (type == PanItemType.TYPE_RED_ENVELOPE) {
            // The friend's id goes out as dataId, which is the sending case of startWallet.
            startWallet(RedEnvelopeSendActivity.class, chatPresenter.getFriendId());
        } else if (type == PanItemType.TYPE_AUDIO) {
            (permissionRequester = new PermissionRequester()).requestCameraPermission(this);
            // Each time voice is chosen, the recorder view is shown and given a fresh touch
            // listener, which reports the recording to the presenter.
            ChatAudioView audioView = bottomView.showAudioView();
            VoiceRecordTouchListener recordListener = new VoiceRecordTouchListener();
            recordListener.setListener(chatPresenter);
            audioView.getRecordView().setOnTouchListener(recordListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The requester is null until a pan item has asked for a permission, so any answer that
        // arrives before then is ignored here.
        if (permissionRequester != null) permissionRequester.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each button is matched by its view id; an id that is not listed here falls through and
        // does nothing.
        if (id == R.id.btn_exchange_phone) {
            chatPresenter.sendPhone();
        } else if (id == R.id.btn_exchange_wechat) {
            chatPresenter.sendWechat();
        } else if (id == R.id.btn_exchange_resume) {
            // The boss asks for the attachment resume, to the e-mail that takes resumes.
            if (chatPresenter.sendResumeEmail(UserManager.getLoginUser().bossInfo.receiveResumeEmail) == null) {
                // A null from sendResumeEmail shows the string resource for a missing resume
                // e-mail.
                T.ss(getString(R.string.chat_resume_email_missing));
            }
        } else if (id == R.id.btn_interview) {
            // The interview screen and the settings screen both get the presenter's current
            // contact.
            InterviewCreateActivity.start(this, chatPresenter.getContact());
        } else if (id == R.id.btn_chat_setting) {
            Intent intent = new Intent(this, ChatSettingActivity.class);
            // ChatSettingActivity reads this extra back with getSerializableExtra and closes
            // itself when it is null.
            intent.putExtra(AppConstants.dataEntity, chatPresenter.getContact());
            ActivityNavigator.startActivity(this, intent);
        }
    }

    /** Sending a red envelope to the friend (dataId = the friend), or opening one (dataId = the envelope). */
    private void startWallet(Class<?> screen, long dataId) {
        ActivityNavigator.startActivity(this, new Intent(this, screen).putExtra(AppConstants.dataId, dataId));
    }

    @Override
    public View getContentView() {
        // The decor view of the whole window serves as the content view that the presenter asks
        // for.
        return getWindow().getDecorView();
    }

    @Override
    public SwipeRefreshListView getListView() {
        return chatListView;
    }

    @Override
    public void hideEmptyView() {
        ContactBean contact = chatPresenter.getContact();
        // Returns early while the presenter has no contact yet, or before loadData has found the
        // list.
        if (contact == null || chatListView == null) return;
        if (chatAdapter == null) {
            // The adapter is built only once, from the logged-in uid, the friend and the contact's
            // job fields, and it shares the presenter's chat list; every later call only resets
            // that list and redraws.
            chatAdapter = new ChatMessageAdapter(this, UserManager.getUid(), contact.friendId,
                    chatPresenter.getChatList(), contact.jobId, contact.jobIntentId);
            chatAdapter.setAudioController(chatPresenter);
            chatAdapter.setDialogButtonListener(chatPresenter);
            chatAdapter.setItemStatusListener(chatPresenter);
            chatAdapter.setQuickReplyListener(chatPresenter);
            chatAdapter.setKeywordListener(chatPresenter);
            chatAdapter.setHrefListener(chatPresenter);
            // Tapping a red envelope opens the receive screen, with the envelope's id as dataId.
            chatAdapter.setRedEnvelopeListener(new ChatMessageAdapter.RedEnvelopeListener() {
                @Override
                public void onRedEnvelope(long redEnvelopeId) {
                    startWallet(RedEnvelopeReceiveActivity.class, redEnvelopeId);
                }
            });
            chatListView.setAdapter(chatAdapter);
        } else {
            chatAdapter.setData(chatPresenter.getChatList());
            chatAdapter.notifyDataSetChanged();
        }
        // The friend name is pushed on every call, so a changed name reaches the adapter even
        // after it has been built.
        chatAdapter.setFriendName(contact.friendName);
    }

    @Override
    public void onDataChanged() {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
            // After the redraw, the list jumps to its last item.
            chatListView.getRefreshableView().setSelection(chatAdapter.getCount() - 1);
        }
    }

    @Override
    public void onContactItemClick(ContactBean contact) {
        // A null contact or an empty name leaves the title as it is.
        if (contact != null && !TextUtils.isEmpty(contact.friendName)) {
            friendName = contact.friendName;
            setTitleWithBack(friendName, true);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Only the end of a refresh is acted on; a call with true is ignored.
        if (!refreshing && chatListView != null) chatListView.completeRefresh();
    }

    @Override
    public void showErrorMessage(String msg) {
        T.ss(msg);
    }

    /**
     * This callback and the ContactListView callbacks below it do nothing on this screen;
     * onChatItemSelected returns false.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public boolean onChatItemSelected(ChatBean chat, ChatDialogBean dialog, int selectedPos) {
        return false;
    }

    @Override
    public void onChatItemClick(ChatBean chat) {
    }

    @Override
    public void onChatRemoved(ChatBean chat) {
    }

    @Override
    public void onContactRemoved(ContactBean contact) {
    }

    @Override
    public void onContactMarked(ContactBean contact) {
    }
}
