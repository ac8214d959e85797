/*
 * Sends one boss profile field change to the server and, once the reply is parsed, copies it into
 * the stored logged-in user. execute posts the caller's params to the update URL. Unless the
 * caller passes its own RequestCallback2, a BossInfoCallback holding the new value handles the
 * reply. That callback writes the value into the field chosen by updateType, refreshes the share
 * text and share URL, saves the user, and reports a boolean result and a message through the
 * ResultCallback.
 */
package com.mitera.bradelia.module.main.helper;

import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback2;
import com.mitera.bradelia.common.pub.request.ParamsRequestTask;
import com.mitera.bradelia.common.pub.request.ResultCallback;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.ShareTextBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import org.json.JSONException;
import org.json.JSONObject;

public class BossInfoUpdateRequest extends ParamsRequestTask {

    /**
     * Selects which bossInfo field updateBossField writes; it is fixed for the life of the request
     * object.
     */
    private int updateType;

    public BossInfoUpdateRequest(int updateType) {
        this.updateType = updateType;
    }

    @Override
    public void execute(Request request, Params requestParams, RequestCallback2 callback, ResultCallback resultCallback, Object value) {
        String url = ApiUrls.updateUserBaseInfoUrl;
        // A callback supplied by the caller replaces the default one, so this class then neither
        // updates nor saves the local user.
        if (callback == null) {
            callback = new BossInfoCallback(resultCallback, value);
        }
        request.post(url, Request.buildParams(url, requestParams), callback);
    }

    private void updateBossField(UserBean userBean, Object value) {
        // Each listed case casts value to String and stores it, so value must be a String or null
        // for those types; any other updateType leaves every field unchanged.
        switch (updateType) {
            case 0:
                userBean.bossInfo.weixin = (String) value;
                break;
            case 2:
                userBean.bossInfo.positionDesc = (String) value;
                break;
            case 4:
                userBean.bossInfo.companyFullName = (String) value;
                break;
            case 5:
                userBean.bossInfo.website = (String) value;
                break;
            case 7:
                userBean.bossInfo.advantageKeywords = (String) value;
                break;
            case 8:
                userBean.bossInfo.advantageTitle= (String) value;
                break;
            case 10:
                userBean.bossInfo.receiveResumeEmail = (String) value;
                break;
        }
    }

    /**
     * Non-static so that it can call updateBossField, which reads the outer updateType.
     */
    private class BossInfoCallback extends RequestCallback2 {

        private ResultCallback callback;
        private Object value;
        private BossInfoCallback(ResultCallback callback, Object value) {
            this.callback = callback;
            this.value = value;
        }

        @Override
        protected Object[] onParseByChildThread(JSONObject json) throws JSONException, AutoLoginException, MException {
            if(json == null)
                return null;

            // When a message is parsed here, the reply is returned at once with no code and
            // nothing is saved; onComplete then decides the outcome from that message alone.
            Request.RequestMessage requestMessage = Request.parseMessage(json);
            if (requestMessage != null)
                return new Object[]{requestMessage, null};

            UserBean userBean = UserManager.getLoginUser();
            // -2 marks a missing user
            if(userBean == null)
                return new Object[]{requestMessage, -2L};

            String shareUrl = json.optString("wapShareUrl");
            // Created on demand so that a user without boss data can still receive the field.
            if (userBean.bossInfo == null) {
                userBean.bossInfo = new BossInfoBean();
            }

            updateBossField(userBean, value);

            if (userBean.bossInfo.shareText == null) {
                userBean.bossInfo.shareText = new ShareTextBean();
            }
            // The share text is replaced by whatever ShareTextBean builds from this response.
            userBean.bossInfo.shareText = ShareTextBean.updateShareText(json);
            // An empty or missing wapShareUrl keeps the stored URL.
            if(!LText.empty(shareUrl)) {
                userBean.bossInfo.wapShareUrl = shareUrl;
            }

            // The save result becomes the code that onComplete reads, and zero or more counts as
            // success.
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
            // Example: if the message passes isSuccess and the code is 3, the callback gets
            // onResult(true, null); with -2 it gets the re-login message; other negative codes
            // reach no callback. Anything that fails this check reports the network error text.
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
