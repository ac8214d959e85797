/*
 * Sends a red envelope in three steps. createRedEnvelope posts the amount in fen, message and
 * target, stores the returned redEnvelopeId and wallet balance, then opens PayChoiceActivity.
 * payRedEnvelope posts the chosen pay type. Type 1 pays from the wallet and jumps straight to the
 * success page. Type 2 stores orderNo and detailNo and starts WxAuthHelper.pay. After a successful
 * ACTION_PAY_RESULT broadcast, queryRedEnvelopeState syncs the order and opens
 * RedEnvelopeSendResultActivity, or hands the state to resultListener on refresh. During a query
 * stateListener is toggled off, then on again, and the stored ids are cleared.
 * ACTION_ORDER_CHANGED broadcasts, such as those from sendRefreshBroadcast, are forwarded to
 * stateListener.onConfirm.
 */
package com.mitera.bradelia.common.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.interaction.ActionCallback;
import com.mitera.bradelia.common.interaction.StateListener;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.pay.PayChoiceActivity;
import com.mitera.bradelia.module.pay.wallet.RedEnvelopeSendResultActivity;
import com.mitera.bradelia.module.pay.wallet.entity.OrderParamBean;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.wxapi.WxAuthHelper;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包工具类
 */
public class RedEnvelopeManager {
    //红包金额 单位:元
    private double amount;
    //金额 单位:元
    private double balance;
    //红包id
    private long redEnvelopeId;
    //订单号
    private long orderNo;
    //子订单号
    private long detailNo;

    /**
     * onToggle(false) fires when a query starts and onToggle(true) when it ends; onConfirm fires
     * on each ACTION_ORDER_CHANGED broadcast.
     */
    private StateListener stateListener;
    private ProgressView progressHelper;
    /**
     * Receives onSelected(state) when queryRedEnvelopeState runs with isRefresh.
     */
    private ActionCallback resultListener;

