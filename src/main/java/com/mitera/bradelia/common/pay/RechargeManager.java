/*
 * Runs a bean recharge for the logged-in user. recharge posts the pay type and bean count to a
 * role-specific endpoint. For payType 1 the charge completes inside the request and the local
 * wallet and bean amounts are adjusted at once. For payType 2 and 3 the server's orderNo and
 * detailNo are stored and the returned payment data goes to WxAuthHelper or AlipayHelper. When an
 * ACTION_PAY_RESULT broadcast reports success, payResultReceiver calls queryOrderStatus with the
 * stored ids. finishWithResult then either returns a result to the calling activity or opens
 * ZDRechargeResultActivity. register and unregister bracket the receiver's lifetime.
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
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.pay.wallet.entity.OrderParamBean;
import com.mitera.bradelia.module.pay.zhidou.ZDRechargeResultActivity;
import com.mitera.bradelia.pay.AlipayHelper;
import com.mitera.bradelia.wxapi.WxAuthHelper;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直豆充值相关
 */
public class RechargeManager {

    /**
     * Host activity: it registers the receiver, launches payment, and is finished or used to start
     * the result page.
     */
    private Activity activity;
    private ProgressView progressHelper;
    private Request request;
    private ActionCallback finishListener;

    /**
     * Filled by recharge's parseResponse for payType 2 and 3 only; stays 0 otherwise, which makes
     * queryOrderStatus stop at its id guard.
     */
    private long orderNo;
    private long detailNo;
    //是否在关闭充值界面以后返回充值结果界面
    private boolean returnResult;

