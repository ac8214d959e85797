/*
 * Forwards a tap on one numbered button of a chat dialog message to the adapter's
 * DialogButtonListener, after checking that the message has buttons, that the dialog was not
 * clicked in the last two minutes, and that the index fits the button list.
 */
package com.mitera.bradelia.module.contacts.action.click;

import android.view.View;

import com.mitera.bradelia.module.contacts.adapter.ChatMessageAdapter;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import message.handler.ChatMessageHelper;

public class ChatDialogButtonClickListener implements View.OnClickListener {

    private ChatMessageAdapter.DialogButtonListener callback;
    private ChatBean chatBean;

    // > 0，表示第几个按钮
    private int index;

    public ChatDialogButtonClickListener(ChatMessageAdapter.DialogButtonListener callback,
                                         ChatBean chatBean,
                                         int index) {
        this.callback = callback;
        this.chatBean = chatBean;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        if (!ChatMessageHelper.isDialogWithButtons(chatBean)) {
            return;
        }

        // clickTime comes from the message itself, so a dialog clicked 60,000 ms ago gives dur
        // 60000, which is within 120000, and the tap is ignored.
        long dur = System.currentTimeMillis() - chatBean.message.messageBody.dialog.clickTime;
        //距上次点击不足两分钟时不响应
        if (dur <= 2 * 60 * 1000) {
            return;
        }

        // Index is one-based: with two buttons, index 1 and 2 pass (2 > 0, 2 > 1), while index 3
        // fails (2 > 2 is false).
        if (chatBean.message.messageBody.dialog.buttons.size() > (index - 1)) {
            callback.onDialogButton(chatBean, index);
        }
    }
}
