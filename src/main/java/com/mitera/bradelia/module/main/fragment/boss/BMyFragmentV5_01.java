/*
 * Boss-side "my" tab. It shows the signed-in boss's avatar, name, company and position, a VIP
 * upgrade or extension bar, the contact, interview and favourite counts, and server-defined bar
 * items, and it sends taps to the matching screens. setupViews looks up the layout views into
 * fields, attachPresenter wires the refresh, scroll and click listeners, and bindUser fills
 * everything from a UserBean, so both later steps need setupViews to have run first. The
 * pull-to-refresh spinner is shared state: refreshData(true) turns it on and onDelayedRefresh
 * turns it off. onClick is the one handler for every clickable view registered in attachPresenter.
 */
package com.mitera.bradelia.module.main.fragment.boss;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.JobListTracker;
import com.mitera.bradelia.common.SwitchManager;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.imageviewer.ExtraParams;
import com.mitera.bradelia.module.imageviewer.Image;
import com.mitera.bradelia.module.imageviewer.ImagePreviewActivity;
import com.mitera.bradelia.module.imageviewer.ImageViewerBuilder;
import com.mitera.bradelia.module.interview.InterviewManageActivity;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.BarItem;
import com.mitera.bradelia.module.main.fragment.MyFragment;
import com.mitera.bradelia.module.my.activity.ContactingGeekActivity;
import com.mitera.bradelia.module.my.activity.GeneralSettingsActivity;
import com.mitera.bradelia.module.my.activity.boss.BossEditInfoActivity;
import com.mitera.bradelia.module.my.activity.boss.InterestGeekActivity;
import com.mitera.bradelia.module.scan.YellowPageScanHelpActivity;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.CountFormatter;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.AvatarConfigView;
import com.mitera.bradelia.views.MScrollView;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;

import java.util.List;
import java.util.Map;

/**
 * 首页BOSS端“我的”tab
 */
public class BMyFragmentV5_01 extends MyFragment {
    /**
     * Each view field stays null until setupViews finds it in the root view, so methods that touch
     * these fields need setupViews to have run.
     */
    private MScrollView scrollView;
    private SwipeRefreshLayout refreshLayout;
    private TextView titleView;
    private AvatarConfigView avatarView;
    private TextView nameView;
    private TextView companyView;
    private SimpleDraweeView medalView;
    private ConstraintLayout vipLayout;
    private MTextView vipHintView;
    private MTextView vipDateView;
    private MTextView vipActionView;
    private TextView contactsNumberView;
    private TextView interviewCountView;
    private TextView favorGeekCountView;
    private LinearLayout customizationLayout;

    /**
     * Runs the base refresh first, then shows the spinner only for the boss's own data; other
     * refreshes leave the spinner as it is.
     */
    @Override
    protected void refreshData(boolean isMineData) {
        super.refreshData(isMineData);
        if (isMineData) {
            refreshLayout.setRefreshing(true);
        }
    }

