/*
 * Shared base for block-page fragments. onCreate copies the experience flag, page id and VIP flag
 * out of the arguments, and the title back button closes the host activity. A successful result
 * for request code 1 is passed on to the host's caller. openPayment hands a pay request to a
 * BlockPayLauncher along with the stored pageId, so it depends on onCreate having run first.
 * Subclasses must register this fragment as the click listener of title_iv_back for the back
 * handling to fire.
 */
package com.mitera.bradelia.module.block.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.block.BlockPayLauncher;

public abstract class BlockBaseFragment extends BaseFragment implements View.OnClickListener, ProgressView {

    protected boolean experienceMode;
    protected boolean vipMode;
    protected long pageId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves experience mode off; the flag is handed back to the caller when
            // the back button closes the page.
            experienceMode = bundle.getBoolean(AppConstants.dataBoolean, false);
            // Bundle.getLong returns 0 when the key is absent, so pageId is 0 for arguments
            // without it.
            pageId = bundle.getLong(AppConstants.dataJobId);
            vipMode = bundle.getBoolean(BlockVipFragment.KEY_VIP_MODE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_back:
                Intent intent1 = new Intent();
                intent1.putExtra(AppConstants.dataBoolean, experienceMode);
                activity.setResult(Activity.RESULT_OK, intent1);
                ActivityNavigator.finishActivityWithAnim(activity, 3);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The incoming data becomes the host activity's own result before the activity finishes;
        // failed or data-less results are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    activity.setResult(Activity.RESULT_OK, data);
                    ActivityNavigator.finishActivityWithAnim(activity, 0);
                    break;
            }
        }
    }

    public void openPayment(boolean experience, long priceId, String scheme, int businessType, String refer) {
        BlockPayLauncher blockPayLauncher = new BlockPayLauncher(activity, this);
        blockPayLauncher.startPay(experience, priceId, scheme, businessType, pageId, refer);
    }

}
