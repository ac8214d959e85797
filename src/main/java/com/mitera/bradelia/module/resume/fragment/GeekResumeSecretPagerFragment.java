/*
 * Loads and shows a resume described by a ParamBean passed in the fragment arguments, inside a
 * lazily loaded pager page. onCreate builds a placeholder GeekBean from the avatar, gender and
 * activity fields carried in the ParamBean. loadData requests the detail endpoint for the current
 * role. On success, the callback stores the parsed geek, updates paramBean and configures the
 * ResumeActionView: title, share, report, favor and instruction actions, and the avatar. A scroll
 * listener reports a 0-to-1 scroll rate to the same listener. A refresh request from the adapter
 * reloads through loadIfVisible. Every screen change passes through showLoadStateMessage, which
 * toggles the title and chat buttons depending on whether the state is 0.
 */
package com.mitera.bradelia.module.resume.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.LazyLoadFragment;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.resume.listener.ResumeRefreshListener2;
import com.mitera.bradelia.module.resume.actions.ResumeActionView;
import com.mitera.bradelia.module.resume.adapter.GeekResumeAdapter;
import com.mitera.bradelia.views.WrapContentLinearLayoutManager;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.widget.T;

import net.bradelia.api.bean.ServerAdvanceSearchBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GeekResumeSecretPagerFragment extends LazyLoadFragment {

    private RecyclerView recyclerView;
    private GeekResumeAdapter adapter;
    private ParamBean paramBean;
    private ResumeActionView actionListener;
    private GeekBean geekBean;

    public static GeekResumeSecretPagerFragment newInstance(Bundle bundle) {
        GeekResumeSecretPagerFragment instance = new GeekResumeSecretPagerFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_geek_resume;
    }

    public void setActionListener(ResumeActionView actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // paramBean is cleared before reading the arguments, so missing arguments leave it null
        // and loadData fails at once.
        paramBean = null;
        if (bundle != null) {
            paramBean = (ParamBean) bundle.getSerializable(AppConstants.dataEntity);
        }

        // Always non-null, so the adapter can be created for the loading state using only the
        // header fields carried in the ParamBean.
        geekBean = new GeekBean();
        if (paramBean != null) {
            geekBean.userAvatar = paramBean.geekAvatar;
            geekBean.gender = paramBean.geekGender;
            geekBean.activeTimeDesc = paramBean.geekActiveStatus;
        }
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (RecyclerView) findView(view, R.id.rv_list);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // On each scroll, computes how far the list has moved and reports it as a rate clamped to
        // the range 0 to 1.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                WrapContentLinearLayoutManager layoutManager = (WrapContentLinearLayoutManager)
                        GeekResumeSecretPagerFragment.this.recyclerView.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                View view = layoutManager.findViewByPosition(position);
                if (view == null) {
                    return;
                }

                float h = 300.0f;
                // Offset estimate that assumes every item above has the first visible item's
                // height. Example: position 0 with top -150 gives 150, and a rate of 0.5. Position
                // 1 with height 400 and top -50 gives 450, a rate of 1.5, which is clamped to 1.
                float visibleed = position * view.getHeight() - view.getTop();
                float rate = visibleed * 1.0f / h;
                if (rate <= 0) {
                    rate = 0;
                } else if (rate >= 1) {
                    rate = 1;
                }

                if (actionListener != null) {
                    // Sends the current geekBean, which is the placeholder until a response has
                    // replaced it.
                    actionListener.onScoreChanged(rate, geekBean, false);
                }
            }
        });
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisible) {
        // When the page is hidden, buttons are disabled, the list returns to the top and the
        // adapter reference is dropped. The next showLoadStateMessage call therefore builds and
        // sets a new adapter.
        if (!isVisible) {
            if (actionListener != null) {
                actionListener.setTitleActionsClickable(false);
                actionListener.setChatButtonsClickable(false);
            }

            if (recyclerView != null) {
                recyclerView.getLayoutManager().scrollToPosition(0);
            }

            if (adapter != null) {
                adapter = null;
            }
        }
    }

    /**
     * State 0: loaded, 1: loading, 2: failed.
     */
    public void showLoadState(int state) {
        showLoadStateMessage(state, "");
    }

    /**
     * A new adapter also receives the geek description from paramBean and runs initData before it
     * is set on the list. An existing adapter only gets paramBean, the state and the message. A
     * new refresh listener is attached on every call.
     */
    public void showLoadStateMessage(int state, String errorMessage) {
        if (adapter == null) {
            adapter = new GeekResumeAdapter(activity, geekBean, state);
            adapter.setParamBean(paramBean);
            if (paramBean != null) {
                adapter.setGeekDesc(paramBean.geekDesc);
            }
            adapter.setErrorMessage(errorMessage);
            adapter.initData();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setParamBean(paramBean);
            adapter.updateResume(geekBean, state);
            adapter.setErrorMessage(errorMessage);
        }
        adapter.setOnRefreshListener(new ResumeRefreshListener2() {
            @Override
            public void onRefresh() {
                // Reloading goes through loadIfVisible, so a refresh from the adapter restarts
                // loadData through the lazy-load base.
                loadIfVisible();
            }
        });
        dispatchVisibility(state == 0);
    }

    @Override
    protected void loadData() {
        // Loading is shown first, so a missing paramBean moves the list from loading to failed.
        showLoadState(1);

        if (paramBean == null) {
            showLoadState(2);
            return;
        }

        String url = UserManager.isBossRole() ? ApiUrls.bossMixGeekDetailUrl : ApiUrls.bossUMixGeekDetailUrl;

        String suidU2 = TextUtils.isEmpty(paramBean.secretUserId) ? "" : paramBean.secretUserId;
        long geekId = paramBean.userId;
        long jobIntentId = paramBean.expectId;
        long jobId = paramBean.jobId;
        String lid = TextUtils.isEmpty(paramBean.lid) ? "" : paramBean.lid;
        int viewType = paramBean.viewType;

        Params params = new Params();
        params.put("geekId", String.valueOf(geekId));
        params.put("expectId", String.valueOf(jobIntentId));
        params.put("lid", lid);

        // These parameters are sent only for the boss role. matchesCount below is sent for either
        // role.
        if (UserManager.isBossRole()) {
            params.put("suid", suidU2);
            params.put("simpleEncrypt", String.valueOf(paramBean.simpleEncrypt));
            params.put("viewType", String.valueOf(viewType));
            params.put("jobId", String.valueOf(jobId));
            params.put("needRelatedExpect", String.valueOf(false));
            params.put("securityId", TextUtils.isEmpty(paramBean.securityId) ? "" : paramBean.securityId);
        }
        params.put("matchesCount", String.valueOf(paramBean.matchCount));

        getRequest().get(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResult(JSONObject json) throws JSONException, AutoLoginException, MException {
                // A null result fails the Request.isSuccess check in onComplete and shows the
                // failed state.
                if (json == null) {
                    return null;
                }
                ApiResult result = Request.parseApiResult(json);
                // The geek is parsed from the whole response JSON and put at index 0, where
                // onComplete reads it.
                if (result.isNotError()) {
                    GeekBean geekBean = new GeekBean();
                    geekBean.parseJson(json);
                    result.add(0, geekBean);
                }
                return result;
            }

            @Override
            protected void onFailed(Failed failed) {
                T.ss(failed.error());
                showLoadState(2);
            }

            @Override
            protected void onComplete(ApiResult result) {
                if (!Request.isSuccess(result)) {
                    showLoadState(2);
                    return;
                }

                GeekBean geekBean = (GeekBean) result.get(0);
                if (geekBean == null) {
                    showLoadState(2);
                    return;
                }
                GeekResumeSecretPagerFragment.this.geekBean = geekBean;

                // Defaults apply when bizInfoBean is null: the resume is not treated as closed,
                // the contact is not a VIP contact, and sharing is hidden.
                boolean isClose = false;
                boolean isVipContact = false;
                boolean canShare = false;
                if (GeekResumeSecretPagerFragment.this.geekBean.bizInfoBean != null) {
                    isClose = GeekResumeSecretPagerFragment.this.geekBean.bizInfoBean.maskResume;
                    isVipContact = GeekResumeSecretPagerFragment.this.geekBean.bizInfoBean.isVipContact();
                    canShare = GeekResumeSecretPagerFragment.this.geekBean.bizInfoBean.canShare();
                }
                // An unregistered user or a masked resume shows the resume-closed message instead
                // of content.
                if (GeekResumeSecretPagerFragment.this.geekBean.unregister || isClose) {
                    String errorMessage = activity.getString(R.string.string_geek_resume_close);
                    showLoadStateMessage(2, errorMessage);
                    return;
                }
                // Without a listener, nothing after storing the geek runs, so the list stays in
                // the loading state.
                if (actionListener != null) {
                    // The server's userId and, if present, its suid replace the request values
                    // before paramBean is handed to the listener.
                    paramBean.userId = GeekResumeSecretPagerFragment.this.geekBean.userId;
                    if (!TextUtils.isEmpty(GeekResumeSecretPagerFragment.this.geekBean.suid))
                        paramBean.secretUserId = GeekResumeSecretPagerFragment.this.geekBean.suid;
                    actionListener.updateGeek(GeekResumeSecretPagerFragment.this.geekBean);
                    actionListener.updateParam(paramBean);
                    // A blurred resume shows the anonymous-geek string as the title instead of the
                    // real name.
                    String title = !GeekResumeSecretPagerFragment.this.geekBean.isBlur ? GeekResumeSecretPagerFragment.this.geekBean.userName : activity.getString(R.string.string_anonymous_geek);
                    actionListener.setTitleText(title);

                    showLoadState(0);
                    actionListener.setTitleActionsClickable(true);
                    actionListener.setChatButtonsClickable(true);
                    // Whether sharing is allowed decides the visibility passed to
                    // showShareAction.
                    int show = canShare ? View.VISIBLE : View.GONE;
                    actionListener.showShareAction(show);
                    ServerAdvanceSearchBean advanceSearchBean = GeekResumeSecretPagerFragment.this.geekBean.advanceSearchInfoBean;
                    String content = advanceSearchBean != null ? advanceSearchBean.itemUrl : "";
                    // Missing advanced-search info gives an empty item URL and counts as not used.
                    boolean isUsed = advanceSearchBean != null && advanceSearchBean.alreadyUsed;
                    // No real userId and no VIP contact means an anonymous profile. For example,
                    // userId 0 with isVipContact false hides report and favor and shows the
                    // instruction action with the item URL. A positive userId, or any VIP contact,
                    // shows report and favor instead.
                    if (GeekResumeSecretPagerFragment.this.geekBean.userId <= 0 && !isVipContact) {
                        actionListener.showReportAction(View.GONE);
                        actionListener.showFavorAction(View.GONE, false);
                        actionListener.showInstructionAction(View.VISIBLE, content);
                    } else {
                        actionListener.showReportAction(View.VISIBLE);
                        actionListener.showFavorAction(View.VISIBLE, GeekResumeSecretPagerFragment.this.geekBean.isInterested());
                        actionListener.showInstructionAction(View.GONE, "");
                    }
                    actionListener.onAdvanceSearch(GeekResumeSecretPagerFragment.this.geekBean.userId, isVipContact, advanceSearchBean);
                    // The avatar is shown together with whether the advanced search was already
                    // used.
                    actionListener.setTitleAvatar(GeekResumeSecretPagerFragment.this.geekBean.userAvatar, isUsed);
                }
            }
        });
    }

    private void dispatchVisibility(boolean visible) {
        // Ignored while the page is not user-visible, so off-screen pages in the pager do not
        // change the shared buttons.
        if (getUserVisibleHint() && actionListener != null) {
            actionListener.setTitleActionsClickable(visible);
            actionListener.setChatButtonsClickable(visible);
        }
    }

    @Override
    public void releaseResources() {
    }
}
