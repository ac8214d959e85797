package com.mitera.bradelia.module.contacts.entity.protobuf;

import java.io.Serializable;
import java.util.List;

/**
 * Chat entity bean (plain fields, read and written by the chat converters and screens).
 */
public class ChatDialogBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public String title;
    public String text;
    public String backgroundUrl;
    public String statisticParameters;
    public String dialogTargetUrl;
    public List<ChatDialogButtonBean> buttons;
    public boolean operated;
    public boolean clickMore;
    public int type;
    public long timeout;
    public long clickTime;
    public boolean ignoreClick;
}
