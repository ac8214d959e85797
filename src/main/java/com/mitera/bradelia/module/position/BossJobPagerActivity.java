/*
 * Shows a swipeable pager of job detail pages, one per ParamBean, and opens on the entry whose
 * userId and jobId match the incoming ServerParamBean, plus expectId when that is positive. The
 * list reaches onCreate through ParamCache under a key made from the current time, and the
 * ServerParamBean travels in the intent. Every BossJobFragment shares one JobDetailPresenter, and
 * each page change points that presenter at the selected ParamBean. The activity acts as the
 * presenter's view, driving the title and bottom action bars. Reaching the pager end calls
 * CommendEventBus.sendResult, and onDataLoaded rebuilds every page from the results; receivers
 * registered in initPresenters are released in onDestroy.
 */
package com.mitera.bradelia.module.position;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.cache.ParamCache;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.CommendEventBus;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.activity.ChatBaseActivity;
import com.mitera.bradelia.module.login.session.LoginGuard;
import com.mitera.bradelia.module.position.receiver.PositionActionListener;
import com.mitera.bradelia.module.position.receiver.PositionReceiverManager;
import com.mitera.bradelia.module.position.fragment.BossJobFragment;
import com.mitera.bradelia.module.position.holder.ctb.BossJobBottomActionView;
import com.mitera.bradelia.module.position.holder.ctb.BossJobTitleActionView;
import com.mitera.bradelia.module.position.jobdetail.JobDetailPresenter;
import com.mitera.bradelia.module.position.jobdetail.JobDetailView;
import com.mitera.bradelia.views.cycle.dynamic.DynamicPagerAdapter;
import com.mitera.bradelia.views.cycle.dynamic.DynamicViewPager;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bradelia.api.bean.ServerParamBean;

/**
 * Serves three roles at once: data callback for the recommend bus, view for the job presenter, and
 * listener for position broadcasts routed through PositionReceiverManager.
 */
public class BossJobPagerActivity extends BaseActivity implements CommendEventBus.DataCallback, JobDetailView, PositionActionListener {
    // UI区域
    private BossJobTitleActionView titleActionView;
    private BossJobBottomActionView bottomActionView;
    private DynamicViewPager viewPager;
    // 数据区域
    private boolean hasMoreData;
    /**
     * Kept parallel to params by index, so fragments.get(i) shows params.get(i).
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<ParamBean> params = new ArrayList<>();
    /**
     * Index of the visible page; set by createFragments' match and then by onPageSelected, and
     * used to pick the fragment in onResume and the job callbacks.
     */
    private int currentPosition;
    private String pageTag;
    /**
     * Compared with responseFrom in onDataLoaded, so results whose source differs are ignored.
     */
    private int source;
    // Presenter区域
    private PositionReceiverManager positionPresenter;
    private CommendEventBus recommendPresenter;
    /**
     * One instance for all pages; onPageSelected swaps the ParamBean it works on.
     */
    private JobDetailPresenter jobActionHandler;

    /**
     * The ParamBean list goes through ParamCache instead of the intent; only the cache key and the
     * ServerParamBean are put in the intent.
     */
    public static void start(Context context, List<ParamBean> params, ServerParamBean paramBean) {
        Intent intent = new Intent(context, BossJobPagerActivity.class);
        String key = String.valueOf(System.currentTimeMillis());
        ParamCache.getInstance().put(key, params);
        intent.putExtra(AppConstants.KEY_ENTITY, paramBean);
        intent.putExtra(AppConstants.KEY_CACHE_ID, key);
        ActivityNavigator.startActivity(context, intent);
    }

