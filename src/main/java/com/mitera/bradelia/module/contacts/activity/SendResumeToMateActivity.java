/*
 * Lets the user pick coworkers to forward a candidate's resume to. onCreate reads the candidate,
 * job and resume identifiers from the launching intent, then sends one batched request that
 * returns both the recent share targets and the first page of company mates. The parsed beans fill
 * the two activity-held lists. When the request completes, one of three fragments is swapped into
 * the container: an empty screen, a send screen prefilled with recent targets, or a chooser over
 * all mates. Selections from the chooser, or an activity result with request code 100, send a
 * single mate to the send screen.
 */
package com.mitera.bradelia.module.contacts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.contacts.entity.CompanyMateBean;
import com.mitera.bradelia.module.contacts.fragment.MateEmptyFragment;
import com.mitera.bradelia.module.contacts.fragment.RecentActMateFragment;
import com.mitera.bradelia.module.contacts.fragment.SendToMateFragment;
import com.mitera.bradelia.utils.PinyinUtils;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送简历给同事页面
 */
public class SendResumeToMateActivity extends BaseActivity implements RecentActMateFragment.RecentMateListener, SendToMateFragment.SendToMateListener {

    /**
     * Company mates parsed from the batch response, with pinyin filled in. The empty check uses
     * this list, and the chooser fragment receives it.
     */
    private final List<CompanyMateBean> mateList = new ArrayList<>();
    /**
     * Recent share targets from the batch response. When this list is non-empty, the send screen
     * opens with it directly instead of the chooser.
     */
    private final List<CompanyMateBean> recentMateList = new ArrayList<>();
    private long geekId;
    private long jobId;
    private String suid;
    private String resumeId;
    /**
     * Taken from the recent-share response's "shareResume" flag and passed unchanged to every
     * SendToMateFragment created here.
     */
    private boolean shareResume;
    private String resumeSource;

    /**
     * Delegates with an empty suid, so the batch feed built later carries "suid=" with no value.
     */
    public static void start(Context context, long geekId, long jobId, String resumeId, String resumeSource) {
        start(context, geekId, jobId, "", resumeId, resumeSource);
    }

