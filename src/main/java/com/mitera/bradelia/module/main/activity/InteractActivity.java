/*
 * Hosts one SubInteractFragment for a single interaction tab, chosen by the int that start puts
 * under dataInt. Tab 1 gets the "看过我" title. Any other value, including the default 0 when the
 * extra is missing, gets "对我感兴趣". The fragment is built from the tab index, its tab title and
 * true, marked visible, and replaces the container's contents.
 */
package com.mitera.bradelia.module.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.main.fragment.contacts.SubInteractFragment;
import com.mitera.bradelia.views.AppTitleView;

/**
 * 互动：看过我，对我感兴趣
 */
public class InteractActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interact);
        Intent intent = getIntent();
        int tabIndex = intent.getIntExtra(AppConstants.dataInt, 0);
        AppTitleView titleView = findViewById(R.id.title_view);
        titleView.setDefaultBackAction();
        if (tabIndex == 1) {
            titleView.setTitle("看过我");
        } else {
            titleView.setTitle("对我感兴趣");
        }
        SubInteractFragment contentFragment = SubInteractFragment.newInstance(tabIndex,
                SubInteractFragment.getTabTitle(this, tabIndex), true);
        // The visibility hint is set once here. Nothing else in this activity changes it.
        contentFragment.setUserVisibleHint(true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in ll_container, including one restored after
        // recreation. Each onCreate therefore leaves exactly one fresh fragment.
        ft.replace(R.id.ll_container,contentFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static void start(Activity activity, int tabIndex) {
        Intent intent = new Intent(activity, InteractActivity.class );
        intent.putExtra(AppConstants.dataInt, tabIndex);
        ActivityNavigator.startActivity(activity, intent);
    }
}
