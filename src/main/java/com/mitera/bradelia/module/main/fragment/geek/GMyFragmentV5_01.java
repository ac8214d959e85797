/*
 * Drives the job seeker's personal page: a scrollable header with avatar and name, counters for
 * contacted bosses, posted resumes, interviews and favourite positions, plus a block of
 * server-driven bars. setupViews stores every view in a field, and attachPresenter and bindUser
 * then use those fields without null checks, so setupViews must run first. attachPresenter wires
 * pull-to-refresh, a scroll listener that fades the title in, and routes seven clickable areas to
 * onClick. bindUser fills the views from a UserBean. Each onClick case reports an analytics event
 * where it has one, may block on incomplete info, then opens an activity.
 */
package com.mitera.bradelia.module.main.fragment.geek;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.JobIntentTracker;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.imageviewer.ExtraParams;
import com.mitera.bradelia.module.imageviewer.Image;
import com.mitera.bradelia.module.imageviewer.ImagePreviewActivity;
import com.mitera.bradelia.module.imageviewer.ImageViewerBuilder;
import com.mitera.bradelia.module.interview.InterviewManageActivity;
import com.mitera.bradelia.module.login.entity.GeekInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.BarItem;
import com.mitera.bradelia.module.main.fragment.MyFragment;
import com.mitera.bradelia.module.my.activity.ContactingBossActivity;
import com.mitera.bradelia.module.my.activity.GeekResumePostActivity;
import com.mitera.bradelia.module.my.activity.GeneralSettingsActivity;
import com.mitera.bradelia.module.my.activity.geek.GeekResumeEditActivity;
import com.mitera.bradelia.module.my.activity.geek.InterestBossActivity;
import com.mitera.bradelia.module.scan.YellowPageScanHelpActivity;
import com.mitera.bradelia.utils.CountFormatter;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.AvatarConfigView;
import com.mitera.bradelia.views.MScrollView;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;

import java.util.List;
import java.util.Map;

public class GMyFragmentV5_01 extends MyFragment {

    private MScrollView scrollView;
    private SwipeRefreshLayout refreshLayout;
    private TextView titleView;
    private AvatarConfigView avatarView;
    private TextView nameView;
    private TextView contactsCountView;
    private TextView postResumeCountView;
    private TextView interviewCountView;
    private MTextView redPointInterview;
    private MTextView favorPositionCountView;
    private LinearLayout customizationLayout;

