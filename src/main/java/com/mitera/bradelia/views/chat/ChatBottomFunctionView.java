/*
 * Builds the chat input bar: an edit box, a send button and three icons that each open the
 * quick-reply, emoji or more panel in one shared container below the box. Clicks go through
 * onClick to openPanel, which hides the soft keyboard and, 100 ms later, toggles the chosen panel.
 * The container's tag (0 none, 1 quick reply, 2 emoji, 3 more or audio) is the shared state that
 * each toggle reads to decide between closing and switching. Touching, focusing or long-pressing
 * the edit box calls resetToInput and then shows the keyboard. Text reaches the host through
 * SendTextListener, panel opening through FunctionVisibleListener, and drafts are kept per group
 * in SP.
 */
package com.mitera.bradelia.views.chat;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.contacts.entity.PanItemBean;
import com.mitera.bradelia.module.group.chat.GroupActionListener;
import com.mitera.bradelia.module.group.chat.SimpleListener;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.MonitorDeleteKeyEditText;
import com.mitera.bradelia.views.QuickReplyView;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.SP;

import java.util.List;

import net.bradelia.api.bean.ServerGroupMemberBean;

/**
 * IM聊天底部功能集合-控件
 */
public class ChatBottomFunctionView extends LinearLayout implements View.OnClickListener {

    private ImageView moreIcon;
    private MTextView sendText;
    private ImageView commonWordIcon;
    private ImageView expressIcon;
    /**
     * Edit box that also tracks @-mentioned members: insertAtMember registers them here, and the
     * send path reads getSpecificMemberList from it.
     */
    private MonitorDeleteKeyEditText contentEdit;

    /**
     * Holds at most one panel at a time, because every show path clears it first; its tag records
     * which panel is shown (see getContainerTag).
     */
    private LinearLayout container;
    /**
     * Row around the edit box whose background focusChangeListener swaps on focus change.
     */
    private LinearLayout textViewsContainer;

    /**
     * The panels below are created on their first open and then reused across toggles.
     */
    private ChatMoreView moreView;//点击"+"展示的View
    private QuickReplyView quickReplyView;//点击常用语展示的View
    private ChatAudioView audioView;//点击录音展示的View
    private ChatEmotionView emotionView;//点击表情展示的View

    private GroupActionListener actionListener;
    private SendTextListener sendTextListener;
    private FunctionVisibleListener functionVisibleListener;

    /**
     * Only used as the analytics parameter when the more icon is tapped; saveDraft and
     * restoreDraft take their group id as an argument instead.
     */
    private long groupId;
    /**
     * Created by setOnChatAtSomeOneListener and never attached to the edit box itself; textWatcher
     * forwards its before and on callbacks to it. A non-null value also gates the analytics event
     * in onClick.
     */
    private TextWatcher atTextWatcher;

    /**
     * Stored here and only bound when toggleMore shows the more panel, so calling setPanItems
     * before the first open is enough.
     */
    private List<PanItemBean> panItems;
    private ChatMoreView.ItemSelectListener moreItemListener;

    /**
     * specificMemberBeans carries the mentioned members from the edit box for typed text, and is
     * null for quick replies that are sent directly.
     */
    public interface SendTextListener {
        void onSendText(String text, List<Long> specificMemberBeans);
    }

    //展示键盘或者展开状态的回调
    public interface FunctionVisibleListener {
        void onFunctionVisible();
    }

    public ChatBottomFunctionView(Context context) {
        super(context);
        initView(context);
    }

    public ChatBottomFunctionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatBottomFunctionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setBgActionImp(GroupActionListener actionImp) {
        actionListener = actionImp;
    }

    public void setOnSendTextCallBack(SendTextListener sendTextCallBack) {
        this.sendTextListener = sendTextCallBack;
    }

    public void setOnFunctionVisibleCallBack(FunctionVisibleListener funcVisibleCallBack) {
        functionVisibleListener = funcVisibleCallBack;
    }

    public void setPanItems(List<PanItemBean> panItems, ChatMoreView.ItemSelectListener moreItemListener) {
        this.panItems = panItems;
        this.moreItemListener = moreItemListener;
    }

