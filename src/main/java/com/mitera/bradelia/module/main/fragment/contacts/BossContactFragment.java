/*
 * Hosts the boss-side contacts screen with two tabs: a contact list and an interaction tab that
 * holds three sub-tabs and opens on the middle one. It also shows a PC entry icon and a guide
 * bubble under the tab strip. The bubble's show count is kept in shared preferences under a key
 * built from the current user id, so the limit applies per user. showGuidePopup reads and bumps
 * that count, and tapping the PC icon writes a value past the limit so the bubble stops appearing.
 */
package com.mitera.bradelia.module.main.fragment.contacts;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mitera.bradelia.R;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.main.fragment.contacts.base.BaseContactFragment;
import com.mitera.bradelia.module.main.fragment.contacts.base.BaseContactTabFragment;
import com.mitera.bradelia.module.scan.YellowPageScanHelpActivity;
import com.mitera.bradelia.views.BubbleLayout;
import com.zalsara.lbase.util.SP;
import com.zalsara.lbase.util.Scale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BossContactFragment extends BaseContactFragment implements View.OnClickListener {

    private List<BaseContactTabFragment> tabFragments;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean popupDisabled;
    private boolean popupShown = false;

    public BossContactFragment() {
        popupDisabled = false;
    }

    @Override
    protected void initViews(View view) {
        ImageView ivPC = (ImageView) findView(view, R.id.contact_iv_pc);
        ivPC.setVisibility(View.VISIBLE);
        ivPC.setOnClickListener(this);
    }

    @Override
    protected List<BaseContactTabFragment> createTabFragments() {
        // The tab list is built once and cached, so repeated calls return the same fragment
        // instances instead of creating new ones.
        if (tabFragments == null) {
            ContactTabFragment contactFragment = new ContactTabFragment();
            contactFragment.setBossFragment(this);

            InteractFragment interactFragment = new InteractFragment();

            List<BaseInteractFragment> subFragments = new ArrayList<>();
            subFragments.add(SubInteractFragment.newInstance(0, SubInteractFragment.getTabTitle(activity, 0), false));
            subFragments.add(SubInteractFragment.newInstance(1, SubInteractFragment.getTabTitle(activity, 1), false));
            subFragments.add(SubInteractFragment.newInstance(2, SubInteractFragment.getTabTitle(activity, 2), false));

            interactFragment.setSubFragments(subFragments);
            // Index 1 selects the middle of the three sub-tabs created above, which use indices 0
            // to 2.
            interactFragment.setCurrentIndex(1);

            tabFragments = Arrays.asList((BaseContactTabFragment) contactFragment, interactFragment);
        }

        return tabFragments;
    }


    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_iv_pc://点击PC按钮
                EventTracker.reportWithParam("F2b_pc", null, null);
                YellowPageScanHelpActivity.start(activity, "4");
                String key = AppConstants.showContactPop + UserManager.getUserId();
                // Storing 10 puts the count above the limit of 3 checked in canShowGuidePopup.
                // Once the user has opened the PC page, the guide bubble is never shown again for
                // this user.
                SP.get().putInt(key, 10);
                break;
        }
    }

    /**
     * Returns false when the activity is null or finishing, when the bubble was already shown by
     * this fragment instance, when the stored count has reached 3, or for position 0 or below.
     * Otherwise the result depends on popupDisabled. For example, a stored count of 2 at position
     * 1 allows one more showing.
     */
    private boolean canShowGuidePopup(int position) {
        if (activity == null || activity.isFinishing() || popupShown) {
            return false;
        }

        String key = AppConstants.showContactPop + UserManager.getUserId();
        int showCount = SP.get().getInt(key, 0);
        if (showCount >= 3 || position <= 0) {
            return false;
        }

        return !popupDisabled;
    }

    public void showGuidePopup(int position) {

        if (!canShowGuidePopup(position)) {
            return;
        }

        final View view = LayoutInflater.from(activity).inflate(R.layout.view_bcontacts_pop_bannner, null);
        BubbleLayout bubbleLayout = (BubbleLayout) view.findViewById(R.id.bubble);
        bubbleLayout.setArrowPosition(Scale.dip2px(activity, 12));
        bubbleLayout.setBubbleColor(R.color.app_black);
        final PopupWindow popupWindow = new PopupWindow(activity);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        // A hidden fragment returns here before the count is bumped, so an attempt that never
        // shows does not use up one of the three showings.
        if (isHidden()) {
            return;
        }

        popupWindow.showAsDropDown(tabStrip);
        popupShown = true;
        
        // The count is read again here rather than reused from canShowGuidePopup. A stored 2
        // becomes 3, which blocks every later call.
        String key = AppConstants.showContactPop + UserManager.getUserId();
        int showCount = SP.get().getInt(key, 0);
        SP.get().putInt(key, showCount + 1);
    }

    @Override
    public void releaseResources() {
    }
}
