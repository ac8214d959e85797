/*
 * Sends one job seeker profile field change to the server and copies it into the stored logged-in
 * user. execute posts the caller's params to the geek update URL. Unless the caller passes its own
 * RequestCallback2, a GeekInfoCallback holding the new value handles the reply. It writes the
 * value into the field chosen by updateType, refreshes the share text, saves the user, and reports
 * a boolean result and a message through the ResultCallback.
 */
package com.mitera.bradelia.module.main.helper;

import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback2;
import com.mitera.bradelia.common.pub.request.ParamsRequestTask;
import com.mitera.bradelia.common.pub.request.ResultCallback;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.login.entity.GeekInfoBean;
import com.mitera.bradelia.module.login.entity.ShareTextBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import org.json.JSONException;
import org.json.JSONObject;

public class GeekInfoUpdateRequest extends ParamsRequestTask {

    /**
     * Selects which geekInfo field updateGeekField writes.
     */
    private int updateType;

    public GeekInfoUpdateRequest(int updateType) {
        this.updateType = updateType;
    }

    @Override
    public void execute(Request request, Params requestParams, RequestCallback2 callback, ResultCallback resultCallback, Object value) {
        String url = ApiUrls.geekUpdateBaseInfoUrl;
        // With a callback supplied by the caller, this class does not touch the local user.
        if (callback == null) {
            callback = new GeekInfoCallback(resultCallback, value);
        }
        request.post(url, Request.buildParams(url, requestParams), callback);
    }


    private void updateGeekField(UserBean userBean, Object value) {
        // Only the listed types change a field: for type 8 value must be a LevelBean, and for 9
        // and 10 it must be a String or null.
        switch (updateType) {
            case 8:
                if (value != null) {
                    LevelBean levelBean = (LevelBean) value;
                    // LText.getInt converts the level code before it is stored as the work status.
                    userBean.geekInfo.currentWorkStatus = LText.getInt(levelBean.code);
                }
                break;
            case 9:
                userBean.geekInfo.advantageKeywords = (String) value;
                break;
            case 10:
                userBean.geekInfo.advantageTitle = (String) value;
                break;
        }
    }

    private class GeekInfoCallback extends RequestCallback2 {

        private ResultCallback callback;
        private Object value;

        private GeekInfoCallback(ResultCallback callback, Object value) {
            this.callback = callback;
            this.value = value;
        }

        @Override
        protected Object[] onParseByChildThread(JSONObject json) throws JSONException, AutoLoginException, MException {
            if(json == null)
                return null;

            // When a message is parsed here, the save is skipped and no code is returned.
            Request.RequestMessage requestMessage = Request.parseMessage(json);
            if (requestMessage != null)
                return new Object[]{requestMessage, null};

            UserBean userBean = UserManager.getLoginUser();
            // -2 marks a missing user
            if(userBean == null)
                return new Object[]{requestMessage, -2L};

            // Created on demand so that the field write below cannot hit a null geekInfo.
            if (userBean.geekInfo == null) {
                userBean.geekInfo = new GeekInfoBean();
            }

            updateGeekField(userBean, value);
            if (userBean.geekInfo.shareText == null) {
                userBean.geekInfo.shareText = new ShareTextBean();
            }
            // Unlike the boss flow, this one reads no share URL from the response.
            userBean.geekInfo.shareText = ShareTextBean.updateShareText(json);

            // The save result is the code that onComplete checks: zero or more means success, and
            // -2 means there is no logged-in user.
            long updateResult = UserManager.saveUser(userBean);
            return new Object[]{requestMessage, updateResult};
        }

        @Override
        protected void onFaild(Failed aFailed) {
            T.ss(aFailed.error());
            if(callback != null) {
                callback.onResult(false, "网络连接异常，请重新再试");
            }
        }

        @Override
        protected void onComplete(Object... endParams) {
            // Example: a reply that passes isSuccess with code 5 gives onResult(true, null); with
            // -2 the user gets the re-login message; a failed check reports the network error
            // text.
            if (endParams != null && endParams.length==2 &&
                    Request.isSuccess((Request.RequestMessage) endParams[0])) {
                long code = (Long) endParams[1];
                if(callback != null) {
                    if(code >= 0)
                        callback.onResult(true, null);
                    if(code == -2L)
                        callback.onResult(false, "用户不存在，请重新登录");
                }
            } else {
                if(callback != null)
                    callback.onResult(false, "网络连接异常，请重新再试");
            }
        }
    }
}
