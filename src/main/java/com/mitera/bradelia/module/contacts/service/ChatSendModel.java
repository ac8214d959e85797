/*
 * Holds one outgoing chat message together with its contact, an optional reply bean and a
 * callback, and encodes the message as protobuf bytes for MQTT. Callers fill it through the
 * setters, then call check() to reject missing data. getMqttMessage() then encodes sendChatBean
 * through ChatProtocolConverter and caches the result.
 */
package com.mitera.bradelia.module.contacts.service;

import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.protocol.ChatProtocolConverter;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 发送消息model
 */
public class ChatSendModel {
    private static final String tag = "ChatSendModel";
    private ChatBean sendChatBean;
    private ContactBean contactBean;
    /**
     * Left null until needed; getBackChatBean then falls back to sendChatBean.
     */
    private ChatBean backChatBean;
    private ChatSendCallback callback;

    /**
     * Encoded form of sendChatBean, filled lazily by getMqttMessage.
     */
    private byte[] mMessageData;

    //校验数据准确性
    public void check() throws IllegalArgumentException {
        // A missing send bean always fails, whatever its type.
        if (sendChatBean == null) {
            throw new IllegalArgumentException("ChatSendModel.class的发送数据不能为空");
        }
        // Only a message whose msgType is 1 also needs contactBean; any other type passes without
        // a contact.
        if (sendChatBean.msgType == 1) {
            if (contactBean == null) {
                throw new IllegalArgumentException("ChatSendModel.class的联系人数据不能为空");
            }
        }
    }

    public ContactBean getContactBean() {
        return contactBean;
    }

    public void setContactBean(ContactBean pContactBean) {
        this.contactBean = pContactBean;
    }

    public ChatBean getSendChatBean() {
        return sendChatBean;
    }

    public void setSendChatBean(ChatBean pSendChatBean) {
        this.sendChatBean = pSendChatBean;
    }

    public ChatBean getBackChatBean() {
        // The fallback sticks once taken: a later setSendChatBean does not change it unless
        // setBackChatBean is called.
        if (backChatBean == null) {
            backChatBean = this.sendChatBean;
        }
        return backChatBean;
    }

    public void setBackChatBean(ChatBean pBackChatBean) {
        this.backChatBean = pBackChatBean;
    }

    public byte[] getMqttMessage() {
        // Bytes are built at most once; later changes to sendChatBean do not alter them. If the
        // converter yields null, nothing is cached and the next call tries again.
        if (mMessageData == null) {
            mMessageData = buildBytes(getSendChatBean());
        }
        return mMessageData;
    }

    public ChatSendCallback getCallback() {
        return callback;
    }

    public void setCallback(ChatSendCallback pCallback) {
        this.callback = pCallback;
    }

    /**
     * 创建传输的数据
     */
    static MqttMessage buildMqttMessage(ChatBean pChatBean) {
        ChatProtocol.TechwolfChatProtocol chatProtocol = ChatProtocolConverter.getInstance().toProtocol(pChatBean);
        // A null protocol result gives a null message rather than an empty payload.
        return chatProtocol == null ? null : new MqttMessage(chatProtocol.toByteArray());
    }

    /**
     * 创建传输的数据
     */
    public static byte[] buildBytes(ChatBean pChatBean) {
        // Same conversion as buildMqttMessage, but it returns raw bytes for getMqttMessage.
        ChatProtocol.TechwolfChatProtocol chatProtocol = ChatProtocolConverter.getInstance().toProtocol(pChatBean);
        return chatProtocol == null ? null : chatProtocol.toByteArray();
    }
}