    /**
     * Same hand-off as start, but launched for a result with the caller's requestCode.
     */
    public static void startForResult(Context context, List<ParamBean> params, ServerParamBean paramBean, int requestCode) {
        Intent intent = new Intent(context, BossJobPagerActivity.class);
        String key = String.valueOf(System.currentTimeMillis());
        ParamCache.getInstance().put(key, params);
        intent.putExtra(AppConstants.KEY_ENTITY, paramBean);
        intent.putExtra(AppConstants.KEY_CACHE_ID, key);
        ActivityNavigator.startActivityForResult(context, intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ServerParamBean serverParam = (ServerParamBean) intent.getSerializableExtra(AppConstants.KEY_ENTITY);
        String key = intent.getStringExtra(AppConstants.KEY_CACHE_ID);
        List<ParamBean> params = ParamCache.getInstance().take(key);
        // Without a server param or a non-empty list there is nothing to show, so it toasts and
        // finishes before setContentView, leaving views and presenters null.
        if (serverParam == null || LList.isEmpty(params)) {
            T.ss("数据异常");
            ActivityNavigator.finishActivityWithAnim(this, 0);
            return;
        }
        // Created before createFragments, because each fragment is handed this presenter.
        jobActionHandler = new JobDetailPresenter(this, this);
        this.params.addAll(params);
        source = serverParam.from;
        pageTag = serverParam.tag;
        hasMoreData = serverParam.hasMoreData;
        // Runs before the views exist, since initViewPager needs the fragments and currentPosition
        // it produces.
        createFragments(serverParam.userId, serverParam.jobId, serverParam.expectId);

        setContentView(R.layout.activity_boss_job_pager);
        initViews();
        initPresenters();
    }

    /**
     * Example: params [A(user 1, job 5), B(user 2, job 7)] with userId 2, jobId 7, expectId 0
     * gives currentPosition 1. If several entries match, the last wins; if none do,
     * currentPosition keeps its prior value, 0 on first use.
     */
    private void createFragments(long userId, long jobId, long expectId) {
        List<ParamBean> params = this.params;
        // Removes every null element, not just the first.
        params.removeAll(Collections.singleton(null));
        int size = params.size();
        for (int i = 0; i < size; i++) {
            ParamBean item = params.get(i);
            Bundle arg = new Bundle();
            // Null entries are removed above, so i is the index in both params and fragments.
            arg.putInt(AppConstants.KEY_POSITION, i);
            arg.putSerializable(AppConstants.KEY_ENTITY, item);
            BossJobFragment fragment = BossJobFragment.newInstance(arg);
            fragment.setCallback(this);
            fragment.setPresenter(jobActionHandler);
            fragments.add(fragment);
            // A positive expectId narrows the match to the entry with the same expectId as well.
            if (expectId > 0) {
                if (item.jobId == jobId && item.userId == userId && item.expectId == expectId) {
                    currentPosition = i;
                }
            } else {
                if (item.jobId == jobId && item.userId == userId) {
                    currentPosition = i;
                }
            }
        }
    }

    private void initViews() {
        titleActionView = (BossJobTitleActionView) findViewById(R.id.title_action_view);
        bottomActionView = (BossJobBottomActionView) findViewById(R.id.bottom_action_view);
        viewPager = (DynamicViewPager) findViewById(R.id.view_pager);
        initViewPager();
    }

    /**
     * Must run after initViews, since broadcast and data callbacks touch the views.
     */
    private void initPresenters() {
        positionPresenter = new PositionReceiverManager(this, this);
        positionPresenter.registerReceivers();

        recommendPresenter = new CommendEventBus(this);
        recommendPresenter.registerDataReceiver().setDataCallback(this);
    }

    private void initViewPager() {
        // A new adapter is built on each call, so onDataLoaded can swap in a whole new page set.
        DynamicPagerAdapter adapter = new DynamicPagerAdapter(getSupportFragmentManager());
        adapter.setSlide(hasMoreData);
        adapter.setFragments(fragments);
        viewPager.setSlide(hasMoreData);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(currentPosition);
        // Sets the presenter's param directly instead of relying on onPageSelected, so the first
        // page shown has its data bound.
        jobActionHandler.setParam(LList.getElement(params, currentPosition));
        viewPager.setOnLoadMoreListener(new DynamicViewPager.LoadMoreListener() {
            @Override
            public void onReachStart() {
            }

            @Override
            public void onReachEnd() {
                recommendPresenter.sendResult(source, pageTag);
            }
        });
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Keeps currentPosition in step so later callbacks act on the visible fragment.
            currentPosition = i;
            jobActionHandler.setParam(LList.getElement(params, i));
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // When the presenter's recommend state is showing on return, the current page is reloaded
        // and that state dismissed.
        if (jobActionHandler.isRecommendShowing()) {
            BossJobFragment fragment = (BossJobFragment) LList.getElement(fragments, currentPosition);
            if (fragment != null) {
                fragment.reload();
            }
            jobActionHandler.dismissRecommend();
        }
        // Runs the login security check on every resume, whether or not the branch above ran.
        LoginGuard.getInstance().handleSecurityCheck();
    }

    @Override
    public void onJobUpdated(long updateUserId) {
        ParamBean param = jobActionHandler.getParam();
        if (param == null) {
            return;
        }
        if (param.userId == updateUserId) {
            jobActionHandler.setFriendEstablished();
            jobActionHandler.updateActionState();
            BossJobFragment fragment = (BossJobFragment) LList.getElement(fragments, currentPosition);
            if (fragment != null && jobActionHandler.getJobDetail() != null) {
                fragment.updateJobDetail(jobActionHandler.getJobDetail());
            }
        }
    }

    @Override
    public void onJobClosed(long closedJobId) {
        ParamBean param = jobActionHandler.getParam();
        if (param == null) {
            return;
        }
        if (param.jobId == closedJobId) {
            BossJobFragment fragment = (BossJobFragment) LList.getElement(fragments, currentPosition);
            if (fragment != null) {
                fragment.reload();
            }
        }
    }

    @Override
    public void onJobDeleted(long deletedJobId) {
        ParamBean param = jobActionHandler.getParam();
        if (param == null) {
            return;
        }
        if (param.jobId == deletedJobId) {
            ContactBean contact = jobActionHandler.getContact();
            if (contact == null) {
                contact = ContactManager.getInstance().getContact(param.userId, UserManager.getIdentity().get());
            }
            if (contact != null) {
                jobActionHandler.setContact(contact);
                setFriendButton(contact.isReject);
            }
        }
    }

    @Override
    public void onDataLoaded(List<ParamBean> results, long userId, long jobId, long expectId, int responseFrom, boolean hasMoreData) {
        if (source != responseFrom) {
            return;
        }
        if (LList.isNull(fragments)) {
            fragments = new ArrayList<>();
        }
        fragments.clear();
        if (!LList.isEmpty(params)) {
            params.clear();
            params.addAll(results);
        }
        // Stored before initViewPager, which reads it to set sliding.
        this.hasMoreData = hasMoreData;
        createFragments(userId, jobId, expectId);
        initViewPager();
        dismissProgressDialog();
    }

    @Override
    public void onError(String error) {
        dismissProgressDialog();
        T.ss(error);
    }

    @Override
    public void showFavorAction(int visibility, int resId) {
        titleActionView.setFavorAction(visibility, resId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jobActionHandler.toggleFavorite();
            }
        });
    }

    @Override
    public void showShareAction(int visibility) {
        titleActionView.setShareAction(visibility, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jobActionHandler.shareJob();
            }
        });
    }

    @Override
    public void showReportAction(int visibility) {
        titleActionView.setReportAction(visibility, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jobActionHandler.reportBlacklist();
            }
        });
    }

    @Override
    public void setActionsEnabled(boolean enable) {
        titleActionView.setActionsEnabled(enable);
    }

    @Override
    public void setBottomEnabled(boolean enabled) {
        bottomActionView.setFavoriteState(enabled);
    }

    @Override
    public void setTitleText(String title) {
        titleActionView.setTitleText(title);
    }

    @Override
    public void setBannerAlpha(float alpha) {
        titleActionView.setFadingTitle(alpha);
    }

    @Override
    public void setFriendButton(boolean showIntimated) {
        if (jobActionHandler.getOperation() == 1 && !showIntimated) {
            updateActionState(jobActionHandler.isResumeSent(), jobActionHandler.isTopCard());
        } else {
            bottomActionView.setRejected(showIntimated);
            bottomActionView.setRejectListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jobActionHandler.contactBoss();
                }
            });
            bottomActionView.setContinueChatListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ParamBean param = jobActionHandler.getParam();
                    // The page may have no param bound, in which case the click does nothing.
                    if (param == null) {
                        return;
                    }
                    // The tracking event is sent only for a positive chat type.
                    if (param.umengContinueChatType > 0) {
                        EventTracker.reportWithParam("F2b_chat_continue", "n", "" + param.umengContinueChatType);
                    }
                    Intent intent = new Intent();
                    // By standard Android flag rules, CLEAR_TOP with SINGLE_TOP lets an existing
                    // chat activity on the task be reused instead of a new one stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    ChatBaseActivity.ChatIntentBuilder.from(BossJobPagerActivity.this)
                            .setFriendId(param.userId)
                            .setJobId(param.jobId)
                            .setJobIntentId(param.expectId)
                            .setLid(param.lid)
                            .setIntent(intent)
                            .setForResult(true)
                            .setExtraText(jobActionHandler.getPositionName())
                            .start();
                }
            });
        }
    }

    @Override
    public void resetBottomActions() {
        bottomActionView.showCreateFailed();
    }

    @Override
    public void updateActionState(boolean resumeSent, boolean friendEstablished) {
        bottomActionView.updateActionState(jobActionHandler.isFriendEver(), resumeSent, friendEstablished);
        bottomActionView.setChatListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jobActionHandler.startChatDelayed();
            }
        });
        bottomActionView.setSendResumeListener(resumeSent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the event before the presenter defers the one-key send.
                EventTracker.report("F1g_boss_resume_send");
                jobActionHandler.deferOneKeySend();
            }
        });
    }

    @Override
    public void showCallFeedback(int phase, String userName) {
        bottomActionView.showFeedback(phase, userName);
        bottomActionView.setFeedbackPass(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jobActionHandler.submitCallFeedback(false);
            }
        });
        bottomActionView.setFeedbackReceive(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jobActionHandler.submitCallFeedback(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the presenter after the base class has seen it.
        jobActionHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (positionPresenter != null) {
            positionPresenter.unregisterReceivers();
        }
        if (recommendPresenter != null) {
            recommendPresenter.unregisterDataReceiver();
        }
    }
}
