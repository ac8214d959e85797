package com.mitera.bradelia.module.main.fragment.contacts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.CommendEventBusExt;
import com.mitera.bradelia.module.commend.CommendEventBus;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.adapter.GeekCardAdapter;
import com.mitera.bradelia.module.contacts.adapter.JobCardAdapter;
import com.mitera.bradelia.module.main.fragment.manager.ServerInteractCache;
import com.mitera.bradelia.module.position.BossJobPagerActivity;
import com.mitera.bradelia.module.resume.GeekResumePagerActivity;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.adapter.LBaseAdapter;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.BossGetGeekResponse;
import net.bradelia.api.BossGetGeekTagRequest;
import net.bradelia.api.GeekGetBossResponse;
import net.bradelia.api.GeekGetBossTagRequest;
import net.bradelia.api.bean.ServerGeekCardBean;
import net.bradelia.api.bean.ServerInteractBean;
import net.bradelia.api.bean.ServerJobCardBean;
import net.bradelia.api.bean.ServerParamBean;
import net.bradelia.base.BaseApiCallback;

/**
 * 子 互动 Fragment
 */
public class SubInteractFragment extends BaseInteractFragment
        implements AdapterView.OnItemClickListener, SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadingListener {

    /**
     * Folds the four tab types into three values: 0 -> 0, 1 -> 1, 2 and 3 -> 2. Any other input
     * also returns 0.
     */
    public static int mapTabType(int type) {
        int intType = 0;
        switch (type) {
            case 0:
                break;
            case 1:
                intType = 1;
                break;
            case 2:
            case 3:
                intType = 2;
                break;
        }
        return intType;
    }

    private static final int[] TAB_TITLES = {
            R.string.contacts_tab_interview_title,
            R.string.contacts_tab_viewed_title,
            R.string.contacts_tab_new_geek_title,
            R.string.contacts_tab_new_job_title
    };
    /**
     * Indexed by tabType in the same order as TAB_TITLES and sent as request.tag. Tabs 2 and 3
     * send the same tag value, so tabType must stay within 0..3.
     */
    private static final int[] TAB_TAG_TYPES = {4, 2, 1, 1};

    private int tabType;
    private String tabTag;
    private boolean fromMain;
    private boolean hasMore;
    private int page = 1;

    private View titleView;
    private View pointView;
    private SwipeRefreshListView listView;
    private View noneDataView;
    private SimpleDraweeView noneDataImage;
    private Button noneDataButton;
    private MTextView noneDataTips;

    private GeekCardAdapter geekAdapter;
    private JobCardAdapter jobAdapter;

    private CommendEventBusExt bossManager;
    private CommendEventBus geekManager;

    public static String getTabTitle(Activity activity, int titlePosition) {
        return activity.getString(TAB_TITLES[titlePosition]);
    }

    /**
     * Values are stored straight into fields. tabType must be 0..3 because it indexes TAB_TITLES
     * and TAB_TAG_TYPES.
     */
    public static SubInteractFragment newInstance(int tabType, String tabTag, boolean fromMain) {
        SubInteractFragment fragment = new SubInteractFragment();
        fragment.tabType = tabType;
        fragment.tabTag = tabTag;
        fragment.fromMain = fromMain;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts_msg_notify, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerReceivers();
        listView = (SwipeRefreshListView) view.findViewById(R.id.contact_tab_list);
        listView.setOnPullRefreshListener(this);
        // registerReceivers runs before listView is assigned. listView is assigned before the
        // visibility hint is re-applied below.
        listView.getRefreshableView().setOnItemClickListener(this);
        // Re-applies the current hint now that the list view exists, so visibility handling can
        // reach it.
        setUserVisibleHint(getUserVisibleHint());
    }

    @Override
    public int getTabIndex() {
        return tabType;
    }

    @Override
    public int getTabCount() {
        ServerInteractBean bean = null;
        switch (tabType) {
            case 0:
                bean = ServerInteractCache.getInstance().getInterested();
                break;
            case 1:
                bean = ServerInteractCache.getInstance().getViewedMe();
                break;
            case 2:
            // Tabs 2 and 3 share one cached entry, so both report the same unread count. An
            // unknown tabType or a missing bean gives 0.
            case 3:
                bean = ServerInteractCache.getInstance().getNewGeek();
                break;
        }
        return bean == null ? 0 : bean.noneReadCount;
    }

    @Override
    public String getTabTitle() {
        return tabTag;
    }

    @Override
    public View getContentView() {
        if (titleView == null) {
            // Inflated once with the application context and no parent, then cached. The dot's
            // visibility is set from the current unread count.
            titleView = LayoutInflater.from(App.getAppContext()).inflate(R.layout.view_contacts_tab_point_title, null);
            MTextView tvName = (MTextView) titleView.findViewById(R.id.tv_name);
            tvName.setText(TAB_TITLES[tabType]);
            pointView = titleView.findViewById(R.id.v_point);
            updatePointVisibility();
        }
        return titleView;
    }

    @Override
    public void refreshContent() {
        switch (tabType) {
            case 0:
                EventTracker.report(UserManager.isBoss() ? "F2b_notify_likeme" : "F2g_notify_likeme");
                break;
            case 1:
                EventTracker.report(UserManager.isBoss() ? "F2b_notify_seen" : "F2g_notify_seen");
                break;
            case 2:
                EventTracker.reportWithParam("F2b_notify_fresh", null, null);
                break;
            case 3:
                EventTracker.report("F2g_notify_fresh");
                break;
        }

        // 根据在数据情况，确定刷新的时机
        LBaseAdapter adapter = UserManager.isBoss() ? geekAdapter : jobAdapter;
        // Reloads only when nothing has been shown yet or the tab has unread items. Otherwise the
        // rows already loaded stay as they are.
        if (adapter == null || adapter.getCount() == 0 || (getTabCount() > 0)) {
            if (listView != null) {
                listView.autoRefresh();
            }
        }
    }

    @Override
    @Deprecated
    public void setTabPosition(int index) {
        // do nothing
    }

    @Override
    public void onRefresh() {
        // page is reset before the request so the show methods replace the list and recheck the
        // empty state.
        page = 1;
        if (UserManager.isBoss()) {
            requestGeekList();
        } else {
            requestJobList();
        }
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request. This also runs when a detail pager asks for the
        // next page.
        page++;
        if (UserManager.isBoss()) {
            requestGeekList();
        } else {
            requestJobList();
        }
    }

    private void updatePointVisibility() {
        // 更新标题新红点
        if (pointView != null) {
            int titleCount = getTabCount();
            pointView.setVisibility(titleCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void showGeekList(List<ServerGeekCardBean> data) {
        // The first response always builds the adapter, even with an empty list. After that, an
        // empty response leaves the adapter's rows untouched.
        if (geekAdapter == null) {
            geekAdapter = new GeekCardAdapter(activity, data);
            geekAdapter.enableDetailMode();
            listView.setAdapter(geekAdapter);
        } else if (LList.getCount(data) > 0) {
            // 有新数据才刷新
            if (page == 1) {
                geekAdapter.setData(data);
            } else {
                geekAdapter.addDataForLast(data);
            }
            geekAdapter.notifyDataSetChanged();
        }
        // The empty state depends only on the first page. An empty later page means the end of the
        // list, not an empty tab.
        if (page == 1) {
            updateEmptyState(data);
        }
        // Every successful load clears the tab's badge, whether or not rows were added.
        refreshUnreadState();
    }

    private void showJobList(List<ServerJobCardBean> data) {
        // The first response always builds the adapter, even with an empty list. After that, an
        // empty response leaves the adapter's rows untouched.
        if (jobAdapter == null) {
            jobAdapter = new JobCardAdapter(activity, data);
            jobAdapter.enableDetailMode();
            listView.setAdapter(jobAdapter);
        } else if (LList.getCount(data) > 0) {
            // 有新数据才刷新
            if (page == 1) {
                jobAdapter.setData(data);
            } else {
                jobAdapter.addDataForLast(data);
            }
            jobAdapter.notifyDataSetChanged();
        }
        // The empty state depends only on the first page. An empty later page means the end of the
        // list, not an empty tab.
        if (page == 1) {
            updateEmptyState(data);
        }
        refreshUnreadState();
    }

    private <T> void updateEmptyState(List<T> data) {
        if (LList.isEmpty(data)) {
            showNoneData();
        } else {
            hideNoneData();
        }
    }

    private void refreshUnreadState() {
        ServerInteractBean bean;
        // 清空TAB角标
        switch (tabType) {
            case 0:
                bean = ServerInteractCache.getInstance().getInterested();
                if (bean != null) {
                    // Saving with false clears this tab's badge. The broadcast below then lets
                    // other views recount.
                    ServerInteractCache.getInstance().saveInterested(bean, false);
                }
                break;
            case 1:
                bean = ServerInteractCache.getInstance().getViewedMe();
                if (bean != null) {
                    ServerInteractCache.getInstance().saveViewedMe(bean, false);
                }
                break;
            case 2:
            // Tabs 2 and 3 share the new-geek entry, so viewing either one clears both badges.
            case 3:
                bean = ServerInteractCache.getInstance().getNewGeek();
                if (bean != null) {
                    ServerInteractCache.getInstance().saveNewGeek(bean, false);
                }
                break;
        }
        ContactManager.sendRefreshBroadcast(activity);
        updatePointVisibility();
    }

    private void requestJobList() {
        GeekGetBossTagRequest request = new GeekGetBossTagRequest(new BaseApiCallback<GeekGetBossResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GeekGetBossResponse> response) {
                hasMore = response.data.hasMore;
                List<ServerJobCardBean> bosses = response.data.cardList;
                // 记录加载前的数量
                int oldCount = jobAdapter != null ? jobAdapter.getCount() : 0;
                showJobList(bosses);
                onRequestResult(true, oldCount);
            }

            @Override
            public void onComplete() {
                listView.onRefreshComplete(); // 关闭刷新
                // 有更多数据才设置该事件
                listView.setOnAutoLoadingListener(hasMore ? SubInteractFragment.this : null);
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
                if (page > 1) page--;
                // Tells a waiting detail pager that the load failed, so it can stop waiting for
                // the next card.
                onRequestResult(false, -1);
            }
        });
        request.page = page;
        request.tag = TAB_TAG_TYPES[tabType];
        HttpExecutor.execute(request);
    }

    private void requestGeekList() {
        BossGetGeekTagRequest request = new BossGetGeekTagRequest(new BaseApiCallback<BossGetGeekResponse>() {
            @Override
            public void onSuccess(HttpResponse2<BossGetGeekResponse> response) {
                List<ServerGeekCardBean> geeks = response.data.cardList;
                hasMore = response.data.hasMore;
                // 记录加载前的数量
                int oldCount = geekAdapter != null ? geekAdapter.getCount() : 0;
                showGeekList(geeks);
                onRequestResult(true, oldCount);
            }

            @Override
            public void onComplete() {
                listView.onRefreshComplete(); // 关闭刷新
                // 有更多数据才设置该事件
                listView.setOnAutoLoadingListener(hasMore ? SubInteractFragment.this : null);
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
                if (page > 1) page--;
                onRequestResult(false, -1);
            }
        });
        request.page = page;
        request.tag = TAB_TAG_TYPES[tabType];
        HttpExecutor.execute(request);
    }

    private void showNoneData() {
        // True when the logged-in user has no jobs. For a boss this switches the empty-state tip
        // and button to publishing a job.
        boolean isEmpty = LList.isEmpty(UserManager.getJobList(UserManager.getLoginUser()));
        // Default button text, kept only by a boss who has jobs. Every GEEK branch replaces it.
        int desResId = R.string.contacts_tab_btn_find_geek;
        int tipResId;
        if (UserManager.getUserRole() == ROLE.GEEK) {
            // GEEK tips: tab 0, tab 3, and everything else (tab 1) each get their own tip, and all
            // of them use the find-job button.
            if (tabType == 0) {
                tipResId = R.string.contacts_tab_none_data_gi2f;
                desResId = R.string.contacts_tab_btn_find_job;
            } else if (tabType == 3) {
                tipResId = R.string.contacts_tab_none_data_gn2f;
                desResId = R.string.contacts_tab_btn_find_job;
            } else {
                tipResId = R.string.contacts_tab_none_data_gl2f;
                desResId = R.string.contacts_tab_btn_find_job;
            }
        }
        else {
            // Boss tips: tab 0, tab 2, and everything else (tab 1) each have a no-jobs variant and
            // a has-jobs variant.
            if (tabType == 0) {
                if (isEmpty) {
                    desResId = R.string.contacts_tab_btn_release_job;
                    tipResId = R.string.contacts_tab_none_data_i2r;
                } else {
                    tipResId = R.string.contacts_tab_none_data_i2f;
                }
            } else if (tabType == 2) {
                if (isEmpty) {
                    desResId = R.string.contacts_tab_btn_release_job;
                    tipResId = R.string.contacts_tab_none_data_n2r;
                } else {
                    tipResId = R.string.contacts_tab_none_data_n2f;
                }
            } else {
                if (isEmpty) {
                    desResId = R.string.contacts_tab_btn_release_job;
                    tipResId = R.string.contacts_tab_none_data_l2r;
                } else {
                    tipResId = R.string.contacts_tab_none_data_l2f;
                }
            }
        }

        if (noneDataView == null) {
            View contentView = getView();
            // Returns before any state change when the view is not ready. The stub is inflated
            // only once and then reused.
            if (contentView == null) {
                // 有可能未加载完成
                return;
            }
            try {
                ViewStub stub = (ViewStub) contentView.findViewById(R.id.vs_none_data);
                this.noneDataView = stub.inflate();
                this.noneDataImage = (SimpleDraweeView) this.noneDataView.findViewById(R.id.iv_bg);
                this.noneDataButton = (Button) this.noneDataView.findViewById(R.id.btn_goto);
                this.noneDataTips = (MTextView) this.noneDataView.findViewById(R.id.tv_tips);
            } catch (Exception e) {
                L.e("SubInteractFragment", "syncAll empty view error.", e);
            }
        }
        if (noneDataView != null) {
            noneDataView.setVisibility(View.VISIBLE);
        }

        noneDataImage.setImageURI(ImageUtils.getResUri(R.mipmap.ic_contacts_none_data));

        if (noneDataButton != null) {
            noneDataButton.setText(desResId);

            // The job state is captured when the empty view is shown, not when the button is
            // clicked.
            final boolean finalIsEmpty = isEmpty;
            noneDataButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (tabType) {
                        case 1:
                            EventTracker.reportWithParam(UserManager.isBoss() ? "F2b_notify_seen_find" : "F2g_notify_seen_find", null, null);
                            break;
                        case 2:
                            EventTracker.reportWithParam("F2b_notify_fresh_find", null, null);
                            break;
                        case 3:
                            EventTracker.reportWithParam("F2g_notify_fresh_find", null, null);
                            break;
                    }
                    // A geek, or a boss with jobs, is sent to main tab index 0, and the hosting
                    // activity is closed when it was opened from main. A boss without jobs goes to
                    // job publishing instead.
                    if (!finalIsEmpty || UserManager.getUserRole() == ROLE.GEEK) {
                        Intent intent = new Intent(AppConstants.receiverChangeMainSelectIndexAction);
                        intent.putExtra(AppConstants.dataInt, 0);
                        activity.sendBroadcast(intent);

                        if (fromMain) {
                            ActivityNavigator.finishActivity(activity);
                        }
                        return;
                    }
                    new SchemeRouter(activity, "bosszp://?type=publishjob").dispatch();
                }
            });
        }
        if (noneDataTips != null) {
            noneDataTips.setText(tipResId);
        }
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    private void hideNoneData() {
        if (noneDataView != null) {
            noneDataView.setVisibility(View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    private BroadcastReceiver jumpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LText.equal(action, AppConstants.receiverRefreshInteract)) {
                // An Intent with no id yields 0. The same id is matched against job cards by jobId
                // and against geek cards by expectId, and only the first match in each list is
                // marked.
                long dataId = intent.getLongExtra(AppConstants.dataId, 0);
                if (jobAdapter != null) {
                    List<ServerJobCardBean> data = jobAdapter.getData();
                    if (data != null) {
                        for (ServerJobCardBean job : data) {
                            if (job.jobId == dataId) {
                                job.clicked = true;
                                jobAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                if (geekAdapter != null) {
                    List<ServerGeekCardBean> data = geekAdapter.getData();
                    if (data != null) {
                        for (ServerGeekCardBean geek : data) {
                            if (geek.expectId == dataId) {
                                geek.clicked = true;
                                geekAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            } else if (LText.equal(action, AppConstants.receiverContactRefreshAction)) {
                updatePointVisibility();
            }
        }
    };

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.receiverContactRefreshAction);
        filter.addAction(AppConstants.receiverRefreshInteract);
        activity.registerReceiver(jumpReceiver, filter);

        // The role picks which manager listens for detail-pager results. clearCallbacks checks the
        // role again to unregister the matching one.
        if (UserManager.getUserRole() == ROLE.BOSS) {
            bossManager = new CommendEventBusExt(activity);
            bossManager.registerResultReceiver().setResultCallback(bossCallback);
        } else {
            geekManager = new CommendEventBus(activity);
            geekManager.registerResultReceiver().setResultCallback(geekCallback);
        }
    }

    /**
     * The jobId is carried as dataId. The receiver matches it against jobId for job cards and
     * expectId for geek cards.
     */
    public static void broadcastJobClicked(Activity activity, long jobId) {
        Intent intent = new Intent(AppConstants.receiverRefreshInteract);
        intent.putExtra(AppConstants.dataId, jobId);
        ReceiverUtils.sendBroadcast2(activity, intent);
    }

    private CommendEventBusExt.ResultCallbackExt bossCallback = new CommendEventBusExt.ResultCallbackExt() {
        @Override
        public void onResult(int type, String dataId) {
            switch (type) {
                case 3:
                    // 详情页回调，加载下一页
                    if (LText.equal(dataId, tabType + "")) {
                        onLoadMore();
                    }
                    break;
            }
        }
    };
    private CommendEventBus.ResultCallback geekCallback = new CommendEventBus.ResultCallback() {
        @Override
        public void onResult(int type, String dataId) {
            switch (type) {
                case 3:
                    // 详情页回调，加载下一页
                    if (LText.equal(dataId, tabType + "")) {
                        onLoadMore();
                    }
                    break;
            }
        }
    };

    private void clearCallbacks() {
        if (UserManager.getUserRole() == ROLE.BOSS) {
            if (bossManager != null) {
                bossManager.unregisterResultReceiver();
            }
        } else {
            if (geekManager != null) {
                geekManager.unregisterResultReceiver();
            }
        }
        // The jump receiver was registered on the activity in registerReceivers, so it is removed
        // from the same activity here.
        unregisterSafely(activity, jumpReceiver);
    }

    /**
     * data is the pre-load row count from the request callback, or -1 on failure. The card at that
     * index is sent to the detail pager as its next item, with the same source value 3 used in
     * onItemClick. An index past the end yields null and sends an error instead.
     */
    private void onRequestResult(boolean success, int data) {
        if (success && data >= 0) {
            // 请求成功
            if (UserManager.isBoss()) {
                if (bossManager != null && geekAdapter != null) {
                    ServerGeekCardBean geekSelected = (ServerGeekCardBean) LList.getElement(geekAdapter.getData(), data);
                    if (geekSelected == null) {
                        // 数据异常
                        bossManager.sendError("数据错误");
                    } else {
                        bossManager.sendData(buildGeekParams(),
                                geekSelected.geekId,
                                geekSelected.expectId,
                                "",
                                geekSelected.jobId,
                                3,
                                hasMore);
                    }
                }
            } else {
                if (geekManager != null && jobAdapter != null) {
                    ServerJobCardBean jobSelected = (ServerJobCardBean) LList.getElement(jobAdapter.getData(), data);
                    if (jobSelected == null) {
                        // 数据异常
                        geekManager.sendError("数据错误");
                    } else {
                        geekManager.sendData(buildJobParams(),
                                jobSelected.bossId,
                                jobSelected.jobId,
                                jobSelected.expectId,
                                3,
                                hasMore);
                    }
                }
            }
        } else {
            if (UserManager.isBoss()) {
                if (bossManager != null) {
                    bossManager.sendError("请求失败");
                }
            } else {
                if (geekManager != null) {
                    geekManager.sendError("请求失败");
                }
            }
        }
    }

    @Override
    public void releaseResources() {
        clearCallbacks();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (UserManager.isBoss()) {
            logGeekClick(position);
            ServerGeekCardBean geek = (ServerGeekCardBean) parent.getItemAtPosition(position);
            if (geek != null) {
                ServerParamBean paramBean = new ServerParamBean();
                paramBean.userId = geek.geekId;
                paramBean.jobId = geek.jobId;
                paramBean.expectId = geek.expectId;
                paramBean.from = 3;
                // The tag and from = 3 come back through the result callback, and they identify
                // this tab when the pager asks for more.
                paramBean.tag = String.valueOf(tabType);
                paramBean.hasMoreData = hasMore;
                // 跳转后，回调返回数据
                GeekResumePagerActivity.start(activity, buildGeekParams(), paramBean);
            }
        } else {
            logJobClick(position);
            ServerJobCardBean job = (ServerJobCardBean) parent.getItemAtPosition(position);
            if (job != null) {
                ServerParamBean paramBean = new ServerParamBean();
                paramBean.jobId = job.jobId;
                paramBean.userId = job.bossId;
                paramBean.from = 3;
                paramBean.expectId = job.expectId;
                paramBean.tag = String.valueOf(tabType);
                paramBean.hasMoreData = hasMore;

                // 跳转后，回调返回数据
                BossJobPagerActivity.start(activity, buildJobParams(), paramBean);
            }
        }
    }

    private List<ParamBean> buildGeekParams() {
        List<ParamBean> params = new ArrayList<>();
        // One entry per adapter row, in adapter order, so indexes here line up with list positions
        // and with the index used in onRequestResult. With no adapter or no data the list is
        // empty.
        if (geekAdapter != null && geekAdapter.getData() != null) {
            for (ServerGeekCardBean geek : (List<ServerGeekCardBean>) geekAdapter.getData()) {
                ParamBean param = new ParamBean();
                param.securityId = geek.securityId;
                param.userId = geek.geekId;
                param.jobId = geek.jobId;
                param.expectId = geek.expectId;
                param.lid = geek.lid;
                param.from = 3;
                param.jobName = geek.geekName;
                param.degreeName = geek.geekDegree;
                param.experienceName = geek.geekWorkYear;
                params.add(param);
            }
        }
        return params;
    }

    private List<ParamBean> buildJobParams() {
        List<ParamBean> params = new ArrayList<>();
        // One entry per adapter row, in adapter order, so indexes line up with list positions and
        // with onRequestResult. With no adapter or no data the list is empty.
        if (jobAdapter != null && jobAdapter.getData() != null) {
            for (ServerJobCardBean job : (List<ServerJobCardBean>) jobAdapter.getData()) {
                ParamBean param = new ParamBean();
                param.userId = job.bossId;
                param.jobId = job.jobId;
                param.expectId = job.expectId;
                param.lid = job.lid;
                param.from = 3;
                param.jobName = job.jobName;
                param.degreeName = job.jobDegree;
                param.city = job.cityName;
                params.add(param);
            }
        }
        return params;
    }

    private void logJobClick(int position) {
        switch (tabType) {
            case 0:
                EventTracker.reportWithParam("F2g_notify_2msg_likeme", "n", position + "");
                break;
            case 1:
                EventTracker.reportWithParam("F2g_notify_2msg_seen", "n", position + "");
                break;
            case 3:
                EventTracker.reportWithParam("F2g_notify_2msg_fresh", "n", position + "");
                break;
            // Tab 2 and any other unknown type fall through to the generic event.
            default:
                EventTracker.reportWithParam("F2g_notify_2msg", "n", position + "");
                break;
        }
    }

    private void logGeekClick(int position) {
        switch (tabType) {
            case 0:
                EventTracker.reportWithParam("F2b_notify_2msg_likeme", "n", position + "");
                break;
            case 1:
                EventTracker.reportWithParam("F2b_notify_2msg_seen", "n", position + "");
                break;
            case 2:
                EventTracker.reportWithParam("F2b_notify_2msg_fresh", "n", position + "");
                break;
            // Tab 3 and any other unknown type fall through to the generic event.
            default:
                EventTracker.reportWithParam("F2b_notify_2msg", "n", position + "");
        }
    }
}