    /**
     * Hides the spinner that refreshData(true) showed.
     */
    @Override
    protected void onDelayedRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_boss_v5_01;
    }

    @Override
    public void setupViews(View rootView) {
        scrollView = (MScrollView) rootView.findViewById(R.id.sv_parent);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        avatarView = (AvatarConfigView) rootView.findViewById(R.id.iv_avatar);
        nameView = (TextView) rootView.findViewById(R.id.tv_boss_name);
        companyView = (TextView) rootView.findViewById(R.id.tv_company_and_position);
        contactsNumberView = (TextView) rootView.findViewById(R.id.tv_boss_contacts_number);
        interviewCountView = (TextView) rootView.findViewById(R.id.tv_interview_count);
        favorGeekCountView = (TextView) rootView.findViewById(R.id.tv_favor_geeks);
        customizationLayout = (LinearLayout) rootView.findViewById(R.id.ll_boss_customization);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        medalView = (SimpleDraweeView) rootView.findViewById(R.id.iv_medal);
        vipLayout = (ConstraintLayout) rootView.findViewById(R.id.vipLayout);
        vipHintView = (MTextView) rootView.findViewById(R.id.vipHintText);
        vipDateView = (MTextView) rootView.findViewById(R.id.vipDateText);
        vipActionView = (MTextView) rootView.findViewById(R.id.vipActionText);
    }

    @Override
    protected void attachPresenter(View rootView) {
        super.attachPresenter(rootView);
        refreshLayout.setEnabled(true);
        refreshLayout.setColorSchemeResources(SwipeRefreshListView.COLOR_SCHEME);
        refreshLayout.setOnRefreshListener(this);
        // Fades the toolbar title in as the page scrolls. Alpha is scrollY divided by 120 dp in
        // pixels, clamped to 0..1: at density 2 the divider is 240 px, so scrollY 120 gives 0.5
        // and scrollY 300 gives 1.25, which is clamped to 1.
        scrollView.setOnScrollListener(new MScrollView.OnScrollListener() {
            @Override
            public void onScrolled(int scrollY) {
                float divider = Scale.dip2px(activity, 120.f);
                float alpha = (float) scrollY / divider;
                if (alpha < 0) {
                    alpha = 0.0f;
                } else if (alpha > 1) {
                    alpha = 1.0f;
                }
                titleView.setAlpha(alpha);
            }
        });
        // These views all go to onClick below, which picks the action by view id.
        rootView.findViewById(R.id.iv_scanner_entrance).setOnClickListener(this);
        rootView.findViewById(R.id.iv_general_settings).setOnClickListener(this);
        nameView.setOnClickListener(this);
        companyView.setOnClickListener(this);
        rootView.findViewById(R.id.ll_boss_favor_geeks).setOnClickListener(this);
        rootView.findViewById(R.id.ll_boss_contacts_number).setOnClickListener(this);
        rootView.findViewById(R.id.interview_infos).setOnClickListener(this);
    }

    /**
     * Does nothing until setupViews has run (scrollView still null). Otherwise it scrolls back to
     * the top, hides the title to match the zero scroll offset, and starts a refresh of the boss's
     * own data with the spinner showing.
     */
    public void initData() {
        if (scrollView != null) {
            scrollView.fullScroll(View.FOCUS_UP);
            titleView.setAlpha(0);
            refreshData(true);
        }
    }

    @Override
    protected void bindUser(final UserBean user) {
        // A missing user or missing boss info returns early and leaves the views showing whatever
        // was bound before.
        if (user == null || user.bossInfo == null) {
            return;
        }
        final BossInfoBean bossInfo = user.bossInfo;
        avatarView.setAvatar(bossInfo.headDefaultImageIndex, user.avatar);
        // Tapping the avatar opens a full-screen preview of the large avatar and passes the
        // avatar's on-screen position to the viewer. No listener is set when the config view has
        // no inner avatar view, and taps do nothing while previews are forbidden.
        final View avatarItem = avatarView.getAvatarView();
        if (avatarItem != null) {
            avatarItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserManager.isPreviewForbidden()) {
                        Image previewItem = new Image(user.largeAvatar);
                        ImagePreviewActivity.start(activity,
                                ImageViewerBuilder.from(activity)
                                        .setImage(previewItem)
                                        .setExtraParams(new ExtraParams(0, ViewUtils.getViewPosition(activity, avatarItem)))
                                        .build());
                    }
                }
            });
        }
        // Clears the authentication tag first so a rebind cannot keep a stale one. A VIP level
        // above 0 shows the VIP tag instead, and the authentication tag appears only for non-VIP
        // bosses whose certification is 3.
        avatarView.setAuthenticateTag(false);
        if (bossInfo.vipLevel > 0) {
            avatarView.setVipTag(true, R.mipmap.ic_vip_authentication);
        } else if (bossInfo.certification == 3) {
            avatarView.setAuthenticateTag(true);
        }
        nameView.setText(user.name);
        titleView.setText(user.name);

        // The medal image is set only when the switch flag is on and a medal URL is present.
        if (SwitchManager.isFlag25Enabled() && !TextUtils.isEmpty(bossInfo.medalUrl)) {
            medalView.setImageURI(ImageUtils.parseImageUri(bossInfo.medalUrl));
        }

        // 设置vip入口
        vipLayout.setVisibility(View.VISIBLE);
        // Tapping the VIP bar dispatches the boss's pay URL through SchemeRouter; an empty URL or
        // a null activity makes the tap do nothing.
        vipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(bossInfo.vipPayUrl) &&
                        activity != null) {
                    new SchemeRouter(activity, bossInfo.vipPayUrl).dispatch();
                }
            }
        });
        // vipStatus 1 shows the upgrade text with no date. vipStatus 2 shows the extend text, plus
        // the end date when one is present. Any other value is logged and hides the whole bar.
        if (bossInfo.vipStatus == 1) {
            // Not a VIP yet: offer the upgrade
            vipHintView.setText(activity.getString(R.string.string_upgrade_to_vip_hint));
            vipDateView.setVisibility(View.GONE);
            vipActionView.setText(activity.getString(R.string.string_upgrade_to_vip_action));
            vipActionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_white, 0);
        } else if (bossInfo.vipStatus == 2) {
            // Already a VIP: offer to extend it
            vipHintView.setText(activity.getString(R.string.string_extend_vip_with_end_time_hint));
            if (!TextUtils.isEmpty(bossInfo.vipEndDate)) {
                vipDateView.setText(bossInfo.vipEndDate);
                vipDateView.setVisibility(View.VISIBLE);
            } else {
                vipDateView.setVisibility(View.GONE);
            }
            vipActionView.setText(activity.getString(R.string.string_extend_vip_action));
            vipActionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_white, 0);
        } else {
            L.e("BMyFragmentV5_01", "未知的vipStatus：" + bossInfo.vipStatus + "。需要为1或2");
            vipLayout.setVisibility(View.GONE);
        }

        String company = bossInfo.company;
        String position = bossInfo.positionDesc;
        // Joins company and position with " · " only when both are present: "Shop" and "Manager"
        // give "Shop · Manager", while position alone gives "Manager".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(company)) {
            builder.append(company);
        }
        if (!TextUtils.isEmpty(position)) {
            if (!TextUtils.isEmpty(company)) {
                builder.append(" · ");
            }
            builder.append(position);
        }
        String companyAndPosition = builder.toString();
        // When both are empty the view becomes INVISIBLE rather than GONE, so it keeps its space
        // in the header layout.
        if (!TextUtils.isEmpty(companyAndPosition)) {
            companyView.setText(companyAndPosition);
            companyView.setVisibility(View.VISIBLE);
        } else {
            companyView.setVisibility(View.INVISIBLE);
        }

        // Favourite and interview counts of 0 or less show "0" instead of going through
        // formatCount; the contact count always goes through CountFormatter, 0 included.
        favorGeekCountView.setText(bossInfo.favourGeekCount > 0 ? ImageUtils.formatCount(bossInfo.favourGeekCount) : "0");
        contactsNumberView.setText(CountFormatter.format(bossInfo.contactGeekCount));
        interviewCountView.setText(bossInfo.interviewCount > 0 ? ImageUtils.formatCount(bossInfo.interviewCount) : "0");

        Map<Integer, List<BarItem>> dynamicBarsList = bossInfo.dynamicBarsList;
        // Bar items are rendered only for a non-empty map; a null or empty map leaves the
        // customization layout as it was.
        if (dynamicBarsList != null && dynamicBarsList.size() != 0) {
            getBarItemsManager().render(dynamicBarsList, customizationLayout);
        }
    }

    /**
     * Picks the action by view id. The name and the company line both open the edit-info screen.
     * Most branches report an event before navigating, but the favourite and scanner entries do
     * not.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_boss_name:
            case R.id.tv_company_and_position: {
                EventTracker.reportWithParam("F3b_edit_info", null, null);
                Intent intent = new Intent(activity, BossEditInfoActivity.class);
                ActivityNavigator.startActivity(activity, intent);
                Analytics.create().setAction("detail-my-info").send();
            }
            break;
            case R.id.ll_boss_contacts_number: {
                EventTracker.reportWithParam("F3b_geek_connect", null, null);
                // A boss with no posted job gets a toast and the contacts screen is not opened;
                // the event above is still reported.
                if (!UserManager.hasPostedJob(getUserBean())) {
                    T.ss(R.string.please_post_at_least_one_position);
                    return;
                }
                Intent intent = new Intent(activity, ContactingGeekActivity.class);
                ActivityNavigator.startActivity(activity, intent);
            }
            break;
            case R.id.interview_infos: {
                EventTracker.reportWithParam("F3b_interview", null, null);
                Intent intent = new Intent(activity, InterviewManageActivity.class);
                ActivityNavigator.startActivity(activity, intent);
            }
            break;
            case R.id.ll_boss_favor_geeks: {
                Intent intent = new Intent(activity, InterestGeekActivity.class);
                ActivityNavigator.startActivity(activity, intent);
            }
            break;
            case R.id.iv_scanner_entrance: {
                YellowPageScanHelpActivity.start(activity, "4");
            }
            break;
            case R.id.iv_general_settings: {
                EventTracker.report("F3b_setting");
                GeneralSettingsActivity.start(activity);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Reloading this tab only broadcasts a job-list change and does not touch the views here.
     */
    @Override
    public void reloadContent() {
        JobListTracker.broadcastJobListChange();
    }
}
