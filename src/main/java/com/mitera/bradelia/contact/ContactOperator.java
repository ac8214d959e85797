/*
 * Singleton that marks a contact as rejected. For a boss whose contact is not yet rejected it
 * first loads reasons with UnfitReasonLoader and, once one is picked, marks the contact with that
 * reason type and sends the reason's content as an automatic reply. An already rejected contact of
 * a boss is marked with fixed type 6 and reason 0, and other roles are marked at once with the
 * caller's type and reason 0. dispatch shows a progress dialog when asked and the context is a
 * BaseActivity, then calls ContactActionManager.markReject.
 */
package com.mitera.bradelia.contact;

import android.content.Context;
import android.text.TextUtils;

import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.contacts.entity.actions.ContactActionManager;
import com.mitera.bradelia.module.contacts.entity.actions.SimpleCallback;
import com.mitera.bradelia.module.group.chat2.GroupChatSender;
import com.mitera.bradelia.module.unfit.UnfitReasonLoader;

import net.bradelia.api.bean.ServerResponseReplayBean;

public class ContactOperator {


    /**
     * Built eagerly; the class keeps no other state, so the one instance serves every caller.
     */
    private static ContactOperator instance = new ContactOperator();

    public static ContactOperator getInstance() {
        return instance;
    }


    private ContactOperator() {

    }

    public void process(final Context context,
                        final ContactBean contact,
                        int type,
                        final SimpleCallback<ContactBean> callback,
                        final boolean showProgress) {

        // Final copy so the anonymous listener below can use the caller's type.
        final int mark = type;
        if (UserManager.isBossRole()) {
            if (contact.isReject) {
                // An already rejected contact ignores the caller's type and uses 6 with reason 0.
                dispatch(context, contact, 6, 0, callback, showProgress);
            } else {
                UnfitReasonLoader loader = new UnfitReasonLoader(context, contact);
                loader.setCallBack(new UnfitReasonLoader.ReasonSelectListener() {
                    @Override
                    public void onReasonSelected(ServerResponseReplayBean reasonBean) {
                        dispatch(context, contact, mark, reasonBean.reasonType, callback, showProgress);
                        // 发送自动回复
                        if (!TextUtils.isEmpty(reasonBean.content)) {
                            new GroupChatSender().sendTextToContact(contact, reasonBean.content, null);
                        }
                    }
                });
                // Marking waits for a reason to be selected; if none is picked, dispatch never
                // runs for this contact.
                loader.loadReasons(mark);
            }
            // Logs as soon as the reasons are requested, before any reason is picked;
            // logHideIfAllowed checks role and isReject again, so it logs only in the
            // not-yet-rejected case.
            logHideIfAllowed(contact, mark);
        } else {
            dispatch(context, contact, mark, 0, callback, showProgress);
        }
    }

    private void dispatch(Context context,
                          ContactBean contact,
                          int mark,
                          long reasonType,
                          SimpleCallback<ContactBean> callback,
                          boolean showProgress) {
        // A null callback means nothing happens at all: no dialog and no mark request.
        if (callback != null) {
            if (showProgress && context instanceof BaseActivity) {
                ((BaseActivity) context).showProgressDialog("正在处理中");
            }
            // The third argument is always 0 here, whatever the path.
            ContactActionManager.getInstance().markReject(contact, mark, 0, reasonType, callback);
        }
    }

    /**
     * Sends a "boss-hide" event with the contact's ids; isCandidate is always 1 from
     * logHideIfAllowed and reasonType receives the mark, not the chosen reason.
     */
    private void logHide(ContactBean contact, int isCandidate, int reasonType) {
        Analytics analytics = Analytics.create().setAction("boss-hide");
        analytics.addParam("p", String.valueOf(contact.friendId));
        analytics.addParam("p2", String.valueOf(contact.jobId));
        analytics.addParam("p3", String.valueOf(contact.jobIntentId));
        analytics.addParam("p5", String.valueOf(isCandidate));
        analytics.addParam("p8", String.valueOf(reasonType));
        analytics.send();
    }

    private void logHideIfAllowed(ContactBean contact, int mark) {
        if (UserManager.isBossRole() && !contact.isReject) {
            logHide(contact, 1, mark);
        }
    }

}
