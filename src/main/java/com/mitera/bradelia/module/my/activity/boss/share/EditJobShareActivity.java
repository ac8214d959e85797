package com.mitera.bradelia.module.my.activity.boss.share;

import android.app.Activity;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.my.entity.SharePosition;

/**
 * Shown after a published job was edited: as after publishing, but the share offer only comes
 * when the server asks for it.
 */
public class EditJobShareActivity extends CreateJobShareActivity {

    public static void start(Activity activity, SharePosition sharePosition) {
        open(activity, EditJobShareActivity.class, sharePosition);
    }

    @Override
    protected int getTitleRes() {
        return R.string.job_share_edited;
    }

    @Override
    protected void showShareOffer() {
        presenter.showJdShare();
    }
}
