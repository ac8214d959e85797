/*
 * Runs the actions offered for a single contact: pinning it to the top, unpinning it and deleting
 * the friend. showContactMenu opens an options dialog whose click listener sends position 0 to pin
 * or unpin, chosen by the bean's current flag, and position 1 to delete; group contacts go to
 * GroupTopController instead. Each action shows loading through the caller's
 * ContactActionCallback, sends its request through HttpExecutor and hides loading in onComplete.
 * On success it changes the bean and ContactManager, then calls onContactUpdated.
 */
package com.mitera.bradelia.module.contacts.protocol;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.dialog.OptionsDialog;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.group.helper.GroupTopController;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import message.handler.dao.MessageDaoFactory;
import net.bradelia.api.DeleteContactRequest;
import net.bradelia.api.SetTopContactRequest;
import net.bradelia.api.SetTopContactResponse;
import net.bradelia.api.SuccessResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * 联系人操作辅助类，封装置顶、取消置顶、删除好友等操作
 */
public class ContactActionHelper {

    /**
     * Implemented by the hosting screen. showLoading and hideLoading bracket every request,
     * onContactUpdated follows each successful change, and onMenuItemSelected reports the raw menu
     * position before the action runs.
     */
    public interface ContactActionCallback {
        void showLoading(String message);
        void hideLoading();
        void onContactUpdated();
        void onMenuItemSelected(int position);
    }

    /**
     * Used without a null check by setTop, cancelTop and deleteContact, so a non-null callback is
     * a precondition for those actions.
     */
    private ContactActionCallback callback;

    public ContactActionHelper(ContactActionCallback callback) {
        this.callback = callback;
    }

    /**
     * 显示联系人操作菜单
     */
    public void showContactMenu(Context context, ContactBean bean) {
        if (bean == null) {
            return;
        }

        if (bean.isGroup()) {
            GroupTopController topController = new GroupTopController(context, callback);
            topController.showTopMenu(bean);
            return;
        }

        // The first item's label mirrors the current state: a pinned contact is offered unpin, any
        // other contact is offered pin. Index 0 is what the listener switches on.
        String topText = bean.isTop ? context.getString(R.string.contact_cancel_top) : context.getString(R.string.contact_top);
        String[] items = new String[]{topText, ""};
        OptionsDialog optionsDialog = new OptionsDialog(context);
        optionsDialog.showOptions(items, new ContactMenuClickListener(context, this, bean, callback));
    }

    /**
     * 置顶联系人
     */
    public void setTop(final Context context, final ContactBean bean) {
        if (bean == null) {
            return;
        }

        callback.showLoading("");

        SetTopContactRequest request = new SetTopContactRequest(new BaseApiCallback<SetTopContactResponse>() {
            // An empty message in the response body means the pin took effect, so the flag is set
            // locally and saved through ContactManager. A non-empty message is shown in the limit
            // dialog instead, and the bean stays unpinned.
            @Override
            public void onSuccess(HttpResponse2<SetTopContactResponse> response) {
                if (TextUtils.isEmpty(response.data.message)) {
                    T.ss("");
                    bean.isTop = true;
                    ContactManager.getInstance().updateRole(bean, UserManager.getUserRole().get());
                    callback.onContactUpdated();
                } else {
                    showTopLimitDialog(context, response.data.message);
                }
            }

            @Override
            public void onComplete() {
                callback.hideLoading();
            }

            @Override
            public void onFailed(ErrorReason error) {
                T.ss(error.getErrReason());
            }
        });
        // isTop is sent as a string flag, "1" here and "0" in cancelTop; the same request type
        // serves both directions.
        request.friendId = String.valueOf(bean.friendId);
        request.isTop = "1";
        HttpExecutor.execute(request);
    }

