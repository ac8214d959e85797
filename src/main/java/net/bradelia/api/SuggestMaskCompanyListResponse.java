/*
 * Reply listing suggested companies to block, read from the suggestList JSON key into
 * SuggestCompany entries.
 */
package net.bradelia.api;

import com.google.gson.annotations.SerializedName;
import com.mitera.bradelia.module.my.entity.SuggestCompany;

import java.util.List;

import net.bradelia.base.HttpResponse;

/**
 * 屏蔽公司推荐
 * */
public class SuggestMaskCompanyListResponse extends HttpResponse {
    /**
     * A fixed serialVersionUID stops Java serialization from deriving one from the class shape.
     */
    private static final long serialVersionUID = 4389686574561563777L;

    @SerializedName("suggestList")
    public List<SuggestCompany> suggestList;
}
