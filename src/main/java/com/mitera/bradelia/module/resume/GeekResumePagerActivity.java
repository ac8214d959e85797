/*
 * Shows a swipeable series of geek resumes. start passes the ParamBean list through ParamCache
 * under a key, together with a ServerParamBean that holds the ids of the geek to open first.
 * buildFragments drops beans of unsupported types and makes one fragment per remaining bean, so
 * fragments and params share indexes and the tracked position indexes both. The normal fragments
 * share one RecycledViewPool. Reaching the end of the pager asks CommendEventBusExt for more data
 * using from and tag. onDataLoaded then rebuilds the fragments and a fresh adapter. A single
 * ResumeActionPresenter serves every page, and the page-specific callbacks act on the page at
 * position.
 */
package com.mitera.bradelia.module.resume;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.cache.ParamCache;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.commend.CommendEventBusExt;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.login.session.LoginGuard;
import com.mitera.bradelia.module.resume.actions.ResumeActionPresenter;
import com.mitera.bradelia.module.resume.actions.ResumeActionView;
import com.mitera.bradelia.module.resume.fragment.GeekResumePagerFragment;
import com.mitera.bradelia.module.resume.fragment.GeekResumeSecretPagerFragment;
import com.mitera.bradelia.module.resume.holder.ChatActionPanel;
import com.mitera.bradelia.module.resume.holder.GeekTitleActionView;
import com.mitera.bradelia.module.resume.listener.ResumeBroadcastHelper;
import com.mitera.bradelia.module.resume.listener.ResumeEventListener;
import com.mitera.bradelia.views.cycle.dynamic.DynamicPagerAdapter;
import com.mitera.bradelia.views.cycle.dynamic.DynamicViewPager;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.SP;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerAdvanceSearchBean;
import net.bradelia.api.bean.ServerBlockDialog;
import net.bradelia.api.bean.ServerBlockPage;
import net.bradelia.api.bean.ServerParamBean;

/**
 * 牛人详情, 翻页样式
 */
