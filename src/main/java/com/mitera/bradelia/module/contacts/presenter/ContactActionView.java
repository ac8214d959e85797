/*
 * Callback the presenter uses to show the header action and set its icon, taking a View visibility
 * constant and a drawable resource id.
 */
package com.mitera.bradelia.module.contacts.presenter;

public interface ContactActionView {
    void setActionVisible(int visible);

    void setActionIcon(int iconId);
}
