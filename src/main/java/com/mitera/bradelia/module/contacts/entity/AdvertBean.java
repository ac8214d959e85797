package com.mitera.bradelia.module.contacts.entity;

import com.mitera.bradelia.base.BaseEntityAuto;
import com.zalsara.lbase.orm.db.annotation.Table;

/**
 * An advert the chat server sent (type 0 from an article, 1 from a dialog), shown once between
 * startTime and endTime.
 */
@Table("Advert")
public class AdvertBean extends BaseEntityAuto {

    private static final long serialVersionUID = 1L;

    public int type;
    public String photoUrl;
    public boolean photoDownloadComplete;
    public long startTime;
    public long endTime;
    public boolean isShowed;
    public String titleText;
    public String descText;
    public String buttonText;
    public String whereUrl;
    public String buttonCancelText;
    public String whereCancelUrl;
    public String extension;
}