public class GeekResumePagerActivity extends BaseActivity implements View.OnClickListener, ProgressView,
        CommendEventBusExt.DataCallbackExt, ResumeActionView, ResumeEventListener {
    // 来源 from
    private int from;

    /**
     * Sent along with from in onReachEnd so the loader knows which list to page.
     */
    private String tag;
    /**
     * Enables sliding on both the adapter and the pager. It is replaced by each onDataLoaded.
     */
    private boolean hasMoreData;

    /**
     * Rebuilt together with the fragment list on each reload.
     */
    private DynamicViewPager pager;
    /**
     * After buildFragments, each entry lines up with the params entry at the same index.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    //牛人的参数列表
    private List<ParamBean> params = new ArrayList<>();
    //当前再view pager中的位置
    private int position;

    private GeekTitleActionView titleView;
    private ChatActionPanel titleHolder;
    //监听页面的变化
    private ResumeBroadcastHelper pageHelper;
    //牛人数据发生变化  监听器
    private CommendEventBusExt pagingHelper;
    //业务逻辑代码
    private ResumeActionPresenter presenter;

    /**
     * startActivity
     */
    public static void start(Context context, List<ParamBean> items, ServerParamBean paramBean) {
        // 列表通过缓存传递
        final String key = String.valueOf(System.currentTimeMillis());
        // The list goes through ParamCache rather than the intent. Only the key, the current time
        // in milliseconds as a string, is put in the intent under dataString.
        ParamCache.getInstance().put(key, items);
        Intent intent = new Intent(context, GeekResumePagerActivity.class);
        intent.putExtra(AppConstants.dataEntity, paramBean);
        intent.putExtra(AppConstants.dataString, key);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ServerParamBean paramBean = (ServerParamBean) intent.getSerializableExtra(AppConstants.dataEntity);
        String paramKey = intent.getStringExtra(AppConstants.dataString);
        // If the cache yields no beans for the key or the ServerParamBean is missing, the activity
        // shows a toast and finishes before any helper is registered.
        final List<ParamBean> beans = ParamCache.getInstance().take(paramKey);
        if (paramBean == null || LList.isEmpty(beans)) {
            T.ss("数据异常");
            ActivityNavigator.finishActivity(this);
            return;
        }
        presenter = new ResumeActionPresenter(this, this);
        params.addAll(beans);

        from = paramBean.from;
        tag = paramBean.tag;
        hasMoreData = paramBean.hasMoreData;

        // buildFragments runs before setContentView because initViews calls setupPager, which
        // needs the fragments and position.
        buildFragments(paramBean.userId, paramBean.secretUid, paramBean.expectId, paramBean.jobId);

        setContentView(R.layout.activity_geek_resume_pager);
        initViews();
        // The helpers register after the views exist. pagingHelper is set before the user can
        // swipe to the end and trigger onReachEnd.
        initHelpers();
    }

    /**
     * 创建对应的fragment 页面
     */
    private void buildFragments(long userId, String secretUid, long expectId, long jobId) {
        //回收池
        RecyclerView.RecycledViewPool resumePool = new RecyclerView.RecycledViewPool();
        // Drop beans that get no page, so that a page index is also its index in params.
        for (int j = params.size() - 1; j >= 0; j--) {
            ParamBean item = params.get(j);
            if (item == null || (!item.isNormalGeek() && !item.isAdvanceSearchGeek())) {
                params.remove(j);
            }
        }
        // position is set to the last matching index. If nothing matches, it keeps its previous
        // value: 0 at first, or the page selected before a reload.
        int count = params.size();
        for (int i = 0; i < count; i++) {
            ParamBean bean = params.get(i);

            Bundle bundle = new Bundle();
            bundle.putInt(AppConstants.dataInt, i);
            bundle.putSerializable(AppConstants.dataEntity, bean);
            // Each page gets false under dataBoolean and its own index under dataInt.
            bundle.putBoolean(AppConstants.dataBoolean, false);
            if (bean.isNormalGeek()) {
                GeekResumePagerFragment fragment = GeekResumePagerFragment.newInstance(bundle);
                fragment.setCallback(this);
                fragment.setRecycledViewPool(resumePool);
                // With a jobId the match also needs the job. For example, two beans with the same
                // user and expect but jobs 5 and 7 resolve to the second when jobId is 7, and to
                // the last of the two when jobId is 0.
                if (jobId > 0) {
                    if (bean.expectId == expectId && bean.userId == userId && bean.jobId == jobId) {
                        position = i;
                    }
                } else {
                    if (bean.expectId == expectId && bean.userId == userId) {
                        position = i;
                    }
                }
                fragments.add(fragment);
            } else if (bean.isAdvanceSearchGeek()) {
                GeekResumeSecretPagerFragment fragment = GeekResumeSecretPagerFragment.newInstance(bundle);
                fragment.setActionListener(this);
                // Secret beans match on expectId and on secretUid compared with LText.equal, not
                // on userId.
                if (bean.expectId == expectId && LText.equal(secretUid, bean.secretUserId)) {
                    position = i;
                    L.info("chatview", "uid[%s],jid[%s],expectId[%s]", bean.secretUserId, bean.jobId, bean.expectId);
                }
                fragments.add(fragment);
            }
        }
    }

    private void initViews() {
        titleView = (GeekTitleActionView) findViewById(R.id.title_action_view);
        titleHolder = new ChatActionPanel();
        titleHolder.bindViews(this, this);

        pager = (DynamicViewPager) findViewById(R.id.view_pager);

        setupPager();
    }

    private void initHelpers() {
        pageHelper = new ResumeBroadcastHelper(this, this);
        pageHelper.register();

        pagingHelper = new CommendEventBusExt(this);
        pagingHelper.registerDataReceiver().setDataCallback(this);
    }

    /**
     * Runs on startup and after each reload, creating a new adapter over the current fragments.
     * The current item is set only after the adapter, so the page exists.
     */
    private void setupPager() {
        pager.removeAllViews();
        //适配器  多个fragment
        DynamicPagerAdapter pagerAdapter = new DynamicPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setSlide(hasMoreData);
        pagerAdapter.setFragments(fragments);

        pager.setSlide(hasMoreData);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);
        pager.setCurrentItem(position);
        //加载更多的监听
        pager.setOnLoadMoreListener(new DynamicViewPager.LoadMoreListener() {
            @Override
            public void onReachStart() {
            }

            @Override
            public void onReachEnd() {
                // Asks for more data for this from and tag. The answer comes back through
                // onDataLoaded or onError.
                pagingHelper.sendResult(from, tag);
            }
        });
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Recorded so the later callbacks address the page now on screen.
            GeekResumePagerActivity.this.position = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 这里不调用执行父类onSaveInstanceState就不会被恢复
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginGuard.getInstance().handleSecurityCheck();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue_chat:
                presenter.openChatPage();
                break;
            case R.id.iv_back:
                ActivityNavigator.finishActivity(GeekResumePagerActivity.this);
                break;
            case R.id.btn_chat:
                presenter.onChatClicked();
                break;
            case R.id.iv_favor:
                presenter.toggleInterest();
                break;
            case R.id.iv_report:
                presenter.reportBlacklist();
                break;
            case R.id.iv_share:
                presenter.shareResume();
                break;
            case R.id.iv_call_tip:
                if (titleHolder.callTipBubble.getVisibility() == View.VISIBLE) {
                    titleHolder.callTipBubble.setVisibility(View.GONE);
                    SP.get().putBoolean(AppConstants.advanceSearchPopupKey + UserManager.getUid(), false);
                }
                break;
            case R.id.btn_reject:
                presenter.requestContactStatus();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only successful results that carry data reach the presenter, unlike the single-page
        // activity.
        if (Activity.RESULT_OK == resultCode && intent != null) {
            presenter.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Maps a fragment to a code: -2 for null, 0 for the normal pager, 1 for the secret pager, and
     * -1 (logged) for anything else. Callers act only on 0 or 1.
     */
    private int castFragmentType(BaseFragment fragment) {
        int type;
        if (fragment == null) {
            type = -2;
        } else if (fragment instanceof GeekResumePagerFragment) {
            type = 0;
        } else if (fragment instanceof GeekResumeSecretPagerFragment) {
            type = 1;
        } else {
            type = -1;
            L.e("castFragment", "转型失败");
        }
        return type;
    }

    @Override
    public void onDataLoaded(List<ParamBean> mFeatureList, long userId, long expectId, String secretUid, long jobId,
                             int from, boolean hasMoreData) {
        dismissProgressDialog();
        // The progress dialog is dismissed first, even for events from another source, which are
        // then ignored.
        if (this.from != from) {
            // 不是本页面的事件
            return;
        }
        if (LList.isNull(fragments)) {
            fragments = new ArrayList<>();
        }
        fragments.clear();
        // An empty list keeps the old params, but the fragments are still rebuilt from them with
        // the new hasMoreData and ids.
        if (!LList.isEmpty(mFeatureList)) {
            params.clear();
            params.addAll(mFeatureList);
        }

        this.hasMoreData = hasMoreData;
        // The fragments were cleared above, so buildFragments refills them in step with params and
        // recomputes position from the passed ids.
        buildFragments(userId, secretUid, expectId, jobId);
        setupPager();
    }

    @Override
    public void onError(String msg) {
        dismissProgressDialog();
        T.ss(msg);
    }

    @Override
    public void showDialog(String message, String buttonText) {
        // If the element is null, castFragmentType returns -2 and no dialog appears. Only a
        // normal-geek page shows one.
        BaseFragment fragment = LList.getElement(fragments, position);
        int type = castFragmentType(fragment);
        if (type == 0) {
            final GeekResumePagerFragment pagerFragment = (GeekResumePagerFragment) fragment;
            if (pagerFragment != null) {
                pagerFragment.loadIfVisible();
                new CommonDialog.Builder(this).setSimpleType()
                        .setTitle(message)
                        .setMessage(buttonText)
                        .setConfirmButtonRes(R.string.string_see, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (presenter.isFriend()) {
                                    presenter.startChatActivity();
                                }
                            }
                        }).create().show();
            }
        }
    }

    @Override
    public void setTitleText(String title) {
        titleView.setTitleText(title);
    }

    @Override
    public void setTitleAvatar(String avatarUrl, boolean hasFriend) {
        titleView.setTitleAvatar(avatarUrl, hasFriend);
    }

    @Override
    public void showRejectState(boolean rejected) {
        titleHolder.showRejectState();
        presenter.setInterestedState(rejected);
    }

    @Override
    public void onCreateFailed() {
    }

    @Override
    public void showChatState() {
        titleHolder.showChatState();
        presenter.updateChatButtonText();
    }

    @Override
    public void onAdvanceSearch(long jobId, boolean showCallAction, ServerAdvanceSearchBean advanceSearch) {
        titleHolder.showCallState();
        titleHolder.callActionView.bind(jobId, showCallAction, advanceSearch, presenter.getParam(), presenter.getSecurityId());

        if (advanceSearch != null && jobId <= 0 && !showCallAction && !advanceSearch.geekInfoSuccess &&
                !advanceSearch.alreadyUsed) {
            boolean needPopup = SP.get().getBoolean(AppConstants.advanceSearchPopupKey + UserManager.getUid(), true);
            String popText = advanceSearch.popText;
            if (!TextUtils.isEmpty(advanceSearch.popText) && needPopup) {
                titleHolder.callTipBubble.setVisibility(View.VISIBLE);
                if (advanceSearch.callGeekCount > 0) {
                    int maxWidth = (App.get().getDisplayWidth() - Scale.dip2px(this, 80));
                    titleHolder.callTipBubble.setArrowPosition(maxWidth / 2);
                } else {
                    int maxWidth = Scale.dip2px(this, 80);
                    titleHolder.callTipBubble.setArrowPosition(maxWidth / 2);
                }
                titleHolder.callTipText.setText(popText);
            } else {
                titleHolder.callTipBubble.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateChatButton(boolean isActive, int chatStatus) {
        if (isActive) {
            this.titleHolder.chatLayout.setVisibility(View.GONE);
            this.titleHolder.rejectLayout.setVisibility(View.VISIBLE);
            this.titleHolder.rejectButton.setVisibility(View.VISIBLE);
            this.titleHolder.rejectButton.setActiveStyle();
            this.titleHolder.rejectButton.setText(R.string.detail_geek_reject_on);
            this.titleHolder.continueChatButton.setVisibility(View.GONE);
        } else if (chatStatus == 1) {
            this.titleHolder.rejectLayout.setVisibility(View.GONE);
            this.titleHolder.chatLayout.setVisibility(View.VISIBLE);
            presenter.updateChatButtonText();
        } else if (chatStatus == 2) {
            this.titleHolder.rejectLayout.setVisibility(View.VISIBLE);
            this.titleHolder.chatLayout.setVisibility(View.GONE);
            this.titleHolder.rejectButton.setText(R.string.detail_geek_reject_off);
            this.titleHolder.rejectButton.setTextColor(ContextCompat.getColor(this, R.color.app_green));
            this.titleHolder.rejectButton.setInactiveStyle();
            this.titleHolder.continueChatButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setChatButtonText(int resId) {
        this.titleHolder.chatButton.setText(resId);
    }

    @Override
    public void onChatStarted() {
        // Only a secret page reloads when a chat starts.
        BaseFragment fragment = LList.getElement(fragments, position);
        int type = castFragmentType(fragment);
        if (type == 1) {
            GeekResumeSecretPagerFragment pagerFragment = (GeekResumeSecretPagerFragment) fragment;
            if (pagerFragment != null) {
                pagerFragment.loadIfVisible();
            }
        }
    }

    @Override
    public void onScoreChanged(float score, GeekBean geekBean, boolean hasOnlineResume) {
        titleView.updateForGeek(score, geekBean, presenter.getParam(), hasOnlineResume);
    }

    @Override
    public void updateGeek(GeekBean geekBean) {
        presenter.updateGeek(geekBean);
    }

    @Override
    public void updateParam(ParamBean param) {
        presenter.updateParam(param);
    }

    @Override
    public void updateContact(ContactBean contactBean) {
        presenter.updateContact(contactBean);
    }

    @Override
    public void showFavorAction(int visibility, boolean interested) {
        titleView.setFavorStateAction(visibility, interested, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleInterest();
            }
        });
    }

    @Override
    public void showInstructionAction(int visibility, String url) {
        titleView.setInstructionAction(visibility, url);
    }

    @Override
    public void showShareAction(int visibility) {
        titleView.setShareAction(visibility, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.shareResume();
            }
        });
    }

    @Override
    public void showReportAction(int visibility) {
        titleView.setReportAction(visibility, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reportBlacklist();
            }
        });
    }

    @Override
    public void setTitleActionsClickable(boolean enable) {
        titleView.setActionsClickable(enable);
    }

    @Override
    public void setChatButtonsClickable(boolean enable) {
        titleHolder.setButtonsClickable(enable);
    }

    @Override
    public boolean showBlockDialog(ServerBlockDialog blockDialog) {
        return presenter.showBlockDialog(blockDialog);
    }

    @Override
    public boolean showBlockPage(ServerBlockPage page, long startChatTime) {
        return presenter.showBlockPage(page, startChatTime);
    }

    @Override
    public boolean isBlockDialogShown(ServerBlockDialog blockDialog) {
        return presenter.isBlockDialogShown(blockDialog);
    }

    @Override
    public boolean isBlockPageShown(ServerBlockPage blockPage, long startChatTime) {
        return presenter.isBlockPageShown(blockPage, startChatTime);
    }

    @Override
    public void onIdReceived(long uid) {
        // Friend state changes only if the bean on the current page has the broadcast uid.
        ParamBean bean = LList.getElement(params, position);
        if (bean != null && bean.userId == uid) {
            presenter.markFriend();
            presenter.markFriendEver();
            presenter.updateChatButtonText();
        }
    }

    @Override
    public void onStatusReceived(boolean isInterest, long geekId) {
        // The interest state is applied only when the current page is a normal page whose bean's
        // expectId equals geekId.
        BaseFragment fragment = LList.getElement(fragments, position);
        int type = castFragmentType(fragment);
        if (type == 0) {
            GeekResumePagerFragment pagerFragment = (GeekResumePagerFragment) fragment;
            if (pagerFragment != null) {
                ParamBean bean = LList.getElement(params, position);
                if (bean != null && bean.expectId == geekId) {
                    presenter.setInterestedState(isInterest);
                }
            }
        }
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both helpers are null when onCreate finished early, so each is unregistered only if set.
        if (pageHelper != null) {
            pageHelper.unregister();
        }
        if (pagingHelper != null) {
            pagingHelper.unregisterDataReceiver();
        }
    }
}
