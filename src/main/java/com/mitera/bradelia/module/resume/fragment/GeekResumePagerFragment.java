/*
 * Shows one candidate's resume in a RecyclerView page and reports its state to a host through
 * ResumeActionView. onCreate builds a placeholder GeekBean from the ParamBean in the arguments.
 * loadData shows loading, requests the detail from a role-dependent URL and parses a GeekBean into
 * the result; it then either shows a failed state or hands the geek, contact and action visibility
 * to the callback. showStatusMessage creates or updates the single adapter, and
 * onUserVisibleChanged drops that adapter when the page is hidden, so the next status rebuilds it.
 * Scrolling turns the first visible row's offset into a 0..1 score for the host.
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
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.main.fragment.contacts.SubInteractFragment;
import com.mitera.bradelia.module.resume.actions.ResumeActionView;
import com.mitera.bradelia.module.resume.listener.ResumeRefreshListener2;
import com.mitera.bradelia.module.resume.adapter.GeekResumeAdapter;
import com.mitera.bradelia.views.WrapContentLinearLayoutManager;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiMessage;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.widget.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 候选人简历页
 */

public class GeekResumePagerFragment extends LazyLoadFragment {

    /**
     * The bundle should carry a ParamBean under AppConstants.dataEntity, because onCreate reads it
     * from there.
     */
    public static GeekResumePagerFragment newInstance(Bundle bundle) {
        GeekResumePagerFragment geekInfoFragment = new GeekResumePagerFragment();
        geekInfoFragment.setArguments(bundle);
        return geekInfoFragment;
    }

    /**
     * With no callback set, loads still run, but no host update fires: the scroll score, the
     * button toggles and everything in onComplete after the geek is replaced are all skipped.
     */
    public void setCallback(ResumeActionView callback) {
        this.callback = callback;
    }

    /**
     * Only initViews applies this pool, so it must be set before the views are created; setting it
     * later does not affect the existing RecyclerView.
     */
    public void setRecycledViewPool(RecyclerView.RecycledViewPool recycledViewPool) {
        this.recycledViewPool = recycledViewPool;
    }

    private GeekResumeAdapter adapter;
    private RecyclerView recyclerView;
    private ParamBean param;
    /**
     * Starts as a placeholder filled from param and is replaced by the parsed bean after a
     * successful load. Its userId is what the scroll callback reports as available when above 0.
     */
    private GeekBean geekBean;

