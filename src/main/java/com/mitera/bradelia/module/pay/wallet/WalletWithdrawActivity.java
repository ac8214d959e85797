/*
 * Lets the user enter an amount to withdraw from the wallet, checks it against a cap and a
 * minimum, and routes the request through WeChat authorization and the wallet password. A
 * TempClass built by fromMap is passed through the launching Intent and read in onCreate.
 * initBalanceData must run before initViews, and initViews before initInputState. Text edits flow
 * through amountWatcher into checkAmount, which stores the parsed amount. The withdraw click then
 * chains authorization (onActivityResult), password creation or verification (the dialog
 * callbacks), and the result, freeze or post-withdraw screens.
 */
package com.mitera.bradelia.module.pay.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.dialog.WalletPasswordCheckDialog;
import com.mitera.bradelia.common.dialog.WalletPasswordCreateDialog;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.pay.wallet.entity.OrderResultBean;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.utils.MapUtils;
import com.mitera.bradelia.utils.AmountInputFilter;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletWithdrawActivity extends BaseActivity implements View.OnClickListener, WalletPasswordCheckDialog.PasswordVerifyCallback, WalletPasswordCreateDialog.PasswordCreateCallback {

    private TempClass tempData;
    private MEditText moneyInput;
    private TextView allWithdrawView;
    private LinearLayout withdrawButton;
    private MTextView withdrawAmountView;
    private MTextView introduceText;
    private double amount;
    private String maxAmountText;
    private String minAmountText;
    private double maxAmount;
    private double minAmount;
    private double balance;
    private DecimalFormat decimalFormat = new DecimalFormat("#####0.00");

    /**
     * An empty or null map returns a TempClass with every flag false and both counts 0. Otherwise
     * "totalBalance" must be present and numeric, because Integer.parseInt throws
     * NumberFormatException on null or non-numeric text.
     */
    public static TempClass fromMap(Map<String, String> map) {
        TempClass tempClass = new TempClass();
        if (!MapUtils.isEmpty(map)) {
            tempClass.setCreatePwd("1".equals(map.get("password")));
            tempClass.setHasAuthorization("1".equals(map.get("bindWx")));
            tempClass.setTotalBalanceCent(Integer.parseInt(map.get("totalBalance")));
            tempClass.setCanEdit("1".equals(map.get("edit")));
            tempClass.setWithDrawCount(LText.getLong(map.get("balance")));
        }
        return tempClass;
    }

    /**
     * The TempClass travels as a Serializable extra under AppConstants.dataEntity, which onCreate
     * reads back. Without it the screen shows an error toast and closes.
     */
    public static void start(Context context, TempClass tempClass) {
        Intent intent = new Intent(context, WalletWithdrawActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AppConstants.dataEntity, tempClass);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // tempData is assigned inside the condition, so a missing extra and a missing Intent take
        // the same early-exit path.
        if (intent == null || (tempData = (TempClass) intent.getSerializableExtra(AppConstants.dataEntity)) == null) {
            T.ss("数据异常");
            ActivityNavigator.finishActivity(this);
        } else {
            // Runs before the views exist because initViews prints balance and minAmountText,
            // which are computed here.
            initBalanceData();
            setContentView(R.layout.activity_wallet_withdraw);
            setTitleWithBack("提现", true);
            initViews();
            initInputState();
        }
    }

    private void initInputState() {
        // A fixed amount, given when editing is off and withDrawCount is positive, is shown
        // read-only. The withdraw button is then enabled whatever updateButtonState decided.
        // Otherwise the keyboard opens for free entry.
        if (!tempData.canEdit && tempData.withDrawCount > 0) {
            // withDrawCount is in cents and is narrowed to int for formatting.
            String format = ImageUtils.formatCent((int) tempData.withDrawCount);
            moneyInput.setText(format);
            moneyInput.setClickable(false);
            moneyInput.setFocusableInTouchMode(false);
            moneyInput.setFocusable(false);
            updateButtonState(format);
            allWithdrawView.setVisibility(View.GONE);
            withdrawButton.setClickable(true);
            withdrawButton.setBackgroundResource(R.drawable.bg_selector_green_button);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * The upper bound is the smaller of the balance and the configured maximum, both in cents.
     * With a 5000 balance and a 20000 limit, the balance is the cap. With a 30000 balance, the
     * limit is the cap. If they are equal, the else branch gives the same value.
     */
    private void initBalanceData() {
        int withdrawMin = BasicDataManager.getInstance().getWithdrawMin();
        int withdrawMax = BasicDataManager.getInstance().getWithdrawMax();
        if (tempData.totalBalanceCent < withdrawMax) {
            maxAmountText = ImageUtils.formatCent(tempData.totalBalanceCent);
            minAmountText = ImageUtils.formatCent(withdrawMin);
            maxAmount = ImageUtils.centToYuan(tempData.totalBalanceCent);
            minAmount = ImageUtils.centToYuan(withdrawMin);
        } else {
            maxAmountText = ImageUtils.formatCent(withdrawMax);
            minAmountText = ImageUtils.formatCent(withdrawMin);
            maxAmount = ImageUtils.centToYuan(withdrawMax);
            minAmount = ImageUtils.centToYuan(withdrawMin);
        }
        // When the total balance is zero or negative, the displayed balance falls back to the
        // fixed withdrawal count.
        balance = ImageUtils.centToYuan(
                tempData.totalBalanceCent <= 0 ?
                        (int) tempData.withDrawCount : tempData.totalBalanceCent);
    }

    private void initViews() {
        MTextView currentBalanceView = (MTextView) findViewById(R.id.tv_cur_balance);
        withdrawAmountView = (MTextView) findViewById(R.id.tv_withdraw_amount);
        moneyInput = (MEditText) findViewById(R.id.et_input_money);
        // AmountInputFilter limits what can be typed. The watcher added next validates every
        // change, including the text that initInputState and the withdraw-all link set.
        moneyInput.setFilters(new InputFilter[] {
                new AmountInputFilter()
        });
        moneyInput.addTextChangedListener(amountWatcher);
        findViewById(R.id.title_iv_back).setOnClickListener(this);
        allWithdrawView = (TextView) findViewById(R.id.tv_all_withdraw);
        allWithdrawView.setOnClickListener(this);
        withdrawButton = (LinearLayout) findViewById(R.id.ll_withdraw);
        withdrawButton.setOnClickListener(this);
        // The button starts disabled until checkAmount finds an amount inside the range.
        withdrawButton.setClickable(false);
        withdrawButton.setBackgroundResource(R.drawable.bg_green_button_unclickable);
        currentBalanceView.setText("当前余额:\t" + balance + "元");

        introduceText = (MTextView) findViewById(R.id.tv_withdraw_introduce);
        introduceText.setText("最低提现金额为" + minAmountText + "元");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_iv_back:
                ActivityNavigator.hideSoftInput(WalletWithdrawActivity.this, view);
                ActivityNavigator.finishActivity(WalletWithdrawActivity.this);
                break;

            case R.id.tv_all_withdraw:
                // Fills the field with the balance as Double.toString gives it, for example
                // "12.5". The watcher then checks it against maxAmount. The cursor is moved to the
                // end only when the field is editable.
                String withdrawAll = "" + balance;
                moneyInput.setText(withdrawAll);
                if (tempData.canEdit && !LText.empty(withdrawAll)) {
                    moneyInput.setSelection(withdrawAll.length());
                }
                break;

            case R.id.ll_withdraw:
                // amount holds the value last parsed by checkAmount. This guard stops a zero
                // amount, such as one on a fixed-amount screen, from going further.
                if (amount <= 0) {
                    T.ss("提现金额必须大于0");
                    return;
                }
                // Authorization comes first. Its success path in onActivityResult continues into
                // startWithdraw.
                if (!tempData.hasAuthorization) {
                    startWeixinAuth();
                } else {
                    startWithdraw();
                }
                break;
        }
    }

    private void startWithdraw() {
        // With a password already set, the check dialog gets the amount in cents. Without one, the
        // create dialog opens first, and onCreateSuccess then opens the check dialog.
        if (tempData.isCreatePwd) {
            new WalletPasswordCheckDialog(this, getAmountCent()).show();
        } else {
            new WalletPasswordCreateDialog(this).show();
        }
    }

    private void startWeixinAuth() {
        Intent intent = new Intent(this, WeiXinAuthorizationActivity.class);
        // WeiXinAuthorizationActivity sets result code 100 after a successful bind, and
        // onActivityResult looks for that code.
        ActivityNavigator.startActivityForResultWithAnim(this, intent,
                100, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code or the data. Setting
        // hasAuthorization stops a later click from asking for authorization again.
        if (resultCode == 100) {
            tempData.hasAuthorization = true;
            sendAuthBroadcast();
            startWithdraw();
        }
    }

    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty or whitespace-only text resets the shown amount to 0 and disables the button
            // without touching amount.
            String trim = s != null ? s.toString().trim() : "";
            if (!LText.empty(trim)) {
                updateButtonState(trim);
            } else {
                withdrawAmountView.setText("0");
                withdrawButton.setClickable(false);
                withdrawButton.setBackgroundResource(R.drawable.bg_green_button_unclickable);
            }
        }
    };

    private void updateButtonState(String moneyStr) {
        if (checkAmount(moneyStr)) {
            withdrawButton.setClickable(true);
            withdrawButton.setBackgroundResource(R.drawable.bg_selector_green_button);
        } else {
            withdrawButton.setClickable(false);
            withdrawButton.setBackgroundResource(R.drawable.bg_green_button_unclickable);
        }
    }

    /**
     * Besides returning validity, this sets the amount field, the displayed amount and the hint
     * text. The range is inclusive. With a minimum of 1.00 and a cap of 50.00, 0.5 shows the
     * minimum hint, 60 shows the maximum hint, and 20 hides the hint and returns true. Zero is
     * never legal.
     */
    private boolean checkAmount(String moneyStr) {
        boolean legal = false;
        amount = LText.getDouble(moneyStr);
        if (amount == 0) {
            withdrawAmountView.setText("0");
        } else {
            withdrawAmountView.setText(decimalFormat.format(amount));
            if (amount < minAmount) {
                introduceText.setVisibility(View.VISIBLE);
                introduceText.setText("最低提现金额为" + minAmountText + "元");
            } else if (amount > maxAmount) {
                introduceText.setVisibility(View.VISIBLE);
                introduceText.setText("最高提现金额为" + maxAmountText + "元");
            } else {
                introduceText.setVisibility(View.GONE);
                legal = true;
            }
        }
        return legal;
    }

    // 输入密码成功
    @Override
    public void onWithdrawVerified(OrderResultBean orderResultBean) {
        // The order result from the verified password is passed on to the post-withdraw screen.
        Intent intent = new Intent(WalletWithdrawActivity.this, WalletPostWithdrawActivity.class);
        intent.putExtra(AppConstants.dataEntity, orderResultBean);
        ActivityNavigator.startActivityWithOptions(WalletWithdrawActivity.this, intent, true,
                0);
    }

    @Override
    public void onVerifyFailed() {
        // A failed verification opens the freeze screen with dataBoolean set to true and closes
        // this screen.
        T.sl("密码错误，为了保障资金安全，您的提现资格已冻结");
        Intent intent = new Intent(this, WalletFreezeWithdrawActivity.class);
        intent.putExtra(AppConstants.dataBoolean, true);
        ActivityNavigator.startActivity(this, intent);
        ActivityNavigator.finishActivityWithAnim(this, 0);
    }

    @Override
    public void onCancel() {
        // Cancelling the dialog posts the freeze request instead of just closing it.
        freezeAccount();
    }

    @Override
    public void onCreateSuccess() {
        // Marks the password as created so a later withdraw goes straight to verification.
        tempData.isCreatePwd = true;
        sendCreatePwdBroadcast();
        new WalletPasswordCheckDialog(this, getAmountCent()).show();
    }

    /**
     * Both broadcasts share one action. The extra is 1 after password creation and 2 after
     * authorization.
     */
    private void sendCreatePwdBroadcast() {
        Intent intent = new Intent(AppConstants.receiverRefreshWalletAmount);
        intent.putExtra(AppConstants.dataString, 1);
        sendBroadcast(intent);
    }

    // 广播通知微信授权
    private void sendAuthBroadcast() {
        Intent intent = new Intent(AppConstants.receiverRefreshWalletAmount);
        intent.putExtra(AppConstants.dataString, 2);
        sendBroadcast(intent);
    }

    /**
     * Posts to forgetWalletPwUrl with no parameters. Both callbacks dismiss the progress dialog.
     */
    private void freezeAccount() {
        showProgressDialog("账号冻结中");
        String url = ApiUrls.forgetWalletPwUrl;
        Params params = new Params();

        getRequest().post(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject jo) throws JSONException, AutoLoginException, MException {
                ApiResult rt = null;
                if (jo != null) {
                    ApiResult parsed = Request.parseResult(jo);
                    if (parsed.isNotError()) {
                        // The "result" string is stored at index 0 only for non-error responses.
                        // optString gives an empty string when the key is absent.
                        parsed.add(0, jo.optString("result"));
                        rt = parsed;
                    }
                }
                return rt;
            }

            @Override
            protected void onFailed(Failed failed) {
                dismissProgressDialog();
                T.ss(failed.error());
            }

            @Override
            protected void onComplete(ApiResult rt) {
                dismissProgressDialog();
                if (Request.checkResult(rt)) {
                    // An empty result string is treated as success and leads to the freeze screen.
                    // Any other text shows a failure toast.
                    if (LText.empty((String) rt.get(0))) {
                        Intent intent = new Intent(WalletWithdrawActivity.this,
                                WalletFreezeWithdrawActivity.class);
                        ActivityNavigator.startActivity(WalletWithdrawActivity.this, intent);
                        ActivityNavigator.finishActivityWithAnim(WalletWithdrawActivity.this,
                                0);
                    } else {
                        T.ss("请求失败");
                    }
                }
            }
        });
    }

    @Override
    public void onCreateFailed() {
        T.ss("创建密码失败");
    }

    /**
     * Math.round avoids float truncation. 0.29 times 100 is 28.999999999999996, which rounds to
     * 29, whereas an int cast would give 28. Zero and negative values give 0.
     */
    private int toCent(double money) {
        int cent = 0;
        if (money > 0) {
            cent = (int) Math.round(money * 100);
        }
        return cent;
    }

    /**
     * The input text must parse as a double, or Double.parseDouble throws. The click guard and the
     * range check only let this run once a positive amount has been parsed.
     */
    private int getAmountCent() {
        return toCent(Double.parseDouble(moneyInput.getText().toString()));
    }

    /**
     * Carried between activities as a Serializable extra. The outer activity reads and writes its
     * private fields directly.
     */
    public static class TempClass implements Serializable {
        private boolean isCreatePwd; // 是否已创建密码
        private boolean hasAuthorization;
        private int totalBalanceCent; // 余额总量 单位分
        private boolean canEdit;
        /**
         * A fixed withdrawal amount in cents, used when canEdit is false and as the balance
         * fallback.
         */
        private long withDrawCount;

        public void setCreatePwd(boolean isCreatePwd) {
            this.isCreatePwd = isCreatePwd;
        }

        public void setHasAuthorization(boolean hasAuthorization) {
            this.hasAuthorization = hasAuthorization;
        }

        public void setTotalBalanceCent(int totalBalanceCent) {
            this.totalBalanceCent = totalBalanceCent;
        }

        public void setCanEdit(boolean canEdit) {
            this.canEdit = canEdit;
        }

        public void setWithDrawCount(long withDrawCount) {
            this.withDrawCount = withDrawCount;
        }
    }

}
