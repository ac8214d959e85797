/*
 * Top-level search response that parseJson splits into typed card lists. Which lists get filled
 * depends on the role UserManager reports at parse time. For a boss, only geekList is filled; for
 * any other role, positionList, brandList and bossList are filled. A list stays null when its
 * array is missing or empty, and the other role's lists are never touched. parseSearchTerms is
 * separate from parseJson and is the only place searchTerm is set.
 */
package com.mitera.bradelia.module.commend.entity;

import com.mitera.bradelia.base.BaseEntity;
import com.mitera.bradelia.data.account.UserManager;
import com.zalsara.lbase.orm.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索列表后端返回的数据结构
 */
@Table("SearchPrimaryBean")
public class SearchPrimaryBean extends BaseEntity {

    private static final long serialVersionUID = -1L;
    public SearchTerm searchTerm;
    public List<SearchPositionBean> positionList;
    public List<SearchBrandBean> brandList;
    public List<SearchBossBean> bossList;
    public List<SearchGeekBean> geekList;
    public int searchType;        //搜索类型
    public boolean hasMore;       //是否有更多的结果

    /**
     * Because the role check runs inside parsing, the same JSON gives different populated lists
     * depending on who is logged in. Null input returns without setting searchType or hasMore.
     */
    public void parseJson(JSONObject jsonObject) {
        if (null == jsonObject) return;
        searchType = jsonObject.optInt("type");
        hasMore = jsonObject.optBoolean("hasMore");
        if (UserManager.isBossRole()) {
            JSONArray geekArray = jsonObject.optJSONArray("geekCardList");
            parseBossSearchJson(geekArray);
        } else {
            JSONArray positionArray = jsonObject.optJSONArray("positionSearchCardList");
            parseGeekSearchByPositionJson(positionArray);

            JSONArray brandArray = jsonObject.optJSONArray("brandSearchCardList");
            parseGeekSearchByBrandJson(brandArray);

            JSONArray bossArray = jsonObject.optJSONArray("bossSearchCardList");
            parseGeekSearchByBossJson(bossArray);
        }
    }

    /**
     * jsonArray must be non-null, because length() is called on it directly. Each call replaces
     * searchTerm. An element that getString rejects is logged and skipped, so suggestions can be
     * shorter than the array.
     */
    public void parseSearchTerms(JSONArray jsonArray, String keyword) {
        searchTerm = new SearchTerm();
        searchTerm.keyword = keyword;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                list.add(jsonArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        searchTerm.suggestions = list;
    }


    /**
     * Every index produces a bean, even when optJSONObject returns null. In that case the bean's
     * parseJson returns early, and the list gets a default-valued entry. This differs from the
     * highlight loops, which skip such elements.
     */
    private void parseBossSearchJson(JSONArray geekArray) {
        if (null != geekArray && geekArray.length() > 0) {
            int geekCount = geekArray.length();
            geekList = new ArrayList<>();
            for (int i = 0; i < geekCount; i++) {
                JSONObject geekJson = geekArray.optJSONObject(i);
                SearchGeekBean bean = new SearchGeekBean();
                bean.parseJson(geekJson);
                geekList.add(bean);
            }
        }
    }

    private void parseGeekSearchByPositionJson(JSONArray positionArray) {
        if (null != positionArray && positionArray.length() > 0) {
            int positionCount = positionArray.length();
            positionList = new ArrayList<>();
            for (int i = 0; i < positionCount; i++) {
                JSONObject positionJson = positionArray.optJSONObject(i);
                SearchPositionBean bean = new SearchPositionBean();
                bean.parseJson(positionJson);
                positionList.add(bean);
            }
        }
    }

    /**
     * This follows the same pattern as the position and boss parsers: a missing or empty array
     * leaves the list null, and non-object entries become empty beans.
     */
    private void parseGeekSearchByBrandJson(JSONArray brandArray) {
        if (null != brandArray && brandArray.length() > 0) {
            int positionCount = brandArray.length();
            brandList = new ArrayList<>();
            for (int i = 0; i < positionCount; i++) {
                JSONObject brandJson = brandArray.optJSONObject(i);
                SearchBrandBean bean = new SearchBrandBean();
                bean.parseJson(brandJson);
                brandList.add(bean);
            }
        }
    }

    private void parseGeekSearchByBossJson(JSONArray bossArray) {
        if (null != bossArray && bossArray.length() > 0) {
            int positionCount = bossArray.length();
            bossList = new ArrayList<>();
            for (int i = 0; i < positionCount; i++) {
                JSONObject bossJson = bossArray.optJSONObject(i);
                SearchBossBean bean = new SearchBossBean();
                bean.parseJson(bossJson);
                bossList.add(bean);
            }
        }
    }

}
