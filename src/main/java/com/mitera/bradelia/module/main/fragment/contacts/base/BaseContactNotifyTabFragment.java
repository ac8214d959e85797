/*
 * Adds to the tab fragment contract a tab index and a tab title that each subclass must supply.
 */
package com.mitera.bradelia.module.main.fragment.contacts.base;

public abstract class BaseContactNotifyTabFragment extends BaseContactTabFragment {
    public abstract int getTabIndex();
    public abstract String getTabTitle();
}
