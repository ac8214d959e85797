/*
 * Prompts the user to fill in their group name card before continuing. If a card is already in
 * GroupCardStore, the callback runs at once. Otherwise the card is loaded, and when its initFlag
 * is 1 a GroupIntroduceDialog collects a nickname and position. These are sent through
 * GroupCardStore.updateUserCard and, on success, written into the returned card and saved back to
 * the store. Load failures show a toast and then call the callback. Analytics events record the
 * popup and the submitted details, carrying the userId only when it is positive.
 */
package com.mitera.bradelia.module.group.chat2;

import android.app.Activity;
import android.text.TextUtils;

import com.mitera.bradelia.data.account.ContactCallback;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.db.entry.GroupUserCardBean;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.group.introduce.GroupIntroduceDialog;
import com.zalsara.lbase.widget.T;
import com.lordera.http.error.ErrorReason;

import java.util.HashMap;
import java.util.Map;

/**
 * 群聊中未完善个人群名片信息时，弹窗提醒完善
 */
public class GroupPrivacyHelper {

    /**
     * Lets the caller resume its own flow once this helper has finished checking the card.
     */
    public interface OnDoneCallback {
        void onDone();
    }

    /**
     * callback may be null, since every call here checks it first. activity hosts the dialog.
     */
    public static void showPrivacyPopup(final Activity activity, final long userId, final OnDoneCallback callback) {
        GroupUserCardBean userCard = GroupCardStore.getInstance().getUserCard();
        if (userCard == null) {
            GroupCardStore.getInstance().loadUserCard(new ContactCallback<GroupUserCardBean>() {
                @Override
                public void onFailed(ErrorReason errorReason) {
                    T.ss(errorReason.getErrReason());
                    if (callback != null) callback.onDone();
                }

                @Override
                public void onSuccess(final GroupUserCardBean data) {
                    // Any initFlag other than 1 is treated as a complete card.
                    if (data.initFlag == 1) {// 弹窗完善个人信息
                        if (userId > 0) {
                            Analytics.create().setAction("group-privacy-popup").addParam("p", String.valueOf(userId)).save();
                        } else {
                            Analytics.create().setAction("group-privacy-popup").save();
                        }

                        GroupIntroduceDialog dialog = new GroupIntroduceDialog(activity, data.name, data.position);
                        dialog.show(new GroupIntroduceDialog.OnIntroduceConfirmListener() {
                            @Override
                            public void onConfirm(final String nickName, final String position) {
                                Map<String, String> body = new HashMap<>();
                                // Null or empty input is sent as an empty string, so both keys are
                                // always present in the body.
                                body.put("nickName", TextUtils.isEmpty(nickName) ? "" : nickName);
                                body.put("position", TextUtils.isEmpty(position) ? "" : position);
                                GroupCardStore.updateUserCard(body, new ContactCallback<GroupUserCardBean>() {
                                    @Override
                                    public void onFailed(ErrorReason errorReason) {
                                        // On update failure the error is only shown and nothing is
                                        // saved.
                                        T.ss(errorReason.getErrReason());
                                    }

                                    @Override
                                    public void onSuccess(GroupUserCardBean data) {
                                        // The card returned by the server is overwritten with the
                                        // values the user typed before it is cached, so the store
                                        // holds what was entered.
                                        data.name = nickName;
                                        data.position = position;
                                        GroupCardStore.getInstance().saveUserCard(data);

                                        if (userId > 0) {
                                            Analytics.create().setAction("group-privacy-conn").addParam("p", String.valueOf(userId))
                                                    .addParam("p2", nickName).addParam("p3", position).save();
                                        } else {
                                            Analytics.create().setAction("group-privacy-conn")
                                                    .addParam("p2", nickName).addParam("p3", position).save();
                                        }
                                    }
                                });
                            }
                        });
                    } else if (callback != null) {
                        // Without the popup the caller goes on at once, as with a cached card.
                        callback.onDone();
                    }
                }
            });
        } else {
            if (callback != null) callback.onDone();
        }
    }
}
