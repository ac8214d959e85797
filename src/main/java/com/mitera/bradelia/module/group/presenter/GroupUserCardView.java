/*
 * Screen contract for the group card flow: shows group info and the user's card, with a loading
 * indicator separate from ProgressView's dialog.
 */
package com.mitera.bradelia.module.group.presenter;

import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.data.db.entry.GroupUserCardBean;

import net.bradelia.api.bean.ServerGroupInfoBean;

public interface GroupUserCardView extends ProgressView {
    void showUserCard(GroupUserCardBean userCard);

    void showGroupInfo(ServerGroupInfoBean group);

    void showLoading();

    void hideLoading();
}
