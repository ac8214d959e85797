/*
 * Fetches the logged-in user's item lists from a role-specific endpoint, writes them into the user
 * bean, saves the bean, and passes the user's own list to a callback. The request's parseResponse
 * step calls handleItemList, which picks the geek or boss parser from the current role. Each
 * parser fills three lists and puts the own-item list at result index 0, which onComplete then
 * reads. The Request is created lazily and reused across loads.
 */
package com.mitera.bradelia.common;

import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.GeekInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.ItemBean;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemListLoader  {


    public interface ItemListCallback{
        /**
         * Called on both failure and completion, always before onItemListLoaded, which makes it a
         * suitable place to hide a progress indicator.
         */
        void onRequestFinish();


        void onItemListLoaded(List<ItemBean> data);
    }

    private Request request;
    /**
     * A single listener that may be null; every use checks it first.
     */
    private ItemListCallback listener;

    private Request getRequest() {
        if (request == null) {
            request = new Request();
        }
        return request;
    }


    public void loadItemList() {
        final String url = getItemListUrl();
        Params params = new Params();
        getRequest().get(url , Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject jsonResponse) throws JSONException, AutoLoginException, MException {
                // A null response gives a null result, and parsing is skipped.
                if (jsonResponse == null) return null;
                ApiResult apiResult = Request.parseApiResult(jsonResponse);
                if (apiResult.isNotError()) {
                    // With no logged-in user, parsing is skipped, so the bean is not updated and
                    // nothing is placed at index 0.
                    UserBean userBean = UserManager.getLoginUser();
                    if (userBean != null) {
                        handleItemList(userBean, jsonResponse, apiResult);
                    }
                }
                return apiResult;
            }


            @Override
            protected void onFailed(Failed failed) {
                //请求失败
                T.ss(failed.error());
                if (listener != null) {
                    listener.onRequestFinish();
                }
            }

            @Override
            protected void onComplete(ApiResult result) {
                // onRequestFinish is called even when the result is not successful.
                if (listener != null) {
                    listener.onRequestFinish();
                }
                if (Request.isSuccessful(result)) {
                    // The unchecked cast relies on the parser having placed an ArrayList of
                    // ItemBean at index 0.
                    List<ItemBean> itemBeans = (List<ItemBean>) result.get(0);
                    if (listener != null) {
                        listener.onItemListLoaded(itemBeans);
                    }
                }
            }
        });
    }

    private String getItemListUrl() {
        // Any role other than GEEK uses the boss URL.
        return UserManager.getUserRole() == ROLE.GEEK ? ApiUrls.geekItemUniteUrl : ApiUrls.bossItemUniteUrl;
    }


    /**
     * 解析道具信息
     */

    public void handleItemList(final UserBean userBean, JSONObject jsonResponse, ApiResult result) {
        // This repeats the role test used to choose the URL, so a non-GEEK role is parsed as boss
        // data.
        if (UserManager.getUserRole() == ROLE.GEEK) {
            parseGeekItems(userBean, jsonResponse, result);
        } else {
            parseBossItems(userBean, jsonResponse, result);
        }

    }

    /**
     * 商家端-道具相关
     */
    private void parseBossItems(final UserBean userBean, JSONObject jsonResponse, ApiResult result) {
        BossInfoBean bossInfo = userBean.bossInfo;
        // Without bossInfo nothing is parsed and the user is not saved.
        if (bossInfo != null) {
            JSONArray itemUniteArray = jsonResponse.optJSONArray("itemUniteList");//己方道具列表
            if (itemUniteArray != null) {
                int count = itemUniteArray.length();
                ArrayList<ItemBean> itemList = new ArrayList<>();
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array. Example: [{...}, 5, {...}] yields 2 items.
                for (int i = 0; i < count; i++) {
                    JSONObject item = itemUniteArray.optJSONObject(i);
                    if (item != null) {
                        ItemBean itemBean = new ItemBean();
                        itemBean.parseJson(item);
                        itemList.add(itemBean);
                    }
                }
                bossInfo.myItemList = itemList;
                // Only the own-item list goes into the result; the other two lists are stored only
                // on the bean. If a key is absent, the bean keeps its previous list for that key.
                result.add(0, itemList);
            }

            JSONArray mixArray = jsonResponse.optJSONArray("mixItemList");//全部道具列表
            if (mixArray != null) {
                int count = mixArray.length();
                ArrayList<ItemBean> itemList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    JSONObject item = mixArray.optJSONObject(i);
                    if (item != null) {
                        ItemBean itemBean = new ItemBean();
                        itemBean.parseJson(item);
                        itemList.add(itemBean);
                    }
                }
                bossInfo.allItemList = itemList;
            }

            JSONArray pointArray = jsonResponse.optJSONArray("pointItemList");//积分道具列表
            if (pointArray != null) {
                int count = pointArray.length();
                ArrayList<ItemBean> pointItemList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    JSONObject item = pointArray.optJSONObject(i);
                    if (item != null) {
                        ItemBean itemBean = new ItemBean();
                        itemBean.parseJson(item);
                        pointItemList.add(itemBean);
                    }
                }
                bossInfo.myScoreItemList = pointItemList;
            }

            // 更新最新的我的信息
            UserManager.saveLoginUser(userBean);
        }
    }

    /**
     * 牛人端-道具相关
     */
    private void parseGeekItems(final UserBean userBean, JSONObject jsonResponse, ApiResult result) {
        GeekInfoBean geekInfo = userBean.geekInfo;
        if (geekInfo != null) {
            // optInt returns 0 for a missing key, so missing counts reset to 0 instead of keeping
            // their old values.
            geekInfo.totalItemCount = jsonResponse.optInt("totalCount");//总道具数量
            geekInfo.usingItemCount = jsonResponse.optInt("usingCount");//已使用道具数量

            JSONArray itemUniteArray = jsonResponse.optJSONArray("itemUniteList");//己方道具列表
            if (itemUniteArray != null) {
                int count = itemUniteArray.length();
                ArrayList<ItemBean> itemList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    JSONObject item = itemUniteArray.optJSONObject(i);
                    if (item != null) {
                        ItemBean itemBean = new ItemBean();
                        itemBean.parseJson(item);
                        itemList.add(itemBean);
                    }
                }
                geekInfo.myItemList = itemList;
                // As on the boss side, only this list reaches the callback through index 0.
                result.add(0, itemList);
            }

            JSONArray mixArray = jsonResponse.optJSONArray("mixItemList");//全部道具列表
            if (mixArray != null) {
                int count = mixArray.length();
                ArrayList<ItemBean> itemList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    JSONObject item = mixArray.optJSONObject(i);
                    if (item != null) {
                        ItemBean itemBean = new ItemBean();
                        itemBean.parseJson(item);
                        itemList.add(itemBean);
                    }
                }
                geekInfo.allItemList = itemList;
            }

            JSONArray pointArray = jsonResponse.optJSONArray("pointItemList");//积分道具列表
            if (pointArray != null) {
                int count = pointArray.length();
                ArrayList<ItemBean> pointItemList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    JSONObject item = pointArray.optJSONObject(i);
                    if (item != null) {
                        ItemBean itemBean = new ItemBean();
                        itemBean.parseJson(item);
                        pointItemList.add(itemBean);
                    }
                }
                geekInfo.myScoreItemList = pointItemList;
            }

            // 更新最新的我的信息
            UserManager.saveLoginUser(userBean);
        }
    }

    /**
     * Setting a listener replaces the previous one; only one callback receives the results.
     */
    public void setListener(ItemListCallback listener) {
        this.listener = listener;
    }
}
