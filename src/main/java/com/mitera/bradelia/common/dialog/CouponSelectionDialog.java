/*
 * Shows a list of coupon offers to a boss and claims the tapped one from the server. The
 * constructor takes a popup response; show() checks that the activity is alive and a coupon gift
 * exists, builds a header from the response title and subtitle, builds list rows with
 * buildItems(), displays the dialog and sends an exposure event. A row tap comes back through
 * onCouponClick(), which closes the dialog and sends a claim request whose callbacks drive a
 * progress dialog and then show either a message or a block page. The activity and response fields
 * are shared by every step.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Dialog;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.block.BlockActivity;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.adapter.CouponPopupAdapter;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.bradelia.api.BossObtainCouponRequest;
import net.bradelia.api.BossObtainCouponResponse;
import net.bradelia.api.GetCouponPopupListResponse;
import net.bradelia.api.bean.ServerCouponPopupItemBean;
import net.bradelia.api.bean.ServerCouponPriceBean;
import net.bradelia.base.BaseApiCallback;

public class CouponSelectionDialog implements CouponPopupAdapter.OnCouponClickListener {

    private BaseActivity activity;
    private Dialog dialog;
    private GetCouponPopupListResponse response;

    public CouponSelectionDialog(BaseActivity activity, GetCouponPopupListResponse response) {
        super();
        this.activity = activity;
        this.response = response;
    }

    /**
     * Every later step reads response.couponGift, so a missing gift means nothing is shown.
     */
    private boolean isValid() {
        return activity != null && !activity.isFinishing()
                && response != null && response.couponGift != null;
    }

    /**
     * Returns false without creating a dialog when isValid() fails, and true once the dialog is
     * shown and the exposure reported.
     */
    public boolean show() {
        if (!isValid()) {
            return false;
        }

        dialog = new Dialog(activity, R.style.common_dialog);
        dialog.setCanceledOnTouchOutside(false);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_coupon_selection_list, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.addContentView(contentView, params);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.75f;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        ListView listView = (ListView) contentView.findViewById(R.id.lv_coupons);

        View headerView = LayoutInflater.from(activity).inflate(R.layout.view_coupon_selection_list_header, null);
        MTextView tvTitle = (MTextView) headerView.findViewById(R.id.tv_coupon_dialog_title);
        MTextView tvSubTitle = (MTextView) headerView.findViewById(R.id.tv_coupon_dialog_desc);
        tvTitle.setText(response.title);
        tvSubTitle.setText(response.subTitle);
        // The header is added with isSelectable false so taps on it are not treated as list
        // selections; it is added before setAdapter, which older platform versions require.
        listView.addHeaderView(headerView, null, false);

        List<ServerCouponPopupItemBean> data = buildItems();
        CouponPopupAdapter adapter = new CouponPopupAdapter(activity, data, this);
        listView.setAdapter(adapter);

        dialog.show();

        // The exposure event is only sent after the dialog has actually been shown.
        reportExposure();

        return true;
    }

    /**
     * Builds a comma-separated list of the response's job ids; for jobIds {11, 22} the loop gives
     * "11,22," and the trailing comma is removed to give "11,22". With no job ids, p is the empty
     * string.
     */
    private void reportExposure() {
        long couponGiftId = 0;
        if (response.couponGift != null) {
            couponGiftId = response.couponGift.couponGiftId;
        }

        StringBuilder sb = new StringBuilder();
        if (response.jobIds != null && response.jobIds.length > 0) {
            for (long id : response.jobIds) {
                sb.append(id).append(",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }


        Analytics.create()
                .setAction("coupon-gift-popup")
                .addParam("p", sb.toString())
                .addParam("p2", String.valueOf(couponGiftId))
                .send();
    }

    /**
     * A hot offer yields one row per response job id that matches a job in the logged-in boss's
     * job list, in the order of response.jobIds; ids with no matching job are dropped, and a
     * repeated id gives a repeated row. A VIP offer yields a single row with no job. Any other
     * kind, or a boss with no job list, yields an empty list.
     */
    private List<ServerCouponPopupItemBean> buildItems() {
        List<ServerCouponPopupItemBean> items = new ArrayList<>();
        ServerCouponPriceBean couponGift = response.couponGift;
        if (response.isHot()) {
            if (response.jobIds != null && response.jobIds.length > 0) {
                UserBean user = UserManager.getLoginUser();
                if (user != null && user.bossInfo != null && !LList.isEmpty(user.bossInfo.jobList)) {
                    List<JobBean> jobList = user.bossInfo.jobList;
                    // Indexing the boss's jobs by id avoids a nested scan; null entries are
                    // skipped, and if two jobs share an id the later one wins.
                    Map<Long, JobBean> map = new ArrayMap<>();
                    for (JobBean job : jobList) {
                        if (job != null) {
                            map.put(job.id, job);
                        }
                    }
                    for (long jobId : response.jobIds) {
                        if (map.containsKey(jobId)) {
                            JobBean job = map.get(jobId);
                            items.add(new ServerCouponPopupItemBean(job, couponGift, response.adDataType));
                        }
                    }
                }
            }
        } else if (response.isVip()) {
            items.add(new ServerCouponPopupItemBean(couponGift, response.adDataType));
        }
        return items;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onCouponClick(long couponGiftId, long jobId, final int adDataType) {
        dismiss();
        BossObtainCouponRequest request = new BossObtainCouponRequest(new BaseApiCallback<BossObtainCouponResponse>() {
            @Override
            public void onStart() {
                // onStart() and onComplete() pair the progress dialog around the request; both
                // check activity so they do nothing without one.
                if (activity != null) {
                    activity.showProgressDialog(R.string.loading);
                }
            }

            @Override
            public void onSuccess(HttpResponse2<BossObtainCouponResponse> response) {
                BossObtainCouponResponse data = response.resp;
                if (data != null) {
                    // With no block page the server's receive description is shown as a toast;
                    // with one, BlockActivity is opened for the same job id the claim used.
                    if (data.blockPage == null) {
                        T.ss(data.receiveCouponDesc);
                    } else {
                        BlockActivity.start(activity, data.blockPage, jobId, false);
                    }
                }
            }

            @Override
            public void onComplete() {
                if (activity != null) {
                    activity.dismissProgressDialog();
                }
            }

            @Override
            public void onFailed(ErrorReason errCode) {
                T.ss(errCode.getErrReason());
            }
        });
        // The ids and type come from the tapped row, so the request claims exactly that coupon for
        // that job.
        request.couponGiftId = couponGiftId;
        request.jobId = jobId;
        request.type = adDataType;
        HttpExecutor.execute(request);
    }
}
