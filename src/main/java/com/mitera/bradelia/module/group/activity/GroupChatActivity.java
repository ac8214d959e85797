/*
 * Screen for one group's chat. onCreate reads the group id from the intent and loads the group
 * from GroupCardStore, finishing early if either is missing. Otherwise it builds the list, the
 * input panel and the buttons, registers as a ChatObserver and asks GroupChatLoader for the latest
 * messages. Messages reach the adapter by three paths: loader callbacks fill or prepend it,
 * ChatObserver events add pushed messages and update ids and statuses, and the senders are handed
 * this screen as their listener. onDestroy saves the draft, detaches the loader and unregisters.
 */
package com.mitera.bradelia.module.group.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.dialog.OptionsDialog;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.GroupInfoBean;
import com.mitera.bradelia.data.db.entry.GroupMemberBean;
import com.mitera.bradelia.module.contacts.adapter.ChatMessageAdapter;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.PanItemBean;
import com.mitera.bradelia.module.contacts.entity.PanItemType;
import com.mitera.bradelia.module.contacts.protocol.TransferManager;
import com.mitera.bradelia.module.contacts.service.transfer.ChatObserver;
import com.mitera.bradelia.module.contacts.voice.RecordCallback;
import com.mitera.bradelia.module.contacts.voice.VoiceRecordTouchListener;
import com.mitera.bradelia.module.group.adapter.ChatGroupAdapter;
import com.mitera.bradelia.module.group.chat.ChatListListener;
import com.mitera.bradelia.module.group.chat.ChatUpdateListener;
import com.mitera.bradelia.module.group.chat.IdCountListener;
import com.mitera.bradelia.module.group.chat.SimpleListener;
import com.mitera.bradelia.module.group.chat2.FileMessageSender;
import com.mitera.bradelia.module.group.chat2.GroupAdminChecker;
import com.mitera.bradelia.module.group.chat2.GroupChatSender;
import com.mitera.bradelia.module.group.chat2.GroupImageSender;
import com.mitera.bradelia.module.group.chat2.PermissionRequester;
import com.mitera.bradelia.module.group.helper.GroupChatLoader;
import com.mitera.bradelia.module.group.helper.GroupMemberListNavigator;
import com.mitera.bradelia.module.group.helper.GroupSharePicker;
import com.mitera.bradelia.views.chat.ChatBottomFunctionView;
import com.mitera.bradelia.views.chat.ChatMoreView;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's chat: its messages, the input panel (text, @mentions, emoji, quick replies, pictures,
 * voice, sharing a job or a resume), and the way to its members, to inviting more, to those invited
 * and, for the owner, to handing the group over or removing members.
 */