    /**
     * Only affects a more panel that already exists; before the first open it does nothing, and
     * toggleMore later binds the list given to setPanItems, not this one. ChatMoreView.setItems
     * swaps the adapter but leaves the click handler bound earlier.
     */
    public void updateMoreItems(List<PanItemBean> panItems) {
        if(moreView != null){
            moreView.setItems(panItems);
        }
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void focusInput(){
        contentEdit.setFocusable(true);
        contentEdit.requestFocus();
    }

    /**
     * Trimmed, so input that is only whitespace reads as empty.
     */
    public String getContentText(){
        return contentEdit.getText().toString().trim();
    }

    public void insertAtMember(String name, long uid, boolean atFlag) {
        ServerGroupMemberBean bean = new ServerGroupMemberBean();
        bean.name = "@" + name + "  ";
        bean.userId = uid;
        contentEdit.addMember(bean);

        int index = contentEdit.getSelectionStart();
        //获取Editable
        Editable editable = contentEdit.getEditableText();
        if (editable != null) {
            editable.insert(index, atFlag ? "@" + name + "  " : name + "  ");
        }
    }

    /**
     * Meant to be fed the activity's touch events. Only ACTION_UP is handled: a release above the
     * focused MEditText closes any open panel and hides the keyboard.
     */
    public void handleOutsideTouch(Activity activity, MotionEvent ev) {
        if (ev != null && ev.getAction() == MotionEvent.ACTION_UP) {
            View v = activity.getCurrentFocus();

            if (isTouchOutsideEditText(v, ev)) {
                resetToInput();
                ActivityNavigator.hideSoftInput(getContext(), contentEdit);
            }
        }
    }

    /**
     * Saves getTextContent, not the trimmed text, under the per-group key that restoreDraft reads
     * back.
     */
    public void saveDraft(long groupId) {
        String key = AppConstants.loginUserNoneSendChatContentKeyPrefix + groupId;
        SP.get().putString(key, contentEdit.getTextContent());
    }

    public void restoreDraft(long groupId) {
        String noSenderContentKey = AppConstants.loginUserNoneSendChatContentKeyPrefix + groupId;
        String previousContent = SP.get().getString(noSenderContentKey);
        // Strips the [草稿] marker from a non-empty draft before showing it; an empty draft is set
        // unchanged.
        if(!LText.empty(previousContent)){
            previousContent = previousContent.replace("[草稿]","");
        }
        contentEdit.setText(previousContent);
        contentEdit.setSelection(contentEdit.getText().toString().length());//to the end of content
    }

    /**
     * Resets the quick-reply and more icons and empties the container but leaves the emoji icon
     * alone, so openPanel's default branch and scheduleInputReset reset that icon themselves.
     */
    public void resetToInput() {
        updateQuickReplyIcon(true);
        updateMoreIcon(true);
        clearContainer();
    }

    /**
     * Does nothing while the quick-reply panel is open or when isReplay is false. Otherwise it
     * posts the reset to the main handler, so it runs after the current message instead of at
     * once.
     */
    public void scheduleInputReset(boolean isReplay) {
        if (getContainerTag() != 1 && isReplay) {
            App.get().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    resetToInput();
                    updateEmojiIcon(true);
                }
            });
        }
    }

    private void initView(Context context) {
        // Inflated with a null parent and then added, so the layout root's layout_ attributes are
        // not applied; controls and listeners are wired only once, here.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_chat_bottom_function, null);
        moreIcon = rootView.findViewById(R.id.iv_more_common);
        sendText = rootView.findViewById(R.id.tv_send);
        expressIcon = rootView.findViewById(R.id.iv_express);
        contentEdit = rootView.findViewById(R.id.et_content);
        commonWordIcon = rootView.findViewById(R.id.iv_common_word);
        container = rootView.findViewById(R.id.ll_container);
        textViewsContainer = rootView.findViewById(R.id.ll_text_views);

        commonWordIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        expressIcon.setOnClickListener(this);
        sendText.setOnClickListener(this);

        // Only textWatcher is registered, and it forwards to atTextWatcher when one exists, so the
        // @ watcher needs no registration of its own.
        contentEdit.addTextChangedListener(textWatcher);
        contentEdit.setOnLongClickListener(longClickListener);
        contentEdit.setOnFocusChangeListener(focusChangeListener);
        contentEdit.setOnClickListener(contentClickListener);


        addView(rootView);
    }

    private void updateEmojiIcon(boolean showEmojiIcon) {
        expressIcon.setImageResource(showEmojiIcon ? R.mipmap.ic_emoji : R.mipmap.ic_chat_keyboard);
    }

    /**
     * Places the cursor at the end of the new text, or at 0 when the content is empty.
     */
    public void setContentText(String content) {
        contentEdit.setText(content);
        contentEdit.setSelection(LText.empty(content) ? 0 : content.length());
    }

    //监听@对方操作
    public void setOnChatAtSomeOneListener(final SimpleListener listener) {
        // Entering @ mode hides the quick-reply icon, so that panel can no longer be opened from
        // the bar.
        contentEdit.setOpen(true);
        if (commonWordIcon != null) commonWordIcon.setVisibility(View.GONE);
        // Built only once: a later call keeps the first watcher and the listener it captured.
        if (atTextWatcher == null) {
            atTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String content = contentEdit.getText().toString();
                    // Fires only when characters were added (count > 0) and the whole text now
                    // ends with @. Typing @ after "hi " gives "hi @" and fires it; deleting text
                    // back down to a trailing @ does not.
                    if (listener != null && count > 0 && content.endsWith("@")) {
                        listener.onDone();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                //send msg
                String content = contentEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    if (sendTextListener != null) {
                        sendTextListener.onSendText(content, contentEdit.getSpecificMemberList());
                    }
                    //清空输入后content
                    contentEdit.setText("");
                }
                break;
            case R.id.iv_common_word:
                // The host is notified before the panel opens: onDismiss on the quick-reply path,
                // onRefresh on the more path.
                if (actionListener != null) {
                    actionListener.onDismiss();
                }
                openPanel(1);
                break;
            case R.id.iv_express:
                openPanel(2);
                break;
            case R.id.iv_more_common:
                if (actionListener != null) {
                    actionListener.onRefresh();
                }
                openPanel(3);

                // The event is recorded only after setOnChatAtSomeOneListener has run, since that
                // call is what creates atTextWatcher.
                if (atTextWatcher != null) {
                    Analytics.create().setAction("group-chat-plus").
                            addParam("p", String.valueOf(groupId)).save();

                }

                break;
        }
    }

    // type: 1.常用语，2.表情，3.更多；其他值恢复输入状态
    private void openPanel(int type) {
        // Each panel case hides the keyboard and waits 100 ms on the main handler before toggling.
        // The visible callback at the end runs at once, before that delayed toggle, even when the
        // toggle will close the panel.
        switch (type) {
            case 1:
                ActivityNavigator.hideSoftInput(getContext(), contentEdit);
                App.get().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The emoji icon is reset because opening quick reply replaces the emoji
                        // panel if it was shown.
                        toggleQuickReply();
                        updateEmojiIcon(true);
                    }
                }, 100);
                break;

            case 2:
                ActivityNavigator.hideSoftInput(getContext(), contentEdit);
                App.get().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toggleEmotion();
                    }
                }, 100);
                break;

            case 3:
                ActivityNavigator.hideSoftInput(getContext(), contentEdit);
                App.get().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toggleMore();
                        updateEmojiIcon(true);
                    }
                }, 100);
                break;

            default:
                resetToInput();
                updateEmojiIcon(true);
                break;
        }

        //触发底部功能区可见回调
        if (null != functionVisibleListener) functionVisibleListener.onFunctionVisible();
    }


    ///以下为工具类方法
    private void clearContainer() {
        // Tag 0 means no panel; getContainerTag also returns 0 when no tag was ever set.
        container.removeAllViews();
        container.setTag(0);
        container.setVisibility(GONE);
    }

    private void showInContainer(View v, int type) {
        container.addView(v);
        container.setTag(type);
        container.setVisibility(VISIBLE);
    }

    /**
     * A null container or a missing tag both read as 0, the no-panel state.
     */
    private int getContainerTag() {
        if (container != null) {
            Object type = container.getTag();
            if (type != null) return (int) type;
        }
        return 0;
    }

    private void toggleQuickReply() {
        //如果展示的是常用语，再次点击 隐藏。
        if (getContainerTag() == 1) {
            clearContainer();
            updateQuickReplyIcon(true);
        } else {
            // Cleared before adding, so the container never holds two panels.
            clearContainer();
            if (quickReplyView == null) {
                quickReplyView = new QuickReplyView(getContext());
                quickReplyView.setOnSelectQuickReply(new QuickReplyView.OnSelectQuickReplyListener() {
                    @Override
                    public void onSelect(String quickReply,boolean isSendImm) {

                        // actionListener gets the chosen text before the empty check, so it is
                        // also told about empty selections.
                        if(actionListener != null){
                            actionListener.onError(quickReply);
                        }

                        if (TextUtils.isEmpty(quickReply)) {
                            return;
                        }
                        // isSendImm true sends at once and leaves the box untouched; false fills
                        // the box and returns the bar to input mode.
                        if (isSendImm) {
                            //--直接发送--
                            if (sendTextListener != null) {
                                sendTextListener.onSendText(quickReply, null);
                            }
                        } else {
                            //--填入输入框--
                            contentEdit.setText(quickReply);
                            // 重新对焦到结尾
                            contentEdit.setSelection(contentEdit.getText().toString().length());
                            // 重置按钮图标
                            resetToInput();
                        }
                    }
                });
            }
            showInContainer(quickReplyView, 1);
            quickReplyView.refreshView(true);
            // While the quick-reply panel is open, its icon shows the input-method image and the
            // more icon goes back to its open image.
            updateQuickReplyIcon(false);
            updateMoreIcon(true);
        }
    }

    /**
     * isKeyboard true shows the quick-reply image; false shows the input-method image used while
     * that panel is open.
     */
    private void updateQuickReplyIcon(boolean isKeyboard) {
        if (isKeyboard) {
            commonWordIcon.setImageResource(R.mipmap.ic_chat_quick_reply);
        } else {
            commonWordIcon.setImageResource(R.mipmap.ic_chat_input_method);
        }
    }

    private void toggleEmotion() {
        // Closing the emoji panel shows the keyboard again, unlike closing quick reply or more,
        // which leave it hidden.
        if (getContainerTag() == 2) {
            clearContainer();
            updateEmojiIcon(true);
            ActivityNavigator.showSoftInput(getContext(), contentEdit);
        } else {
            clearContainer();
            if (emotionView == null) {
                emotionView = new ChatEmotionView(getContext());
            }
            showInContainer(emotionView, 2);
            // A new ExpressionPanel is bound each time the panel opens, not only the first time.
            emotionView.bindEditText(contentEdit);
            updateQuickReplyIcon(true);
            updateMoreIcon(true);
            updateEmojiIcon(false);
        }
    }

    private void updateMoreIcon(boolean isMore) {
        if (isMore) {
            moreIcon.setImageResource(R.mipmap.ic_chat_open);
        } else {
            moreIcon.setImageResource(R.mipmap.ic_chat_close);
        }
    }

    private void toggleMore() {
        // Tag 3 is shared with showAudioView, so this branch also clears an open audio panel.
        if (getContainerTag() == 3) {
            updateMoreIcon(true);
            clearContainer();
        } else {
            clearContainer();
            if (moreView == null) {
                moreView = new ChatMoreView(getContext());
            }
            showInContainer(moreView, 3);
            // Rebinds the stored items and listener on every open, so the most recent setPanItems
            // values are shown.
            moreView.bindItems(panItems, moreItemListener);
            updateQuickReplyIcon(true);
            updateMoreIcon(false);
        }
    }

    /**
     * Replaces whatever panel is shown with the audio panel, tags it 3 and returns it for the
     * caller to wire up; the icons are left as they were.
     */
    public ChatAudioView showAudioView(){
        clearContainer();
        if (audioView == null) {
            audioView = new ChatAudioView(getContext());
        }
        showInContainer(audioView, 3);
        return audioView;
    }

    /**
     * Only the vertical position is tested: a touch is outside when its y is less than the focused
     * MEditText's top in window coordinates. With top 1500 and y 900 the result is true. Any other
     * focused view, or none, gives false.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && v instanceof MEditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int top = location[1];
            return event.getY() < top;
        }
        return false;
    }

    /*********************************************/
    //内容编辑框监听方法
    private OnClickListener contentClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            resetToInput();
            ActivityNavigator.showSoftInput(getContext(), contentEdit);
        }
    };

    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus closes panels and opens the keyboard; both gaining and losing focus
            // swap the row background.
            if (hasFocus) {
                resetToInput();
                ActivityNavigator.showSoftInput(getContext(), contentEdit);
                textViewsContainer.setBackgroundResource(R.drawable.bg_contact_edittext_pre);
            } else {
                textViewsContainer.setBackgroundResource(R.drawable.bg_contact_edittext_nor);
            }
        }
    };

    private OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            resetToInput();
            ActivityNavigator.showSoftInput(getContext(), contentEdit);
            // Returns false so the long press is not consumed and the edit box still runs its
            // normal long-press handling.
            return false;
        }
    };

    /**
     * Shows send and hides more when the box has non-whitespace text, and does the reverse when it
     * is empty or only whitespace.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (atTextWatcher != null) {
                atTextWatcher.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (atTextWatcher != null) {
                atTextWatcher.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                boolean isEmpty = s.toString().trim().length() == 0;
                if (isEmpty) {
                    sendText.setVisibility(GONE);
                    moreIcon.setVisibility(VISIBLE);
                } else {
                    sendText.setVisibility(VISIBLE);
                    moreIcon.setVisibility(GONE);
                }
            }
        }
    };
}
