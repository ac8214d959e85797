/*
 * Shows the logged-in user's quick replies for their current role (boss or geek) in a list, with
 * an empty state, an add entry and a delete/complete toggle that puts the adapter into editable
 * mode. Row taps, editor callbacks and request results all come back to this view through the
 * listener interfaces it implements. Add, modify and delete requests go through a
 * QuickReplyRequest that is created on first use, with a progress dialog shown until
 * onRequestResult dismisses it and redraws. refreshView re-reads the list and sets the visibility
 * of every part. Chosen reply text leaves through OnSelectQuickReplyListener, where auto is false
 * for a plain row tap and true after the editor completes or a save result forwards data.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.request.QuickReplyEventListener;
import com.mitera.bradelia.request.RequestResult;
import com.mitera.bradelia.common.dialog.QuickReplyEditor;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.contacts.adapter.QuickReplyAdapter;
import com.mitera.bradelia.module.contacts.entity.NewQuickReplyBean;
import com.mitera.bradelia.module.contacts.entity.actions.QuickReplyRequest;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.zalsara.lbase.dialog.ProgressDialog;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;

import java.util.List;

/**
 * 快捷回复列表视图，支持添加、编辑、删除快捷回复
 */
public class QuickReplyView extends LinearLayout implements View.OnClickListener,
        QuickReplyEventListener, QuickReplyEditor.OnEditListener, QuickReplyAdapter.OnQuickReplyListener {

    private ListView listView;
    private MTextView emptyTextView, emptyTextView2;
    private RelativeLayout addReplyLayout;

    private ImageView deleteIcon;
    private MTextView removeCompleteText;
    private View dividerLine;

    /**
     * May stay null, in which case notifySelected drops every selection without error.
     */
    private OnSelectQuickReplyListener selectListener;

    /**
     * At most one editor is kept: startAddReply dismisses the previous one before creating
     * another, and cancelEditTask clears the reference.
     */
    private QuickReplyEditor quickReplyEditor;  //添加、编辑、删除快捷回复 控件

    private Context context;
    /**
     * Set by the delete icon and the complete text in onClick; refreshView forces it back to false
     * whenever the list is empty.
     */
    private boolean editMode;   //是否是编辑删除快捷回复模式

    private QuickReplyAdapter adapter;
    /**
     * Created on first use by getProgressDialog and reused for every request.
     */
    private ProgressDialog progressDialog;
    /**
     * Created by initRequestSender on the first add, modify or delete and reused afterwards.
     */
    private QuickReplyRequest requestSender;

    public QuickReplyView(Context context) {
        super(context);
        initView(context);
    }

    public QuickReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuickReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated with a null parent and attachToRoot false, then attached with addView, so the
        // root's own layout_* attributes from XML are not applied.
        View root = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.view_quick_reply_view, null, false);

        listView = (ListView) root.findViewById(R.id.lv_reply_quick);
        emptyTextView = (MTextView) root.findViewById(R.id.tv_empty_reply_quick);
        emptyTextView2 = (MTextView) root.findViewById(R.id.tv_empty_reply_quick2);
        addReplyLayout = (RelativeLayout) root.findViewById(R.id.rl_add_quick_reply);
        deleteIcon = (ImageView) root.findViewById(R.id.iv_delete_quick_reply);
        removeCompleteText = (MTextView) root.findViewById(R.id.tv_remove_quick_reply_complete);
        dividerLine = root.findViewById(R.id.v_line_quick_reply);

        addReplyLayout.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        removeCompleteText.setOnClickListener(this);

        addView(root);

        // Sets the initial visibility; the adapter is only built here if the user already has
        // replies, with no highlighted row.
        refreshView(false);
    }

    public void setOnSelectQuickReply(OnSelectQuickReplyListener listener) {
        selectListener = listener;
    }

    /**
     * 更新视图数据
     */
    public void refreshView(boolean fromSelect) {
        // The list is not cached; each call reads it again from the logged-in user bean, so the
        // view reflects whatever that bean holds now.
        List<NewQuickReplyBean> list = getQuickReplyList();

        boolean isEmpty = LList.isEmpty(list);
        // An empty list also leaves edit mode, so deleting the last reply while editing returns
        // the header to the add entry.
        if (isEmpty) {
            emptyTextView.setVisibility(View.VISIBLE);
            emptyTextView2.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            editMode = false;
        } else {
            emptyTextView.setVisibility(View.GONE);
            emptyTextView2.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // The adapter is built the first time the list is non-empty and reused after that;
            // fromSelect true highlights row 0, otherwise -1 is passed.
            if (adapter == null) {
                adapter = new QuickReplyAdapter(this);
                adapter.setQuickReplies(list);
                adapter.setEditable(editMode);
                adapter.setHighlightPosition(fromSelect ? 0 : -1);
                listView.setAdapter(adapter);
            } else {
                adapter.setQuickReplies(list);
                adapter.setEditable(editMode);
                adapter.setHighlightPosition(fromSelect ? 0 : -1);
                adapter.notifyDataSetChanged();
            }
        }

        //处理"删除"和"完成"的状态
        if (editMode) {
            // While editing, only the complete text is shown; the add entry, divider and delete
            // icon are hidden.
            removeCompleteText.setVisibility(View.VISIBLE);
            addReplyLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
        } else {
            removeCompleteText.setVisibility(View.GONE);
            addReplyLayout.setVisibility(View.VISIBLE);
            // The delete icon and divider only appear outside edit mode when there is at least one
            // reply.
            if (isEmpty) {
                dividerLine.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.GONE);
            } else {
                dividerLine.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取当前身份的快捷回复数据
     *
     * @return
     */
    private List<NewQuickReplyBean> getQuickReplyList() {
        // Returns null when nobody is logged in, when the role is neither BOSS nor GEEK, or when
        // the matching info object is null.
        List<NewQuickReplyBean> list = null;

        UserBean user = UserManager.getLoginUser();
        if (user != null) {
            if (UserManager.getUserRole() == ROLE.BOSS && user.bossInfo != null) {
                list = user.bossInfo.quickReplyList;
            } else if (UserManager.getUserRole() == ROLE.GEEK && user.geekInfo != null) {
                list = user.geekInfo.quickReplyList;
            }
        }
        return list;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_add_quick_reply:
                //boss端：点击添加快捷回复数
                //geek端：点击添加快捷回复数
                if (UserManager.getUserRole() == ROLE.BOSS) {
                    // The tracked event name differs only by role.
                    EventTracker.report("F2b_chat_quick_add");
                } else {
                    EventTracker.report("F2g_chat_quick_add");
                }
                // A null item opens the editor for a new reply rather than an existing one.
                startAddReply(null);
                break;
            case R.id.iv_delete_quick_reply:
                // Edit mode can only be entered when the adapter exists and holds at least one
                // row.
                if (adapter != null && adapter.getCount() > 0 && !editMode) {
                    editMode = true;
                    refreshView(false);
                }
                break;
            case R.id.tv_remove_quick_reply_complete:
                if (editMode) {
                    editMode = false;
                    refreshView(false);
                }
                break;
        }
    }

    /**
     * 开始添加或编辑一条快捷回复
     */
    private void startAddReply(NewQuickReplyBean item) {
        // Closing any open editor first keeps a single editor on screen.
        cancelEditTask();
        // This view is passed as the listener, so the editor's callbacks come back to the methods
        // below.
        quickReplyEditor = new QuickReplyEditor(context, this);
        quickReplyEditor.show(item);
    }

    private void initRequestSender() {
        if (requestSender == null) {
            requestSender = new QuickReplyRequest();
        }
    }

    /**
     * 点击一条快捷回复
     *
     * @param item
     */
    @Override
    public void onReplyClick(NewQuickReplyBean item) {
        //boss端：点击选中快捷回复文本
        //geek端：点击选中快捷回复文本
        if (UserManager.isBoss()) {
            EventTracker.report("F2b_chat_quick_answer_choose");
        } else {
            EventTracker.report("F2g_chat_quick_answer_choose");
        }

        // The reply id is sent as a string by concatenation with an empty string.
        Analytics.create()
                .setAction("quick-reply-client")
                .addParam("p", item.fastReplyId + "") // 快速回复Id
                .send();

        // A tap on a row is forwarded with auto false.
        notifySelected(item, false);
    }

    @Override
    public void onReplyEdit(NewQuickReplyBean item) {
        // Editing reuses the same editor path as adding, with the existing item.
        startAddReply(item);
    }

    /**
     * 删除一条快捷回复
     */
    @Override
    public void onReplyDelete(NewQuickReplyBean item) {
        // The progress dialog stays up until onRequestResult dismisses it; this view is passed as
        // the result listener.
        showProgress("正在处理中");
        initRequestSender();
        requestSender.deleteReply(item, this);
    }

    @Override
    public void onReplyAdd(NewQuickReplyBean item, boolean keepEdit) {
        showProgress("正在处理中");
        initRequestSender();

        // keepEdit picks saveReplyKeepEdit over saveReply; the only difference from onReplyModify
        // is the third argument, false here and true there.
        if (keepEdit) {
            requestSender.saveReplyKeepEdit(item, this, false, 2);
        } else {
            requestSender.saveReply(item, this, false, 1);
        }
    }

    @Override
    public void onEditComplete(NewQuickReplyBean item) {
        // The editor is closed before the item's text is forwarded with auto true.
        cancelEditTask();
        notifySelected(item, true);
    }

    @Override
    public void onReplyModify(NewQuickReplyBean item, boolean keepEdit) {
        showProgress("正在处理中");
        initRequestSender();

        if (keepEdit) {
            requestSender.saveReplyKeepEdit(item, this, true, 2);
        } else {
            requestSender.saveReply(item, this, true, 1);
        }
    }

    @Override
    public void onRequestResult(RequestResult result, boolean autoSelect, boolean forAdd) {
        // The dialog is dismissed first, whatever the outcome.
        dismissProgress();
        // On a non-zero code the message goes to T.ss and the editor is left open, since
        // cancelEditTask only runs on success.
        if (result.getCode() != 0) {
            T.ss(result.getMessage());
        } else {
            cancelEditTask();
            // Scrolls to the top before the list is refreshed.
            if (forAdd) {
                listView.smoothScrollToPosition(0);
            }
            // Type 1002 refreshes and also forwards the result data as an automatic selection;
            // 1001 only refreshes; any other type changes nothing. autoSelect becomes fromSelect,
            // so true highlights row 0.
            if (result.getType() == 1002) {
                refreshView(autoSelect);
                //自动在输入框内填入这条快捷回复
                notifySelected((NewQuickReplyBean) result.getData(), true);
            } else if (result.getType() == 1001) {
                refreshView(autoSelect);
            }
        }
    }

    /**
     * Dismisses and forgets the editor; does nothing when none is open.
     */
    private void cancelEditTask() {
        if (quickReplyEditor != null) {
            quickReplyEditor.dismiss();
            quickReplyEditor = null;
        }
    }

    private void notifySelected(NewQuickReplyBean item, boolean auto) {
        // Skipped when no listener is set or the item is null, which covers a null data object
        // from a 1002 result.
        if (selectListener != null && item != null) {
            selectListener.onSelect(item.content, auto);
        }
    }

    /**
     * Built from getContext the first time a request starts.
     */
    private ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
        }
        return progressDialog;
    }

    private void showProgress(String message) {
        getProgressDialog().show(message);
    }

    private void dismissProgress() {
        getProgressDialog().dismiss();
    }

    /**
     * Receives the chosen reply's content text; auto is false for a row tap and true when it comes
     * from the editor or a save result.
     */
    public interface OnSelectQuickReplyListener {
        void onSelect(String quickReply, boolean auto);
    }
}
