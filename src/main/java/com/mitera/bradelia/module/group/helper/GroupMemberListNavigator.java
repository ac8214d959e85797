/*
 * Opens the group member list screen in one of five modes. Each mode builds an intent carrying the
 * group id, an info-type code and an action-type code, under keys prefixed with
 * AppConstants.appPrefix. Two modes go through startActivityForResult with the caller's
 * requestCode; the other three just start the screen.
 */
package com.mitera.bradelia.module.group.helper;

import android.content.Context;
import android.content.Intent;

import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.group.activity.GroupMemberListActivity;

public class GroupMemberListNavigator {

    public static final String EXTRA_GROUP_ID = AppConstants.appPrefix + ".GROUP_ID";
    public static final String EXTRA_INFO_TYPE = AppConstants.appPrefix + ".INFO_TYPE";
    public static final String EXTRA_MEMBER_COUNT = AppConstants.appPrefix + ".MEMBER_COUNT";
    public static final String EXTRA_GROUP_ACTION_TYPE = AppConstants.appPrefix + ".GROUP_ACTION_TYPE";

    public static void openMemberList(Context context, long groupId) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        // Only this mode uses info type 1. The other four use 2 and differ by action type: 1, 4, 2
        // and 3, in the order they appear below.
        intent.putExtra(EXTRA_INFO_TYPE, 1);
        intent.putExtra(EXTRA_GROUP_ACTION_TYPE, 0);

        ActivityNavigator.startActivity(context, intent);
    }

    /**
     * Action type 1 with a result; openMemberSelectForResult is identical except that it uses
     * action type 4.
     */
    public static void openMemberListForResult(Context context, long groupId, int requestCode) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_INFO_TYPE, 2);
        intent.putExtra(EXTRA_GROUP_ACTION_TYPE, 1);

        ActivityNavigator.startActivityForResult(context, intent, requestCode);
    }

    public static void openMemberSelectForResult(Context context, long groupId, int requestCode) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_INFO_TYPE, 2);
        intent.putExtra(EXTRA_GROUP_ACTION_TYPE, 4);

        ActivityNavigator.startActivityForResult(context, intent, requestCode);
    }

    /**
     * The search and manage modes open without a result and differ from each other only in action
     * type, 2 versus 3.
     */
    public static void openMemberSearch(Context context, long groupId) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_INFO_TYPE, 2);
        intent.putExtra(EXTRA_GROUP_ACTION_TYPE, 2);

        ActivityNavigator.startActivity(context, intent);
    }

    public static void openMemberManage(Context context, long groupId) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_INFO_TYPE, 2);
        intent.putExtra(EXTRA_GROUP_ACTION_TYPE, 3);

        ActivityNavigator.startActivity(context, intent);
    }
}