    //充值结果广播接收器
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On success, syncs the order stored by the last recharge, using that call's
            // beanCount; on failure it only closes the dialog left open while payment ran.
            if (LText.equal(intent.getAction(), AppConstants.ACTION_PAY_RESULT)) {
                boolean isSuccess = intent.getBooleanExtra(AppConstants.EXTRA_SUCCESS, false);
                if (isSuccess) {
                    queryOrderStatus(orderNo, detailNo,beanCount,false);
                } else {
                    progressHelper.dismissProgressDialog();
                    T.ss("充值失败");
                }
            }
        }
    };

    /**
     * The listener receives onSelected(state) from refresh queries and onCancel just before the
     * result page opens.
     */
    public void setFinishListener(ActionCallback finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * One Request is created lazily and shared by every call of this manager.
     */
    private Request getRequest() {
        if (request == null) {
            request = new Request();
        }
        return request;
    }

    /**
     * Defaults to opening ZDRechargeResultActivity rather than returning a result to the caller.
     */
    public RechargeManager(Activity activity, ProgressView progressHelper) {
        this(activity,progressHelper,false);
    }

    public RechargeManager(Activity activity, ProgressView progressHelper, boolean returnResult) {
        this.activity = activity;
        this.progressHelper = progressHelper;
        this.returnResult = returnResult;
    }

    /**
     * Remembered by recharge so the broadcast receiver can pass the same count to
     * queryOrderStatus.
     */
    private int beanCount;


    /**
     * The progress dialog shown here is closed in onFailed or onComplete, except for payType 2,
     * where it is reshown until the pay-result broadcast arrives.
     */
    public void recharge(final int payType, final int beanCount) {
        this.beanCount = beanCount;

        progressHelper.showProgressDialog("正在加载中，请稍候");

        String url = ApiUrls.bossRechargeBeanUrl;
        // Every role other than BOSS uses the geek endpoint.
        if (UserManager.getUserRole() == ROLE.BOSS) {
            url = ApiUrls.bossRechargeBeanUrl;
        } else {
            url = ApiUrls.geekRechargeBeanUrl;
        }

        Params params = new Params();
        params.put("payType", "" + payType);
        params.put("beanCount", "" + beanCount);
        getRequest().post(url, Request.getParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject jobj) throws JSONException,
                    AutoLoginException, MException {
                // Runs before onComplete and leaves a per-pay-type payload in result slot 0 for it
                // to read.
                if (jobj == null) {
                    return null;
                }
                ApiResult result = Request.parseApiResult(jobj);
                if (!result.isNotError()) {
                    return result;
                }
                // Balance payment: the server reports success directly, so the cached user is
                // updated here. For example, wallet 500 and beans 20 with beanCount 30 become 470
                // and 50.
                if (payType == 1) {
                    boolean isSuccess = jobj.optBoolean("result");
                    if (isSuccess) {
                        UserBean user = UserManager.getLoginUser();
                        if (user != null) {
                            user.walletAmount -= beanCount;
                            user.zhiDouAmount += beanCount;
                            UserManager.saveLoginUser(user);
                        }
                    }
                    // onComplete reads this boolean to pick the result state.
                    result.add(0, isSuccess);
                } else if (payType == 2) {
                    // Kept for queryOrderStatus, which runs after the payment app reports back.
                    detailNo = jobj.optLong("detailNo");
                    orderNo = jobj.optLong("orderNo");
                    OrderParamBean param = new OrderParamBean();
                    param.parseJson(jobj);
                    // When the params are invalid nothing is stored, and onComplete treats the
                    // null slot 0 as a data error.
                    if (param.isParamsValid()) {
                        result.add(0, param);
                    }
                } else if (payType == 3) {
                    detailNo = jobj.optLong("detailNo");
                    orderNo = jobj.optLong("orderNo");
                    String orderStr = jobj.optString("orderStr");
                    result.add(0, orderStr);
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
                // Closed first so each branch starts from a clean state; payType 2 reopens it on a
                // successful launch.
                progressHelper.dismissProgressDialog();
                if (!Request.isSuccess(result)) {
                    return;
                }
                if (payType == 1) {
                    progressHelper.dismissProgressDialog();
                    boolean isSuccess = result.getBoolean(0);
                    // Type 1 carries no order ids; state is 1 on success and 0 otherwise.
                    finishWithResult(1,isSuccess?1:0,beanCount);
                } else if (payType == 2) {
                    OrderParamBean param = (OrderParamBean) result.get(0);
                    if (param == null) {
                        T.ss("数据错误，微信支付失败");
                        return;
                    }
                    String strError = WxAuthHelper.pay(activity, param.appId, param.partnerId, param.prepayId, param.mPackage, param.noncestr,
                            param.timeStamp, param.sign);
                    // A null error means payment was launched; the dialog stays until
                    // payResultReceiver triggers the sync.
                    if (strError == null) {
                        progressHelper.showProgressDialog("正在处理中，请稍候");
                    } else {
                        progressHelper.dismissProgressDialog();
                        T.ss(strError);
                    }
                } else if (payType == 3) {
                    String orderStr = result.getString(0);
                    // The order string from slot 0 is handed over as is; no dialog is reopened for
                    // this branch.
                    AlipayHelper.pay(activity, orderStr);
                }
            }
        });
    }

    /**
     * 获取直豆充值的支付情况
     * @param isRefresh 是否只刷新直豆数据
     */
    public void queryOrderStatus(long orderNo,long detailNo,final int beanCount,final boolean isRefresh) {
        // Non-positive ids mean no external order was created, so the dialog is closed and the
        // failure is only logged.
        if (orderNo <= 0 || detailNo <= 0) {
            progressHelper.dismissProgressDialog();
            L.d("直豆充值失败");
            return;
        }

        String url = ApiUrls.bossOrderSyncUrl;
        // Same role split as recharge: BOSS uses the boss endpoint, every other role the geek one.
        if (UserManager.getUserRole() == ROLE.BOSS) {
            url = ApiUrls.bossOrderSyncUrl;
        } else {
            url = ApiUrls.geekOrderSyncUrl;
        }

        Params params = new Params();
        params.put("orderNo", "" + orderNo);
        params.put("detailNo", "" + detailNo);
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
                // State 1 is success (see finishWithResult), so the cached wallet and bean amounts
                // are moved by beanCount just as in payType 1.
                int state = jobj.optInt("state");
                if (state == 1) {
                    UserBean user = UserManager.getLoginUser();
                    if (user != null) {
                        user.walletAmount -= beanCount;
                        user.zhiDouAmount += beanCount;
                        UserManager.saveLoginUser(user);
                    }
                }
                result.add(0, state);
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
                // A null result counts as state 0, which is reported as a failure.
                int state = result != null ? result.getInt(0) : 0;
                // A refresh only reports the state to finishListener; otherwise the full result
                // flow runs as type 2.
                if (isRefresh){
                    if (finishListener!=null){
                        finishListener.onSelected(state);
                    }
                } else {
                    finishWithResult(2,state,beanCount);
                }
            }
        });
    }

    /**
     * 完成充值流程，根据要求决定关闭充值界面还是打开一个新的结果界面
     * @param type 1:使用站内资金充值 2:使用微信、支付宝充值
     * @param state 充值结果  1:成功 其他:失败
     */
    private void finishWithResult(int type,int state,int beanCount){
        // For example, {2, 1} means an external payment that succeeded.
        int[] states = new int[]{type,state};
        Intent intent = new Intent();
        intent.putExtra(AppConstants.EXTRA_TYPE,states);
        // Type 1 sends an empty id array to the result page; type 2 sends {orderNo, detailNo} both
        // there and as an intent extra.
        long[] ids = new long[]{};
        if (type == 2){
            ids = new long[]{orderNo,detailNo};
            intent.putExtra(AppConstants.EXTRA_ORDER_IDS,ids);
        }
        intent.putExtra(AppConstants.EXTRA_BEAN_COUNT,beanCount);
        // With returnResult the caller receives RESULT_OK plus this intent; otherwise
        // finishListener.onCancel fires and the result activity starts with request code 1000.
        if (returnResult){
            activity.setResult(Activity.RESULT_OK,intent);
            ActivityNavigator.finishActivity(activity);
        } else {
            if (finishListener!=null){
                finishListener.onCancel();
            }
            ZDRechargeResultActivity.start(activity,states,ids,beanCount,1000);
        }
    }

    /**
     * Must be called before an external payment so the success broadcast reaches
     * payResultReceiver; pair it with unregister.
     */
    public void register() {
        // 支付结果
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.ACTION_PAY_RESULT);
        activity.registerReceiver(payResultReceiver, filter);
    }

    /**
     * Call once for each register, for example when the activity is destroyed.
     */
    public void unregister() {
        // 支付结果
        if (payResultReceiver != null) {
            activity.unregisterReceiver(payResultReceiver);
        }
    }
}
