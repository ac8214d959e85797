package com.mitera.bradelia.module.contacts.entity.protobuf;

import com.mitera.bradelia.module.contacts.entity.HighLight;
import java.io.Serializable;
import java.util.List;

/**
 * Chat entity bean (plain fields, read and written by the chat converters and screens).
 */
public class ChatArticleBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public String title;
    public String description;
    public String photoUrl;
    public String url;
    public int templateId;
    public String buttonText;
    public String statisticParameters;
    public long timeout;
    public String subTitle;
    public String bottomText;
    public List<HighLight> highLightList;
    public List<HighLight> dimParts;
}
