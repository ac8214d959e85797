/*
 * Hosts two interview-list fragments in a ViewPager with a tab strip, choosing the pair by
 * UserManager.isBoss() and opening on the tab index passed to start(). A local receiver registered
 * in onCreate and unregistered in onDestroy turns each interview-status broadcast into an
 * onInterviewChanged call on the fragments that implement InterviewChangeListener. The adapter
 * keeps the fragments list in step with what the FragmentManager holds, so those calls reach the
 * fragments actually on screen.
 */
package com.mitera.bradelia.module.interview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.interview.fragment.InterviewTab;
import com.mitera.bradelia.module.interview.fragment.BossInterviewAllFragment;
import com.mitera.bradelia.module.interview.fragment.BossInterviewScheduleFragment;
import com.mitera.bradelia.module.interview.fragment.GeekInterviewAllFragment;
import com.mitera.bradelia.module.interview.fragment.GeekInterviewScheduleFragment;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.mitera.bradelia.views.PagerSlidingTabStrip2;
import com.zalsara.lbase.util.Scale;

import java.util.ArrayList;
import java.util.List;

public class InterviewManageActivity extends BaseActivity {
    /**
     * Filled once by setupFragments in onCreate, schedule fragment first and all fragment second.
     * selectedIndex and the adapter positions refer to this order.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    private int selectedIndex = 0;

    /**
     * The index is read back by parseIntent: 0 selects the schedule fragment and 1 the all
     * fragment.
     */
    public static void start(Context context, int selectedIndex) {
        final Intent intent = new Intent(context, InterviewManageActivity.class);
        intent.putExtra(AppConstants.dataInt, selectedIndex);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interview_manage);
        // refreshReceiver is a field initializer, so it already exists here even though it is
        // declared lower in the class. onDestroy unregisters this same instance.
        ReceiverUtils.registerLocalReceiver(this, refreshReceiver, AppConstants.receiverInterviewStatusChanged);
        setTitleWithBack("面试", true);
        parseIntent();
        setupFragments();
        setupTabs();
    }

    private void parseIntent() {
        final Intent intent = getIntent();
        // A missing extra falls back to 0, the first tab.
        selectedIndex = intent.getIntExtra(AppConstants.dataInt, 0);
    }

    private void setupFragments() {
        if (UserManager.isBoss()) {
            fragments.add(new BossInterviewScheduleFragment());
            fragments.add(new BossInterviewAllFragment());
        } else {
            fragments.add(new GeekInterviewScheduleFragment());
            fragments.add(new GeekInterviewAllFragment());
        }
    }


    private void setupTabs() {
        final ViewPager vp = (ViewPager) findViewById(R.id.vp_interview_fragments);
        final PagerSlidingTabStrip2 tab = (PagerSlidingTabStrip2) findViewById(R.id.interview_fragments_tab);
        tab.setShouldExpand(true);
        tab.setDividerColor(0);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // applyDimension multiplies dip by the display density. So the underline is 0 px, and at
        // density 3.0 the 14 and 16 dip text sizes become 42 and 48 px and the 2dp indicator
        // becomes 6 px.
        tab.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
        tab.setUnderlineColor(ContextCompat.getColor(this, R.color.text_c4));
        tab.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, displayMetrics));
        tab.setSelectedTabTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, displayMetrics));
        tab.setTextColor(ContextCompat.getColor(this, R.color.text_c4));
        tab.setSelectedTextColor(ContextCompat.getColor(this, R.color.text_c2));
        tab.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics));
        tab.setIndicatorColor(ContextCompat.getColor(this, R.color.app_green));
        tab.setIndicatorLeftRightOffset(Scale.dip2px(this, 5));

        vp.setAdapter(new InterviewPagerAdapter(getSupportFragmentManager()));
        // Adds 2dp of gap between adjacent pages while swiping.
        int leftRightMargin = Scale.dip2px(this, 2);
        vp.setPageMargin(leftRightMargin);

        tab.setViewPager(vp);
        // The page is selected after the strip is attached, and updateTabs then refreshes the
        // strip.
        vp.setCurrentItem(selectedIndex);
        tab.updateTabs();
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents are ignored. Missing extras default to interview id 0, status 0 and a
            // null reason, and are forwarded as they are.
            if (intent == null)
                return;
            final String action = intent.getAction();
            if (AppConstants.receiverInterviewStatusChanged.equals(action)) {
                long interviewId = intent.getLongExtra(AppConstants.dataLong, 0);
                int status = intent.getIntExtra(AppConstants.dataInt, 0);
                String reason = intent.getStringExtra(AppConstants.dataString);
                // Fragments that do not implement InterviewChangeListener are skipped without
                // error.
                for (Fragment fragment : fragments) {
                    if (fragment instanceof InterviewChangeListener) {
                        ((InterviewChangeListener) fragment).onInterviewChanged(interviewId, status, reason);
                    }
                }
            }
        }
    };

    /**
     * Implemented by pages that want the interview id, status and reason from each status-change
     * broadcast.
     */
    public interface InterviewChangeListener {
        void onInterviewChanged(long interviewId, int status, String reason);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver instance that onCreate registered.
        ReceiverUtils.unregisterLocalReceiver(this, new BroadcastReceiver[]{refreshReceiver});
    }

    private class InterviewPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip2.CustomTabProvider {

        public InterviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns list entries directly, so positions follow the order set in setupFragments.
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore the manager hands back the existing fragment, so the list tracks it.
            final Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Always 2 once setupFragments has run, since both branches add two fragments.
            return fragments.size();
        }

        @Override
        public View getTabView(int position) {
            // Fragments that are not an InterviewTab get an empty View as their tab, so the
            // strip never gets null.
            final Fragment fragment = getItem(position);
            if (fragment instanceof InterviewTab) {
                return ((InterviewTab) fragment).getTabView();
            }
            return new View(InterviewManageActivity.this);
        }
    }
}
