/*
 * Lets the user toggle whether a group contact is watched, which is its isTop flag, from a
 * one-item options dialog. Choosing the item sends an update request carrying the opposite of the
 * current flag. On success the contact's flag is flipped, the group card store is updated and the
 * callback is told. A progress dialog shown at start is dismissed on completion, and a failure
 * only shows a toast.
 */
package com.mitera.bradelia.module.group.helper;

import android.content.Context;
import android.view.View;

import com.mitera.bradelia.common.dialog.OptionsDialog;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.protocol.ContactActionHelper;
import com.zalsara.lbase.dialog.ProgressDialog;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.GroupUpdateMemberSettingReponse;
import net.bradelia.api.GroupUpdateMemberSettingRequest;
import net.bradelia.base.BaseApiCallback;

/**
 * 群置顶
 *
 */
public final class GroupTopController {
    /**
     * Created once in the constructor and reused for every request.
     */
    private ProgressDialog progressDialog;

    private Context context;
    private ContactActionHelper.ContactActionCallback callback;

    public GroupTopController(Context context, ContactActionHelper.ContactActionCallback callback) {
        this.context = context;
        this.callback = callback;
        this.progressDialog = new ProgressDialog(context);
    }

    /**
     * A null contact shows no dialog.
     */
    public void showTopMenu(final ContactBean contact) {
        if (contact != null) {
            // One label, chosen by the current flag: the cancel wording when the group is already
            // watched.
            String[] actions = new String[]{
                    contact.isTop ? "取消关注" : "关注群聊"
            };
            OptionsDialog optionsDialog = new OptionsDialog(context);
            optionsDialog.showOptions(actions, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is cast to an int, and 0 selects the single action.
                    int clickId = (int) v.getTag();
                    switch (clickId) {
                        case 0: { //关注 / 取消关注群聊
                            GroupUpdateMemberSettingRequest request = new GroupUpdateMemberSettingRequest(new BaseApiCallback<GroupUpdateMemberSettingReponse>() {

                                @Override
                                public void onStart() {
                                    super.onStart();
                                    progressDialog.show("提交中");
                                }

                                @Override
                                public void onSuccess(HttpResponse2<GroupUpdateMemberSettingReponse> response) {
                                    // The flag is flipped only here, so on failure it keeps its
                                    // old value.
                                    contact.isTop = ! contact.isTop;

                                    // Keeps the cached group card in step with the flipped flag
                                    // before the callback refreshes.
                                    GroupCardStore.getInstance().updateGroupWatch(contact.id, contact.isTop ? 1 : 0);

                                    if (callback != null) {
                                        callback.onContactUpdated();
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onFailed(ErrorReason reason) {
                                    // Only a toast is shown; the contact and the callback are left
                                    // untouched.
                                    T.ss(reason.getErrReason());
                                }
                            });

                            request.extra_map.put("groupId", String.valueOf(contact.id));
                            // Sends the inverse of the flag as read at click time. If isTop is
                            // false, the request sends watch 1; after success isTop becomes true
                            // and the store gets 1, matching the request.
                            request.extra_map.put("watch", String.valueOf(contact.isTop ? 0 : 1));

                            HttpExecutor.execute(request);

                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        }
    }
}
