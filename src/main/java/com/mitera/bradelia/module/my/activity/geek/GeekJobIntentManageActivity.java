/*
 * Shows the signed-in job seeker's work status and job intents, and lets the user open an intent
 * to edit it, start a new one, or change the status. Each onResume deep-copies the login user into
 * currentUser and rebuilds the list and the status label from that copy. A status picked in the
 * wheel picker comes back through onLevelSelected, which reports the change, writes the new code
 * into the copy and posts it. Only a successful response saves the copy as the login user and
 * updates the label. The launch origin is kept in a static field, so every instance shares it.
 */
package com.mitera.bradelia.module.my.activity.geek;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback2;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.login.entity.GeekInfoBean;
import com.mitera.bradelia.module.login.entity.ShareTextBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.activity.geek.jobintent.F3JobIntentCreateActivity;
import com.mitera.bradelia.module.my.activity.geek.jobintent.F3JobIntentEditActivity;
import com.mitera.bradelia.module.my.adapter.JobIntentAdapter;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.wheelview.WheelPicker;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 求职意向管理页面
 * 1.在顶部可见求职状态 点击后用户可编辑自己的求职状态
 * 2.下方是多个求职意向 用户可以查看、编辑或新建求职意向
 *
 */
public class GeekJobIntentManageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, WheelPicker.Callback {

    /**
     * Shows either the graduate text or the current work status. logStatusChange reads it as the
     * old value, so it must still hold the previous status when a new one is picked.
     */
    private MTextView statusText;
    private ListView jobIntentListView;
    private MButton addButton;
    private RelativeLayout statusLayout;

    /**
     * Deep copy of the login user, made again on each resume. Edits go to this copy and reach
     * UserManager only through saveLoginUser after a successful save.
     */
    private UserBean currentUser;
    /**
     * Same list object as currentUser.geekInfo.jobIntentList once refreshJobIntents runs;
     * onItemClick indexes into it by row position.
     */
    private List<JobIntentBean> jobIntents;
    //求职状态的列表
    private List<LevelBean> levelList;


