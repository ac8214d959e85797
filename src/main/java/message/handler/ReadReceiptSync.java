/*
 * Re-sends a read receipt for every reader ChatReaderManager holds. The presence callback in
 * ChatMessageSender queues it after a successful presence send, and a null or empty list sends
 * nothing.
 */
package message.handler;

import com.mitera.bradelia.module.contacts.entity.ChatReaderBean;
import com.mitera.bradelia.module.contacts.entity.actions.ChatReaderManager;

import java.util.List;

/**
 * 同步已读回执
 */
public class ReadReceiptSync implements Runnable {

    @Override
    public void run() {
        //发送已读回执
        List<ChatReaderBean> listReader = ChatReaderManager.getInstance().getReaders();
        if (listReader != null && listReader.size() > 0) {
            for (ChatReaderBean readerBean : listReader) {
                ChatMessageSender.sendReadReceipt(readerBean);
            }
        }
    }
}
