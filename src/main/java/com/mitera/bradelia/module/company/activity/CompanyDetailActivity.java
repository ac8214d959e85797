/*
 * Concrete company detail screen: onCreate sets the layout, reads the source tab, initial tab and
 * from type, builds the views with an optional tourist banner, then starts the base class's detail
 * request. When the base class delivers the brand info, onCompanyInfoLoaded puts a follow action
 * on the title bar. favorState records whether the brand is followed and is read at click time to
 * choose the request flag; a successful request broadcasts the change, swaps the icon and flips
 * the state. Tourists who need the guide get an icon that opens a completion prompt instead.
 */
package com.mitera.bradelia.module.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.company.entity.BrandAndCompanyInfoBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;
import com.mitera.bradelia.module.tourist.TouristInfo;
import com.mitera.bradelia.module.tourist.TouristStatusManager;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.mitera.bradelia.views.NoticeTouristToCompleteInfoLayout;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.LikeOrDislikeCompanyRequest;
import net.bradelia.api.SuccessResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * Function:公司详情
 */
public class CompanyDetailActivity extends BaseCompanyDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TouristStatusManager.applyStatusBarStyle(this);
        setContentView(R.layout.activity_company_detail);
        initIntentData();
        initTitleViews();
        loadData();
    }

    public void initIntentData() {
        Intent intent = readIntentExtras();

        // Defaults of -1, 0 and -1 apply when extras are absent, including when the base class
        // returns an empty Intent.
        sourceTab = intent.getIntExtra(AppConstants.dataInt, -1);
        initialTab = intent.getIntExtra(AppConstants.dataInt2, 0);
        fromType = intent.getIntExtra(AppConstants.dataFrom, -1);
    }

    public void initTitleViews() {
        // initViews must come first so the shared title bar exists before its style is changed.
        initViews();
        if (TouristStatusManager.getInstance().shouldShowGuide()) {
            // getTitleView returns the title bar shared by the base class.
            getTitleView().setStyle(2);
            NoticeTouristToCompleteInfoLayout touristLayout = findViewById(R.id.touristLayout);
            touristLayout.setVisibility(View.VISIBLE);
            TouristInfo touristInfo = TouristStatusManager.getInstance().getGuideDialog(6);
            touristLayout.bindData(touristInfo.label, touristInfo.text, touristInfo.target, 9);
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.finishActivity(CompanyDetailActivity.this);
            }
        });
    }

    public void loadData() {
        requestCompanyDetail();
    }


    /**
     * 1 means followed and 0 not followed; click listeners read the field when clicked instead of
     * capturing it, so each click sends the flag for the current state.
     */
    private int favorState;

    @Override
    protected void onCompanyInfoLoaded(BrandAndCompanyInfoBean companyInfo) {
        if (companyInfo != null && companyInfo.brandDetailBean != null) {
            final BrandInfoBean brandInfo = companyInfo.brandDetailBean.brandInfoBean;
            if (TouristStatusManager.getInstance().shouldShowGuide()) {
                // Tourists see an icon if the brand is followed or followable; tapping only opens
                // the completion prompt and logs, without sending any follow request.
                if (brandInfo.alreadyFocus || brandInfo.canFocus) {
                    getTitleView().setActionIcon("COMPANY_FAVOR_ICON", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TouristStatusManager.getInstance().openCompleteNotification(CompanyDetailActivity.this, 9);
                            Analytics.create()
                                    .setAction("com-detail-limit-visitor")
                                    .addParam("p", String.valueOf(brandInfo.brandId))
                                    .addParam("p2", String.valueOf(0))
                                    .addParam("p3", String.valueOf(0))
                                    .addParam("p4", String.valueOf(lid))
                                    .addParam("p5", String.valueOf(6))
                                    .send();
                        }
                    });
                } else {
                    // Neither followed nor followable, so the action is cleared.
                    getTitleView().setActionButton(0, null);
                }
            } else {
                if (brandInfo.alreadyFocus) {
                    getTitleView().setActionButton(R.mipmap.like, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            styleTabStrip();
                            requestLikeOrDislike(favorState, brandInfo.brandId);
                        }
                    });
                    favorState = 1;

                } else if (brandInfo.canFocus) {
                    getTitleView().setActionButton(R.mipmap.like_2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            styleTabStrip();
                            requestLikeOrDislike(favorState, brandInfo.brandId);
                        }
                    });
                    favorState = 0;
                } else {
                    getTitleView().setActionButton(0, null);
                }
            }
        }
    }

    /**
     * Only reports analytics: the cancel event when currently followed, the follow event
     * otherwise, sent before the request is made.
     */
    private void styleTabStrip() {
        if (favorState == 1) {
            EventTracker.reportWithParam("Fg_brand_attention_cancel", null, null);
        } else {
            EventTracker.reportWithParam("Fg_brand_attention", null, null);
        }
    }

    /**
     * flag 0 follows and flag 1 unfollows, matching the success cases below; an empty lid is sent
     * as "".
     */
    private void requestLikeOrDislike(final int flag, final long brandId) {
        LikeOrDislikeCompanyRequest request = new LikeOrDislikeCompanyRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("提交数据中");
            }

            @Override
            public void onSuccess(final HttpResponse2<SuccessResponse> response) {
                // Flips state on success; for example a followed brand (1) clicked sends flag 1,
                // then broadcasts removal, shows like_2 and sets favorState to 0, so the next
                // click follows again.
                switch (flag) {
                    case 0:
                        Intent addItemIntent = new Intent("com.mitera.NOTIFY_ADD_ITEM");
                        addItemIntent.putExtra(AppConstants.dataLong, brandId);
                        ReceiverUtils.sendLocalBroadcast(CompanyDetailActivity.this, addItemIntent);

                        T.ss("关注成功");

                        getTitleView().setActionButton(R.mipmap.like, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                styleTabStrip();
                                requestLikeOrDislike(favorState, brandId);
                            }
                        });
                        favorState = 1;
                        break;
                    case 1:
                        Intent removeItemIntent = new Intent("com.mitera.NOTIFY_REMOVE_ITEM");
                        removeItemIntent.putExtra(AppConstants.dataLong, brandId);
                        ReceiverUtils.sendLocalBroadcast(CompanyDetailActivity.this, removeItemIntent);

                        T.ss("取消关注成功");

                        getTitleView().setActionButton(R.mipmap.like_2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                styleTabStrip();
                                requestLikeOrDislike(favorState, brandId);
                            }
                        });
                        favorState = 0;
                        break;
                }
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(final ErrorReason reason) {
                // On failure only a toast appears; favorState and the icon keep their previous
                // values.
                T.ss(reason.getErrReason());
            }
        });
        request.brandId = brandId;
        request.flag = flag;
        request.lid = TextUtils.isEmpty(lid) ? "" : lid;
        HttpExecutor.execute(request);
    }

}
