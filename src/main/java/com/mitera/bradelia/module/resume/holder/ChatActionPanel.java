/*
 * Holds the detail screen's bottom action bar: three alternative rows (chat, reject or continue,
 * call) plus a call tip bubble. bindViews must run first. It fills every field by looking the
 * views up in the activity's decor view, and it attaches one shared click listener. The other
 * methods only toggle clickability and visibility on those fields. Each show method leaves exactly
 * one of the three rows visible, so the bar is always in one of three states.
 */
package com.mitera.bradelia.module.resume.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.views.BubbleLayout;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MTextView;

/**
 * 描述: 沟通动作面板
 **/
public class ChatActionPanel {
    public LinearLayout chatLayout;//沟通
    public LinearLayout rejectLayout;//不合适/继续沟通
    public LinearLayout callLayout;//打电话

    public MButton chatButton;//立即沟通
    public MButton rejectButton;//不合适
    public MButton continueChatButton;//继续沟通

    public GeekCallActionView callActionView;//打电话信息

    public BubbleLayout callTipBubble;
    public MTextView callTipText;
    public ImageView callTipIcon;

    /**
     * Searches the whole window rather than one item view, so these ids must exist in the
     * activity's layout. A missing id leaves a null field, and the setOnClickListener call that
     * follows throws.
     */
    public void bindViews(Activity activity, View.OnClickListener clickListener) {
        View llActionParent = activity.getWindow().getDecorView();

        chatLayout = (LinearLayout) llActionParent.findViewById(R.id.ll_chat);

        chatButton = (MButton) llActionParent.findViewById(R.id.btn_chat);
        chatButton.setOnClickListener(clickListener);

        rejectLayout = (LinearLayout) llActionParent.findViewById(R.id.ll_reject);

        rejectButton = (MButton) llActionParent.findViewById(R.id.btn_reject);
        rejectButton.setOnClickListener(clickListener);

        continueChatButton = (MButton) llActionParent.findViewById(R.id.btn_continue_chat);
        continueChatButton.setOnClickListener(clickListener);

        callLayout = (LinearLayout) llActionParent.findViewById(R.id.ll_call);

        callTipBubble = (BubbleLayout) llActionParent.findViewById(R.id.bl_call_tip);
        callTipText = (MTextView) llActionParent.findViewById(R.id.tv_call_tip);
        callTipIcon = (ImageView) llActionParent.findViewById(R.id.iv_call_tip);
        callActionView = (GeekCallActionView) llActionParent.findViewById(R.id.geek_call_action);

        callTipIcon.setOnClickListener(clickListener);
    }

    /**
     * Toggles the three buttons and the call action view together. The call tip icon keeps its own
     * listener and clickability.
     */
    public void setButtonsClickable(boolean clickable) {
        chatButton.setClickable(clickable);
        rejectButton.setClickable(clickable);
        continueChatButton.setClickable(clickable);
        callActionView.setClickable(clickable);
    }

    public void showChatState() {
        chatLayout.setVisibility(View.VISIBLE);
        rejectLayout.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
    }

    public void showCallState() {
        chatLayout.setVisibility(View.GONE);
        rejectLayout.setVisibility(View.GONE);
        callLayout.setVisibility(View.VISIBLE);
    }

    public void showRejectState() {
        chatLayout.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
        rejectLayout.setVisibility(View.VISIBLE);
    }
}
