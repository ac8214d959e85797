/*
 * Shows a job seeker's resume to a visitor account. onCreate reads a ParamBean from the intent and
 * seeds a GeekBean with the name, avatar and gender it carries. It then builds the views, and
 * loadResume fetches the full profile. Every outcome of the request goes through showState, which
 * creates the TouristResumeAdapter on the first call and updates it afterwards; the adapter's
 * refresh callback runs loadResume again. The title bar's favor, share and report actions only log
 * an event and open the complete-info prompt, and the chat button appears once the profile has
 * loaded.
 */
package com.mitera.bradelia.module.tourist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.resume.listener.ResumeRefreshListener2;
import com.mitera.bradelia.module.resume.adapter.TouristResumeAdapter;
import com.mitera.bradelia.module.resume.holder.GeekTitleActionView;
import com.mitera.bradelia.module.tourist.BaseTouristActivity;
import com.mitera.bradelia.module.tourist.TouristInfo;
import com.mitera.bradelia.module.tourist.TouristStatusManager;
import com.mitera.bradelia.module.tutorial.activity.TouristChatActivity;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.NoticeTouristToCompleteInfoLayout;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.widget.T;

import org.json.JSONException;
import org.json.JSONObject;

public class TouristResumeDetailActivity extends BaseTouristActivity {
    /**
     * Comes from the intent and is changed in place: after a successful load its userId is
     * overwritten with the server's value, and the adapter, the analytics events and the chat
     * screen all read it.
     */
    private ParamBean paramBean;
    private MButton chatButton;
    /**
     * Starts as a stub built from paramBean and is replaced by the parsed profile. The scroll
     * listener, showState and the chat click all read this field, so each of them sees whichever
     * bean is current.
     */
    private GeekBean geekBean;
    private RecyclerView recyclerView;
    private TouristResumeAdapter adapter;
    private GeekTitleActionView titleActionView;