    /**
     * 取消置顶
     */
    public void cancelTop(final ContactBean bean) {
        if (bean == null) {
            return;
        }

        callback.showLoading("");

        SetTopContactRequest request = new SetTopContactRequest(new BaseApiCallback<SetTopContactResponse>() {
            // Unlike setTop, any successful response is treated as done, without checking a
            // message.
            @Override
            public void onSuccess(HttpResponse2<SetTopContactResponse> response) {
                T.ss("取消关注成功");
                bean.isTop = false;
                ContactManager.getInstance().updateRole(bean, UserManager.getUserRole().get());
                callback.onContactUpdated();
            }

            @Override
            public void onComplete() {
                callback.hideLoading();
            }

            @Override
            public void onFailed(ErrorReason error) {
                T.ss(error.getErrReason());
            }
        });
        request.friendId = String.valueOf(bean.friendId);
        request.isTop = "0";
        HttpExecutor.execute(request);
    }

    /**
     * context must be an Activity because of the cast below; a plain Context throws
     * ClassCastException. The tracked event name depends on whether the current role is BOSS.
     */
    private void showTopLimitDialog(Context context, String message) {
        if (UserManager.getUserRole() == ROLE.BOSS) {
            EventTracker.report("Fb_toplimit");
        } else {
            EventTracker.report("Fg_toplimit");
        }
        new CommonDialog.Builder((Activity) context)
                .setSimpleType()
                .setTitleRes(R.string.string_up_to_top_limit_dialog_title)
                .setMessage(message)
                .setConfirmTextRes(R.string.string_confirm).create().show();
    }

    /**
     * 删除好友
     */
    public void deleteContact(final Context context, final ContactBean bean) {
        // A missing bean or a non-positive friend ID is refused before any request is made: the
        // failure toast shows and the loading indicator never appears.
        if (bean == null || bean.friendId <= 0 ) {
            T.ss("删除好友失败，请稍后再试");
            return;
        }

        callback.showLoading("");

        DeleteContactRequest request = new DeleteContactRequest(new BaseApiCallback<SuccessResponse>() {
            // Local cleanup runs only after the server confirms the delete. The contact is removed
            // from ContactManager, its messages for this user, role and friend are deleted, the
            // callback is told, and a refresh broadcast is sent.
            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
                ContactManager.getInstance().removeContact(bean);
                MessageDaoFactory.getGroupMessageDao().deleteMessages(bean.myId, bean.myRole, bean.friendId);
                callback.onContactUpdated();
                T.ss("");
                ContactManager.sendRefreshBroadcast(context);
            }

            @Override
            public void onComplete() {
                callback.hideLoading();
            }

            @Override
            public void onFailed(ErrorReason error) {
                T.ss(error.getErrReason());
            }
        });
        request.friendId = bean.friendId+"";
        HttpExecutor.execute(request);
    }

    /**
     * Static, so it holds no implicit helper reference. It keeps its own references to the helper,
     * bean, context and callback captured when the menu was built.
     */
    private static class ContactMenuClickListener implements View.OnClickListener {
        private ContactBean bean;
        private ContactActionHelper helper;
        private Context context;
        private ContactActionCallback callback;

        private ContactMenuClickListener(Context context, ContactActionHelper helper, ContactBean bean, ContactActionCallback callback) {
            this.context = context;
            this.helper = helper;
            this.bean = bean;
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            // Each option view's tag must be its Integer position. The cast unboxes the tag, so a
            // missing tag throws NullPointerException.
            int k = (int) v.getTag();
            if (callback != null) {
                callback.onMenuItemSelected(k);
            }
            switch (k) {
                case 0:
                    if (bean.isTop) {
                        EventTracker.reportWithParam(UserManager.isBoss() ? "F2b_top_cancel" : "F2g_top_cancel", null, null);
                        helper.cancelTop(bean);
                    } else {
                        EventTracker.reportWithParam(UserManager.isBoss() ? "F2b_top" : "F2g_top", null, null);
                        helper.setTop(context, bean);
                    }
                    break;
                case 1:
                    helper.deleteContact(context, bean);
                    break;
                default:
                    break;
            }
        }
    }
}
