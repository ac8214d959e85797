package com.mitera.bradelia.module.block;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.block.fragment.BlockBaseFragment;
import com.mitera.bradelia.module.block.fragment.BlockDelayTimeFragment;
import com.mitera.bradelia.module.block.fragment.BlockPurchaseFragment;
import com.mitera.bradelia.module.block.fragment.BlockUpgradeFragment;
import com.mitera.bradelia.module.block.fragment.BlockVipAccountFragment;
import com.mitera.bradelia.module.block.fragment.BlockVipFragment;
import com.zalsara.lbase.activity.LActivity;
import com.zalsara.lbase.util.LList;

import java.util.List;

import net.bradelia.api.bean.ServerBlockPage;

public class BlockActivity extends BaseActivity implements ProgressView {
    private ServerBlockPage blockPage;
    private BlockBaseFragment blockFragment;
    private boolean fromNotice;
    private long blockId;

    /**
     * Does nothing if an instance with the same simple class name is already in the app's activity
     * list, so only one block screen is open at a time.
     */
    public static void start(Context context, ServerBlockPage blockPage, long blockId, boolean fromNotice) {
        boolean alreadyStarted = false;
        List<LActivity> activityList = App.get().getActivityList();
        if (!LList.isEmpty(activityList)) {
            for (LActivity activity : activityList) {
                if (activity == null) continue;
                String simpleName = activity.getClass().getSimpleName();
                if (!TextUtils.equals(simpleName, BlockActivity.class.getSimpleName())) continue;
                alreadyStarted = true;
                break;
            }
            if (alreadyStarted) return;
            Intent intent = new Intent(context, BlockActivity.class);
            intent.putExtra(AppConstants.dataEntity, blockPage);
            intent.putExtra(AppConstants.dataBoolean, fromNotice);
            intent.putExtra(AppConstants.dataJobId, blockId);
            ActivityNavigator.startActivityForResultWithAnim(context, intent, 10001, 3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        blockPage = (ServerBlockPage) intent.getSerializableExtra(AppConstants.dataEntity);
        fromNotice = intent.getBooleanExtra(AppConstants.dataBoolean, false);
        blockId = intent.getLongExtra(AppConstants.dataJobId, 0L);
        // Without a page there is nothing to show, so it returns to the caller at once and skips
        // the layout.
        if (blockPage == null) {
            finishWithResult();
            return;
        }
        setContentView(R.layout.activity_block);
        addBlockFragment();
    }

    private void addBlockFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putBoolean(AppConstants.dataBoolean, fromNotice);
        bundle.putLong(AppConstants.dataJobId, blockId);
        // Checks run in this order and the first match wins. If none match, no fragment is added
        // and the container stays empty.
        if (blockPage.isBlockVip()) {
            bundle.putSerializable(AppConstants.dataEntity, blockPage);
            blockFragment = BlockVipAccountFragment.newInstance(bundle);
            if(blockPage != null){
                Analytics.sendEncoded(blockPage.ba);
            }
        } else if (blockPage.isBlockNewVip()) {
            bundle.putSerializable(AppConstants.dataEntity, blockPage);
            blockFragment = BlockVipFragment.newInstance(bundle);
            if(blockPage != null){
                Analytics.sendEncoded(blockPage.ba);
            }
        } else if (blockPage.isBlockSelectable()) {
            bundle.putSerializable(AppConstants.dataEntity, blockPage);
            // Template 11 gets the delay-time screen. Any other selectable template gets the
            // upgrade screen.
            if(blockPage.templateId == 11){
                blockFragment = BlockDelayTimeFragment.newInstance(bundle);
            }else{
                // Overwrites the fromNotice flag stored under the same key, so the upgrade
                // fragment receives "templateId is 9" instead.
                bundle.putBoolean(AppConstants.dataBoolean, blockPage.templateId == 9);
                blockFragment = BlockUpgradeFragment.newInstance(bundle);
            }
            if(blockPage != null){
                Analytics.sendEncoded(blockPage.ba);
            }
        } else if (blockPage.isBlockFix()) {
            bundle.putSerializable(AppConstants.dataEntity, blockPage);
            blockFragment = BlockPurchaseFragment.newInstance(bundle);
            if(blockPage != null){
                Analytics.sendEncoded(blockPage.ba);
            }
        }
        if (blockFragment != null) {
            ft.add(R.id.fl_container, blockFragment);
            // Won't throw if the state has already been saved, at the cost of possibly losing the
            // transaction.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on because the fragment starts the follow-up screens.
        if (blockFragment != null) {
            blockFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back always closes with RESULT_OK, never with a cancelled result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void finishWithResult() {
        // Reuses the launch intent, so the caller gets back the original extras plus fromNotice.
        Intent data = getIntent();
        data.putExtra(AppConstants.dataBoolean, fromNotice);
        setResult(RESULT_OK, data);
        ActivityNavigator.finishActivityWithAnim(BlockActivity.this, 3);
    }

}
