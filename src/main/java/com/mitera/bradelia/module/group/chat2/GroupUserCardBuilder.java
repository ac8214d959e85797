/*
 * Builds the ordered row list for a group member's card screen from server data. For
 * memberUserType 0 the list holds, in order: an info row when the card exists, an intro row when
 * the card has a non-empty signature, then a title row and one row per non-null favorite job when
 * the favorites list is non-empty, and finally a closing over-height row in every case. For 1 the
 * only row is a loading row, and any other value yields an empty list. Each row type is built with
 * its own fixed number.
 */
package com.mitera.bradelia.module.group.chat2;

import android.text.TextUtils;

import com.mitera.bradelia.module.group.bean.GroupUserCardBaseBean;
import com.mitera.bradelia.module.group.bean.GroupUserCardInfo;
import com.mitera.bradelia.module.group.bean.GroupUserCardIntro;
import com.mitera.bradelia.module.group.bean.GroupUserCardLoading;
import com.mitera.bradelia.module.group.bean.GroupUserCardOverHeight;
import com.mitera.bradelia.module.group.bean.GroupUserCardPostJob;
import com.mitera.bradelia.module.group.bean.GroupUserCardPostJobTitle;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerGroupMemberBean;
import net.bradelia.api.bean.ServerGroupMemberPostJobBean;

public class GroupUserCardBuilder {

    /**
     * For example, under type 0 a card with a signature and two favorites, one of them null, gives
     * five rows: info, intro, title, one job and over-height.
     */
    public static List<GroupUserCardBaseBean> buildCardItems(ServerGroupMemberBean userCard, List<ServerGroupMemberPostJobBean> favoriteList, int memberUserType) {
        List<GroupUserCardBaseBean> list = new ArrayList<>();
        if (memberUserType == 0) {
            GroupUserCardInfo infoItem = createInfoItem(userCard);
            if (infoItem != null) {
                list.add(infoItem);
            }

            GroupUserCardIntro introItem = createIntroItem(userCard);
            if (introItem != null) {
                list.add(introItem);
            }

            if (!LList.isEmpty(favoriteList)) {
                list.add(createPostJobTitleItem());

                for (ServerGroupMemberPostJobBean info : favoriteList) {
                    if (info != null) {
                        list.add(createPostJobItem(info));
                    }
                }
            }

            list.add(createOverHeightItem());
        } else if (memberUserType == 1) {
            list.add(new GroupUserCardLoading(99));
        }
        return list;
    }

    /**
     * Returns null for a missing card so the caller can skip the row.
     */
    private static GroupUserCardInfo createInfoItem(ServerGroupMemberBean userCard) {
        return userCard != null ? new GroupUserCardInfo(0, userCard) : null;
    }

    private static GroupUserCardIntro createIntroItem(ServerGroupMemberBean userCard) {
        return userCard != null && !TextUtils.isEmpty(userCard.signature) ? new GroupUserCardIntro(1, userCard.signature) : null;
    }

    private static GroupUserCardPostJobTitle createPostJobTitleItem() {
        return new GroupUserCardPostJobTitle(2);
    }

    private static GroupUserCardPostJob createPostJobItem(ServerGroupMemberPostJobBean info) {
        return new GroupUserCardPostJob(3, info);
    }

    private static GroupUserCardOverHeight createOverHeightItem() {
        return new GroupUserCardOverHeight(100);
    }
}
