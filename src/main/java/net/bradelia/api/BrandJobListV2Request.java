/*
 * Describes a paged GET query for a brand's open job list, combining a brand id, city codes and
 * filter codes for experience, position and salary. Every field is a String, including page, so
 * callers convert numbers to text before setting them. The reply bundles the jobs with the lists
 * of filter options.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 企业在招列表
 */
public class BrandJobListV2Request extends BaseApiReqeust<BrandJobListV2Response> {

    @Expose
    public String brandId; //  string  品牌id
    @Expose
    public String cityCode; //  string  城市code
    /**
     * Kept separate from cityCode; each of the two is set on its own.
     */
    @Expose
    public String currCity; //  string  当前的城市code值
    @Expose
    public String experienceCode; //  string  工作经验code
    @Expose
    public String filterPosition; //  string  筛选的岗位code值
    @Expose
    public String lid; //  string  sdk数据埋点字段
    /**
     * Holds the page number as text, so moving to another page means formatting the number first,
     * for example String.valueOf(2).
     */
    @Expose
    public String page; //  string  页数
    @Expose
    public String position1Code; //  string  一级职位
    @Expose
    public String salaryCode; //  string  薪资code值

    public BrandJobListV2Request(ResponseCallback<BrandJobListV2Response> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekBrandJobListV2Url;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