    /**
     * Static, so the origin from the latest launch is seen by every instance until another launch
     * overwrites it. The values 0, 1 and 3 change which analytics events are sent.
     */
    public static int manageOrigin;
    /**
     * Passed unchanged to the create screen; it is 1 when the launch intent has no such extra.
     */
    private int intentMarkType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives origin 0, which still sends the list-manage event below.
            manageOrigin = intent.getIntExtra("com.mitera.bradelia.JOB_INTENT_MANAGE_ORIGINAL", 0);
            intentMarkType = intent.getIntExtra("com.mitera.bradelia.MARK_TYPE_RESOURCE", 1);
            trackExpListManage(manageOrigin);
        }
        setContentView(R.layout.activity_job_intent_manage);
        setTitleWithBack("管理求职意向", true);
        initViews();
    }

    private void trackExpListManage(int expManageOrigin) {
        // Only origins 0 and 1 send an event; any other value, such as 3, sends nothing here.
        switch (expManageOrigin) {
            case 0:
                Analytics.create().setAction("exp-list-manage")
                        .addParam("p3", "0")
                        .send();
                break;
            case 1:
                Analytics.create().setAction("exp-list-manage")
                        .addParam("p3", "1")
                        .send();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ensureUserData finishes the activity and returns false when there is no usable user.
        // Copying again on every resume also drops any change left in the previous copy, such as a
        // status whose save failed.
        if (ensureUserData()) {
            refreshJobIntents();
        }
    }

    //初始化视图
    private void initViews() {
        statusText = (MTextView) findViewById(R.id.tv_position_status);
        jobIntentListView = (ListView) findViewById(R.id.lv_job_intent);
        addButton = (MButton) findViewById(R.id.btn_add);
        statusLayout = (RelativeLayout) findViewById(R.id.rl_position_status);

        jobIntentListView.setOnItemClickListener(this);
        addButton.setOnClickListener(this);
    }

    //获取user对象 检查用户的data完整性
    private boolean ensureUserData() {
        UserBean loginUser = UserManager.getLoginUser();
        if (loginUser == null) {
            T.ss("数据异常");
            ActivityNavigator.finishActivity(this);
            return false;
        }
        // Working on a deep copy leaves the stored login user unchanged until saveWorkStatus saves
        // it. A failed copy is handled the same way as a missing user.
        currentUser = ActivityNavigator.deepCopy(loginUser);
        if (currentUser == null) {
            T.ss("数据异常");
            ActivityNavigator.finishActivity(this);
            return false;
        }
        //必要的不为null 的关键校验
        if (currentUser.geekInfo == null) {
            currentUser.geekInfo = new GeekInfoBean();
        } else if (currentUser.geekInfo.jobIntentList == null) {
            currentUser.geekInfo.jobIntentList = new ArrayList<>();
        }
        return true;
    }

    //确保数据正确后 则刷新数据
    private void refreshJobIntents() {
        jobIntents = currentUser.geekInfo.jobIntentList;

        //更新求职意向列表数据
        if (jobIntents == null) {
            // The empty list created here is not written back to geekInfo.
            jobIntents = new ArrayList<>();
        } else if (jobIntents.size() > 0) {
            JobIntentAdapter adapter = new JobIntentAdapter(this, currentUser.geekInfo.jobIntentList);
            jobIntentListView.setAdapter(adapter);
            // The add button is shown only while fewer than three intents exist: with 2 it is
            // visible, with 3 or more it is hidden but still takes up space (INVISIBLE, not GONE).
            if (jobIntents.size() < 3) {
                addButton.setVisibility(View.VISIBLE);
            } else if (jobIntents.size() >= 3) {
                addButton.setVisibility(View.INVISIBLE);
            }
        }

        //设置应届生和求职状态
        if (currentUser.geekInfo.graduate == 1) {
            statusText.setText("应届生");
            statusLayout.setOnClickListener(this);
        } else {
            statusLayout.setOnClickListener(this);
            // Codes 0 to 3 each map to their own string; any other code, such as -1, shows the
            // code-0 text.
            switch (currentUser.geekInfo.currentWorkStatus) {
                case 0:
                    statusText.setText(R.string.apply_status_0);
                    break;
                case 1:
                    statusText.setText(R.string.apply_status_1);
                    break;
                case 2:
                    statusText.setText(R.string.apply_status_2);
                    break;
                case 3:
                    statusText.setText(R.string.apply_status_3);
                    break;
                default:
                    statusText.setText(R.string.apply_status_0);
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                EventTracker.reportWithParam("F1g_manage_items_add", null, null);
                F3JobIntentCreateActivity.launchCreate(this, null, intentMarkType, false);
                break;
            case R.id.rl_position_status:
                //此处统一进行求职状态和应届生的判断
                if (currentUser.geekInfo.graduate == 1) {
                    // Graduates cannot pick a status here. The dialog only offers to open
                    // GeekInfoEditActivity.
                    new CommonDialog.Builder(this).setSimpleType()
                            .setTitleRes(R.string.warm_prompt)
                            .setMessage((CharSequence) "若您为非应届生，\n请先前往更改“参加工作时间”")
                            .setConfirmButton("前往", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(GeekJobIntentManageActivity.this, GeekInfoEditActivity.class);
                                    ActivityNavigator.startActivity(GeekJobIntentManageActivity.this, intent);
                                }
                            }).create().show();
                } else {
                    if (levelList == null) {
                        // The status choices are loaded once per activity instance and reused on
                        // later taps.
                        levelList = BasicDataManager.getInstance().getJobTypeList();
                    }
                    LevelBean selected = null;
                    // A current status of -1 leaves nothing preselected. Otherwise a bare
                    // LevelBean with only its code set marks the current row.
                    if (currentUser != null
                            && currentUser.geekInfo != null
                            && currentUser.geekInfo.currentWorkStatus != -1) {
                        selected = new LevelBean();
                        selected.code = currentUser.geekInfo.currentWorkStatus;
                    }
                    // This layout id comes back as resId in onLevelSelected, which saves only when
                    // the id matches.
                    WheelPicker wheelPicker = new WheelPicker(this, R.id.rl_position_status);
                    wheelPicker.setCallback(this);
                    wheelPicker.setData(levelList);
                    wheelPicker.setTitle("求职状态");
                    wheelPicker.setSelected(selected);
                    wheelPicker.show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventTracker.reportWithParam("F3g_expect_choose", "n", "" + position);
        // Ignores taps past the end of the list. With 2 intents, position 2 fails size - 1 >=
        // position (1 >= 2) and returns, after the tap event has already been reported.
        if (jobIntents == null || !(jobIntents.size() - 1 >= position))
            return;
        JobIntentBean jobIntent = jobIntents.get(position);
        F3JobIntentEditActivity.launchEdit(this, jobIntent, false);
        // Origins 0 and 3 send the same p3 value; other origins send no detail event.
        switch (manageOrigin) {
            case 0:
            case 3:
                Analytics.create().setAction("exp-list-detail")
                        .addParam("p", String.valueOf(jobIntent.jobIntentId))
                        .addParam("p3", "0")
                        .send();
                break;
            case 1:
                Analytics.create().setAction("exp-list-detail")
                        .addParam("p", String.valueOf(jobIntent.jobIntentId))
                        .addParam("p3", "1")
                        .send();
                break;
        }
    }

    @Override
    public void onLevelSelected(LevelBean level, int resId) {
        if (level != null) {
            // Runs before anything changes, because logStatusChange compares against the label,
            // and the label is updated only after a successful save.
            logStatusChange(level.name);
            if (resId == R.id.rl_position_status && currentUser != null) {
                // The copy is changed before the request. After a failed save it keeps the new
                // code until the next onResume makes a fresh copy.
                currentUser.geekInfo.currentWorkStatus = LText.getInt(level.code);
                saveWorkStatus(level.name);
            }
        }
    }

    private void saveWorkStatus(final String name) {
        showProgressDialog("正在保存求职状态，请稍候");
        String geekUpdateUrl = ApiUrls.geekUpdateBaseInfoUrl;
        Params params = new Params();
        params.put("applyStatus", currentUser.geekInfo.currentWorkStatus + "");
        Request request = getRequest();
        request.post(geekUpdateUrl, Request.buildParams(geekUpdateUrl, params), new RequestCallback2() {
            @Override
            protected Object[] onParseByChildThread(JSONObject s) throws JSONException, AutoLoginException {
                if (s == null)
                    return null;
                Request.RequestMessage message = Request.parseMessage(s);
                // A non-null message returns before the user is touched, so nothing is saved
                // locally.
                if (message != null)
                    return new Object[]{message, null};
                currentUser.geekInfo.wapShareUrl = s.optString("shareUrl");
                ShareTextBean share = new ShareTextBean();
                String shareJson = s.optString("shareText");
                // shareText arrives as a JSON string. When it is empty, the share object is stored
                // with no parsed fields.
                if (!LText.empty(shareJson)) {
                    share.parseJson(new JSONObject(shareJson));
                }
                currentUser.geekInfo.shareText = share;
                // The save happens on the worker thread, and the long it returns is checked in
                // onComplete.
                return new Object[]{null, UserManager.saveLoginUser(currentUser)};
            }

            @Override
            protected void onFaild(Failed e) {
                T.ss(e.error());
                dismissProgressDialog();
            }

            @Override
            protected void onComplete(Object... data) {
                dismissProgressDialog();
                if (data == null || data.length != 2) {
                    T.ss("网络连接异常，数据提交失败");
                    return;
                }
                // The label changes only when checkMessage accepts the message slot and the save
                // result is zero or more. A negative result shows a data-error toast instead.
                if (Request.checkMessage((Request.RequestMessage) data[0])) {
                    long result = ((Long) data[1]).longValue();
                    if (result >= 0) {
                        statusText.setText(name);
                    } else {
                        T.ss("数据错误，信息提交失败");
                    }
                }

            }
        });
    }

    /**
     * 求职状态发生变化时上报埋点
     */
    public void logStatusChange(String currentStatus) {
        // Compares against the text on screen. Picking the status already shown sends nothing.
        String oldStatus = statusText.getText().toString().trim();
        if (LText.equal(oldStatus, currentStatus)) return;
        // Origin 1 reports under the manage-list event name; every other origin, including 0 and
        // 3, uses the other name.
        if (manageOrigin == 1) {
            EventTracker.reportWithParam("F1g_manage_items_status", null, null);
        } else {
            EventTracker.reportWithParam("F3g_expect_edit_applystatus", null, null);
        }
    }
}
