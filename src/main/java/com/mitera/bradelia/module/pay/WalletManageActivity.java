/*
 * Shows a user's wallet balance, zhiDou amount and coupon count, and sends taps on the page to
 * recharge, withdraw, detail, coupon and help screens. On creation a worker thread reads the
 * cached user. The main-thread handler paints those cached figures, then 200 ms later starts a
 * pull-to-refresh that sends one batch request for the bean bag and the wallet. Parsing stores the
 * fresh wallet bean, the help URLs and both amounts back into the cached user, and completion
 * animates each shown figure from its current value to the new one. A broadcast receiver patches
 * the wallet bean and schedules another refresh when a refresh broadcast arrives.
 */
package com.mitera.bradelia.module.pay;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.SwitchManager;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.pay.coupon.CouponActivity;
import com.mitera.bradelia.module.pay.wallet.WalletFreezeWithdrawActivity;
import com.mitera.bradelia.module.pay.wallet.WalletWithdrawActivity;
import com.mitera.bradelia.module.pay.wallet.entity.UserWalletBean;
import com.mitera.bradelia.module.pay.zhidou.ZDRechargeActivity;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.utils.BatchRequest;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.widget.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh and click listener, so initViews points every tappable view and the
 * swipe layout back to onClick and onRefresh.
 */
