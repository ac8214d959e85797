/*
 * Uploads the boss's job ordering preference as two strings of job ids, a hot list and an other
 * list, posted to a sorting endpoint. joinJobIds builds one such string from a job list.
 * uploadJobIds posts a given pair, and uploadCurrentJobIds posts the pair stored on the logged-in
 * user without acting on the response. One Request is created lazily and reused for every upload
 * from this instance.
 */
package com.mitera.bradelia.common;

import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LList;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JobPreferenceUploader {
    private Request request;

    /**
     * Creates the shared Request on first use; later calls return the same object.
     */
    private Request getRequest() {
        if (request == null) request = new Request();
        return request;
    }

    /**
     * 拼装岗位id列表
     */
    public String joinJobIds(List<JobBean> jobList) {
        String hotJobIds = "";
        // When LList.isEmpty reports the list empty, the result is the empty string.
        if (LList.isEmpty(jobList)) return hotJobIds;
        StringBuilder hotIds = new StringBuilder();
        if (LList.getCount(jobList) > 0) {
            int len = jobList.size();
            for (int i = 0; i < len; i++) {
                JobBean job = jobList.get(i);
                // Ids are joined with "#&#", with no separator after the last one. For example,
                // ids 11, 12, 13 give "11#&#12#&#13", and a single id 11 gives "11".
                if (i == len - 1) {
                    hotIds.append(job.id);
                } else {
                    hotIds.append(job.id).append("#&#");
                }
            }
            hotJobIds = hotIds.toString();
        }
        return hotJobIds;
    }

    /**
     * 上传岗位排序的偏好接口
     */
    public void uploadJobIds(String hotJobIds, String otherJobIds,
                             RequestCallback3 requestCallback3) {
        String url = ApiUrls.bossNewJobSortedListUrl;
        Params params = new Params();
        // Both values are posted exactly as given, with no null or format check.
        params.put("hotList", hotJobIds);
        params.put("otherList", otherJobIds);
        getRequest().post(url, Request.buildParams(url, params), requestCallback3);
    }

    /**
     * 上传当前最新的hotJobIds, otherJobIds
     */
    public void uploadCurrentJobIds() {
        // Without a logged-in user nothing is sent.
        UserBean userBean = UserManager.getLoginUser();
        if (userBean != null) {
            // The outcome is ignored: onComplete and onFailed do nothing and parseResponse returns
            // null, so a failed upload passes silently.
            uploadJobIds(userBean.hotJobIds, userBean.otherJobIds, new RequestCallback3() {

                @Override
                protected void onComplete(ApiResult t) {

                }

                @Override
                protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException, MException {
                    return null;
                }

                @Override
                protected void onFailed(Failed failed) {

                }
            });
        }
    }

}
