/*
 * Loads and shows one person's resume, starting from a ContactBean passed in the fragment
 * arguments, inside a lazily loaded fragment. onCreate copies contact fields into a placeholder
 * GeekBean and a ParamBean. loadData then requests the detail endpoint for the current role, and
 * its callback replaces geekBean and drives the ResumeQuickActionView. Every screen change goes
 * through showLoadStateMessage, which builds or updates the adapter from the shared geekBean,
 * paramBean, contactBean and unreadCount fields. It then enables or disables the listener's title
 * actions and bottom bar depending on whether the state is 0. setActionListener has to be called
 * before the response arrives; otherwise onComplete stores the geek and leaves the list in the
 * loading state.
 */
package com.mitera.bradelia.module.resume.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.resume.actions.ResumeQuickActionView;
import com.mitera.bradelia.module.resume.adapter.GeekResumeQuickHandleAdapter;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiMessage;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.widget.T;

import org.json.JSONException;
import org.json.JSONObject;

public class GeekResumeQuickHandleFragment extends LazyLoadFragment {

    private RecyclerView recyclerView;
    private GeekResumeQuickHandleAdapter adapter;
    private ParamBean paramBean;
    /**
     * Taken from the contact's noneReadCount and passed to the adapter through setSourceType on
     * every redraw; clearUnreadCount sets it back to 0.
     */
    private int unreadCount;
    private GeekBean geekBean;
    private ContactBean contactBean;
    private ResumeQuickActionView actionListener;

    public static GeekResumeQuickHandleFragment newInstance(Bundle bundle) {
        GeekResumeQuickHandleFragment instance = new GeekResumeQuickHandleFragment();
        instance.setArguments(bundle);
        return instance;
    }

