/*
 * Fetches an advertising banner list once the view exists and, if the server returns at least one
 * banner, builds an auto-scrolling CycleViewPager inside the ll_ad_parent container. Each page
 * carries its ServerBannerBean as a tag, so tapping a page routes to that banner's url through
 * SchemeRouter. Subclass layouts supply ll_ad_parent, which this class looks up. releaseResources
 * stops the pager's auto-scroll.
 */
package com.mitera.bradelia.module.pay.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.views.cycle.viewpager.CycleBean;
import com.mitera.bradelia.views.cycle.viewpager.CycleViewPager;
import com.mitera.bradelia.views.cycle.viewpager.OnItemPositionListener;
import com.zalsara.lbase.util.LList;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.GetAdvBannerListRequest;
import net.bradelia.api.GetAdvBannerListResponse;
import net.bradelia.api.bean.ServerBannerBean;
import net.bradelia.base.BaseApiCallback;

public class BasePayShowAdFragment extends BaseFragment {
    /**
     * Looked up in onViewCreated; the banner pager is appended to it once banner data arrives.
     */
    protected LinearLayout adContainer;
    /**
     * Stays null until a non-empty banner response is shown, which is why releaseResources checks
     * it.
     */
    private CycleViewPager cycleViewPager;

    @Override
    public void onViewCreated(View bindingView, @Nullable Bundle savedInstanceState) {
        // Resolved before the request starts, so the success callback finds the container already
        // set.
        adContainer = (LinearLayout) bindingView.findViewById(R.id.ll_ad_parent);
        loadAdBanners();
        super.onViewCreated(bindingView, savedInstanceState);
    }

    /**
     * 加载广告的幅图片
     */
    protected void loadAdBanners() {
        // A null body or an empty result list leaves the ad area untouched. Completion and failure
        // are ignored, so no banner appears on error.
        GetAdvBannerListRequest request = new GetAdvBannerListRequest(new BaseApiCallback<GetAdvBannerListResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetAdvBannerListResponse> httpResponse) {
                GetAdvBannerListResponse response = httpResponse.resp;
                if (response != null && !LList.isEmpty(response.result)) {
                    showBanner(adContainer, response.result);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailed(ErrorReason errCode) {

            }
        });
        request.dataType = 7;
        HttpExecutor.execute(request);
    }

    private void showBanner(LinearLayout adParent, List<ServerBannerBean> lstBanner) {
        // Only the first banner's ratio sizes the whole pager. A missing or non-positive ratio
        // falls back to 0.38, so on a display 1080 px wide the pager is 1080 × 410 (410.4
        // truncated by the int cast).
        ServerBannerBean banner = LList.getElement(lstBanner, 0);
        float ratio = 0.38f;
        if (banner != null && banner.ratio > 0) {
            ratio = (float) banner.ratio;
        }
        float width = App.get().getDisplayWidth();
        float height = ratio * width;
        cycleViewPager = new CycleViewPager(activity);
        cycleViewPager.setLayoutParams(new LinearLayout.LayoutParams((int) width, (int) height));
        cycleViewPager.setIndicatorImages(R.mipmap.ic_dot_focus, R.mipmap.ic_dot_unfocus);
        // Pages advance every 3000 ms until releaseResources turns auto-jump off.
        cycleViewPager.setAutoJump(true);
        cycleViewPager.setAutoJumpTime(3000);
        cycleViewPager.setOnCycleClickListener(new OnItemPositionListener() {
            @Override
            public void onItemPositioned(final Object tag, int index) {
                // The tag is the ServerBannerBean attached while the data list is built below.
                if (tag != null && tag instanceof ServerBannerBean) {
                    ServerBannerBean bean = (ServerBannerBean) tag;
                    SchemeRouter router = new SchemeRouter(activity, bean.url);
                    router.dispatch();
                }
            }
        });
        cycleViewPager.setParentView(adParent);
        cycleViewPager.setViewWidth((int) width);
        cycleViewPager.setViewHeight((int) height);

        // Each server banner becomes one page, keeping its image url for display and the bean
        // itself as the tag for the click handler.
        List<CycleBean> data = new ArrayList<>();
        for (ServerBannerBean banner1 : lstBanner) {
            CycleBean bean = new CycleBean();
            bean.photoUrl = banner1.img;
            bean.tag = banner1;
            data.add(bean);
        }
        cycleViewPager.setData(data);
        // Data is set before setupAdapter, and the pager is added to the container only after it
        // is fully configured.
        cycleViewPager.setupAdapter();
        adContainer.addView(cycleViewPager);
    }

    @Override
    public void releaseResources() {
        // The pager exists only if a banner response was shown, so this check is needed.
        if (cycleViewPager != null) {
            cycleViewPager.setAutoJump(false);
            cycleViewPager.cancelAutoJump();
        }
    }
}
