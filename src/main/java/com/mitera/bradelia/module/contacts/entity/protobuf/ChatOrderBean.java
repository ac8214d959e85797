package com.mitera.bradelia.module.contacts.entity.protobuf;

import java.io.Serializable;
import java.util.List;

/**
 * Chat entity bean (plain fields, read and written by the chat converters and screens).
 */
public class ChatOrderBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public String title;
    public String datetime;
    public String url;
    public List<ChatOrderDetailItemBean> item;
}