    @Override
    protected void refreshData(boolean isSilent) {
        super.refreshData(isSilent);
        // Only the silent path turns the spinner on here; onDelayedRefresh is what turns it off
        // again.
        if (isSilent) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    protected void onDelayedRefresh() {
        // Clears the spinner whichever path started the refresh.
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_geek_v5_01;
    }

    @Override
    protected void setupViews(View rootView) {
        // The fields set in this method are used without null checks in attachPresenter, bindUser
        // and initData, so it must run before them.
        scrollView = rootView.findViewById(R.id.sv_parent);

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        titleView = rootView.findViewById(R.id.tv_title);

        avatarView = rootView.findViewById(R.id.iv_avatar);
        nameView = rootView.findViewById(R.id.tv_geek_name);

        contactsCountView = rootView.findViewById(R.id.tv_geek_contacts_number);
        postResumeCountView = rootView.findViewById(R.id.tv_geek_post_resume_number);
        interviewCountView = rootView.findViewById(R.id.tv_interview_count);
        redPointInterview = rootView.findViewById(R.id.red_point_interview);
        favorPositionCountView = findView(rootView, R.id.tv_geek_favor_position_number);
        customizationLayout = rootView.findViewById(R.id.ll_geek_customization);
    }

    @Override
    protected void attachPresenter(View rootView) {
        super.attachPresenter(rootView);
        refreshLayout.setEnabled(true);
        refreshLayout.setColorSchemeResources(SwipeRefreshListView.COLOR_SCHEME);
        refreshLayout.setOnRefreshListener(this);
        // Maps the scroll offset onto the title's alpha, so the title fades in over the first
        // 120dp of scrolling.
        scrollView.setOnScrollListener(new MScrollView.OnScrollListener() {
            @Override
            public void onScrolled(int scrollY) {
                // The ratio is scrollY divided by 120dp in pixels. At density 2, 120dp is 240px:
                // scrollY 120 gives alpha 0.5, and scrollY 300 gives 1.25, which the next steps
                // clamp to 1.
                float ratio = (float) scrollY / Scale.dip2px(activity, 120);

                // Overscroll can give a negative offset; it is clamped so alpha stays in the range
                // 0 to 1.
                ratio = ratio < 0 ? 0 : ratio;
                ratio = ratio > 1.0f ? 1 : ratio;

                titleView.setAlpha(ratio);
            }
        });
        // All seven areas share this fragment as listener, so each id needs a matching case in
        // onClick or the click is ignored.
        rootView.findViewById(R.id.iv_scanner_entrance).setOnClickListener(this);
        rootView.findViewById(R.id.iv_general_settings).setOnClickListener(this);
        rootView.findViewById(R.id.resume_info_group).setOnClickListener(this);
        rootView.findViewById(R.id.ll_geek_contacts_number).setOnClickListener(this);
        rootView.findViewById(R.id.rl_pre_interview).setOnClickListener(this);
        rootView.findViewById(R.id.ll_geek_post_resume_number).setOnClickListener(this);
        rootView.findViewById(R.id.ll_geek_favor_position).setOnClickListener(this);
    }

    /**
     * Does nothing before the views exist. Otherwise it resets to the top, hides the title to
     * match a zero scroll offset, and starts a silent refresh, which shows the spinner.
     */
    public void initData() {
        if (scrollView != null) {
            scrollView.fullScroll(View.FOCUS_UP);
            titleView.setAlpha(0f);

            refreshData(true);
        }
    }

    @Override
    protected void bindUser(final UserBean user) {
        // With no user or no geek info the method returns early, so the views keep whatever values
        // an earlier bind left in them.
        if (user == null || user.geekInfo == null) {
            return;
        }
        GeekInfoBean geek = user.geekInfo;

        avatarView.setAvatar(geek.headDefaultImageIndex, user.avatar);
        // The listener is set again on every bind and captures this user, so the preview always
        // shows the large avatar of the most recently bound user.
        final View avatarImage = avatarView.getAvatarView();
        if (avatarImage != null) {
            avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserManager.isPreviewDisabled()) {
                        // Passes the avatar's on-screen position in ExtraParams, together with
                        // index 0 for the single image.
                        ImagePreviewActivity.start(activity, ImageViewerBuilder.with(activity)
                                .setImage(new Image(user.largeAvatar))
                                .setExtraParams(new ExtraParams(0, ViewUtils.getViewPosition(activity, avatarImage))).build());
                    }
                }
            });
        }

        titleView.setText(user.name);
        nameView.setText(user.name);

        contactsCountView.setText(CountFormatter.format(geek.contactBossCount));
        postResumeCountView.setText(CountFormatter.format(geek.resumePostCount));
        // Positive counts go through ImageUtils.formatNumber; zero or a negative count shows a
        // plain "0".
        interviewCountView.setText(geek.interviewCount > 0 ? ImageUtils.formatNumber(geek.interviewCount) : "0");
        // The red dot shows only while at least one interview is still waiting to be handled.
        if (geek.waitHandleInterviewCount > 0) {
            redPointInterview.setVisibility(View.VISIBLE);
        } else {
            redPointInterview.setVisibility(View.GONE);
        }

        // Negative counts are clamped, so -1 shows as "0".
        favorPositionCountView.setText(String.valueOf(Math.max(0, geek.favourJobCount)));

        final Map<Integer, List<BarItem>> dynamicBarsMap = geek.dynamicBarsList;
        // Bars are rendered only for a non-null, non-empty map; otherwise the layout keeps
        // whatever an earlier bind rendered.
        if (dynamicBarsMap != null && dynamicBarsMap.size() != 0) {
            getBarItemsManager().render(dynamicBarsMap,customizationLayout);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.resume_info_group:
                // 我Page牛人编辑简历点击数
                EventTracker.reportWithParam("F3g_edit_weijd", null, null);
                intent = new Intent(activity, GeekResumeEditActivity.class);
                ActivityNavigator.startActivity(activity, intent);
                break;
            case R.id.ll_geek_contacts_number:
                // 我联系Boss数点击数
                EventTracker.reportWithParam("F3g_boss_connect", null, null);
                // The event is reported before this check, so it is counted even when the user is
                // blocked by the toast.
                if (!UserManager.isInfoComplete(getUserBean())) {
                    T.ss("请先完善信息");
                    return;
                }
                intent = new Intent(activity, ContactingBossActivity.class);
                ActivityNavigator.startActivity(activity, intent);
                break;
            case R.id.rl_pre_interview:
                // 我面试管理点击数
                EventTracker.reportWithParam("F3g_interview", "", "");
                intent = new Intent(activity, InterviewManageActivity.class);
                ActivityNavigator.startActivity(activity, intent);
                break;
            case R.id.ll_geek_post_resume_number:
                EventTracker.report("F3g_boss_resume");
                // This case uses the same incomplete-info gate as the contacts case: the event is
                // reported first, then the user is blocked.
                if (!UserManager.isInfoComplete(getUserBean())) {
                    T.ss("请先完善信息");
                    return;
                }
                intent = new Intent(activity, GeekResumePostActivity.class);
                ActivityNavigator.startActivity(activity, intent);
                break;
            case R.id.ll_geek_favor_position:
                intent = new Intent(activity, InterestBossActivity.class);
                ActivityNavigator.startActivity(activity, intent);
                break;
            case R.id.iv_scanner_entrance:
                YellowPageScanHelpActivity.start(activity, "4");
                break;
            case R.id.iv_general_settings:// 设置
                EventTracker.report("F3g_setting");
                GeneralSettingsActivity.start(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public void reloadContent() {
        // Only broadcasts a job intent change; no view on this page is updated here.
        JobIntentTracker.broadcastJobIntentChange();
    }
}
