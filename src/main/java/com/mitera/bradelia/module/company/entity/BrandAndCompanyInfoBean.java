package com.mitera.bradelia.module.company.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A company page: the brand part (parser) and the lists that Gson reads from the same answer.
 */
public class BrandAndCompanyInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public BrandDetailBean brandDetailBean;
    public BusinessInfoBean businessInfoBean;
    public List<String> addressList;
    public List<AddressLocationBean> addressDetailList;
    public List<RelateBean> relateList;
    public List<RelatedLink> reportList;
    public List<String> spiderList;

    /**
     * Reads the brand ("brand", "brandPicList", "appList", "seniorList") and the business info
     * ("businessInfo"). A missing brand gives an empty BrandInfoBean.
     */
    public void parser(JSONObject resp) {
        Gson gson = new Gson();
        brandDetailBean = new BrandDetailBean();
        JSONObject brand = resp.optJSONObject("brand");
        brandDetailBean.brandInfoBean = brand != null ? gson.fromJson(brand.toString(), BrandInfoBean.class) : new BrandInfoBean();
        brandDetailBean.brandPicList = parseList(gson, resp.optJSONArray("brandPicList"), new TypeToken<List<String>>() {
        });
        brandDetailBean.appList = parseList(gson, resp.optJSONArray("appList"), new TypeToken<List<BrandAppBean>>() {
        });
        brandDetailBean.brandSeniorBeanList = parseList(gson, resp.optJSONArray("seniorList"), new TypeToken<List<BrandSeniorBean>>() {
        });
        JSONObject business = resp.optJSONObject("businessInfo");
        businessInfoBean = business != null ? gson.fromJson(business.toString(), BusinessInfoBean.class) : null;
    }

    private static <T> List<T> parseList(Gson gson, JSONArray array, TypeToken<List<T>> type) {
        return array != null ? gson.<List<T>>fromJson(array.toString(), type.getType()) : null;
    }

    /**
     * A work address with its place on the map.
     */
    public static class AddressLocationBean implements Serializable {
        private static final long serialVersionUID = 1L;

        public String address;
        public double latitude;
        public double longitude;
    }

    /**
     * A press report about the company.
     */
    public static class RelatedLink implements Serializable {
        private static final long serialVersionUID = 1L;

        public String title;
        public String source;
        public String sourceName;
        public String time;
        public String url;
    }
}
