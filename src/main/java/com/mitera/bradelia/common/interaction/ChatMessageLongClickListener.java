/*
 * Long-press handler for a chat message that opens a dimmed popup with two actions on the message
 * text. One action copies the text to the clipboard, and the other saves it as a quick reply
 * through QuickReplyRequest. Each long press builds a new Dialog stored in popupDialog, and both
 * actions close that dialog when they finish.
 */
package com.mitera.bradelia.common.interaction;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.request.QuickReplyEventListener;
import com.mitera.bradelia.request.RequestResult;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.contacts.entity.NewQuickReplyBean;
import com.mitera.bradelia.module.contacts.entity.actions.QuickReplyRequest;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.widget.T;

public class ChatMessageLongClickListener implements View.OnLongClickListener {

    private Context context;
    private String messageText;
    private Dialog popupDialog;

    public ChatMessageLongClickListener(Context context, String messageText) {
        this.context = context;
        this.messageText = messageText;
    }

    /**
     * Returning true consumes the long press, so the view does not also deliver a normal click
     * afterwards.
     */
    @Override
    public boolean onLongClick(View v) {
        // send analytics
        Analytics.create().setAction("press-chat-msg").send();
        // show popup window
        showPopup();
        // return true to indicate the long click has been handled.
        return true;
    }

    private void showPopup() {
        // A new dialog replaces this field on every long press, so dismissPopup only reaches the
        // latest one.
        popupDialog = new Dialog(context, R.style.common_dialog);
        popupDialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View popupView = inflater.inflate(R.layout.view_chat_long_click_window, null);

        TextView copyButton = (TextView) popupView.findViewById(R.id.tv_copy);
        TextView addCommonButton = (TextView) popupView.findViewById(R.id.tv_add_common);

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.create().setAction("press-chat-msg-copy").send();
                copyAction();
                // The popup closes right after copying, without waiting on any request.
                dismissPopup();

            }
        });

        addCommonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup stays open until the save request reports back, because dismissal
                // happens in its callback.
                addCommonAction();
            }
        });

        // The content fills the dialog and is centered. The dim flag with an amount of 0.6 darkens
        // the screen behind the popup.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        lp.gravity = Gravity.CENTER;
        popupDialog.addContentView(popupView, lp);

        Window window = popupDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.dimAmount = 0.6f;
            window.setAttributes(winParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        popupDialog.show();
    }

    private void addCommonAction() {
        QuickReplyRequest request = new QuickReplyRequest();
        NewQuickReplyBean replyBean = new NewQuickReplyBean();
        replyBean.content = messageText;

        request.save(replyBean, new QuickReplyEventListener() {
            @Override
            public void onComplete(RequestResult requestResult, boolean autoSelect, boolean forAdd) {
                dismissPopup();
                // Result code 0 counts as success and shows a fixed toast; any other code shows
                // the message carried by the result.
                if (requestResult.getCode() == 0) {
                    T.ss("添加成功");
                } else {
                    T.ss(requestResult.getMessage());
                }
            }
        }, false, 3);
    }

    private void dismissPopup() {
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
    }

    private void copyAction() {
        // Copies the raw message text, then confirms with a toast.
        ImageUtils.copyToClipboard(context, messageText);
        T.ss("复制完成");
    }
}