    public static void start(Context context, long geekId, long jobId, String suid, String resumeId, String resumeSource) {
        Intent intent = new Intent(context, SendResumeToMateActivity.class);
        intent.putExtra(SendToMateFragment.KEY_GEEK_ID, geekId);
        intent.putExtra(SendToMateFragment.KEY_JOB_ID, jobId);
        intent.putExtra(SendToMateFragment.KEY_RESUME_SOURCE, resumeSource);
        intent.putExtra(SendToMateFragment.KEY_SUID, suid);
        intent.putExtra(SendToMateFragment.KEY_RESUME_ID, resumeId);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_resume_to_mate);
        setTitleWithBack(getString(R.string.choose_mate), true);
        // Must run before requestMateList, because the batch feed string embeds suid and geekId
        // read here.
        parseIntent();
        requestMateList();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing numeric extras default to 0; missing string extras leave the fields null.
            geekId = intent.getLongExtra(SendToMateFragment.KEY_GEEK_ID, 0);
            jobId = intent.getLongExtra(SendToMateFragment.KEY_JOB_ID, 0);
            resumeSource = intent.getStringExtra(SendToMateFragment.KEY_RESUME_SOURCE);
            this.suid = intent.getStringExtra(SendToMateFragment.KEY_SUID);
            this.resumeId = intent.getStringExtra(SendToMateFragment.KEY_RESUME_ID);
        }
    }

    private void requestMateList() {
        showProgressDialog("加载中");
        final String url = ApiUrls.batchRunUrl;
        Params params = new Params();
        // batch request: recent share targets and the company mate list
        params.put("batch_method_feed", "[\"method=boss/getRecentShare&suid=" + suid + "&geekId=" + String.valueOf(geekId) + "\",\"method=boss/getMateListV2&page=1&pageSize=20\"]");
        getRequest().get(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject result) throws JSONException, AutoLoginException, MException {
                ApiResult apiResult = Request.parseResult(result);
                if (apiResult.isNotError()) {
                    JSONObject mateJsonObj = result.optJSONObject("boss.getMateListV2");
                    if (mateJsonObj != null) {
                        JSONObject mateObjEntity = mateJsonObj.optJSONObject("result");
                        if (mateObjEntity != null) {
                            JSONArray mateArr = mateObjEntity.optJSONArray("mateList");
                            if (mateArr != null) {
                                int count = mateArr.length();
                                for (int i = 0; i < count; i++) {
                                    JSONObject mateJo = mateArr.optJSONObject(i);
                                    CompanyMateBean companyMateBean = new CompanyMateBean();
                                    companyMateBean.parser(mateJo);
                                    mateList.add(companyMateBean);
                                }
                                // Pinyin is filled only for the full mate list; recent-share beans
                                // get none.
                                fillPinyin(mateList);
                            }
                        }
                    }

                    JSONObject recentMateJsonObj = result.optJSONObject("boss.getRecentShare");
                    if (recentMateJsonObj != null) {
                        JSONArray recentMateArr = recentMateJsonObj.optJSONArray("recentList");
                        if (recentMateArr != null) {
                            int count = recentMateArr.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject recentMateObj = recentMateArr.optJSONObject(i);
                                CompanyMateBean companyMateBean = new CompanyMateBean();
                                companyMateBean.parser(recentMateObj);
                                recentMateList.add(companyMateBean);
                            }

                        }
                        // Stashes the flag at index 0 of the result so onComplete, which only
                        // receives the ApiResult, can read it back with getBoolean(0). The flag is
                        // only added when the recent-share object is present.
                        apiResult.add(0, recentMateJsonObj.optBoolean("shareResume"));
                    }
                }
                return apiResult;
            }

            @Override
            protected void onFailed(Failed failed) {
                T.ss(failed.error());
                dismissProgressDialog();
            }

            @Override
            protected void onComplete(ApiResult result) {
                dismissProgressDialog();
                if (Request.isSuccess(result)) {
                    hideEmptyView();
                    // The empty check runs first. If there are no mates, the empty fragment wins
                    // even when recent targets exist, and shareResume is not read.
                    if (!showEmptyIfNeeded()) {
                        shareResume = result.getBoolean(0);
                        showSendFragment();
                    }
                }

            }
        });

    }

    private void showSendFragment() {
        if (LList.getCount(recentMateList) == 0) {
            showRecentMates();
        } else {
            setTitleWithBack(getString(R.string.send_to_mate), true);
            Fragment fragment = SendToMateFragment.newInstance(recentMateList, true, shareResume, geekId, jobId, suid, resumeId, resumeSource);
            replaceFragment(fragment);
        }
    }

    private void showRecentMates() {
        setTitleWithBack(getString(R.string.choose_mate), true);
        Fragment fragment = RecentActMateFragment.newInstance(mateList);
        replaceFragment(fragment);
    }

    private boolean showEmptyIfNeeded() {
        boolean isEmpty = false;
        if (LList.getCount(mateList) == 0) {
            Fragment fragment = new MateEmptyFragment();
            replaceFragment(fragment);
            isEmpty = true;
        }
        return isEmpty;
    }

    private void hideEmptyView() {
        findViewById(R.id.iv_empty).setVisibility(View.GONE);
    }

    private void replaceFragment(Fragment fragment) {
        // Skips the swap once the activity is finishing. commitAllowingStateLoss lets the network
        // callback commit even after onSaveInstanceState, which would otherwise throw
        // IllegalStateException; the cost is that this transaction can be lost on restore.
        if (!isFinishing()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.ll_container, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onMateSelected(CompanyMateBean companyMateBean) {
        // Wraps the picked mate in a fresh one-element list, so recentMateList is left untouched.
        final List<CompanyMateBean> data = new ArrayList<>();
        data.add(companyMateBean);
        setTitleWithBack(getString(R.string.send_to_mate), true);
        Fragment fragment = SendToMateFragment.newInstance(data, false, shareResume, geekId, jobId, suid, resumeId, resumeSource);
        replaceFragment(fragment);
    }

    @Override
    public void onChooseOtherMate() {
        // Returns to the chooser over the full mate list, replacing the current send screen.
        showRecentMates();
    }


    private void fillPinyin(List<CompanyMateBean> list) {
        for (CompanyMateBean recentMateBean : list) {
            List<String> pinyin = PinyinUtils.toPinyinList(recentMateBean.name);
            // Names with no pinyin conversion are skipped; results are appended to the bean's
            // existing namePinYin list.
            if (pinyin != null) {
                recentMateBean.namePinYin.addAll(pinyin);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 100 is handled. The mate is read from the
        // AppConstants.dataEntity extra and takes the same path as a selection made inside the
        // chooser fragment. A null intent is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (data != null) {
                        CompanyMateBean mate = data.getParcelableExtra(AppConstants.dataEntity);
                        onMateSelected(mate);
                    }
                    break;
            }
        }
    }
}
