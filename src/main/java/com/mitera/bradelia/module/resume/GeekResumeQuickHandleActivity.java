package com.mitera.bradelia.module.resume;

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
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.resume.actions.ResumeQuickActionView;
import com.mitera.bradelia.module.resume.actions.ResumeQuickActions;
import com.mitera.bradelia.module.resume.fragment.GeekResumeQuickHandleFragment;
import com.mitera.bradelia.module.resume.holder.GeekQuickHandleBottomView;
import com.mitera.bradelia.module.resume.holder.GeekTitleActionView;
import com.mitera.bradelia.views.cycle.dynamic.DynamicPagerAdapter;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

/**
 * Boss side quick handling: one resume card per contact with unread messages. Each card can be
 * marked unfit, answered in the chat, or skipped to the next one.
 */
public class GeekResumeQuickHandleActivity extends BaseActivity implements ResumeQuickActionView {
    private GeekTitleActionView titleActionView;
    private GeekQuickHandleBottomView bottomActionView;
    private ViewPager viewPager;

    private final List<ContactBean> contacts = new ArrayList<>();
    private final List<BaseFragment> fragments = new ArrayList<>();
    private ResumeQuickActions actions;

    public static void start(Activity activity) {
        ActivityNavigator.startActivity(activity, new Intent(activity, GeekResumeQuickHandleActivity.class));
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
        actions = new ResumeQuickActions(this, this);
        setContentView(R.layout.activity_geek_resume_quick_handle);
        titleActionView = (GeekTitleActionView) findViewById(R.id.title_action_view);
        bottomActionView = (GeekQuickHandleBottomView) findViewById(R.id.bottom_action_view);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        for (ContactBean contact : contacts) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(AppConstants.dataEntity, contact);
            GeekResumeQuickHandleFragment fragment = GeekResumeQuickHandleFragment.newInstance(bundle);
            fragment.setActionListener(this);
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
                actions.startChat();
            }
        });
        bottomActionView.setActionNext(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }
        });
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
    public void setInterestedState(boolean enabled) {
        titleActionView.setActionsClickable(enabled);
    }

    @Override
    public void setFavoriteState(boolean enabled) {
        bottomActionView.setEnabled(enabled);
    }

    /**
     * Called by the page once its resume is shown: installs the title actions.
     */
    @Override
    public void onCreateFailed() {
        titleActionView.setShareAction(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.shareResume();
            }
        });
        titleActionView.setReportAction(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.reportBlacklist();
            }
        });
    }

    /**
     * The title row was tapped: opens the chat with this geek.
     */
    @Override
    public void refreshView() {
        actions.startChat();
    }

    /**
     * The load-failed row was tapped: loads the resume again.
     */
    @Override
    public void onChatStarted() {
        GeekResumeQuickHandleFragment fragment = (GeekResumeQuickHandleFragment) LList.getElement(fragments, viewPager.getCurrentItem());
        if (fragment != null) fragment.loadIfVisible();
    }

    @Override
    public void updateOperation(int operation, boolean interested) {
        actions.setInterested(interested);
        titleActionView.setFavorStateAction(View.VISIBLE, interested, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.toggleInterest();
            }
        });
    }

    @Override
    public void updateGeek(GeekBean geek) {
        actions.setGeek(geek);
        if (geek != null) titleActionView.setTitleText(geek.userName);
    }

    @Override
    public void updateParam(ParamBean param) {
        actions.setParam(param);
    }

    @Override
    public void setTitleRes(int resId) {
        if (resId != 0) titleActionView.setTitleText(getString(resId));
    }

    @Override
    public void showToastRes(int resId) {
        if (resId != 0) T.ss(getString(resId));
    }
}