    /**
     * Puts paramBean into the intent as a serializable extra under AppConstants.dataEntity, which
     * onCreate reads back.
     */
    public static void start(Context context, ParamBean paramBean) {
        Intent intent = new Intent(context, TouristResumeDetailActivity.class);
        intent.putExtra(AppConstants.dataEntity, paramBean);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paramBean = (ParamBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        // Without the extra there is nothing to request, so a toast is shown and the activity
        // finishes before any layout is set.
        if (paramBean == null) {
            T.ss("数据错误");
            ActivityNavigator.finishActivity(this);
            return;
        }
        // Fills the header and adapter with what the caller already knows, so they have data
        // before the request returns.
        geekBean = new GeekBean();
        geekBean.userName = paramBean.geekName;
        geekBean.userAvatar = paramBean.geekAvatar;
        geekBean.gender = paramBean.geekGender;

        // The layout must exist before initViews looks up views, and before loadResume calls
        // showState, which attaches the adapter to recyclerView.
        setContentView(R.layout.activity_tourist_resume_detail);
        initViews();
        loadResume();
    }

    private void initViews() {
        titleActionView = (GeekTitleActionView) findViewById(R.id.title_action_view);
        titleActionView.resetStyle();
        // Each title action is blocked for visitors. The click logs trackLimitEvent with one code
        // (favor 1, report 2, share 3) and opens the complete-info prompt with another (favor 4,
        // report 5, share 6).
        titleActionView.setFavorAction(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackLimitEvent(1);
                TouristStatusManager.getInstance().openCompleteNotification(TouristResumeDetailActivity.this, 4);
            }
        });
        titleActionView.setShareAction(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackLimitEvent(3);
                TouristStatusManager.getInstance().openCompleteNotification(TouristResumeDetailActivity.this, 6);
            }
        });
        titleActionView.setReportAction(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackLimitEvent(2);
                TouristStatusManager.getInstance().openCompleteNotification(TouristResumeDetailActivity.this, 5);
            }
        });

        NoticeTouristToCompleteInfoLayout layout = (NoticeTouristToCompleteInfoLayout) findViewById(R.id.complete_info_layout);
        // The banner is bound only when the status manager returns info for key 3; otherwise the
        // layout is left unbound.
        TouristInfo touristInfo = TouristStatusManager.getInstance().getGuideDialog(3);
        if (touristInfo != null) {
            layout.bindData(touristInfo.label, touristInfo.text, touristInfo.target, 3);
        }

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Fades the title bar in once the list has scrolled past the first 300 pixels.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                final int offset = 300;
                LinearLayoutManager layoutManager = (LinearLayoutManager) TouristResumeDetailActivity.this.recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                View v = layoutManager.findViewByPosition(firstVisibleItemPosition);
                if (v != null) {
                    // Estimates the scroll distance by multiplying the first visible position by
                    // that item's height, then subtracting its top and the offset. Example:
                    // position 0 with top -450 gives 0 + 450 - 300 = 150, so alpha is 150 / 300 =
                    // 0.5. Position 1 with height 800 and top -100 gives 600, so alpha 2 is
                    // clamped to 1.
                    float scrollY = firstVisibleItemPosition * v.getHeight() - v.getTop() - offset;
                    float alpha = scrollY * 1f / offset;
                    if (alpha <= 0) {
                        alpha = 0f;
                    } else if (alpha >= 1) {
                        alpha = 1f;
                    }
                    titleActionView.updateForGeek(alpha, geekBean, paramBean, true);
                }
            }
        });

        chatButton = (MButton) findViewById(R.id.btn_chat);
    }

    private void loadResume() {
        // This method also runs on refresh, so the adapter goes back to state 1 before each
        // request.
        showState(1);
        long geekId = paramBean.userId;
        long expectId = paramBean.expectId;
        long jobId = paramBean.jobId;
        // Null or empty values are sent as empty strings.
        String securityId = TextUtils.isEmpty(paramBean.securityId) ? "" : paramBean.securityId;
        String lid = TextUtils.isEmpty(paramBean.lid) ? "" : paramBean.lid;
        int viewType = paramBean.viewType;

        String url = ApiUrls.visitorGeekDetailUrl;
        Params params = new Params();
        params.put("geekId", String.valueOf(geekId));
        params.put("expectId", String.valueOf(expectId));
        params.put("lid", lid);
        // Only the boss role sends the job, view type, match count, encryption flag and security
        // id; other roles send just geekId, expectId and lid.
        if (UserManager.isBossRole()) {
            params.put("viewType", String.valueOf(viewType));
            params.put("jobId", String.valueOf(jobId));
            params.put("needRelatedExpect", String.valueOf(false));
            params.put("matchesCount", String.valueOf(paramBean.matchCount));
            params.put("simpleEncrypt", String.valueOf(paramBean.simpleEncrypt));
            params.put("securityId", securityId);
        }

        getRequest().get(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject jsonObject) throws JSONException, AutoLoginException, MException {
                ApiResult apiResult = null;
                if (jsonObject != null) {
                    apiResult = Request.parseApiResult(jsonObject);
                    if (apiResult.isNotError()) {
                        GeekBean geekBean = new GeekBean();
                        geekBean.parseJson(jsonObject);
                        apiResult.add(0, geekBean);
                    }
                }
                return apiResult;
            }

            @Override
            protected void onFailed(Failed failed) {
                // Shows the failure message and puts the adapter into state 2.
                T.ss(failed.error());
                showState(2);
            }

            @Override
            protected void onComplete(ApiResult apiResult) {
                if (Request.isSuccess(apiResult)) {
                    GeekBean bean = (GeekBean) apiResult.get(0);
                    if (bean == null) {
                        showState(2);
                        return;
                    }

                    // The server's userId replaces the caller's, so the later analytics event and
                    // the chat screen use it.
                    paramBean.userId = bean.userId;
                    geekBean = bean;

                    titleActionView.setTitleText(geekBean.userName);
                    titleActionView.setTitleAvatar(geekBean.userAvatar, false);

                    // The adapter is updated before the chat button is shown, and the button's
                    // click handler is set only after a successful load.
                    showState(0);
                    chatButton.setVisibility(View.VISIBLE);
                    chatButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Analytics.create().setAction("detail-geek-addfriend-visitor")
                                    .addParam("p", String.valueOf(paramBean.userId))
                                    .addParam("p2", String.valueOf(paramBean.jobId))
                                    .addParam("p3", String.valueOf(paramBean.expectId))
                                    .addParam("p4", String.valueOf(paramBean.lid))
                                    .send();
                            TouristChatActivity.startFromGeek(TouristResumeDetailActivity.this, geekBean, paramBean);
                        }
                    });
                } else {
                    showState(2);
                }
            }
        });
    }

    private void showState(int state) {
        // The first call creates the adapter and attaches it to recyclerView; later calls reuse it
        // and push in the current paramBean, geekBean and state. State 1 is passed before a
        // request, 2 on any failure and 0 after a successful load.
        if (adapter == null) {
            adapter = new TouristResumeAdapter(this, geekBean, state);
            adapter.setParamBean(paramBean);
            adapter.setRefreshListener(new ResumeRefreshListener2() {
                @Override
                public void onRefresh() {
                    loadResume();
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setParamBean(paramBean);
            adapter.updateData(geekBean, state);
        }
    }

    /**
     * Logs a blocked action with the current ids; p5 tells which title action was tapped.
     */
    private void trackLimitEvent(int p5) {
        Analytics.create().setAction("com-detail-limit-visitor")
                .addParam("p", String.valueOf(paramBean.userId))
                .addParam("p2", String.valueOf(paramBean.expectId))
                .addParam("p3", String.valueOf(paramBean.jobId))
                .addParam("p4", String.valueOf(paramBean.lid))
                .addParam("p5", String.valueOf(p5))
                .send();
    }
}
