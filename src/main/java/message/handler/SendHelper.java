package message.handler;

import com.mitera.bradelia.module.contacts.entity.ChatBean;

/**
 * Checks on messages about to be answered or sent.
 */
public class SendHelper {

    /**
     * Whether the message is a dialog (body type 7) that has buttons.
     */
    public static boolean isDialogWithButtons(ChatBean chatBean) {
        return chatBean != null && chatBean.message != null && chatBean.message.messageBody != null
                && chatBean.message.messageBody.type == 7
                && chatBean.message.messageBody.dialog != null
                && chatBean.message.messageBody.dialog.buttons != null
                && !chatBean.message.messageBody.dialog.buttons.isEmpty();
    }
}
