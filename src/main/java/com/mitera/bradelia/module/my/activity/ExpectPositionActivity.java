/*
 * Lets the user pick an expected position, either by drilling from a first-level category into
 * ExpectPositionSubActivity or by choosing a match from the search box. onCreate binds the list
 * and search header, shows the adapter with no data yet, and starts a background copy of the
 * position levels. loadHandler then calls showLevels again on the main thread. The search box
 * reports back through MatchCallback to toggle the list and note views or return a chosen job.
 * Sub-page results come back through onActivityResult and close this page.
 */
package com.mitera.bradelia.module.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.commend.entity.AutoCompleteBean;
import com.mitera.bradelia.module.common.DianZhangZhipinActivity;
import com.mitera.bradelia.module.my.activity.geek.entry.CodeNameEntity;
import com.mitera.bradelia.module.my.activity.geek.entry.JobNameAutoCompleteBean;
import com.mitera.bradelia.module.my.adapter.PositionLevelAdapter;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.JobIntentSearchMatchView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;

import java.io.Serializable;
import java.util.List;

public class ExpectPositionActivity extends BaseActivity implements AdapterView.OnItemClickListener,JobIntentSearchMatchView.MatchCallback {
    private ListView listView;
    private PositionLevelAdapter adapter;
    private LinearLayout noteView;
    /**
     * levelList is null until the background task replaces it with a copy of the stored position
     * levels.
     */
    private List<LevelBean> levelList;
    private String umengKey;
    /**
     * returnResult is read from the launching intent and forwarded unchanged to the sub-category
     * page.
     */
    private boolean returnResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        returnResult = intent.getBooleanExtra(AppConstants.dataBoolean, false);
        umengKey = getIntent().getStringExtra("com.mitera.bradelia.UMENGKEY");
        String hintString = intent.getStringExtra(AppConstants.dataString);

        // The layout must be set before initSearch, which looks up the list and search views.
        setContentView(R.layout.activity_expect_position);

        setTitleWithBack("选择职位", true);
        initSearch(hintString);

        // initSearch has already assigned listView, so showLevels can create the adapter here,
        // still with a null levelList.
        showLevels();
        // The copy runs off the main thread; the handler then refreshes the adapter with the
        // loaded list.
        ThreadUtils.newThread2(loadLevelsTask).start();
    }

    private void initSearch(String hintString) {
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        JobIntentSearchMatchView jobSearchBox = (JobIntentSearchMatchView) findViewById(R.id.rl_search);
        // The inflated header becomes the list's first row, so position 0 in onItemClick is the
        // header, not a level.
        LinearLayout headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_title_note,null);
        listView.addHeaderView(headerView);
        noteView = (LinearLayout) headerView.findViewById(R.id.ll_note);
        noteView.setVisibility(View.GONE);
        jobSearchBox.initView(this,hintString);
        jobSearchBox.setMatchCallBack(this);
        jobSearchBox.setUmengKey(umengKey);
    }

    // 在子线程读取职位分类，完成后回到主线程刷新列表
    private Runnable loadLevelsTask = new Runnable() {
        public void run() {
            // A copy is taken so the adapter does not hold the list returned by BasicDataManager.
            levelList = ActivityNavigator.copyArrayList(BasicDataManager.getInstance().getPositionLevels());
            loadHandler.sendEmptyMessage(0);
        }
    };

    private Handler loadHandler = ThreadUtils.newMainHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the handler's thread and rebinds the adapter to the now-loaded levelList;
            // the message content is not used.
            showLevels();
            return true;
        }
    });

    private void showLevels() {
        if (adapter == null) {
            adapter = new PositionLevelAdapter(this, levelList);
            listView.setAdapter(adapter);
        } else {
            adapter.setLevelList(levelList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header row yields a null item, which the check below skips.
        LevelBean firstData = (LevelBean) parent.getItemAtPosition(position);
        if (firstData != null) {
            // A category without sub-levels only shows the "数据异常" toast and goes nowhere.
            if (LList.getCount(firstData.subLevelModeList) <= 0) {
                T.ss("数据异常");
            } else {
                // The code -2 category opens DianZhangZhipinActivity instead of the sub-level
                // page; this check is reached only when sub-levels exist.
                if (firstData.code == -2L) {
                    ActivityNavigator.startActivity(this, new Intent(this, DianZhangZhipinActivity.class));
                } else {
                    Intent intent = new Intent(this, ExpectPositionSubActivity.class);
                    intent.putExtra("title", firstData.name);
                    intent.putExtra("secondData", (Serializable) firstData.subLevelModeList);
                    intent.putExtra(AppConstants.dataBoolean,returnResult);
                    // Request code 1 is the one onActivityResult handles.
                    ActivityNavigator.startActivityForResult(this, intent, 1);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    // 子页面未要求全部关闭时，把选择结果回传给上一页
                    boolean isCloseCurAll = data.getBooleanExtra(AppConstants.dataBoolean, true);
                    if (!isCloseCurAll) {
                        setResult(RESULT_OK, data);
                    }
                    ActivityNavigator.finishActivity(this);
                    break;
            }
        }
    }

    @Override
    public void onEmptyChanged(boolean isEmpty) {
        // The category list is shown when the search box reports it is empty and hidden while it
        // has content.
        listView.setVisibility(isEmpty?View.VISIBLE:View.GONE);
    }

    @Override
    public void onSearchStateChanged(boolean isWorking) {
        // The header note is visible only while the search box is working.
        noteView.setVisibility(isWorking ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onJobNameSelected(JobNameAutoCompleteBean jobNameInfo) {
        AutoCompleteBean data = jobNameInfo.autoCompleteBean;
        CodeNameEntity levelThird = jobNameInfo.levelThird;
        CodeNameEntity levelSecond = jobNameInfo.levelSecond;
        // All three parts of the selection are required; if any is missing, the selection is
        // ignored and the page stays open.
        if (data == null || levelThird == null || levelSecond == null) {
            return;
        }
        Intent intent = new Intent();
        // The result carries the third-level name and code and the second-level code, and is set
        // whatever returnResult was.
        intent.putExtra("com.mitera.bradelia.SELECTED_POSITION_TYPE", levelThird.name);
        intent.putExtra("com.mitera.bradelia.SELECTED_POSITION_CODE", levelThird.code);
        intent.putExtra("com.mitera.bradelia.SELECTED_SECOND_CODE",levelSecond.code);
        setResult(RESULT_OK, intent);
        ActivityNavigator.finishActivity(this);
    }
}