public class WalletManageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;

    private FrameLayout walletLayout;
    private FrameLayout zhiDouLayout;
    private MTextView walletAmountText;
    private MTextView zhiDouAmountText;
    private MTextView couponCountText;
    /**
     * Null until the first successful batch response is parsed. tryWithdraw refuses to proceed
     * while it is null, and the receiver only patches it once it is set.
     */
    private UserWalletBean walletBean;
    /**
     * Figure currently shown for zhiDou. animateZhiDouAmount starts from it and stores the target
     * only when the animation ends, so a fetched value is compared against what is displayed.
     */
    private int zhiDouAmount;

    /**
     * The three help URLs stay null until filled: the first two by the batch response parsers,
     * couponIntroUrl by the cached-user message. A helper tap before then passes null as DATA_URL.
     */
    private String zhiDouHelpUrl;
    private String walletHelpUrl;
    private String couponIntroUrl;

    /**
     * Message codes for handler. MSG_STOP_REFRESH has no case of its own and falls to the default
     * branch, which hides the spinner.
     */
    private final int MSG_UPDATE_USER = 1;
    private final int MSG_REFRESH_DATA = 2;
    private final int MSG_STOP_REFRESH = 0;

    /**
     * Wallet figure currently displayed. It is first set from the cached user and later advanced
     * at the end of animateWalletAmount; onComplete animates only when the fetched balance differs
     * from it.
     */
    private int walletBalance = 0;

    /**
     * Runs on the worker thread started in onCreate, so reading the cached user stays off the main
     * thread. The user goes to handler as the message object and may be null.
     */
    private Runnable loadUserRunnable = new Runnable() {
        @Override
        public void run() {
            UserBean user = UserManager.getUser();
            handler.obtainMessage(MSG_UPDATE_USER, user).sendToTarget();
        }
    };

    /**
     * Main-thread handler through which the worker thread, onNewIntent, the receiver and the
     * request callbacks reach the refresh spinner and the cached-figure views.
     */
    private Handler handler = ThreadUtils.newMainHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_USER:
                    UserBean user = (UserBean) msg.obj;
                    // With no cached user the figures keep their layout defaults, but the network
                    // refresh below is still scheduled.
                    if (user != null) {
                        walletBalance = user.walletAmount;
                        walletAmountText.setText(ImageUtils.formatAmount(user.walletAmount));

                        zhiDouAmount = user.zhiDouAmount;
                        // Non-positive amounts display as 0; for example, -5 shows "0".
                        zhiDouAmountText.setText(zhiDouAmount <= 0 ? "0" : zhiDouAmount + "");
                        // The role decides which info object supplies the coupon count and intro
                        // URL. A missing info object leaves both unchanged.
                        if (UserManager.isBoss()) {
                            if (user.bossInfo != null) {
                                couponCountText.setText(getString(R.string.coupon_count, user.bossInfo.couponCount));
                                couponIntroUrl = user.bossInfo.couponIntroduce;
                            }
                        } else {
                            if (user.geekInfo != null) {
                                couponCountText.setText(getString(R.string.coupon_count, user.geekInfo.couponCount));
                                couponIntroUrl = user.geekInfo.couponIntroduce;
                            }
                        }
                    }
                    // The network refresh always follows the cached display after 200 ms.
                    // onNewIntent and the receiver use the same delay.
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_DATA, 200);
                    break;
                case MSG_REFRESH_DATA:
                    // Shows the spinner by hand, because onRefresh is called directly here rather
                    // than through a user swipe.
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                    break;
                default:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_manage);

        // Registered first and unregistered in onDestroy, so broadcasts that arrive while the
        // screen exists trigger refreshes.
        registerWalletReceiver();

        AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.setTitle("钱包");
        titleView.setTitleType(1);
        titleView.setBackAction("BACK_ICON", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.finishActivity(WalletManageActivity.this);
            }
        });

        initViews();

        // Starts the load chain: cached user first, then the delayed network refresh. The
        // handler's updates need the views found by initViews.
        ThreadUtils.newThread(loadUserRunnable).start();
    }

    private void registerWalletReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.receiverRefreshWalletAmount);
        registerReceiver(walletReceiver, filter);
    }

    private void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.ptr);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setColorSchemeResources(SwipeRefreshListView.COLOR_SCHEME);
        walletLayout = (FrameLayout) findViewById(R.id.fl_wallet);
        zhiDouLayout = (FrameLayout) findViewById(R.id.fl_zhidou);
        walletAmountText = (MTextView) findViewById(R.id.tv_wallet);
        zhiDouAmountText = (MTextView) findViewById(R.id.tv_zhidou);
        FrameLayout mCouponLayout = (FrameLayout) findViewById(R.id.fl_coupon);
        couponCountText = (MTextView) findViewById(R.id.tv_coupon_count);

        findViewById(R.id.tv_wallet_withdraw).setOnClickListener(this);
        findViewById(R.id.tv_wallet_deal_detail).setOnClickListener(this);
        findViewById(R.id.iv_wallet_helper).setOnClickListener(this);

        findViewById(R.id.tv_zhidou_recharge).setOnClickListener(this);
        findViewById(R.id.tv_zhidou_deal_detail).setOnClickListener(this);
        findViewById(R.id.iv_zhidou_helper).setOnClickListener(this);
        // The receipts entry exists only for bosses. For other roles it is hidden and gets no
        // click listener.
        if (UserManager.isBoss()) {
            findViewById(R.id.tv_zhidou_receipts).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_zhidou_receipts).setOnClickListener(this);
        } else {
            findViewById(R.id.tv_zhidou_receipts).setVisibility(View.GONE);
        }

        findViewById(R.id.tv_coupon_detail).setOnClickListener(this);
        findViewById(R.id.tv_coupon_record).setOnClickListener(this);
        findViewById(R.id.iv_coupon_helper).setOnClickListener(this);


        swipeRefreshLayout.setOnRefreshListener(this);

        //优惠券
        mCouponLayout.setVisibility(SwitchManager.isCouponEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one. A true dataBoolean
        // extra schedules the same delayed refresh as on startup; anything else leaves the screen
        // as it is.
        setIntent(intent);
        if (intent.getBooleanExtra(AppConstants.dataBoolean, false))
            handler.sendEmptyMessageDelayed(MSG_REFRESH_DATA, 200);
    }

    @Override
    public void onClick(View v) {
        // Each branch first reports its tracking event, then opens the target screen. The help
        // entries open WebViewActivity with the URL stored from the latest data, under the
        // DATA_URL extra.
        switch (v.getId()) {
            case R.id.tv_zhidou_recharge:
                logZhiDouRechargeEvent();
                ActivityNavigator.startActivity(this, new Intent(this, ZDRechargeActivity.class));
                break;
            case R.id.tv_zhidou_receipts:
                EventTracker.reportWithParam("F3b_invoice", "n", "2");
                Intent receiptsIntent = new Intent(this, WebViewActivity.class);
                receiptsIntent.putExtra("DATA_URL", ApiUrls.invoiceEditUrl);
                ActivityNavigator.startActivity(this, receiptsIntent);
                break;
            case R.id.tv_zhidou_deal_detail:
                logZhiDouDetailEvent();
                ActivityNavigator.startActivity(this, new Intent(this, ZDDealListActivity.class));
                break;
            case R.id.iv_zhidou_helper:
                logZhiDouInfoEvent();
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("DATA_URL", zhiDouHelpUrl);
                ActivityNavigator.startActivity(this, intent);
                break;
            case R.id.tv_wallet_withdraw:
                logWithdrawEvent();
                tryWithdraw();
                break;
            case R.id.tv_wallet_deal_detail:
                logWalletDetailEvent();
                ActivityNavigator.startActivity(this, new Intent(this, WalletDealListActivity.class));
                break;
            case R.id.iv_wallet_helper:
                logWalletQaEvent();
                Intent newIntent = new Intent(this, WebViewActivity.class);
                newIntent.putExtra("DATA_URL", walletHelpUrl);
                ActivityNavigator.startActivity(this, newIntent);
                break;
            case R.id.tv_coupon_detail:
                logBonusEvent();
                Intent intent2 = new Intent(this, CouponActivity.class);
                // The detail entry passes 0 and the record entry passes 1 under dataInt to the
                // same CouponActivity.
                intent2.putExtra(AppConstants.dataInt, 0);
                ActivityNavigator.startActivity(this, intent2);
                break;
            case R.id.tv_coupon_record:
                logBonusDetailEvent();
                Intent intent3 = new Intent(this, CouponActivity.class);
                intent3.putExtra(AppConstants.dataInt, 1);
                ActivityNavigator.startActivity(this, intent3);
                break;
            case R.id.iv_coupon_helper:
                logBonusInfoEvent();
                // Both roles open the same page here; the role split already happened when
                // couponIntroUrl was filled from bossInfo or geekInfo.
                if (UserManager.isBoss()) {
                    Intent newIntent2 = new Intent(this, WebViewActivity.class);
                    newIntent2.putExtra("DATA_URL", couponIntroUrl);
                    ActivityNavigator.startActivity(this, newIntent2);
                } else {
                    Intent newIntent21 = new Intent(this, WebViewActivity.class);
                    newIntent21.putExtra("DATA_URL", couponIntroUrl);
                    ActivityNavigator.startActivity(this, newIntent21);
                }
                break;
        }
    }

    /**
     * The checks run in a fixed order: data loaded, status not 1, then balance at least the
     * configured minimum. With a minimum of 100, a balance of 50 shows a message and opens
     * nothing, while a balance of 100 starts the withdraw screen.
     */
    private void tryWithdraw() {
        if (walletBean == null) {
            T.ss("当前网络差，请稍后再进行提现或充值");
            return;
        }
        // Status 1 routes to the freeze screen. The receiver sets this value on broadcast value 3,
        // so the switch takes effect before the next refresh returns.
        if (walletBean.status == 1) {
            ActivityNavigator.startActivity(this, new Intent(this, WalletFreezeWithdrawActivity.class));
            return;
        }
        int withdrawMin = BasicDataManager.getInstance().getWithdrawMin();
        if (walletBean.balance < withdrawMin) {
            T.ss("余额不足" + ImageUtils.formatAmount(withdrawMin) + "元，无法提现");
            return;
        }

        // hasPassword, hasBindWechat and the balance are copied from the current wallet bean, so
        // the withdraw screen sees flags the receiver has patched.
        WalletWithdrawActivity.TempClass walletPrepareBean = new WalletWithdrawActivity.TempClass();
        walletPrepareBean.setCreatePwd(walletBean.hasPassword);
        walletPrepareBean.setHasAuthorization(walletBean.hasBindWechat);
        walletPrepareBean.setTotalBalanceCent(walletBean.balance);
        walletPrepareBean.setCanEdit(true);

        WalletWithdrawActivity.start(this, walletPrepareBean);
    }

    /**
     * Builds one batch request carrying two API calls, the role-specific bean bag and the wallet.
     * Both figures come back in a single response, which the parsers read under keys such as
     * user.getWallet.
     */
    private void requestWalletData() {
        final String url = ApiUrls.batchRunUrl;
        BatchRequest batchRequest = new BatchRequest();
        // Only ROLE.BOSS asks for the boss bag; every other role asks for the geek bag.
        if (UserManager.getRole() == ROLE.BOSS) {
            batchRequest.add(new BatchRequest.BatchRequestItem().setApi("boss/getBeanBag"));
        } else {
            batchRequest.add(new BatchRequest.BatchRequestItem().setApi("geek/getBeanBag"));
        }
        batchRequest.add(new BatchRequest.BatchRequestItem().setApi("user/getWallet"));

        Params params = new Params();
        params.put("batch_method_feed", batchRequest.toString());

        getRequest().get(url, Request.buildRequest(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject response) throws JSONException, AutoLoginException, MException {
                // The parsers write walletBean, the help URLs and the cached user. They run only
                // when the result reports no error, so a failed batch keeps the previous data.
                if (response == null)
                    return null;

                ApiResult result = Request.parseResult(response);
                if (result.isNotError()) {
                    parseWallet(response);
                    parseBeanBag(result, response);
                }
                return result;
            }

            @Override
            protected void onFailed(Failed failed) {
                // Both failure and completion stop the spinner by posting to the handler.
                handler.sendEmptyMessage(MSG_STOP_REFRESH);
                T.ss(failed.error());
            }

            @Override
            protected void onComplete(ApiResult result) {
                handler.sendEmptyMessage(MSG_STOP_REFRESH);
                // The layouts become visible only after a successful response; the wallet layout
                // also needs a parsed wallet bean.
                if (Request.isSuccess(result)) {
                    if (walletBean != null) {
                        walletLayout.setVisibility(View.VISIBLE);
                        if (walletBalance != walletBean.balance) {
                            animateWalletAmount(walletBean.balance);
                        }
                    }

                    zhiDouLayout.setVisibility(View.VISIBLE);
                    // Index 0 holds the bean count that parseBeanBag added to the result. The
                    // animation runs only when it differs from the displayed figure.
                    int beanCount = result.getInt(0);
                    if (zhiDouAmount != beanCount) {
                        animateZhiDouAmount(beanCount);
                    }
                }
            }
        });
    }

    private void parseWallet(JSONObject response) {
        if (response == null)
            return;

        // A missing wallet object leaves the previous walletBean and walletHelpUrl in place.
        JSONObject walletObject = response.optJSONObject("user.getWallet");
        if (walletObject != null) {
            walletBean = new UserWalletBean();
            walletBean.parseJson(walletObject);
            walletHelpUrl = walletBean.faqUrl;

            // Writes the balance back to the cached user, so loadUserRunnable shows it the next
            // time the screen opens, before the network answers.
            UserBean user = UserManager.getUser();
            if (user != null) {
                user.walletAmount = walletBean.balance;
                UserManager.saveUser(user);
            }
        }
    }

    private void parseBeanBag(ApiResult result, JSONObject response) {
        JSONObject bean = null;
        // Here only ROLE.GEEK reads the geek key and every other role reads the boss key. For boss
        // and geek roles this matches what requestWalletData asked for.
        if (UserManager.getRole() == ROLE.GEEK) {
            JSONObject geekBeanBag = response.optJSONObject("geek.getBeanBag");
            if (geekBeanBag != null) {
                zhiDouHelpUrl = geekBeanBag.optString("introUrl");
                bean = geekBeanBag.optJSONObject("userBeanBag");
            }
        } else {
            JSONObject bossBeanBag = response.optJSONObject("boss.getBeanBag");
            if (bossBeanBag != null) {
                zhiDouHelpUrl = bossBeanBag.optString("introUrl");
                bean = bossBeanBag.optJSONObject("userBeanBag");
            }
        }

        if (bean != null) {
            // optInt yields 0 when beanCount is absent.
            int amount = bean.optInt("beanCount");
            UserBean user = UserManager.getUser();
            if (user != null) {
                user.zhiDouAmount = amount;
                UserManager.saveUser(user);
            }
            // Puts the count at index 0 of the result, where onComplete reads it. With no bean bag
            // nothing is added.
            result.add(0, amount);
        }
    }

    /**
     * The parameter is the new wallet balance, and negative targets are ignored. The text counts
     * from walletBalance to the target over one second; for example, 200 to 500 shows the values
     * in between, and walletBalance becomes 500 only in onAnimationEnd.
     */
    private void animateWalletAmount(final int beanCount) {
        if (beanCount < 0)
            return;

        ValueAnimator valueAnimator = ValueAnimator.ofInt(walletBalance, beanCount);
        valueAnimator.setDuration(1000).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                walletAmountText.setText(ImageUtils.formatAmount(value));
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stored only at the end, so a refresh that lands mid-animation compares against
                // the old figure.
                walletBalance = beanCount;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * The same one-second count-up as the wallet, running from zhiDouAmount to the new count.
     * Negative counts are ignored, and zhiDouAmount is updated when the animation ends.
     */
    private void animateZhiDouAmount(final int beanCount) {
        if (beanCount < 0)
            return;

        ValueAnimator valueAnimator = ValueAnimator.ofInt(zhiDouAmount, beanCount);
        valueAnimator.setDuration(1000).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                zhiDouAmountText.setText(value == 0 ? "0" : value + "");
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                zhiDouAmount = beanCount;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Called both by a user swipe and by MSG_REFRESH_DATA; each call sends a new batch request.
     */
    @Override
    public void onRefresh() {
        requestWalletData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerWalletReceiver in onCreate.
        if (walletReceiver != null) {
            unregisterReceiver(walletReceiver);
        }
    }

    /**
     * Patches the loaded wallet bean from the dataInt extra so tryWithdraw sees the change at
     * once: 1 sets hasPassword, 2 sets hasBindWechat, 3 sets status to 1. Any other value, or no
     * wallet bean yet, only schedules the refresh.
     */
    private BroadcastReceiver walletReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(AppConstants.receiverRefreshWalletAmount)) {
                int value = intent.getIntExtra(AppConstants.dataInt, 0);
                if (value == 1 && walletBean != null) {
                    walletBean.hasPassword = true;
                } else if (value == 2 && walletBean != null) {
                    walletBean.hasBindWechat = true;
                } else if (value == 3 && walletBean != null) {
                    walletBean.status = 1;
                }
                handler.sendEmptyMessageDelayed(MSG_REFRESH_DATA, 200);
            }
        }
    };

    /**
     * Reports the role-specific event; roles other than GEEK and BOSS report nothing. The five
     * helpers below follow the same pattern.
     */
    private void logWithdrawEvent() {
        if (UserManager.getRole() == ROLE.GEEK) {
            EventTracker.reportWithParam("F3g_wallet_withdraw", null, null);
        } else if (UserManager.getRole() == ROLE.BOSS) {
            EventTracker.reportWithParam("F3b_wallet_withdraw", null, null);
        }
    }

    private void logWalletQaEvent() {
        if (UserManager.getRole() == ROLE.GEEK) {
            EventTracker.reportWithParam("F3g_wallet_QA", null, null);
        } else if (UserManager.getRole() == ROLE.BOSS) {
            EventTracker.reportWithParam("F3b_wallet_QA", null, null);
        }
    }

    private void logZhiDouRechargeEvent() {
        if (UserManager.getRole() == ROLE.BOSS) {
            EventTracker.reportWithParam("F3b_wallet_zhidollars_recharge", null, null);
        } else if (UserManager.getRole() == ROLE.GEEK) {
            EventTracker.reportWithParam("F3g_wallet_zhidollars_recharge", null, null);
        }
    }

    private void logZhiDouInfoEvent() {
        if (UserManager.getRole() == ROLE.BOSS) {
            EventTracker.reportWithParam("F3b_zhidollars_info", null, null);
        } else if (UserManager.getRole() == ROLE.GEEK) {
            EventTracker.reportWithParam("F3g_zhidollars_info", null, null);
        }
    }

    private void logZhiDouDetailEvent() {
        if (UserManager.getRole() == ROLE.BOSS) {
            EventTracker.reportWithParam("F3b_wallet_zhidollars_detail", null, null);
        } else if (UserManager.getRole() == ROLE.GEEK) {
            EventTracker.reportWithParam("F3g_wallet_zhidollars_detail", null, null);
        }
    }

    private void logWalletDetailEvent() {
        if (UserManager.getRole() == ROLE.BOSS) {
            EventTracker.reportWithParam("F3b_wallet_detail", null, null);
        } else if (UserManager.getRole() == ROLE.GEEK) {
            EventTracker.reportWithParam("F3g_wallet_detail", null, null);
        }
    }

    /**
     * Uses isBoss, so every non-boss role reports the g-prefixed event. The two helpers below do
     * the same.
     */
    public void logBonusEvent() {
        if (UserManager.isBoss()) {
            EventTracker.report("F3b_wallet_bonus");
        } else {
            EventTracker.report("F3g_wallet_bonus");
        }
    }

    /**
     * 红包明细埋点
     */
    public void logBonusDetailEvent() {
        if (UserManager.isBoss()) {
            EventTracker.report("F3b_wallet_bonus_detail");
        } else {
            EventTracker.report("F3g_wallet_bonus_detail");
        }
    }

    /**
     * 红包说明埋点
     */
    public void logBonusInfoEvent() {
        if (UserManager.isBoss()) {
            EventTracker.report("F3b_bonus_info");
        } else {
            EventTracker.report("F3g_bonus_info");
        }
    }
}
