package com.mitera.bradelia.module.main.fragment.contacts;

import android.view.View;

import com.mitera.bradelia.module.main.fragment.contacts.base.BaseContactFragment;
import com.mitera.bradelia.module.main.fragment.contacts.base.BaseContactTabFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeekContactFragment extends BaseContactFragment {
    private List<BaseContactTabFragment> tabFragments;

    @Override
    protected List<BaseContactTabFragment> createTabFragments() {
        if (tabFragments == null) {
            // [左]:聊天
            BaseContactTabFragment c2fFragment = new ContactTabFragment();
            // [右]:互动
            InteractFragment interactFragment = new InteractFragment();
            List<BaseInteractFragment> subInteractFragments = new ArrayList<>();
            subInteractFragments.add(SubInteractFragment.newInstance(
                    0, SubInteractFragment.getTabTitle(activity, 0), false));
            subInteractFragments.add(SubInteractFragment.newInstance(
                    1, SubInteractFragment.getTabTitle(activity, 1), false));
            subInteractFragments.add(SubInteractFragment.newInstance(
                    3, SubInteractFragment.getTabTitle(activity, 3), false));
            interactFragment.setSubFragments(subInteractFragments);
            interactFragment.setCurrentIndex(1);
            tabFragments = Arrays.asList(c2fFragment, interactFragment);
        }
        return tabFragments;
    }

    @Override
    @Deprecated
    protected void initViews(View view) {
        // unUse
    }

    @Override
    @Deprecated
    public void releaseResources() {
    }
}
