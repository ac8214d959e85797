package com.mitera.bradelia.module.common.task;

import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.module.common.search.BrandSearchRequest;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.CompanyMatchBean;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;

/**
 * Suggests registered company names for what a boss types (company/suggest): the answer's list of
 * matches goes into slot 0 of the result as CompanyMatchBeans.
 */
public class CompanyNameFinder {

    public interface SearchCallback extends BrandSearchRequest.SearchCallback {
        @Override
        void onResult(ApiResult result);
    }

    public void search(String name, final SearchCallback callback) {
        Params params = new Params();
        params.put("query", name);
        BrandSearchRequest.suggest(ApiUrls.companySuggestUrl, params, item -> {
            CompanyMatchBean bean = new CompanyMatchBean();
            bean.parserJsonObject(item);
            return bean;
        }, callback);
    }
}
