package com.mitera.bradelia.module.resume;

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
import com.mitera.bradelia.module.contacts.entity.actions.SimpleCallback;
import com.mitera.bradelia.views.cycle.dynamic.DynamicPagerAdapter;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick handling: one card per contact with unread messages. Each card can be marked unfit,
 * answered in the chat, or skipped to the next one. The boss and geek sides give the layout (with
 * R.id.view_pager and a BottomBar as R.id.bottom_action_view), the card page and the chat.
 */
public abstract class QuickHandleActivity extends BaseActivity {
    private ViewPager viewPager;

    private final List<ContactBean> contacts = new ArrayList<>();
    private final List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Sets the content view (which holds R.id.view_pager) and finds the side's own views.
     */
    protected abstract void initViews();

    /**
     * The card page for one contact, whose bundle holds it under AppConstants.dataEntity.
     */
    protected abstract BaseFragment newPage(Bundle bundle);

    protected abstract void startChat();

    /** The bar under the cards; a null listener hides its button. */
    public interface BottomBar {
        void setActionNotMatch(View.OnClickListener listener);

        void setActionReply(View.OnClickListener listener);

        void setActionNext(View.OnClickListener listener);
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
        initViews();
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        for (ContactBean contact : contacts) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(AppConstants.dataEntity, contact);
            fragments.add(newPage(bundle));
        }
        DynamicPagerAdapter adapter = new DynamicPagerAdapter(getSupportFragmentManager());
        // The cards are the contacts at hand; no more are loaded at the ends.
        adapter.setSlide(false);
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);

        BottomBar bottomBar = (BottomBar) findViewById(R.id.bottom_action_view);
        bottomBar.setActionNotMatch(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markUnfit();
            }
        });
        bottomBar.setActionReply(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChat();
            }
        });
        bottomBar.setActionNext(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }
        });
    }

    protected BaseFragment currentFragment() {
        return LList.getElement(fragments, viewPager.getCurrentItem());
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
}