    public void setActionListener(ResumeQuickActionView actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, contactBean stays null, so paramBean is never built and loadData goes
        // straight to the failed state.
        Bundle bundle = getArguments();
        if (bundle != null) {
            contactBean = (ContactBean) bundle.getSerializable(AppConstants.dataEntity);
        }

        // Always non-null, so the adapter can be created for the loading state before any
        // response, showing the contact's name and avatar.
        geekBean = new GeekBean();
        if (contactBean != null) {
            unreadCount = contactBean.noneReadCount;
            geekBean.userName = contactBean.friendName;
            geekBean.userAvatar = contactBean.friendDefaultAvatar;

            paramBean = new ParamBean();
            paramBean.expectId = contactBean.jobIntentId;
            paramBean.jobId = contactBean.jobId;
            paramBean.userId = contactBean.friendId;
            paramBean.securityId = contactBean.securityId;
            paramBean.viewType = 1;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_geek_resume;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (RecyclerView) findView(view, R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // The layout manager recycles its child views when the RecyclerView is detached from the
        // window.
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisible) {
        // When the page is hidden, actions are disabled, the list scrolls back to the top and the
        // adapter reference is dropped. The next showLoadStateMessage call then creates a fresh
        // adapter and sets it on the RecyclerView.
        if (!isVisible) {
            if (actionListener != null) {
                actionListener.setTitleActionsClickable(false);
                actionListener.setBottomEnabled(false);
            }

            if (recyclerView != null) {
                recyclerView.getLayoutManager().scrollToPosition(0);
            }

            if (adapter != null) {
                adapter = null;
            }
        }
    }

    @Override
    protected void loadData() {
        // Loading is shown first, so a missing paramBean moves the list from loading to failed.
        showLoadState(1);

        if (paramBean == null) {
            showLoadState(2);
            return;
        }

        // The role picks the endpoint; for a non-boss user only geekId, expectId and lid are sent.
        String url = UserManager.isBossRole() ? ApiUrls.bossMixGeekDetailUrl : ApiUrls.bossUMixGeekDetailUrl;

        // A null or empty secret id or lid is sent as an empty string, never as null.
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

        if (UserManager.isBossRole()) {
            params.put("suid", suidU2);
            params.put("viewType", String.valueOf(viewType));
            params.put("jobId", String.valueOf(jobId));
            params.put("needRelatedExpect", "false");
            params.put("matchesCount", String.valueOf(paramBean.matchCount));
            params.put("simpleEncrypt", String.valueOf(paramBean.simpleEncrypt));
            params.put("securityId", TextUtils.isEmpty(paramBean.securityId) ? "" : paramBean.securityId);
        }

        getRequest().get(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResult(JSONObject json) throws JSONException, AutoLoginException, MException {
                // A null result is treated as a failure by onComplete because result is null.
                if (json == null) {
                    return null;
                }
                ApiResult result = Request.parseApiResult(json);
                // The geek is parsed from the whole response JSON and placed at index 0, where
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
                if (result == null || result.message == null) {
                    showLoadState(2);
                    return;
                }

                ApiMessage apiMessage = result.message;
                // A positive server code counts as an error, and the server's own message is shown
                // in the failed state.
                if (apiMessage.code > 0) {
                    showLoadStateMessage(2, apiMessage.message);
                    return;
                }

                GeekBean geekBean = (GeekBean) result.get(0);
                if (geekBean == null) {
                    showLoadState(2);
                    return;
                }

                // The geek is stored before the listener check, so later redraws such as
                // clearUnreadCount use it even if no listener is set.
                GeekResumeQuickHandleFragment.this.geekBean = geekBean;
                if (actionListener != null) {
                    actionListener.updateGeek(GeekResumeQuickHandleFragment.this.geekBean);
                    actionListener.updateParam(paramBean);
                } else {
                    return;
                }

                // An unregistered user, a missing bizInfoBean or a masked resume all show the
                // resume-closed message instead of the content.
                if (GeekResumeQuickHandleFragment.this.geekBean.unregister
                        || GeekResumeQuickHandleFragment.this.geekBean.bizInfoBean == null
                        || GeekResumeQuickHandleFragment.this.geekBean.bizInfoBean.maskResume) {
                    String errorMessage = activity.getString(R.string.string_geek_resume_close);
                    showLoadStateMessage(2, errorMessage);
                    return;
                }

                // The server's userId and, if present, its suid overwrite the request values in
                // paramBean. The adapter picks them up on the next showLoadStateMessage.
                paramBean.userId = GeekResumeQuickHandleFragment.this.geekBean.userId;
                if (!TextUtils.isEmpty(GeekResumeQuickHandleFragment.this.geekBean.suid))
                    paramBean.secretUserId = GeekResumeQuickHandleFragment.this.geekBean.suid;
                boolean isInterested = GeekResumeQuickHandleFragment.this.geekBean.isInterested();
                actionListener.showFavorAction(View.VISIBLE, isInterested);

                // Passing 0 to setTitleRes and showToastRes.
                actionListener.setTitleRes(0);
                actionListener.showToastRes(0);

                // showLoadState(0) enables actions only when the page is user-visible; the three
                // calls after it enable them on the listener in every case.
                showLoadState(0);
                actionListener.setTitleActionsClickable(true);
                actionListener.setBottomEnabled(true);
                actionListener.showTitleActions();
            }
        });
    }

    /**
     * State 0: loaded, 1: loading, 2: failed.
     */
    public void showLoadState(int state) {
        showLoadStateMessage(state, "");
    }

    /**
     * A new adapter gets all fields through its constructor and setters. An existing one has the
     * same fields refreshed in place, with the new state passed through updateResume. The listener
     * is re-attached on every call.
     */
    private void showLoadStateMessage(int state, String errorMessage) {
        if (adapter == null) {
            adapter = new GeekResumeQuickHandleAdapter(activity, geekBean, state);
            adapter.setErrorMessage(errorMessage);
            adapter.setContactBean(contactBean);
            adapter.setParamBean(paramBean);
            adapter.setSourceType(unreadCount);
            recyclerView.setAdapter(adapter);

        } else {
            adapter.setParamBean(paramBean);
            adapter.setSourceType(unreadCount);
            adapter.setContactBean(contactBean);
            adapter.updateResume(geekBean, state);
            adapter.setErrorMessage(errorMessage);
        }
        adapter.setActionListener(actionListener);
        dispatchVisibility(state == 0);
    }

    /**
     * Redraws with state 0 even if no response has arrived, so the adapter is shown as loaded with
     * whatever geekBean it holds.
     */
    public void clearUnreadCount() {
        unreadCount = 0;
        showLoadState(0);
    }

    private void dispatchVisibility(boolean visible) {
        // Ignored while the page is not user-visible, so a page being loaded off-screen does not
        // toggle the shared action bar.
        if (getUserVisibleHint() && actionListener != null) {
            actionListener.setTitleActionsClickable(visible);
            actionListener.setBottomEnabled(visible);
        }
    }

}
