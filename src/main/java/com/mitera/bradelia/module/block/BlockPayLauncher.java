/*
 * Starts payment from a blocking page in one of two ways, chosen by a flag. The older path builds
 * PayParams and opens PayActivity. The newer path hands the request to BlockPayRequester; when its
 * listener reports a dialog, the details are packed into a PayResult, returned to the calling
 * activity as RESULT_OK, and that activity is finished. Both paths use the activity and progress
 * view passed to the constructor.
 */
package com.mitera.bradelia.module.block;

import android.app.Activity;
import android.content.Intent;

import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.block.b.BlockPayRequester;
import com.mitera.bradelia.module.pay.PayActivity;
import com.mitera.bradelia.module.pay.entity.PayParams;
import com.mitera.bradelia.module.pay.entity.PayResult;

import java.util.List;

import net.bradelia.api.bean.ServerButtonBean;

/**
 * 拦截页支付启动器
 */
public class BlockPayLauncher {
    private Activity activity;
    private ProgressView callback;

    public BlockPayLauncher(Activity activity, ProgressView callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Only the older path reads priceId, businessType and friendSource; the newer path passes
     * chatUid to the requester as the pay id, together with payParams.
     */
    public void startPay(boolean isNewBlock, long priceId, String payParams, int businessType, long chatUid, String friendSource) {
        if (isNewBlock) {
            startBlockPayFlow(chatUid, payParams);
        } else {
            PayParams params = PayParams.handleBlockPayParams(priceId, payParams, chatUid, businessType, friendSource);
            PayActivity.start(activity, params);
        }
    }

    /**
     * 启动支付闭环
     */
    private void startBlockPayFlow(long payId, String payParams) {
        BlockPayRequester requester = new BlockPayRequester(activity, callback, new BlockPayRequester.PayResultListener() {
            @Override
            public void showPayDialog(String title, String desc, String iconUrl, List<ServerButtonBean> actionList) {

                PayResult payResult = new PayResult();
                payResult.title = title;
                payResult.desc = desc;
                payResult.actionList = actionList;
                payResult.iconUrl = iconUrl;
                payResult.category = 2;

                // The result is set before the activity finishes, so the caller receives the
                // PayResult in onActivityResult under AppConstants.dataEntity.
                Intent intent = new Intent();
                intent.putExtra(AppConstants.dataEntity, payResult);
                activity.setResult(Activity.RESULT_OK, intent);

                ActivityNavigator.finishActivity(activity);
            }
        });
        requester.requestPay(payId, payParams);
    }
}
