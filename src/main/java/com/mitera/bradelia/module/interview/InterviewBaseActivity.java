package com.mitera.bradelia.module.interview;

import android.content.Intent;
import android.os.Bundle;

import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.config.AppConstants;

/**
 * Base of the interview detail screens: reads what the launchers put in the intent, sets the
 * layout, then lets the screen load.
 */
public abstract class InterviewBaseActivity extends BaseActivity {

    protected long mInterviewId;
    protected int mSource;
    protected boolean mNeedsConfirm;
    protected String mSecurityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mInterviewId = intent.getLongExtra(AppConstants.dataLong, 0);
        mSource = intent.getIntExtra(AppConstants.dataInt, 0);
        mNeedsConfirm = intent.getBooleanExtra(AppConstants.dataBoolean, false);
        mSecurityId = intent.getStringExtra(AppConstants.dataSecurityId);
        setContentView(getLayoutId());
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initData();
}
