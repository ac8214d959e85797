/*
 * Reads a ParamBean from the intent, shows at once the job name and the experience and degree it
 * carries, then overwrites them with the server's job detail when GetTouristJobDetailRequest
 * answers. join glues up to two parts with a dot separator and drops empty ones, and the place
 * line nests it to combine location, experience and degree. The chat button opens the tourist
 * status manager's complete prompt, and the boss line opens the boss's job list keyed by the
 * bean's userId and lid.
 */
package com.mitera.bradelia.module.tourist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.tourist.BaseTouristActivity;
import com.mitera.bradelia.module.tourist.TouristStatusManager;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.GetJobDetailResponse;
import net.bradelia.api.GetTouristJobDetailRequest;
import net.bradelia.api.bean.job.ServerBossBaseInfoBean;
import net.bradelia.api.bean.job.ServerJobBaseInfoBean;
import net.bradelia.base.BaseApiCallback;

/**
 * A job as a visitor sees it in the guide: what the card carried at once, then the job's detail
 * from the server; the boss's line opens the boss's other jobs. Chatting opens the "complete your
 * profile" prompt, as the resume page's actions do.
 */
public class TouristJobDetailActivity extends BaseTouristActivity {
    private ParamBean paramBean;
    private MTextView jobName;
    private MTextView salary;
    private MTextView place;
    private MTextView desc;
    private MTextView bossName;

    /**
     * The bean goes in under AppConstants.dataEntity, the key onCreate reads back with
     * getSerializableExtra.
     */
    public static void start(Context context, ParamBean paramBean) {
        Intent intent = new Intent(context, TouristJobDetailActivity.class);
        intent.putExtra(AppConstants.dataEntity, paramBean);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paramBean = (ParamBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        // Without the bean there is nothing to show or request, so the screen closes before any
        // layout is set, and the return keeps the rest of onCreate from running.
        if (paramBean == null) {
            ActivityNavigator.finishActivity(this);
            return;
        }
        setContentView(R.layout.activity_tourist_job_detail);
        jobName = (MTextView) findViewById(R.id.tv_job_name);
        salary = (MTextView) findViewById(R.id.tv_salary);
        place = (MTextView) findViewById(R.id.tv_job_place);
        desc = (MTextView) findViewById(R.id.tv_job_desc);
        bossName = (MTextView) findViewById(R.id.tv_boss_name);
        jobName.setText(paramBean.jobName);
        // Until the server answers, the place line shows only experience and degree.
        place.setText(join(paramBean.experienceName, paramBean.degreeName));
        findViewById(R.id.btn_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TouristStatusManager.getInstance().openCompleteNotification(TouristJobDetailActivity.this, 1);
            }
        });
        // The boss's line opens all the boss's jobs.
        bossName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ids come from the ParamBean the list filled in from the job card.
                TouristAllJobsActivity.start(TouristJobDetailActivity.this, paramBean.userId, paramBean.lid);
            }
        });
        loadDetail();
    }

    private void loadDetail() {
        GetTouristJobDetailRequest request = new GetTouristJobDetailRequest(new BaseApiCallback<GetJobDetailResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetJobDetailResponse> data) {
                GetJobDetailResponse res = data.response;
                // A missing response or job info leaves the values from the card on screen.
                ServerJobBaseInfoBean job = res == null ? null : res.jobBaseInfo;
                if (job != null) {
                    jobName.setText(job.positionName);
                    // A low of 10 and a high of 20 show as "10-20K".
                    salary.setText(job.lowSalary + "-" + job.highSalary + "K");
                    // With no location, experience "3-5 years" and degree "Bachelor", the line
                    // reads "3-5 years · Bachelor".
                    place.setText(join(job.locationName, join(job.experienceName, job.degreeName)));
                    desc.setText(job.jobDesc);
                }
                ServerBossBaseInfoBean boss = res == null ? null : res.bossBaseInfo;
                if (boss != null) {
                    // The boss line shows name and title, or whichever of the two is non-empty.
                    bossName.setText(join(boss.name, boss.title));
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFailed(ErrorReason reason) {
                // On failure the values from the card stay on screen.
                T.ss(reason.getErrReason());
            }
        });
        request.jobId = paramBean.jobId;
        request.lid = paramBean.lid;
        // The boss id travels in the bean's userId field.
        request.bossId = paramBean.userId;
        request.expectId = paramBean.expectId;
        HttpExecutor.execute(request);
    }

    /**
     * Returns "a · b" when both parts are non-empty, the one non-empty part otherwise, and "" when
     * both are null or empty; join("Beijing", "") gives "Beijing".
     */
    private static String join(String a, String b) {
        boolean hasA = a != null && !a.isEmpty();
        boolean hasB = b != null && !b.isEmpty();
        return hasA && hasB ? a + " · " + b : hasA ? a : hasB ? b : "";
    }
}
