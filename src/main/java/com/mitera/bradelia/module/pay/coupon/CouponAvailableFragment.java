/*
 * Fetches the user's current coupons each time its view is created and lists them with
 * CouponAdapter. A progress dialog covers the request, and an empty image replaces the list when
 * no coupons come back. The request is started inside onCreateView after both views are found,
 * because the callback uses them.
 */
package com.mitera.bradelia.module.pay.coupon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.module.pay.coupon.adapter.CouponAdapter;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.List;

import net.bradelia.api.GetCouponRequest;
import net.bradelia.api.GetCouponResponse;
import net.bradelia.api.bean.ServerCouponBean;
import net.bradelia.base.BaseApiCallback;

public class CouponAvailableFragment extends BaseFragment {

    private ImageView emptyView;
    private ListView listView;
    private CouponAdapter adapter;

    public CouponAvailableFragment() {
    }

    public static CouponAvailableFragment newInstance(Bundle bundle) {
        CouponAvailableFragment fragment = new CouponAvailableFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_available, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        emptyView = (ImageView) view.findViewById(R.id.iv_empty);
        // The views are assigned before this call because the callback writes to them. Since the
        // call sits in onCreateView, every recreation of the view fetches again.
        loadCoupons();
        return view;
    }

    private void loadCoupons() {
        showProgressDialog("正在获取数据，请稍侯");
        HttpExecutor.execute(new GetCouponRequest(new BaseApiCallback<GetCouponResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetCouponResponse> httpResponse2) {
                List<ServerCouponBean> data = httpResponse2.resp.result;
                // Each response gets a fresh adapter, which replaces any earlier one rather than
                // updating it.
                adapter = new CouponAdapter(activity, data);
                listView.setAdapter(adapter);
                // The empty image shows whenever the result has no items, and is hidden otherwise.
                if (LList.getCount(data) <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
                // The dialog is closed here, not in onSuccess or onFailed.
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                // A failed request only shows the error text. The list and the empty image keep
                // their previous state.
                T.ss(reason.getErrReason());
            }
        }));
    }

    @Override
    public void releaseResources() {

    }
}
