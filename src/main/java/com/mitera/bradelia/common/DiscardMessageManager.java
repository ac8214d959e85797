/*
 * Deletes group chat history up to a message id supplied by the server, and refreshes that id from
 * the server at most once per 12 hours. Each deleteDiscardMessage call first acts on the id saved
 * by an earlier call. Then, if a user is logged in and the time limit allows, it requests a new
 * id, and the response handler saves that id with a timestamp in private preferences. A freshly
 * fetched id therefore takes effect only on the next call.
 */
package com.mitera.bradelia.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.L;

import message.handler.dao.MessageDaoFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscardMessageManager {
    public static final String TAG = DiscardMessageManager.class.getSimpleName();
    /**
     * Created eagerly, and the constructor opens preferences through App.getAppContext(), so the
     * application context must be available before this class is first used.
     */
    private static DiscardMessageManager INSTANCE = new DiscardMessageManager();

    private SharedPreferences preferences;

    private DiscardMessageManager() {
        preferences = App.getAppContext().getSharedPreferences("discard_message_info", Context.MODE_PRIVATE);
    }

    public static DiscardMessageManager getInstance() {
        return INSTANCE;
    }

    private void saveLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        // commit writes synchronously, so the value is stored before the next read.
        editor.commit();
    }

    /**
     * The method is synchronized so that concurrent calls do not both read and delete the same id;
     * the request callbacks below are not synchronized themselves.
     */
    public synchronized void deleteDiscardMessage() {
        long messageServerId = preferences.getLong("message_id", -1);
        // Both -1 (no pending id) and 0 fail this check. 0 is what optLong gives when "result" is
        // missing, so nothing is deleted in either case.
        if (messageServerId > 0) {
            int result = MessageDaoFactory.getGroupMessageDao().deleteHistoryMessages(messageServerId);
            com.techwolf.lib.tlog.TLog.log(TAG, "====delete history result:" + result + " serverId:" + messageServerId);
            // The id is reset right after deletion so the same id is not deleted again on the next
            // call.
            saveLong("message_id", -1);
        }

        if (UserManager.isLoggedIn()){
            // The default of -1 makes the elapsed time huge, so the first call after install
            // always sends a request.
            long lastTime = preferences.getLong("id_update_time", -1);
            // 12小时内不重复请求
            if(System.currentTimeMillis() - lastTime < 43200000L){
                // 43200000 ms is 12 h × 3,600,000 ms. Example: with the last update at time T, a
                // call at T+11h takes this branch, and a call at T+13h sends a request.
                L.info("discard", "deleteDiscardMessage local [%s]", "不需要请求最大id");
            }else{
                L.info("discard", "deleteDiscardMessage local [%s]", "开始请求最大id");
                String url = ApiUrls.discardLastMsgIdUrl;
                Params params = new Params();
                new Request().get(url, Request.buildParams(url, params), new RequestCallback3() {


                    @Override
                    protected ApiResult parseResponse(JSONObject jsonResponse) throws JSONException, AutoLoginException {
                        if (jsonResponse == null) return null;
                        ApiResult apiResult = Request.parseApiResult(jsonResponse);
                        if (apiResult.isNotError()) {
                            long id = jsonResponse.optLong("result");
                            // The id travels to onComplete as a string at index 0 of the result.
                            apiResult.add(0, id + "");
                        }
                        return apiResult;
                    }

                    @Override
                    protected void onFailed(Failed failed) {
                        L.info("discard", "deleteDiscardMessage net [%s]", "error");
                    }

                    @Override
                    protected void onComplete(ApiResult result) {
                        try{
                            if (result.isNotError()) {
                                String id = (String) result.get(0);
                                if (!TextUtils.isEmpty(id)) {
                                    saveLong("message_id", Long.valueOf(id));
                                    // The timestamp is saved only when the request succeeds with a
                                    // non-empty id, so a failed request leaves the time limit open
                                    // and the next call tries again.
                                    saveLong("id_update_time", System.currentTimeMillis());
                                    L.info("discard", "message will discard and id = [%s]", id);
                                }
                            }else{
                                L.info("discard", "deleteDiscardMessage net onComplete [%s]", "error");
                            }
                        }catch (Exception e){
                            L.info("discard", "deleteDiscardMessage net error[%s]", e.toString());
                        }

                    }
                });
            }
        }

    }
}