    private Activity activity;
    private Request request;

    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On success, syncs using the orderNo and detailNo saved by payRedEnvelope's payType 2
            // branch plus the envelope id from step one.
            if (intent.getAction().equals(AppConstants.ACTION_PAY_RESULT)) {
                boolean isSuccess = intent.getBooleanExtra(AppConstants.EXTRA_SUCCESS, false);
                if (isSuccess) {
                    queryRedEnvelopeState(orderNo, detailNo, redEnvelopeId,false);
                } else {
                    progressHelper.dismissProgressDialog();
                    T.ss("红包发送失败");
                }
            }
        }
    };
    private BroadcastReceiver orderChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any ACTION_ORDER_CHANGED broadcast, including one sent by sendRefreshBroadcast,
            // reaches this receiver.
            if (LText.equal(intent.getAction(),AppConstants.ACTION_ORDER_CHANGED)){
                if (stateListener!=null){
                    stateListener.onConfirm();
                }
            }
        }
    };

    public RedEnvelopeManager(Activity activity,ProgressView progressHelper){
        this.activity = activity;
        this.progressHelper = progressHelper;
    }

    public void setFinishListener(ActionCallback resultListener) {
        this.resultListener = resultListener;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    private Request getRequest() {
        if (request == null) {
            request = new Request();
        }
        return request;
    }

    /**
     * 第一步，创建红包
     * @param description 红包描述
     * @param amount 红包金额
     * @param targetId 发红包的目标人的id
     */
    public void createRedEnvelope(String description,final double amount,long targetId){
        // An envelope already created for the same amount is reused and only the pay choice
        // reopens. Description and targetId are not compared; a different amount creates a new
        // envelope.
        if (redEnvelopeId>0&&this.amount == amount){//已经创建过一次红包
            openPayChoice();
            return;
        }

        // Stored before the request because openPayChoice and the wallet deduction in
        // payRedEnvelope both read it.
        this.amount = amount;

        progressHelper.showProgressDialog("正在加载中，请稍候");

        String url = ApiUrls.redEnvelopeCreateUrl;
        Params params = new Params();
        // Yuan are sent as fen, rounded to the nearest fen, e.g. 12.5 becomes
        // 1250.
        params.put("amount", "" + (int) Math.round(amount * 100));
        params.put("message", description);
        params.put("targetId",""+targetId);
        getRequest().post(url, Request.getParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject jobj) throws JSONException,
                    AutoLoginException, MException {
                if (jobj == null) {
                    return null;
                }
                ApiResult result = Request.parseApiResult(jobj);
                if (!result.isNotError()) {
                    return result;
                }

                // The server balance is in fen. It is written to walletAmount as is, and into the
                // yuan field balance through ImageUtils.fenToYuan, which payRedEnvelope later
                // subtracts from. Both happen only when a user is logged in.
                int walletAmount = jobj.optInt("balance");
                redEnvelopeId = jobj.optLong("redEnvelopeId");
                UserBean user = UserManager.getLoginUser();
                if (user != null) {
                    user.walletAmount = walletAmount;
                    balance = ImageUtils.fenToYuan(walletAmount);
                    UserManager.saveLoginUser(user);
                }

                return result;
            }

            @Override
            protected void onFailed(Failed failed) {
                //请求失败
                progressHelper.dismissProgressDialog();
                T.ss(failed.error());
            }

            @Override
            protected void onComplete(ApiResult result) {
                progressHelper.dismissProgressDialog();
                if (!Request.isSuccess(result)) {
                    return;
                }
                // A successful response without a positive id cannot go on to payment.
                if (redEnvelopeId <= 0) {
                    T.ss("数据错误");
                } else {
                    openPayChoice();
                }
            }
        });
    }

    /**
     * Passes the envelope id, the amount in yuan and type 1 to the pay choice screen, started for
     * result with request code 1.
     */
    private void openPayChoice(){
        Intent intent = new Intent(activity, PayChoiceActivity.class);
        intent.putExtra(AppConstants.EXTRA_RED_ENVELOPE_ID, redEnvelopeId);
        intent.putExtra(AppConstants.EXTRA_AMOUNT, amount);
        intent.putExtra(AppConstants.EXTRA_TYPE,1);
        ActivityNavigator.startActivityForResultWithAnim(activity, intent, 1, 3);
    }

    /**
     * 第二步，支付红包
     * @param payType 支付方式
     */
    public void payRedEnvelope(final int payType) {
        // Step one must have produced an id first.
        if (redEnvelopeId <= 0) {
            T.ss("数据错误");
            return;
        }

        progressHelper.showProgressDialog("红包正在发送，请稍候");

        String url = ApiUrls.redEnvelopePrePayUrl;
        Params params = new Params();
        params.put("redEnvelopeId", "" + redEnvelopeId);
        params.put("payType", "" + payType);
        getRequest().post(url, Request.getParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject jobj) throws JSONException,
                    AutoLoginException, MException {
                if (jobj == null) {
                    return null;
                }
                ApiResult result = Request.parseApiResult(jobj);
                if (!result.isNotError()) {
                    return result;
                }
                // Wallet payment in yuan, converted back to fen. For example, balance 20.0 minus
                // amount 12.5 leaves 7.5, stored as walletAmount 750.
                if (payType == 1){
                    boolean isSuccess = "".equals(jobj.optString("result"));
                    if (isSuccess) {
                        UserBean user = UserManager.getLoginUser();
                        if (user != null) {
                            balance -= amount;
                            user.walletAmount = (int) Math.round(balance * 100);
                            UserManager.saveLoginUser(user);
                        }
                    }
                    result.add(0,isSuccess);
                } else if (payType == 2){
                    // Kept for the sync that follows the pay-result broadcast.
                    orderNo = jobj.optLong("orderNo");
                    detailNo = jobj.optLong("detailNo");
                    OrderParamBean param = new OrderParamBean();
                    param.parseJson(jobj);
                    if (param.isParamsValid()) {
                        result.add(0,param);
                    }
                }
                return result;
            }

            @Override
            protected void onFailed(Failed failed) {
                //请求失败
                progressHelper.dismissProgressDialog();
                T.ss(failed.error());
            }

            @Override
            protected void onComplete(ApiResult result) {
                // The dialog is closed here only on failure; payType 1 closes it below and payType
                // 2 keeps it while payment runs.
                if (!Request.isSuccess(result)) {
                    progressHelper.dismissProgressDialog();
                    return;
                }
                if (payType == 1) {
                    progressHelper.dismissProgressDialog();
                    boolean isSuccess = result.getBoolean(0);
                    if (isSuccess) {
                        Intent intent = new Intent(activity, RedEnvelopeSendResultActivity.class);
                        intent.putExtra(AppConstants.EXTRA_SUCCESS, true);
                        // The success page replaces the current activity.
                        ActivityNavigator.startActivityAndFinish(activity, intent,true);
                    } else {
                        T.ss("数据错误，红包发送失败");
                    }
                } else if (payType == 2) {
                    // Slot 0 is empty when parseResponse found the order params invalid.
                    OrderParamBean param = (OrderParamBean) result.get(0);
                    if (param == null) {
                        T.ss("数据错误，红包发送失败");
                        return;
                    }
                    String strError = WxAuthHelper.pay(activity, param.appId, param.partnerId, param.prepayId, param.mPackage, param.noncestr,
                            param.timeStamp, param.sign);
                    if (strError == null) {
                        progressHelper.showProgressDialog("正在处理中，请稍候");
                    } else {
                        progressHelper.dismissProgressDialog();
                        T.ss(strError);
                    }
                }
            }
        });
    }

    /**
     * 第三步，查询和刷新当前订单状态
     * @param isRefresh 是否只刷新页面的相关的数据
     */
    public void queryRedEnvelopeState(long orderNo,long detailNo,long redEnvelopeId,final boolean isRefresh){
        // Disables the listener before any early return, so every path below must re-enable it.
        notifyStateListener(false);

        // Missing ids mean no external order to sync. resetState runs inside
        // notifyStateListener(true).
        if (orderNo<=0||detailNo<=0||redEnvelopeId<=0){
            progressHelper.dismissProgressDialog();
            T.ss("红包发送失败");
            stateListener.onToggle(false);
            notifyStateListener(true);
            return;
        }

        String url = ApiUrls.redEnvelopeSyncAllUrl;
        Params params = new Params();
        params.put("orderNo", "" + orderNo);
        params.put("detailNo", "" + detailNo);
        params.put("redEnvelopeId",""+redEnvelopeId);
        // The refresh flag is sent only when true.
        if (isRefresh){
            params.put("isRefresh", "1");
        }
        getRequest().post(url, Request.getParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject jobj) throws JSONException,
                    AutoLoginException, MException {
                if (jobj == null) {
                    return null;
                }
                ApiResult result = Request.parseApiResult(jobj);
                if (!result.isNotError()) {
                    return result;
                }
                int state = jobj.optInt("state");
                result.add(0,state);
                return result;
            }

            @Override
            protected void onFailed(Failed failed) {
                //请求失败
                progressHelper.dismissProgressDialog();
                T.ss("红包发送失败");
                notifyStateListener(true);
            }

            @Override
            protected void onComplete(ApiResult result) {
                progressHelper.dismissProgressDialog();
                // A null result counts as state 0 and falls to the failure toast.
                int state = result != null ? result.getInt(0) : 0;
                if (isRefresh){
                    resultListener.onSelected(state);
                } else{
                    // State 1 opens the success page and state 2 the failure page. Any other state
                    // shows a toast and stays on the screen.
                    if (state==1){
                        openResultPage(true);
                    } else if (state==2){
                        openResultPage(false);
                    } else {
                        T.ss("红包发送失败");
                    }
                }
                // Re-enabling clears the ids, so the next createRedEnvelope builds a new envelope.
                // openResultPage must run before this because it reads the fields, not this
                // method's parameters.
                notifyStateListener(true);
            }
        });
    }

    /**
     * Enabling also resets the stored ids; disabling leaves them for the running query.
     */
    private void notifyStateListener(boolean enable){
        if (enable){
            resetState();
        }

        if (stateListener!=null) {
            stateListener.onToggle(enable);
        }
    }

    /**
     * 打开红包发送结果界面
     * @param isSuccess 是否发送成功
     */
    private void openResultPage(boolean isSuccess){
        // Order is {orderNo, detailNo, redEnvelopeId}; type 2 marks a result that came from an
        // order sync.
        long[] ids = new long[]{orderNo,detailNo,redEnvelopeId};

        Intent intent = new Intent(activity, RedEnvelopeSendResultActivity.class);
        intent.putExtra(AppConstants.EXTRA_SUCCESS, isSuccess);
        intent.putExtra(AppConstants.EXTRA_TYPE,2);
        intent.putExtra(AppConstants.EXTRA_ORDER_IDS, ids);
        ActivityNavigator.startActivityAndFinish(activity,intent,true);
    }

    /**
     * 重置红包的状态信息
     */
    private void resetState(){
        // Zero ids fail the reuse check in createRedEnvelope and the guard in
        // queryRedEnvelopeState.
        redEnvelopeId = 0;
        orderNo = 0;
        detailNo = 0;
    }

    /**
     * 发送订单状态改变的广播
     */
    public void sendRefreshBroadcast(){
        Intent intent = new Intent();
        intent.setAction(AppConstants.ACTION_ORDER_CHANGED);
        // The platform flag also delivers the broadcast to packages in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        activity.sendBroadcast(intent);
    }

    /**
     * Both receivers must be registered before payment; pair this with unregisterReceivers.
     */
    public void registerReceivers() {
        // 支付结果
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.ACTION_PAY_RESULT);
        activity.registerReceiver(payResultReceiver, filter);

        //工单状态改变
        IntentFilter orderChangeFilter = new IntentFilter();
        orderChangeFilter.addAction(AppConstants.ACTION_ORDER_CHANGED);
        activity.registerReceiver(orderChangeReceiver,orderChangeFilter);
    }

    /**
     * Call once for each registerReceivers.
     */
    public void unregisterReceivers() {
        // 支付结果
        if (payResultReceiver != null) {
            activity.unregisterReceiver(payResultReceiver);
        }
        if (orderChangeReceiver!=null){
            activity.unregisterReceiver(orderChangeReceiver);
        }
    }
}
