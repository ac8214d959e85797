/*
 * Builds the screen shown after a job is shared. It reads a SharePosition from the intent and
 * hands it to a JobSharePresenter, which supplies the texts and the certification stage and runs
 * each button's action. getTitleRes() and showShareOffer() are hooks that EditJobShareActivity
 * overrides to change the title and which share offer is shown. Without a SharePosition, the
 * screen closes at once.
 */
package com.mitera.bradelia.module.my.activity.boss.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.my.activity.boss.jobshare.JobSharePresenter;
import com.mitera.bradelia.module.my.entity.SharePosition;
import com.mitera.bradelia.views.AppTitleView;

/**
 * Shown after a job was published: the job's title and description, the next step the boss's
 * certification asks for, and sharing the job.
 */
public class CreateJobShareActivity extends BaseActivity {
    /**
     * Protected so subclasses can call it in their hooks. It stays null when onCreate closes early
     * for a missing SharePosition.
     */
    protected JobSharePresenter presenter;

    public static void start(Activity activity, SharePosition sharePosition) {
        open(activity, CreateJobShareActivity.class, sharePosition);
    }

    /**
     * Takes the screen class as a parameter, so EditJobShareActivity can open itself with the same
     * extra.
     */
    protected static void open(Activity activity, Class<?> screen, SharePosition sharePosition) {
        Intent intent = new Intent(activity, screen);
        intent.putExtra(AppConstants.dataEntity, sharePosition);
        ActivityNavigator.startActivity(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharePosition sharePosition = (SharePosition) getIntent().getSerializableExtra(AppConstants.dataEntity);
        if (sharePosition == null) {
            // Returns before setContentView, so a screen opened without data never builds its
            // views or presenter.
            ActivityNavigator.finishActivity(this);
            return;
        }
        // Must be created before the views, because every text and button below is filled from it.
        presenter = new JobSharePresenter(this, sharePosition);
        setContentView(R.layout.activity_job_share);
        AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.setTitle(getString(getTitleRes()));
        titleView.setBackClickListener();
        ((TextView) findViewById(R.id.tv_job_share_title)).setText(presenter.getPositionTitle());
        ((TextView) findViewById(R.id.tv_job_share_desc)).setText(presenter.getPositionDesc());
        Button mainAction = (Button) findViewById(R.id.btn_job_share_main);
        // The main button is shown only in the two certification stages. Stage one gets the
        // certify label and stage two the brand label, and both run the same presenter action. In
        // every other stage the button is removed from the layout.
        if (presenter.isCertifyStageOne() || presenter.isCertifyStageTwo()) {
            mainAction.setText(presenter.isCertifyStageOne() ? R.string.job_share_certify : R.string.job_share_brand);
            mainAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.handleMainAction();
                }
            });
        } else {
            mainAction.setVisibility(View.GONE);
        }
        View share = findViewById(R.id.btn_job_share);
        // The listener is attached even when canShare() is false; the hidden view then simply gets
        // no clicks.
        share.setVisibility(presenter.canShare() ? View.VISIBLE : View.GONE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.shareJob();
            }
        });
        // Runs last, after the whole layout is filled. Subclasses choose which offer appears.
        showShareOffer();
    }

    protected int getTitleRes() {
        return R.string.job_share_created;
    }

    protected void showShareOffer() {
        presenter.showShareEntry();
    }
}