public class GroupChatActivity extends BaseActivity implements ChatListListener, ChatUpdateListener,
        ChatObserver, IdCountListener, ChatMessageAdapter.ItemStatusListener, View.OnClickListener {

    /**
     * Request codes for onActivityResult: picking a member to mention, and the member-select
     * screen that chooses a new owner.
     */
    private static final int REQ_AT_MEMBER = 201;
    private static final int REQ_TRANSFER_OWNER = 202;

    /**
     * Read once from the intent. A value of zero or less, or an id with no stored group, closes
     * the screen in onCreate.
     */
    private long groupId;
    private GroupInfoBean group;
    private ChatGroupAdapter adapter;
    private RecyclerView recyclerView;
    private ChatBottomFunctionView bottomView;
    /**
     * The loader reports to this screen through setListener. The listener is cleared in onDestroy,
     * so a load that finishes later has no listener to call.
     */
    private final GroupChatLoader loader = new GroupChatLoader();
    private final GroupChatSender chatSender = new GroupChatSender();
    /**
     * Created in onCreate after the views are set up, and given every activity result together
     * with the group.
     */
    private GroupImageSender imageSender;
    /** The last permission request of the "+" panel, which gets the answer back. */
    private PermissionRequester permissionRequester;

    /**
     * Puts the id under AppConstants.dataId, the key that onCreate reads.
     */
    public static void start(Context context, long groupId) {
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra(AppConstants.dataId, groupId);
        ActivityNavigator.startActivity(context, intent);
    }

    public static void startChat(Activity activity, long groupId) {
        start(activity, groupId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getLongExtra(AppConstants.dataId, 0);
        group = GroupCardStore.getInstance().getGroupInfo(groupId);
        // The check comes before any view setup. Returning here leaves bottomView null, which is
        // why onDestroy tests it before saving the draft; unregistering an observer that was never
        // added is harmless.
        if (groupId <= 0 || group == null) {
            T.ss("数据异常");
            finish();
            return;
        }
        setContentView(R.layout.activity_group_chat);
        setTitleWithBack(group.name, true);
        recyclerView = (RecyclerView) findViewById(R.id.rv_chat);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatGroupAdapter(this, this, this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_members).setOnClickListener(this);
        findViewById(R.id.btn_invite_member).setOnClickListener(this);
        findViewById(R.id.btn_invitees).setOnClickListener(this);
        findViewById(R.id.btn_manage).setOnClickListener(this);
        // Needs groupId, so it runs only after the check above has passed.
        showOwnerActions();
        bottomView = (ChatBottomFunctionView) findViewById(R.id.chat_bottom_view);
        bottomView.setGroupId(groupId);
        // Counterpart of saveDraft in onDestroy, keyed by the same group id.
        bottomView.restoreDraft(groupId);
        // "@" typed at the end picks a member to mention.
        bottomView.setOnChatAtSomeOneListener(new SimpleListener() {
            @Override
            public void onDone() {
                GroupMemberListNavigator.openMemberListForResult(GroupChatActivity.this, groupId, REQ_AT_MEMBER);
            }
        });
        // Text, with its list of mentioned user ids, goes to the group sender along with this
        // screen as its listener.
        bottomView.setOnSendTextCallBack(new ChatBottomFunctionView.SendTextListener() {
            @Override
            public void onSendText(String text, List<Long> specificMemberBeans) {
                chatSender.sendTextToGroup(group, text, specificMemberBeans, GroupChatActivity.this);
            }
        });
        // Four panel items: gallery, camera, voice, and then a job share when UserManager.isBoss()
        // is true or a resume share otherwise.
        List<PanItemBean> panItems = new ArrayList<>();
        panItems.add(new PanItemBean(PanItemType.TYPE_OPEN_GALLERY));
        panItems.add(new PanItemBean(PanItemType.TYPE_OPEN_CAMERA));
        panItems.add(new PanItemBean(PanItemType.TYPE_AUDIO));
        panItems.add(new PanItemBean(UserManager.isBoss() ? PanItemType.TYPE_SHARE_POSITION : PanItemType.TYPE_SHARE_RESUME));
        // withVoiceAndShares handles voice and the two shares itself, so this inner listener only
        // ever sees gallery and camera.
        bottomView.setPanItems(panItems, withVoiceAndShares(new ChatMoreView.ItemSelectListener() {
            @Override
            public void onItemSelected(PanItemType type) {
                // PermissionRequester's requestAlbumPermission opens the camera, its
                // requestAudioPermission the gallery, and its requestCameraPermission asks for the microphone.
                if (type == PanItemType.TYPE_OPEN_CAMERA) {
                    (permissionRequester = new PermissionRequester()).requestAlbumPermission(GroupChatActivity.this);
                } else {
                    (permissionRequester = new PermissionRequester()).requestAudioPermission(GroupChatActivity.this);
                }
            }
        }));
        imageSender = new GroupImageSender(this, this);
        // Registered only after the adapter exists, because the observer methods use the adapter
        // as soon as an event arrives.
        TransferManager.getInstance().getChatTransfer().register(this);
        loader.setListener(this);
        // The listener is set just before this call, so the result of the first load has somewhere
        // to go.
        loader.loadLatest(groupId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps the unsent text for this group; bottomView is null when onCreate returned early.
        if (bottomView != null) bottomView.saveDraft(groupId);
        loader.setListener(null);
        TransferManager.getInstance().getChatTransfer().unregister(this);
    }

    /**
     * The "+" panel's voice (held to record, then sent to the group) and sharing of a job or a
     * resume; the other items go to the given listener.
     */
    private ChatMoreView.ItemSelectListener withVoiceAndShares(final ChatMoreView.ItemSelectListener others) {
        // Wraps the panel listener. The voice item and the two share items are handled here, and
        // every other type is passed on to others.
        return new ChatMoreView.ItemSelectListener() {
            @Override
            public void onItemSelected(PanItemType type) {
                // Voice asks for a permission, then shows the audio view and attaches a recorder
                // listener. Recording itself starts later, from touches on the record view, not
                // from this call.
                if (type == PanItemType.TYPE_AUDIO) {
                    (permissionRequester = new PermissionRequester()).requestCameraPermission(GroupChatActivity.this);
                    VoiceRecordTouchListener recordListener = new VoiceRecordTouchListener();
                    recordListener.setListener(new RecordCallback() {
                        @Override
                        public void onRecordFinish(String soundPath, int length) {
                            // Each finished recording is sent to this group as a voice message,
                            // together with its file path and length.
                            new FileMessageSender(GroupChatActivity.this).sendVoiceToGroup(group, soundPath, length, GroupChatActivity.this);
                        }

                        // Progress, state and path changes are not shown on this screen.
                        @Override
                        public void onRecordProgress(int volume, int time) {
                        }

                        @Override
                        public void onRecordStateChanged(int state) {
                        }

                        @Override
                        public void onRecordPathChanged(String soundPath) {
                        }
                    });
                    // showAudioView returns the panel whose record view takes the touches. A later
                    // voice selection sets a new listener, which replaces this one.
                    bottomView.showAudioView().getRecordView().setOnTouchListener(recordListener);
                } else if (type == PanItemType.TYPE_SHARE_POSITION) {
                    // Only one of the two share items is in the panel, chosen in onCreate by
                    // UserManager.isBoss().
                    new GroupSharePicker(GroupChatActivity.this, groupId).pickJob(type.getTitle());
                } else if (type == PanItemType.TYPE_SHARE_RESUME) {
                    new GroupSharePicker(GroupChatActivity.this, groupId).pickResume(type.getTitle());
                } else {
                    others.onItemSelected(type);
                }
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the most recent requester gets the answer, since each panel selection replaces the
        // field. A result that arrives before any request is dropped.
        if (permissionRequester != null) permissionRequester.onRequestPermissionsResult(requestCode, grantResults);
    }

    /** The owner's button: making another member the owner, or removing members. */
    private void showOwnerActions() {
        // Shown only when GroupAdminChecker reports the current user as admin of this group. It is
        // called again when the owner-transfer screen returns, since the user may no longer own
        // the group.
        findViewById(R.id.btn_manage).setVisibility(GroupAdminChecker.isGroupAdmin(groupId, UserManager.getUid())
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The four buttons wired in onCreate all arrive here. Any id other than manage, invite or
        // invitees is taken as the members button.
        int id = v.getId();
        if (id == R.id.btn_manage) {
            String[] actions = {getString(R.string.group_transfer_owner), getString(R.string.group_remove_member)};
            new OptionsDialog(this).showOptions(actions, new View.OnClickListener() {
                @Override
                public void onClick(View option) {
                    // Option tags follow the actions array. Tag 0 is owner transfer, which waits
                    // for a result; any other tag opens member management.
                    if ((int) option.getTag() == 0) {
                        GroupMemberListNavigator.openMemberSelectForResult(GroupChatActivity.this, groupId, REQ_TRANSFER_OWNER);
                    } else {
                        GroupMemberListNavigator.openMemberManage(GroupChatActivity.this, groupId);
                    }
                }
            });
        } else if (id == R.id.btn_invite_member) {
            InviteMemberActivity.start(this, groupId);
        } else if (id == R.id.btn_invitees) {
            // The invitees screen is opened directly and reads the id under
            // GroupMemberListNavigator's key, not under AppConstants.dataId.
            Intent intent = new Intent(this, GroupInviteesListActivity.class);
            intent.putExtra(GroupMemberListNavigator.EXTRA_GROUP_ID, groupId);
            ActivityNavigator.startActivity(this, intent);
        } else {
            GroupMemberListNavigator.openMemberList(this, groupId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A mention needs RESULT_OK and data, while the owner-transfer result refreshes the button
        // whatever its result code.
        if (requestCode == REQ_AT_MEMBER && resultCode == RESULT_OK && data != null) {
            GroupMemberBean member = (GroupMemberBean) data.getSerializableExtra(AppConstants.dataEntity);
            // The "@" is typed already: only the name follows it.
            if (member != null) bottomView.insertAtMember(member.name, member.userId, false);
        } else if (requestCode == REQ_TRANSFER_OWNER) {
            showOwnerActions();
        }
        // Every result, including the two handled above, is also passed on to the image sender
        // with the group.
        imageSender.onActivityResult(group, this, requestCode, resultCode, data);
    }

    private void scrollToEnd() {
        // With an empty list there is no last position, so nothing scrolls.
        if (adapter.getItemCount() > 0) recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void onChatsLoaded(List<ChatBean> chats, boolean isLatest) {
        // The latest page replaces everything and jumps to the newest message; an older page is
        // put before the messages already shown.
        if (isLatest) {
            adapter.replaceItems(chats);
            scrollToEnd();
        } else {
            adapter.prependItems(chats);
        }
    }

    @Override
    public void onChatUpdated(ChatBean chat) {
        adapter.addItem(chat);
        scrollToEnd();
    }

    @Override
    public void onStatusChanged(long chatId, boolean share) {
        // A share result of true becomes status 1 and false becomes 2, passed to the same adapter
        // method that onUpdateSendStatus uses.
        adapter.updateMessageStatus(chatId, share ? 1 : 2);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onNewChatMessage(ChatBean chatBean) {
        // Only messages with domain 2 addressed to this group's id are taken; everything else
        // returns false. Example: a message whose toUserId equals groupId but whose domain is not
        // 2 is still skipped.
        if (chatBean == null || chatBean.domain != 2 || chatBean.toUserId != groupId) return false;
        for (ChatBean shown : adapter.getItems()) {
            // A positive clientTempMessageId that matches a shown row means the local copy of a
            // sent message came back. That row is removed before adding, so the message appears
            // once. Ids of zero or less never match, so two incoming messages with id 0 are both
            // kept.
            if (chatBean.clientTempMessageId > 0 && shown.clientTempMessageId == chatBean.clientTempMessageId) {
                adapter.removeMessage(shown);
                break;
            }
        }
        adapter.addItem(chatBean);
        scrollToEnd();
        return true;
    }

    @Override
    public void onUpdateMsgId(long currentId, long newMsgId) {
        // Every shown row whose clientTempMessageId equals currentId takes newMsgId; no redraw is
        // requested afterwards.
        for (ChatBean shown : adapter.getItems()) {
            if (shown.clientTempMessageId == currentId) shown.msgId = newMsgId;
        }
    }

    @Override
    public void onUpdateSendStatus(long msgId, int status) {
        adapter.updateMessageStatus(msgId, status);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onReloadData() {
        // Reloads from the latest page, the same call that onCreate makes.
        loader.loadLatest(groupId);
    }

    /**
     * A long press on a member's avatar mentions that member in the message being written.
     */
    @Override
    public void onIdResult(String name, long userId) {
        // Passes true where the picker result passes false, because after a long press no "@" has
        // been typed yet.
        bottomView.insertAtMember(name, userId, true);
    }

    /**
     * A message that failed is sent again.
     */
    @Override
    public void onStatusClick(ChatBean chatBean) {
        // Only messages with non-empty text are sent again; others stay as they are. The failed
        // row is removed and the text is sent as a new message with no mention list, so any
        // earlier @ ids are not kept.
        if (chatBean.message != null && chatBean.message.messageBody != null
                && !TextUtils.isEmpty(chatBean.message.messageBody.text)) {
            adapter.removeMessage(chatBean);
            chatSender.sendTextToGroup(group, chatBean.message.messageBody.text, null, this);
        }
    }
}
