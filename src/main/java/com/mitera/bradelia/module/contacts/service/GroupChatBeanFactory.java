package com.mitera.bradelia.module.contacts.service;

import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.ChatReaderBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatAtBean;
import com.mitera.bradelia.module.group.chat2.ChatTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the packets of a group chat: as the one-to-one ones, in domain 2, addressed to the group.
 */
public class GroupChatBeanFactory extends ChatBeanFactory {

    private static final GroupChatBeanFactory instance = new GroupChatBeanFactory();

    private GroupChatBeanFactory() {
    }

    public static GroupChatBeanFactory getInstance() {
        return instance;
    }

    @Override
    protected ChatBean createMessage(ChatTarget target, int bodyType, int templateId) {
        ChatBean bean = super.createMessage(target, bodyType, templateId);
        bean.domain = 2;
        return bean;
    }

    /**
     * A group text that mentions the members in atList.
     */
    public ChatBean createText(ChatTarget target, String text, List<Long> atList) {
        ChatBean bean = createText(target, text);
        if (atList != null && !atList.isEmpty()) {
            ChatAtBean at = new ChatAtBean();
            at.uids = new ArrayList<>(atList);
            bean.message.messageBody.atBean = at;
        }
        return bean;
    }

    /**
     * The group's messages up to the reader's message id have been read.
     */
    @Override
    public ChatBean createMessageReadBean(ChatReaderBean reader) {
        ChatBean bean = super.createMessageReadBean(reader);
        bean.domain = 2;
        return bean;
    }
}
