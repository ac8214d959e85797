package com.mitera.bradelia.module.my.entity;

import com.google.gson.annotations.SerializedName;
import com.mitera.bradelia.base.BaseEntityAuto;
import com.mitera.bradelia.module.commend.entity.AutoCompleteIndexBean;

import java.util.List;

/**
 * The subtitle of a suggested company, with the ranges that match the search text.
 */
public class Desc extends BaseEntityAuto {
    private static final long serialVersionUID = 1L;
    @SerializedName("name")
    public String name;
    @SerializedName("highlightList")
    public List<AutoCompleteIndexBean> highlightList;
}
