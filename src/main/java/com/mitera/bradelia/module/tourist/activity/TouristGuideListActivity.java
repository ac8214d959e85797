package com.mitera.bradelia.module.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.module.tourist.BaseTouristActivity;
import com.zalsara.lbase.widget.T;

import net.bradelia.api.GetTouristGeekListRequest;
import net.bradelia.api.GetTouristGeekListResponse;
import net.bradelia.api.GetTouristJobListRequest;
import net.bradelia.api.GetTouristJobListResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * The tourist's sample list for the picked position (and city): jobs for a geek
 * (visitor/recommendJob, by expectId), job seekers for a boss (visitor/recommendExpect, by jobId).
 */
public class TouristGuideListActivity extends BaseTouristActivity {
    public static final String EXTRA_JOB_ID = "com.mitera.bradelia.TOURIST_JOB_ID";
    public static final String EXTRA_POSITION_CLASS = "com.mitera.bradelia.TOURIST_POSITION_CLASS";
    public static final String EXTRA_POSITION = "com.mitera.bradelia.TOURIST_POSITION";
    public static final String EXTRA_LOCATION = "com.mitera.bradelia.TOURIST_LOCATION";
    public static final String EXTRA_IS_FROM_GUIDE = "com.mitera.bradelia.TOURIST_IS_FROM_GUIDE";
    public static final String EXTRA_NEED_SAVE = "com.mitera.bradelia.TOURIST_NEED_SAVE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourist_guide_list);
        Intent intent = getIntent();
        LevelBean position = (LevelBean) intent.getSerializableExtra(EXTRA_POSITION_CLASS);
        if (position == null) position = (LevelBean) intent.getSerializableExtra(EXTRA_POSITION);
        LevelBean location = (LevelBean) intent.getSerializableExtra(EXTRA_LOCATION);
        StringBuilder title = new StringBuilder(position == null ? "" : position.name);
        if (location != null && location.name != null) title.append(" · ").append(location.name);
        ((TextView) findViewById(R.id.tv_tourist_guide_list_title)).setText(title);
        load(intent.getLongExtra(EXTRA_JOB_ID, 0));
    }

    private void load(long id) {
        if (UserManager.getRole() == ROLE.BOSS) {
            GetTouristGeekListRequest request = new GetTouristGeekListRequest(new BaseApiCallback<GetTouristGeekListResponse>() {
                @Override
                public void onSuccess(HttpResponse2<GetTouristGeekListResponse> response) {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onFailed(ErrorReason reason) {
                    T.ss(reason.getErrReason());
                }
            });
            request.jobId = id;
            HttpExecutor.execute(request);
        } else {
            GetTouristJobListRequest request = new GetTouristJobListRequest(new BaseApiCallback<GetTouristJobListResponse>() {
                @Override
                public void onSuccess(HttpResponse2<GetTouristJobListResponse> response) {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onFailed(ErrorReason reason) {
                    T.ss(reason.getErrReason());
                }
            });
            request.expectId = id;
            HttpExecutor.execute(request);
        }
    }
}
