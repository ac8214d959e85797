/*
 * Holds one outgoing message: the bean sent to the server, the bean to show, the target, the
 * callback, and the bytes serialized from the send bean. The display bean and the bytes are both
 * filled lazily and then cached.
 */
package message.send;

import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol;
import com.mitera.bradelia.module.contacts.protocol.ChatProtocolConverter;
import com.mitera.bradelia.module.contacts.service.ChatSendCallback;
import com.mitera.bradelia.module.group.chat2.ChatTarget;

/**
 * 发送消息的模型
 */
public class SendModel {

    private ChatTarget contact;// 联系人
    private ChatBean sendBean;// 服务端实际发送的消息
    private ChatBean displayBean;// 要展示的消息
    private byte[] bytes;// 要发送的字节数组
    private ChatSendCallback callback;// 发送消息回调

    /**
     * Requires a send bean, and also a contact when msgType is 1. Other message types may have no
     * contact, as presence and receipts do.
     */
    public void validate() throws IllegalArgumentException {
        if (sendBean == null) {
            throw new IllegalArgumentException("ChatSendModel.class的发送数据不能为空");
        }
        if (sendBean.msgType == 1 && contact == null) {
            throw new IllegalArgumentException("ChatSendModel.class的联系人数据不能为空");
        }
    }

    public ChatTarget getContact() {
        return contact;
    }

    public void setContact(ChatTarget contact) {
        this.contact = contact;
    }

    public ChatBean getSendBean() {
        return sendBean;
    }

    public void setSendBean(ChatBean sendBean) {
        this.sendBean = sendBean;
    }

    public ChatBean getDisplayBean() {
        // With no display bean set, the send bean is used and kept from then on.
        if (this.displayBean == null) {
            this.displayBean = this.sendBean;
        }
        return displayBean;
    }

    public void setDisplayBean(ChatBean displayBean) {
        this.displayBean = displayBean;
    }

    public byte[] getBytes() {
        // Serialized on first call and reused after that, so later changes to the send bean are
        // not reflected. A null result is not cached, so serialization is tried again on the next
        // call.
        if (this.bytes == null) {
            this.bytes = serialize(getSendBean());
        }
        return bytes;
    }

    public ChatSendCallback getCallback() {
        return callback;
    }

    public void setCallback(ChatSendCallback callback) {
        this.callback = callback;
    }

    /**
     * Converts through ChatProtocolConverter and returns null when the converter gives no
     * protocol.
     */
    public static byte[] serialize(ChatBean sendChatBean) {
        ChatProtocol.TechwolfChatProtocol techwolfChatProtocol = ChatProtocolConverter.getInstance().toProtocol(sendChatBean);
        return techwolfChatProtocol == null ? null : techwolfChatProtocol.toByteArray();
    }

    @Override
    public String toString() {
        return " sendChatBean=" + sendBean;
    }
}
