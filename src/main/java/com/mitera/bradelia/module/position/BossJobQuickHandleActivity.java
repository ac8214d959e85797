package com.mitera.bradelia.module.position;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.contact.ContactOperator;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.entity.actions.SimpleCallback;
import com.mitera.bradelia.module.position.fragment.BossJobQuickHandleFragment;
import com.mitera.bradelia.module.position.holder.ctb.BossJobTitleActionView;
import com.mitera.bradelia.module.position.holder.ctb.JobQuickHandleBottomView;
import com.mitera.bradelia.module.position.jobdetail.JobDetailLitePresenter;
import com.mitera.bradelia.module.position.jobdetail.JobLiteView;
import com.mitera.bradelia.views.cycle.dynamic.DynamicPagerAdapter;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.GetJobDetailResponse;
import net.bradelia.api.bean.job.ServerCompetitiveInfoBean;

/**
 * Geek side quick handling: one job card per contact with unread messages. Each card can be
 * marked unfit, answered in the chat, or skipped to the next one.
 */
public class BossJobQuickHandleActivity extends BaseActivity implements JobLiteView {
    private BossJobTitleActionView titleActionView;
    private JobQuickHandleBottomView bottomActionView;
    private ViewPager viewPager;

    private final List<ContactBean> contacts = new ArrayList<>();
    private final List<BaseFragment> fragments = new ArrayList<>();
    private JobDetailLitePresenter presenter;

    public static void start(Activity activity) {
        ActivityNavigator.startActivity(activity, new Intent(activity, BossJobQuickHandleActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (ContactBean contact : ContactManager.getInstance().getVisibleContacts()) {
            if (contact != null && contact.noneReadCount > 0) {
                contacts.add(contact);
            }
        }
        if (contacts.isEmpty()) {
            T.ss(getString(R.string.string_quick_handle_done));
            ActivityNavigator.finishActivity(this);
            return;
        }
        presenter = new JobDetailLitePresenter(this, this);
        setContentView(R.layout.activity_boss_job_quick_handle);
        titleActionView = (BossJobTitleActionView) findViewById(R.id.title_action_view);
        bottomActionView = (JobQuickHandleBottomView) findViewById(R.id.bottom_action_view);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        for (ContactBean contact : contacts) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(AppConstants.dataEntity, contact);
            BossJobQuickHandleFragment fragment = BossJobQuickHandleFragment.newInstance(bundle);
            fragment.setActionBar(this);
            fragments.add(fragment);
        }
        DynamicPagerAdapter adapter = new DynamicPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);

        bottomActionView.setActionNotMatch(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markUnfit();
            }
        });
        bottomActionView.setActionReply(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startFastChat();
            }
        });
        bottomActionView.setActionNext(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }
        });
    }

    private BossJobQuickHandleFragment currentFragment() {
        return (BossJobQuickHandleFragment) LList.getElement(fragments, viewPager.getCurrentItem());
    }

    private void showNext() {
        int next = viewPager.getCurrentItem() + 1;
        if (next < fragments.size()) {
            viewPager.setCurrentItem(next);
        } else {
            ActivityNavigator.finishActivity(this);
        }
    }

    /**
     * Marks the current contact unfit, then moves on.
     */
    private void markUnfit() {
        ContactBean contact = LList.getElement(contacts, viewPager.getCurrentItem());
        if (contact == null) return;
        ContactOperator.getInstance().process(this, contact, 1, new SimpleCallback<ContactBean>() {
            @Override
            public void onSuccess(ContactBean bean) {
                dismissProgressDialog();
                showNext();
            }

            @Override
            public void onFailed(int code, String content) {
                dismissProgressDialog();
                if (code != 0) T.ss(content);
            }
        }, true);
    }

    @Override
    public void setParam(ParamBean param) {
        presenter.setParam(param);
    }

    @Override
    public void setJobDetail(GetJobDetailResponse response) {
        presenter.setJobDetail(response);
    }

    @Override
    public void showTab(int visibility) {
        titleActionView.setShareAction(visibility, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.shareJob();
            }
        });
    }

    @Override
    public void setActionIcon(int visibility, int resId) {
        titleActionView.setFavorAction(visibility, resId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleFavorite();
            }
        });
    }

    @Override
    public void setShareEnabled(boolean enabled) {
        titleActionView.setActionsEnabled(enabled);
    }

    @Override
    public void setCount(int visibility) {
        titleActionView.setReportAction(visibility, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reportBlacklist();
            }
        });
    }

    @Override
    public void setFavorite(boolean enabled) {
        bottomActionView.setEnabled(enabled);
    }

    @Override
    public void showSuccessView() {
        bottomActionView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContactDialog() {
        presenter.startFastChat();
    }

    @Override
    public void startFastChat() {
        presenter.startFastChat();
    }

    @Override
    public void onTopItemsInserted() {
        BossJobQuickHandleFragment fragment = currentFragment();
        if (fragment != null) fragment.scrollToTop();
    }

    @Override
    public void onTitleChatPrimaryClick() {
        presenter.startFastChat();
    }

    @Override
    public void onTitleChatSecondaryClick() {
        BossJobQuickHandleFragment fragment = currentFragment();
        if (fragment != null) fragment.openAllJobs();
    }

    @Override
    public void onDescriptionExpand() {
    }

    @Override
    public void onCompanyInfoClick() {
        BossJobQuickHandleFragment fragment = currentFragment();
        if (fragment != null) fragment.openCompanyDetail();
    }

    @Override
    public void onCompetitiveClick(ServerCompetitiveInfoBean competitiveInfo) {
        showCompetitiveInfo(competitiveInfo);
    }

    @Override
    public void onRetryLoad() {
        BossJobQuickHandleFragment fragment = currentFragment();
        if (fragment != null) fragment.loadIfVisible();
    }

    @Override
    public void showCompetitiveInfo(ServerCompetitiveInfoBean competitiveInfo) {
        BossJobQuickHandleFragment fragment = currentFragment();
        if (fragment != null && competitiveInfo != null) fragment.showCompeteDialog(competitiveInfo, false);
    }

    @Override
    public void showLoading() {
        onCompanyInfoClick();
    }

    @Override
    public void hideLoading() {
        onTitleChatSecondaryClick();
    }

    @Override
    public void showEmpty() {
        onRetryLoad();
    }

    @Override
    public void showError() {
        onTopItemsInserted();
    }

    @Override
    public void retry() {
        onRetryLoad();
    }
}