    private ResumeActionView callback;
    private RecyclerView.RecycledViewPool recycledViewPool;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing bundle or entry leaves param null, which loadData turns into the failed
            // status 2.
            this.param = (ParamBean) bundle.getSerializable(AppConstants.dataEntity);
        }
        // Created even without params so the adapter and the scroll listener always have a bean to
        // read before any load finishes.
        this.geekBean = new GeekBean();
        if (this.param != null) {
            this.geekBean.userName = this.param.geekName;
            this.geekBean.userAvatar = this.param.geekAvatar;
            this.geekBean.gender = this.param.geekGender;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_geek_resume;
    }

    @Override
    protected void initViews(View viewGroup) {
        recyclerView = (RecyclerView) findView(viewGroup, R.id.rv_list);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(activity);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        //共用缓存池
        if (this.recycledViewPool != null) {
            recyclerView.setRecycledViewPool(recycledViewPool);
        }
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                WrapContentLinearLayoutManager layoutManager = (WrapContentLinearLayoutManager) GeekResumePagerFragment.this.recyclerView.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                View firstVisibleChildView = layoutManager.findViewByPosition(position);
                if (null == firstVisibleChildView) {
                    return;
                }
                int itemHeight = firstVisibleChildView.getHeight();
                // Estimates the scrolled distance by assuming every row above has the first
                // visible row's height. At position 2 with height 200 and top -50, the offset is
                // 2*200+50 = 450.
                float offset = (position * itemHeight - firstVisibleChildView.getTop()) * 1.0f;

                // Maps the first 300 pixels of scroll onto 0..1. An offset of 150 gives 0.5, and
                // 450 is clamped to 1.
                float score = offset / 300;
                if (score <= 0) {
                    score = 0;
                } else if (score >= 1) {
                    score = 1;
                }

                if (callback != null) {
                    boolean geekAvaiable = GeekResumePagerFragment.this.geekBean.userId > 0;
                    callback.onScoreChanged(score, GeekResumePagerFragment.this.geekBean, geekAvaiable);
                }
            }
        });
    }

    /**
     * Shows a status with an empty message. In this class, 0 is used for content, 1 for loading
     * and 2 for failure.
     */
    public void showStatus(final int status) {
        showStatusMessage(status, "");
    }

    /**
     * Creates the adapter on first use or after it was dropped; otherwise it reuses the adapter
     * with the new geek and status. setGeekDesc is applied only when the adapter is created. The
     * refresh listener is reset on each call and reloads through loadIfVisible. The host buttons
     * are enabled only for status 0.
     */
    private void showStatusMessage(final int status, final String text) {
        if (adapter == null) {
            adapter = new GeekResumeAdapter(activity, geekBean, status);
            adapter.setParamBean(param);
            if (param != null) {
                adapter.setGeekDesc(param.geekDesc);
            }
            adapter.setStatusText(text);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(geekBean, status);
            adapter.setStatusText(text);
            adapter.setParamBean(param);
        }
        adapter.setRefreshListener(new ResumeRefreshListener2() {

            @Override
            public void onRefresh() {
                loadIfVisible();
            }
        });
        updateButtons(status == 0);
    }

    /**
     * Hiding the page disables the host's actions, scrolls back to the top and clears the adapter
     * field, so showStatusMessage creates a fresh adapter next time. Becoming visible does nothing
     * here.
     */
    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        //不可见时重置状态并释放adapter
        if (!isVisibleToUser) {
            if (this.callback != null) {
                this.callback.setTitleActionsClickable(false);
                this.callback.setChatButtonsClickable(false);
            }
            if (this.recyclerView != null) {
                this.recyclerView.getLayoutManager().scrollToPosition(0);
            }
            if (this.adapter != null) {
                this.adapter = null;
            }
        }
    }

    /**
     * Shows loading first, then stops with status 2 when param is missing.
     */
    @Override
    protected void loadData() {
        showStatus(1);
        if (this.param == null) {
            showStatus(2);
            return;
        }
        String url = null;
        // Bosses and other roles call different detail URLs; only bosses send the extra job, view,
        // match and security parameters below.
        if (UserManager.isBoss()) {
            url = ApiUrls.bossMixGeekDetailUrl;
        } else {
            url = ApiUrls.bossUMixGeekDetailUrl;
        }
        // Missing ids are sent as empty strings rather than null.
        final String suid = TextUtils.isEmpty(param.secretUserId) ? "" : param.secretUserId;
        final long userId = this.param.userId;
        final long expectId = this.param.expectId;
        final long jobId = this.param.jobId;
        String lid = TextUtils.isEmpty(param.lid) ? "" : param.lid;

        int viewType = this.param.viewType;
        Params params = new Params();
        params.put("geekId", String.valueOf(userId));
        params.put("expectId", String.valueOf(expectId));
        params.put("lid", lid);
        if (UserManager.isBoss()) {
            params.put("suid", suid);
            params.put("viewType", String.valueOf(viewType));
            params.put("jobId", String.valueOf(jobId));
            // Related expects are requested only when the geek is not the current user and the
            // operation is not 2.
            params.put("needRelatedExpect", String.valueOf(userId != UserManager.getUID()
                    && this.param.operation != 2));
            params.put("matchesCount", String.valueOf(this.param.matchCount));
            params.put("simpleEncrypt", String.valueOf(this.param.simpleEncrypt));
            params.put("securityId", TextUtils.isEmpty(param.securityId) ? "" : param.securityId);
        }
        getRequest().get(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException, MException {
                if (json == null) {
                    return null;
                }
                ApiResult result = Request.parseResult(json);
                if (result.isNotError()) {
                    // Pages opened with from 3 broadcast the clicked expect id through
                    // SubInteractFragment.
                    if (GeekResumePagerFragment.this.param.from == 3) {
                        SubInteractFragment.broadcastJobClicked(activity, expectId);
                    }
                    final GeekBean geekBean = new GeekBean();
                    geekBean.parseJson(json);
                    result.add(0, geekBean);
                    ContactManager.getInstance().saveRemark(GeekResumePagerFragment.this.param.userId, geekBean.userName, geekBean.userAvatar);
                }
                return result;
            }

            @Override
            protected void onFailed(Failed failed) {
                T.ss(failed.error());
                showStatus(2);
            }

            @Override
            protected void onComplete(ApiResult response) {
                // A missing result or message means failure. A positive message code shows the
                // server's message text in the failed state.
                if (response == null || response.message == null) {
                    showStatus(2);
                } else if (response.message.code > 0) {
                    ApiMessage apiMessage = response.message;
                    showStatusMessage(2, apiMessage.message);
                } else {
                    // Reads back the bean that parseResponse put at index 0.
                    GeekBean newGeekBean = (GeekBean) response.get(0);
                    if (newGeekBean == null) {
                        showStatus(2);
                        return;
                    }
                    // Replaces the placeholder, so later scroll callbacks and buildContact use the
                    // server data.
                    geekBean = newGeekBean;
                    if (callback != null) {
                        callback.updateGeek(geekBean);
                        callback.updateParam(param);
                        // The block-page check runs before the block-dialog check. The first one
                        // the host reports as shown ends the flow in the failed state with its
                        // text.
                        if (callback != null && callback.isBlockPageShown(geekBean.blockPage, param.jobId)) {
                            String actionText = "";
                            if (geekBean.blockPage != null && geekBean.blockPage.shortDesc != null) {
                                actionText = geekBean.blockPage.shortDesc.name;
                            }
                            showStatusMessage(2, actionText);
                        } else if (callback != null && callback.isBlockDialogShown(geekBean.blockInfo)) {
                            String message = geekBean.blockInfo != null ? geekBean.blockInfo.title : "";
                            showStatusMessage(2, message);
                        } else {
                            // Masked resumes and unregistered geeks both show the closed-resume
                            // message instead of content.
                            boolean maskResume = false;
                            if (geekBean.bizInfoBean != null) {
                                maskResume = geekBean.bizInfoBean.maskResume;
                            }
                            // 简历是否可以分享
                            boolean canBeShared = false;
                            if (geekBean.bizInfoBean != null) {
                                canBeShared = geekBean.bizInfoBean.canShare();
                            }
                            if (geekBean.unregister || maskResume) {
                                //geek已注销或简历被屏蔽
                                String message = activity.getString(R.string.string_geek_resume_close);
                                showStatusMessage(2, message);
                            } else {
                                // Copies the server's userId, and its suid when present, back into
                                // param so later requests and buildContact use them.
                                param.userId = geekBean.userId;
                                if (!TextUtils.isEmpty(geekBean.suid)) {
                                    param.secretUserId = geekBean.suid;
                                }
                                boolean interested = geekBean.isInterested();
                                boolean goodFit = geekBean.isFitForChat();
                                // Built before content is shown; its isReject flag is the inverse
                                // of goodFit.
                                ContactBean contactBean = buildContact(goodFit);
                                //更新联系人
                                callback.updateContact(contactBean);
                                callback.setTitleAvatar(geekBean.userAvatar, false);
                                // A userId of 0 or less is treated as anonymous and hides the favor
                                // and report actions.
                                if (geekBean.userId <= 0) {
                                    callback.setTitleText(activity.getString(R.string.string_anonymous_geek));
                                    callback.showFavorAction(View.GONE, false);
                                    callback.showReportAction(View.GONE);
                                } else {
                                    callback.setTitleText(geekBean.userName);
                                    callback.showFavorAction(View.VISIBLE, interested);
                                    callback.showReportAction(View.VISIBLE);
                                }
                                // Shown only when the resume can be shared.
                                int shareVisibility = canBeShared ? View.VISIBLE : View.GONE;
                                callback.showShareAction(shareVisibility);
                                // Status 0 enables the buttons through updateButtons only while
                                // the page is visible, whereas the two calls below enable them
                                // unconditionally.
                                showStatus(0);
                                callback.setTitleActionsClickable(true);
                                callback.setChatButtonsClickable(true);
                                if (UserManager.isBoss() && param != null) {
                                    // For a boss whose user status is not complete, operation
                                    // becomes -1, which falls through to onCreateFailed below.
                                    if (!UserManager.isCompleteStatus(UserManager.getUserStatus())) {
                                        param.operation = -1;
                                    }
                                    // Operation 2, and operation 1 without a good fit, pass the
                                    // reject flag to showRejectState. A good-fit operation 1 shows
                                    // the chat state, unless the geek id is the current user's.
                                    if (param.operation == 2) {
                                        callback.showRejectState(contactBean != null && contactBean.isReject);
                                    } else if (param.operation == 1) {
                                        if (goodFit) {
                                            if (UserManager.getUID() == param.userId) {
                                                callback.onCreateFailed();
                                            } else {
                                                callback.showChatState();
                                            }
                                        } else {
                                            callback.showRejectState(contactBean != null && contactBean.isReject);
                                        }
                                    } else {
                                        callback.onCreateFailed();
                                    }
                                } else {
                                    // Non-boss users always end in onCreateFailed here.
                                    callback.onCreateFailed();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Reuses the stored contact for this geek and the current role when one exists; otherwise it
     * builds a new one from param and geekBean. Either way, isReject and lid are overwritten, so
     * goodFit false marks the contact as rejected. Nothing is saved here; the caller passes the
     * contact to updateContact.
     */
    private ContactBean buildContact(boolean goodFit) {
        //优先使用本地已有的联系人
        ContactBean ca = ContactManager.getInstance().getContact(param.userId, UserManager.getUserRole().get());
        if (null == ca) {
            ca = new ContactBean();
            ca.friendId = param.userId;
            ca.friendName = geekBean.userName;
            ca.jobId = param.jobId;
            ca.jobIntentId = param.expectId;
        }
        ca.isReject = !goodFit;
        ca.lid = param.lid;
        return ca;
    }

    /**
     * Does nothing while the page is not visible to the user, so a hidden page cannot change the
     * host's buttons.
     */
    private void updateButtons(boolean enable) {
        if (!getUserVisibleHint()) {
            return;
        }
        if (callback != null) {
            callback.setTitleActionsClickable(enable);
            callback.setChatButtonsClickable(enable);
        }
    }

    @Override
    public void releaseResources() {

    }
}
