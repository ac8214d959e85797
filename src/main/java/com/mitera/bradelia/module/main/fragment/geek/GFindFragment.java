package com.mitera.bradelia.module.main.fragment.geek;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.commend.activity.search.geek.GeekSearchActivity;
import com.mitera.bradelia.module.main.adapter.GeekExpectsViewPagerAdapter;
import com.mitera.bradelia.module.main.fragment.geek.tab.GListFragment;
import com.mitera.bradelia.module.my.entity.JobIntentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The geek's first tab: one recommended-jobs page (GListFragment) per job intention, and the job
 * search.
 */
public class GFindFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_geek_find, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_geek_find_search).setOnClickListener(this);
        viewPager = (ViewPager) view.findViewById(R.id.vp_geek_find);
        List<GListFragment> pages = new ArrayList<>();
        List<JobIntentBean> intents = UserManager.getJobIntentList(UserManager.getLoginUser());
        if (intents.isEmpty()) {
            // Without a job intention the list still loads, unfiltered.
            pages.add(GListFragment.newInstance(new Bundle()));
        }
        for (JobIntentBean intent : intents) {
            Bundle args = new Bundle();
            args.putSerializable(AppConstants.dataEntity, intent);
            GListFragment page = GListFragment.newInstance(args);
            page.setKeyword(intent.positionClassName);
            pages.add(page);
        }
        for (GListFragment page : pages) {
            // Stored until the page's view exists; it refreshes then.
            page.applyFilter(true, 0, null, null, null, null, null);
        }
        viewPager.setAdapter(new GeekExpectsViewPagerAdapter(getChildFragmentManager(), pages));
    }

    public GListFragment getCurrentPage() {
        GeekExpectsViewPagerAdapter adapter = (GeekExpectsViewPagerAdapter) viewPager.getAdapter();
        return adapter == null ? null : (GListFragment) adapter.getItem(viewPager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, GeekSearchActivity.class);
        intent.putExtra("key_search_from", "value_from_f1");
        ActivityNavigator.startActivity(activity, intent);
    }
}
