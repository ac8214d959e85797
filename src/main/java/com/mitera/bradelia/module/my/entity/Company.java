package com.mitera.bradelia.module.my.entity;

import com.google.gson.annotations.SerializedName;
import com.mitera.bradelia.base.BaseEntityAuto;

/**
 * The company of a suggestion in the shield-company search.
 */
public class Company extends BaseEntityAuto {
    private static final long serialVersionUID = 1L;
    @SerializedName("name")
    public String name;
}
