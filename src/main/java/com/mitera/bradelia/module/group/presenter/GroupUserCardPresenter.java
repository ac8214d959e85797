/*
 * Drives joining a group from its card screen: loadGroupMaterial fetches the group's details for
 * display, and checkCardAndJoin decides whether the user's group card must be filled in first. A
 * locally cached card with a name leads straight to joinGroupChat; otherwise the card is fetched
 * and shown, and saveUserCard later stores it and then joins. joinGroupChat caches the returned
 * group info and opens the chat. The group requests read the groupId field, so setGroupId must
 * come first.
 */
package com.mitera.bradelia.module.group.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.mitera.bradelia.data.account.ContactCallback;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.db.entry.GroupInfoBean;
import com.mitera.bradelia.data.db.entry.GroupUserCardBean;
import com.mitera.bradelia.module.group.activity.GroupChatActivity;
import com.mitera.bradelia.module.group.activity.MainGroupActivity;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.HashMap;
import java.util.Map;

import net.bradelia.api.GroupMaterialRequest;
import net.bradelia.api.GroupMaterialResponse;
import net.bradelia.api.JoinGroupChatRequest;
import net.bradelia.api.JoinGroupChatResponse;
import net.bradelia.api.bean.ServerGroupInfoBean;
import net.bradelia.base.BaseApiCallback;

/**
 * 群内加入群聊
 */
public class GroupUserCardPresenter {
    private Activity activity;
    private GroupUserCardView view;
    private long groupId;

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    public GroupUserCardPresenter(Activity activity, GroupUserCardView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Uses the view's separate showLoading and hideLoading pair instead of the progress dialog;
     * the group object from the response is passed to the view as is.
     */
    public void loadGroupMaterial() {
        GroupMaterialRequest request = new GroupMaterialRequest(new BaseApiCallback<GroupMaterialResponse>() {
            @Override
            public void onStart() {
                view.showLoading();
            }

            @Override
            public void onSuccess(HttpResponse2<GroupMaterialResponse> data) {
                ServerGroupInfoBean groupInfo = data.data.group;
                view.showGroupInfo(groupInfo);
            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
                T.ss(errorReason.getErrReason());
            }
        });
        request.groupId = groupId;
        HttpExecutor.execute(request);
    }

    public void checkCardAndJoin() {
        GroupUserCardBean card = GroupCardStore.getInstance().getUserCard();
        // A missing card or an empty name goes through loadUserCard, which only shows the card;
        // joining then waits for saveUserCard.
        if (card == null || TextUtils.isEmpty(card.name)) {
            loadUserCard();
        } else {
            joinGroupChat();
        }
    }

    public void loadUserCard() {
        view.showProgressDialog("正在处理中");
        GroupCardStore.getInstance().requestUserCard(new ContactCallback<GroupUserCardBean>() {
            @Override
            public void onFailed(ErrorReason errorReason) {
                view.dismissProgressDialog();
                T.ss(errorReason.getErrReason());
            }

            @Override
            public void onSuccess(GroupUserCardBean userCard) {
                view.dismissProgressDialog();
                view.showUserCard(userCard);
            }
        });
    }

    public void saveUserCard(final String nickName, final String position) {
        view.showProgressDialog("正在保存中...");
        Map<String, String> params = new HashMap<>();
        // Null or empty inputs are sent as empty strings, so the map never holds null values.
        params.put("nickName", TextUtils.isEmpty(nickName) ? "" : nickName);
        params.put("position", TextUtils.isEmpty(position) ? "" : position);
        GroupCardStore.updateUserCard(params, new ContactCallback<GroupUserCardBean>() {
            @Override
            public void onFailed(ErrorReason errorReason) {
                view.dismissProgressDialog();
                T.ss(errorReason.getErrReason());
            }

            @Override
            public void onSuccess(GroupUserCardBean userCard) {
                view.dismissProgressDialog();
                // Only non-empty inputs overwrite the returned card's fields before it is cached,
                // so a blank entry keeps whatever the server returned.
                if (!TextUtils.isEmpty(nickName)) {
                    userCard.name = nickName;
                }
                if (!TextUtils.isEmpty(position)) {
                    userCard.position = position;
                }
                GroupCardStore.getInstance().saveUserCard(userCard);
                // The join starts only after the card is cached locally, and the join request's
                // onStart opens its own progress dialog.
                joinGroupChat();
                T.ss("保存成功");
            }
        });
    }

    private void joinGroupChat() {
        JoinGroupChatRequest request = new JoinGroupChatRequest(new BaseApiCallback<JoinGroupChatResponse>() {
            @Override
            public void onStart() {
                view.showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(HttpResponse2<JoinGroupChatResponse> data) {
                ServerGroupInfoBean groupInfo = data.data.group;
                // A missing group or a non-positive id stops here with a toast, skipping the cache
                // update and navigation.
                if (groupInfo == null || groupInfo.groupId <= 0) {
                    T.ss("数据异常");
                    return;
                }
                MainGroupActivity.notifyPendingJoinGroupChanged();
                GroupInfoBean groupInfoBean = GroupInfoBean.fromServerGroupInfoBean(groupInfo);
                GroupCardStore.getInstance().saveGroupInfo(groupInfoBean);
                // The chat is opened with the presenter's groupId field, not the id from the
                // response.
                GroupChatActivity.startChat(activity, groupId);
            }

            @Override
            public void onComplete() {
                view.dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
                // As in loadGroupMaterial, the dialog is closed only by onComplete; this callback
                // just shows the error.
                T.ss(errorReason.getErrReason());
            }
        });
        request.groupId = groupId;
        HttpExecutor.execute(request);
    }
}
