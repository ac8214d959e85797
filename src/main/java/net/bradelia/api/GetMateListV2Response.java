/*
 * The mate list sits one level down: result holds hasMore and mateList, so callers reach the list
 * through result. The Serializable MateResult can be passed on whole.
 */
package net.bradelia.api;

import com.mitera.bradelia.module.contacts.entity.CompanyMateBean;

import net.bradelia.base.HttpResponse;

import java.io.Serializable;
import java.util.List;

public class GetMateListV2Response extends HttpResponse {
    public MateResult result;

    public static class MateResult implements Serializable {
        public boolean hasMore;
        public List<CompanyMateBean> mateList;
    }
}
