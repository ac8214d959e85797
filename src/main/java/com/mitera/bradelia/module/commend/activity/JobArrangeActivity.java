/*
 * Screen for arranging a boss's job positions into an ordered hot list and a list of other jobs. A
 * background task builds both lists from the cached login user's job list and stored id strings,
 * then posts to a main-thread handler that builds the two grids. In edit mode the hot grid is
 * dragged to reorder, and tapping jobs moves them between the grids. Leaving edit mode uploads
 * both id orders and writes them back to the cached user.
 */
package com.mitera.bradelia.module.commend.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LongSparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.JobListTracker;
import com.mitera.bradelia.common.JobPreferenceUploader;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.refresh.RefreshChatUserTask;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.commend.adapter.HotJobAdapter;
import com.mitera.bradelia.module.commend.adapter.JobArrangeAdapter;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MGridView;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.draggable.DynamicGridView;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JobArrangeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Seeded from the grid's own edit state in initViews, and flipped by toggleEditMode or by
     * handleBack.
     */
    private boolean editing;
    private boolean hasChanges; // 用于标记用户是否对队列进行顺序操作

    private DynamicGridView gridView;
    private MGridView otherGridView;

    private HotJobAdapter hotAdapter;
    private JobArrangeAdapter otherAdapter;

    private List<JobBean> hotJobs = new ArrayList<>();
    private List<JobBean> otherJobs = new ArrayList<>();

    private MTextView subTitleView;
    private MTextView titleView;
    private MTextView titleDescView;
    private MTextView titleActionButton;
    private ImageView backButton;

    /**
     * Job id passed in by the caller, or 0 if none; both adapters use it to mark that job.
     */
    private long selectedJobId;

    /**
     * Runs off the main thread, so it touches no views and reports back only through handler. It
     * maps each cached job with a positive id by that id, then resolves the stored id strings
     * against the map. If the user or their job list is missing, both id strings stay empty and
     * both lists keep their empty defaults.
     */
    private Runnable loadJobsTask = new Runnable() {
        @Override
        public void run() {
            LongSparseArray<JobBean> jobMap = new LongSparseArray<>();

            String hotJobIds = "";
            String otherJobIds = "";
            UserBean userBean = UserManager.getLoginUser();
            if (userBean != null && userBean.bossInfo != null
                    && !LList.isEmpty(userBean.bossInfo.jobList)) {
                hotJobIds = userBean.hotJobIds;
                otherJobIds = userBean.otherJobIds;

                for (JobBean job : userBean.bossInfo.jobList) {
                    if (job == null || job.id <= 0) {
                        continue;
                    }

                    jobMap.put(job.id, job);
                }
            }

            if (!LText.empty(hotJobIds)) {
                // The hot list is capped at 10 jobs; a limit of 0 leaves the other list uncapped.
                hotJobs = parseJobs(jobMap, hotJobIds, 10);
            }

            if (!LText.empty(otherJobIds)) {
                otherJobs = parseJobs(jobMap, otherJobIds, 0);
            }

            handler.sendEmptyMessage(0);
        }
    };

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dismissProgressDialog();
            titleView.setText(R.string.hot_position);
            subTitleView.setText(getResources().getString(R.string.other_hot_position));
            titleDescView.setText(R.string.hot_hire_desc);

            // The hot grid must be built first: setupOtherGrid asks canAddHotJob, which reads
            // hotAdapter's count.
            setupHotGrid();
            setupOtherGrid();

            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedJobId = getIntent().getLongExtra(AppConstants.dataJobId, 0);

        setContentView(R.layout.activity_job_arrange);

        setTitleWithButtons(getString(R.string.all_position), true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleBack();
                    }
                }, 0, null,
                0, null, getString(R.string.edit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleEditMode();
                    }
                });

        initViews();
        // Must follow initViews, since the handler's callback uses the views it looks up.
        loadJobs();
    }

    private void initViews() {
        titleActionButton = (MTextView) findViewById(R.id.title_tv_btn_3);
        backButton = (ImageView) findViewById(R.id.title_iv_back);
        otherGridView = (MGridView) findViewById(R.id.gv_other_position);
        gridView = (DynamicGridView) findViewById(R.id.grid_view);
        editing = gridView.isEditMode();

        titleView = (MTextView) findViewById(R.id.tv_title);
        titleDescView = (MTextView) findViewById(R.id.tv_title_desc);
        subTitleView = (MTextView) findViewById(R.id.tv_sub_title);
    }

    private void loadJobs() {
        showProgressDialog("加载中");
        ThreadUtils.newThread(loadJobsTask).start();
    }

    /**
     * Builds the list in the order the ids appear in jobIds, skipping ids that don't parse to a
     * positive value or aren't in jobMap, then passes the result through UserManager.filterJobs.
     * Example: ids 5, 0, 8, 9 with jobMap holding 5 and 9 gives [job 5, job 9]. With limit 1 it
     * stops right after job 5. A repeated id is added again and counts toward the limit.
     */
    private List<JobBean> parseJobs(LongSparseArray<JobBean> jobMap, String jobIds, int limit) {
        List<JobBean> list = new ArrayList<>();
        int hit = 0;
        for (String idStr : ImageUtils.split(jobIds)) {
            long id = LText.getLong(idStr);
            if (id <= 0 || jobMap.indexOfKey(id) < 0) {
                continue;
            }

            JobBean bean = jobMap.get(id);
            list.add(bean);
            hit++;

            if (limit > 0 && hit >= limit) {
                break;
            }
        }

        return UserManager.filterJobs(list);
    }

    private void setupHotGrid() {
        // The adapter gets the column count from the drag grid it is bound to.
        hotAdapter = new HotJobAdapter(this, hotJobs, gridView.getNumColumns());
        hotAdapter.setArranging(editing);
        hotAdapter.setSelectedJobId(selectedJobId);
        hotAdapter.setOnHotJobRemovedListener(hotJobRemovedListener);

        gridView.setAdapter(hotAdapter);
        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int dragPos) {

            }

            @Override
            public void onDragPositionsChanged(int dragFrom, int dragTo) {
                // 移动过了，则立即标记为已修改
                JobBean jobBean = LList.delElement(hotJobs, dragFrom);
                if (jobBean != null && jobBean.id > 0) {
                    hasChanges = true;
                    LList.addElement(hotJobs, jobBean, dragTo);
                }
            }
        });

        // With no hot jobs, the title, its description and the edit button are hidden, so edit
        // mode can't be entered from the title bar.
        int visibility = LList.getCount(hotJobs) > 0 ? View.VISIBLE : View.GONE;
        titleView.setVisibility(visibility);
        titleDescView.setVisibility(visibility);
        titleActionButton.setVisibility(visibility);
    }

    private void setupOtherGrid() {
        // The adapter and its listener are set up only once; later calls just replace the data and
        // refresh.
        if (otherAdapter == null) {
            otherAdapter = new JobArrangeAdapter();
            otherGridView.setAdapter(otherAdapter);
            otherAdapter.setCanAdd(canAddHotJob());
            otherAdapter.setSelectedJobId(selectedJobId);
            otherAdapter.setListener(otherJobRemovedListener);
        }

        otherAdapter.setData(otherJobs);
        otherAdapter.notifyDataSetChanged();
        subTitleView.setText(R.string.other_hot_position);
        subTitleView.setVisibility(LList.getCount(otherJobs) > 0 ? View.VISIBLE : View.GONE);
    }

    private boolean canAddHotJob() {
        // Hot list holds at most 10 jobs; returns false before the hot adapter exists.
        return hotAdapter != null && hotAdapter.getCount() < 10;
    }

    /**
     * 从未选的页面中移除职位
     */
    private JobArrangeAdapter.OnJobRemovedListener otherJobRemovedListener
            = new JobArrangeAdapter.OnJobRemovedListener() {
        @Override
        public void onJobRemoved(JobBean jobBean) {
            // The job goes to the end of the hot grid. The add limit is recomputed because the hot
            // count just grew.
            hotAdapter.addItem(jobBean);
            // ListView内容在remove的时候已经和 otherJobs 同步了
            otherAdapter.setCanAdd(canAddHotJob());
            hasChanges = true;
        }
    };

    /**
     * 从热招页面中移除职位
     */
    private HotJobAdapter.OnHotJobRemovedListener hotJobRemovedListener
            = new HotJobAdapter.OnHotJobRemovedListener() {
        @Override
        public void onHotJobRemoved(JobBean jobBean) {
            // A job dropped from the hot grid goes to the front of the other grid, and adding is
            // allowed again once the hot count is below 10.
            otherAdapter.addDataForFirst(jobBean);
            otherAdapter.notifyDataSetChanged();
            otherAdapter.setCanAdd(canAddHotJob());
            hasChanges = true;
        }
    };

    /**
     * Leaving edit mode always calls saveJobOrder, even when hasChanges is false. So pressing the
     * finish button with no changes still uploads the current order.
     */
    private void toggleEditMode() {
        editing = !editing;
        if (editing) {
            backButton.setVisibility(View.GONE);
            titleActionButton.setText(R.string.complete);
            gridView.startEditMode();

            // 改变标题文案
            titleDescView.setText(R.string.drage_to_arrange);
            hotAdapter.setArranging(true);
            otherAdapter.setEditable(true);
        } else {
            backButton.setVisibility(View.VISIBLE);
            titleActionButton.setText(R.string.edit);
            gridView.stopEditMode();

            // 改变标题文案
            titleDescView.setText(R.string.hot_hire_desc);
            hotAdapter.setArranging(false);
            otherAdapter.setEditable(false);

            // 保存顺序
            saveJobOrder();
        }
    }

    private void saveJobOrder() {
        // Does nothing before both adapters exist, or when both lists join to empty id strings.
        if (hotAdapter == null || otherAdapter == null) {
        } else {
            final List<JobBean> hotList = (List<JobBean>) hotAdapter.getItems();
            final List<JobBean> originList = otherAdapter.getData();
            final String hotJobIds = new JobPreferenceUploader().joinJobIds(hotList);
            final String otherJobIds = new JobPreferenceUploader().joinJobIds(originList);

            if (LText.empty(hotJobIds) && LText.empty(otherJobIds)) {
            } else {
                showProgressDialog("正在处理");
                new JobPreferenceUploader().uploadJobIds(hotJobIds, otherJobIds, new RequestCallback3() {
                    @Override
                    protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException, MException {
                        ApiResult result = Request.parseApiResult(json);
                        UserBean userBean = UserManager.getLoginUser();
                        if (userBean != null && Request.isSuccess(result)) {
                            userBean.hotJobIds = hotJobIds;
                            userBean.otherJobIds = otherJobIds;
                            UserManager.saveLoginUser(userBean);
                        }

                        return result;
                    }

                    @Override
                    protected void onFailed(Failed failed) {
                        dismissProgressDialog();
                        T.ss(failed.error());
                    }

                    @Override
                    protected void onComplete(ApiResult result) {
                        dismissProgressDialog();
                        if (Request.isSuccess(result)) {
                            // Only after a successful upload is hasChanges cleared, and the job
                            // list marked changed and the chat user data refreshed. After a
                            // failure the edits stay flagged, so backing out later still asks for
                            // confirmation.
                            JobListTracker.setChanged(true);
                            new RefreshChatUserTask(UserManager.getCurrentUserId(), UserManager.getCurrentRole().get()).run();
                            hasChanges = false;
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_back:
                handleBack();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is Android's back key. It goes to handleBack, and super.onKeyDown is skipped,
        // so the default back handling doesn't start from here.
        if (keyCode == 4) {
            handleBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * While editing with unsaved changes, back asks before leaving. While editing without changes,
     * it only ends edit mode, without uploading. Otherwise it closes the screen.
     */
    private void handleBack() {
        if (editing) {
            if (hasChanges) {
                confirmDiscardEdit();
            } else {
                backButton.setVisibility(View.VISIBLE);
                titleActionButton.setText(getString(R.string.edit));
                gridView.stopEditMode();
                editing = false;
                // 转换成静态的
                hotAdapter.setArranging(false);
                hotAdapter.notifyDataSetChanged();
                otherAdapter.setEditable(false);
                titleDescView.setText(R.string.hot_hire_desc);
            }
        } else {
            ActivityNavigator.finishActivity(this);
        }
    }

    private void confirmDiscardEdit() {
        // Confirming closes the screen at once; the unsaved order is discarded and never uploaded.
        new CommonDialog.Builder(this).setDefaultCustomType()
                .setTitleRes(R.string.warm_prompt)
                .setMessage((CharSequence) "确认放弃编辑？")
                .setCancelTextRes(R.string.string_cancel)
                .setConfirmButtonRes(R.string.string_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.finishActivity(JobArrangeActivity.this);
                    }
                })
                .create().show();
    }
}
