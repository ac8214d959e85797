/*
 * Opens a red envelope by its id and shows who sent it, the message, the amount and its state.
 * onCreate reads the id, builds the views, then posts the open request. The response is parsed
 * into redEnvelopeInfo on the network callback, and renderRedEnvelope draws it once the result is
 * a success. If the request fails, the data is invalid or the status is not one this screen
 * handles, the activity shows a toast and closes itself.
 */
package com.mitera.bradelia.module.pay.wallet;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.pay.wallet.entity.OpenRedEnvelopeBean;
import com.mitera.bradelia.module.pay.wallet.entity.RedEnvelopeRecord;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RedEnvelopeReceiveActivity extends BaseActivity {
    /**
     * Read from the intent, with 0 when the extra is missing; it is sent to the server as-is.
     */
    private long redEnvelopeId;
    /**
     * Stays null until a response without an error is parsed, and renderRedEnvelope relies on
     * that.
     */
    private OpenRedEnvelopeBean redEnvelopeInfo;
    private SimpleDraweeView avatarView;
    private MTextView senderNameView;
    private MTextView senderMessageView;
    private LinearLayout moneyLayout;
    private MTextView senderMoneyView;
    private MTextView senderTimeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取红包id
        redEnvelopeId = getIntent().getLongExtra(AppConstants.dataId, 0);
        // The layout is set before initViews so that its findViewById calls can resolve.
        setContentView(R.layout.activity_red_envelope_receive);
        setTitleWithBack("一个红包", true);

        initViews();

        loadRedEnvelope();
    }

    private void initViews() {
        FrameLayout parentLayout = findViewById(R.id.fl_parent);
        // The parent frame is cleared to transparent, and the back arrow is swapped for a
        // different icon from the default title bar.
        parentLayout.setBackgroundColor(Color.TRANSPARENT);
        ImageView backImageView = findViewById(R.id.title_iv_back);
        backImageView.setImageResource(R.mipmap.ic_title_back_arrow);

        avatarView = findViewById(R.id.iv_avatar);
        senderNameView = findViewById(R.id.tv_sender_name);
        senderMessageView = findViewById(R.id.tv_sender_message);
        senderMoneyView = findViewById(R.id.tv_sender_money);
        senderTimeView = findViewById(R.id.tv_sender_time);
        moneyLayout = findViewById(R.id.ll_money);
    }

    // 加载红包数据
    private void loadRedEnvelope() {
        String url = ApiUrls.redEnvelopeOpenUrl;
        Params params = new Params();
        // The id is sent as a decimal string, so a missing id is sent as "0".
        params.put("redEnvelopeId", "" + redEnvelopeId);
        getRequest().post(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException, MException {
                // A null body returns a null result, which leaves redEnvelopeInfo unset.
                if (json == null) return null;
                ApiResult result = Request.parseResult(json);
                // The bean is filled only for responses that are not errors, so an error result
                // leaves the field null.
                if (result.isNotError()) {
                    redEnvelopeInfo = new OpenRedEnvelopeBean();
                    redEnvelopeInfo.parseJson(json);
                }
                return result;
            }

            @Override
            protected void onFailed(Failed failed) {
                // Shows the failure text and closes the screen, so nothing is rendered.
                T.ss(failed.error());
                ActivityNavigator.finishActivity(RedEnvelopeReceiveActivity.this);
            }

            @Override
            protected void onComplete(ApiResult result) {
                // Rendering happens only on success, so a non-success result with no onFailed call
                // leaves the screen showing its empty layout.
                if (Request.isSuccess(result)) {
                    renderRedEnvelope();
                }
            }
        });
    }

    private void renderRedEnvelope() {
        // Reached when the success result carried no parsable data.
        if (redEnvelopeInfo == null) {
            T.ss("网络请求失败，请重试");
            ActivityNavigator.finishActivity(RedEnvelopeReceiveActivity.this);
            return;
        }
        // The bean decides for itself whether its fields are usable; if not, the screen closes
        // before any view is touched.
        if (!redEnvelopeInfo.isRedEnvelopeInformationValid()) {
            T.ss("数据错误");
            ActivityNavigator.finishActivity(RedEnvelopeReceiveActivity.this);
            return;
        }
        int status = redEnvelopeInfo.status;
        int money = redEnvelopeInfo.amount;
        String tempMessageStr = redEnvelopeInfo.userMessage;
        List<RedEnvelopeRecord> recordList = redEnvelopeInfo.records;
        // Only the first record is used, and only for the claim time in status 2; it stays null
        // when the list is empty or null.
        RedEnvelopeRecord record = null;
        if (LList.getCount(recordList) > 0) {
            record = recordList.get(0);
        }
        // 头像，名字
        ViewUtils.loadAvatar(avatarView, 0, redEnvelopeInfo.userAvatar);
        //  设置发红包人name
        senderNameView.setText(redEnvelopeInfo.userName + "的红包");
        // Any status other than 1, 2 or 3 is treated as a failure, which closes the screen.
        switch (status) {
            case 3: // 红包过期
                senderMessageView.setVisibility(View.GONE);
                moneyLayout.setVisibility(View.GONE);
                senderTimeView.setVisibility(View.VISIBLE);
                senderTimeView.setText("红包已过期");
                break;
            case 2: // 红包已经被领取
                senderMessageView.setText(tempMessageStr);
                // 金额显示
                moneyLayout.setVisibility(View.VISIBLE);
                senderMoneyView.setText(ImageUtils.formatAmount(money));
                // Without a first record or its time, the time view keeps whatever visibility the
                // layout gives it.
                if (record != null && !TextUtils.isEmpty(record.addTime)) {
                    senderTimeView.setVisibility(View.VISIBLE);
                    senderTimeView.setText(record.addTime + " 领取");
                }
                break;
            case 1:  // 展示金额
                senderMessageView.setText(tempMessageStr);
                // 金额显示
                moneyLayout.setVisibility(View.VISIBLE);
                String moneyStr = ImageUtils.formatAmount(money);
                senderMoneyView.setText(moneyStr);
                senderTimeView.setVisibility(View.VISIBLE);
                senderTimeView.setText("红包金额 " + moneyStr + " 元，等待对方领取");
                break;
            default:
                T.ss("网络请求失败，请重试");
                ActivityNavigator.finishActivity(RedEnvelopeReceiveActivity.this);
                break;
        }
    }
}
