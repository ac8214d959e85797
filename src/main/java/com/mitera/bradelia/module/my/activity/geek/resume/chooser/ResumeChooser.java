/*
 * Static entry points that fetch the user's resume list from the server and pick one resume: to
 * send it as a chat message, to return only its id, or to hand it to a listener. Each fetching
 * method shows a loading indicator on start and dismisses it in onComplete. Each then logs an
 * analytics event with the resume count and a code for its entry point, and branches on the count.
 * With exactly one resume it is used directly; with several, ChooseResumeDialog lets the user
 * pick. showResumeChooser skips the fetch and opens the dialog on a list the caller already has.
 */
package com.mitera.bradelia.module.my.activity.geek.resume.chooser;

import android.app.Activity;

import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.helper.ChatReceivePresenter;
import com.mitera.bradelia.module.contacts.service.ChatSendCallback;
import com.mitera.bradelia.module.group.chat2.ChatTarget;
import com.mitera.bradelia.module.my.activity.geek.resume.AttachmentResumeActivity;
import com.mitera.bradelia.module.my.activity.geek.resume.dialog.ChooseResumeDialog;
import com.zalsara.lbase.dialog.ProgressDialog;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.List;

import net.bradelia.api.ResumeListRequest;
import net.bradelia.api.ResumeListResponse;
import net.bradelia.api.bean.ServerResumeBean;
import net.bradelia.base.BaseApiCallback;

/**
 * 简历选择调用入口
 */
public final class ResumeChooser {

    /**
     * @param activity        上下文（用于弹窗）
     * @param presenter       用于获取联系人并发送简历消息
     * @param callback        外层对选择简历后的处理
     */
    public static void sendResumeToChat(final Activity activity, final ChatReceivePresenter presenter, final ChatSendCallback2 callback) {
        // A new progress dialog is created for each call; it is shown in onStart and dismissed in
        // onComplete.
        final ProgressDialog progressDialog = new ProgressDialog(activity);

        HttpExecutor.execute(new ResumeListRequest(new BaseApiCallback<ResumeListResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                progressDialog.show("加载中");
            }

            @Override
            public void onSuccess(HttpResponse2<ResumeListResponse> response) {
                // The count picks the branch: 0 opens the attachment resume screen, 1 sends that
                // resume at once, and more than 1 lets the user choose.
                final int count = LList.getCount(response.resp.resumeList);
                // "p" carries the resume count and "p2" = "2" marks this entry point; the other
                // fetching methods send "1" and "4".
                Analytics.create().setAction("choose-resume-send").addParam("p", String.valueOf(count)).addParam("p2", "2").send();

                if (count == 0) {
                    // With no resume, the user is sent to the attachment resume screen instead,
                    // and neither callback method is called.
                    AttachmentResumeActivity.start(activity);
                } else if (count == 1) {
                    ContactBean contactBean = presenter.getContactBean();
                    ServerResumeBean resumeBean = LList.getElement(response.resp.resumeList, 0);
                    // If there is no contact or no first element, the method returns silently and
                    // the caller is not told.
                    if (contactBean == null || resumeBean == null) {
                        return;
                    }

                    // sendResumeAction returns the ChatBean when the send starts, and the outcome
                    // arrives later through ChatSendCallback; onResumeSent fires only when success
                    // is true.
                    ChatBean chatBean = presenter.getChatSender().sendResumeAction(ChatTarget.ofContact(contactBean), resumeBean.resumeId, resumeBean.customName, 40, new ChatSendCallback() {
                        @Override
                        public void onComplete(boolean success, ChatTarget contactBean, ChatBean chatBean) {
                            if (success && callback != null) {
                                callback.onResumeSent();
                            }
                        }
                    });

                    // onChatSent receives the bean returned when the send starts, whatever the
                    // send's later outcome.
                    if (callback != null) {
                        callback.onChatSent(chatBean);
                    }

                } else if (count > 1) {
                    final ChooseResumeDialog dialog = new ChooseResumeDialog(activity);
                    dialog.setResumes(response.resp.resumeList);
                    // The dialog position 2 matches the "p2" code this method logs.
                    dialog.setPosition(2);
                    dialog.show(new ChooseResumeDialog.OnResumeChosenListener() {
                        @Override
                        public void onChosen(ServerResumeBean resume) {
                            // The contact is read when the user picks a resume, not when the list
                            // loaded.
                            ContactBean contactBean = presenter.getContactBean();
                            if (contactBean == null || resume == null) {
                                return;
                            }

                            ChatBean chatBean = presenter.getChatSender().sendResumeAction(ChatTarget.ofContact(contactBean), resume.resumeId, resume.customName, 40, new ChatSendCallback() {
                                @Override
                                public void onComplete(boolean success, ChatTarget contactBean, ChatBean chatBean) {
                                    if (success && callback != null) {
                                        callback.onResumeSent();
                                    }
                                }
                            });

                            if (callback != null) {
                                callback.onChatSent(chatBean);
                            }
                        }
                    });
                }
            }

            @Override
            public void onComplete() {
                // onComplete is the only place the dialog is dismissed; onFailed only shows a
                // toast.
                progressDialog.dismiss();
            }

            @Override
            public void onFailed(ErrorReason errReason) {
                T.ss(errReason.getErrReason());
            }
        }));
    }

    /**
     * @param activity 上下文（用于弹窗）
     * @param callback 回调选中简历ID
     */
    public static void chooseResumeId(final Activity activity, final ResumeIdCallback callback) {
        // Same flow as sendResumeToChat, except that the chosen resume's id is handed back instead
        // of being sent to a chat.
        final ProgressDialog progressDialog = new ProgressDialog(activity);

        HttpExecutor.execute(new ResumeListRequest(new BaseApiCallback<ResumeListResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                progressDialog.show("加载中");
            }

            @Override
            public void onSuccess(HttpResponse2<ResumeListResponse> response) {
                final int count = LList.getCount(response.resp.resumeList);
                // "p2" = "1" marks this entry point in the analytics event.
                Analytics.create().setAction("choose-resume-send").addParam("p", String.valueOf(count)).addParam("p2", "1").send();

                if (count == 0) {
                    AttachmentResumeActivity.start(activity);
                } else if (count == 1) {
                    // A single resume is returned without showing the dialog; a null callback or a
                    // null element means nothing is reported.
                    ServerResumeBean resumeBean = LList.getElement(response.resp.resumeList, 0);
                    if (callback != null && resumeBean != null) {
                        callback.onResumeIdSelected(resumeBean.resumeId);
                    }
                } else if (count > 1) {
                    final ChooseResumeDialog dialog = new ChooseResumeDialog(activity);
                    dialog.setResumes(response.resp.resumeList);
                    dialog.setPosition(1);
                    dialog.show(new ChooseResumeDialog.OnResumeChosenListener() {
                        @Override
                        public void onChosen(ServerResumeBean resume) {
                            if (callback != null && resume != null) {
                                callback.onResumeIdSelected(resume.resumeId);
                            }
                        }
                    });
                }
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onFailed(ErrorReason errReason) {
                T.ss(errReason.getErrReason());
            }
        }));
    }

    /**
     * 直接打开简历选择的弹窗
     * @param activity 上下文（用于弹窗）
     * @param resumeList 待选择的简历
     * @param listener 回调选中的简历
     */
    public static void showResumeChooser(final Activity activity, final List<ServerResumeBean> resumeList, final ChooseResumeDialog.OnResumeChosenListener listener) {//直接打开选择简历弹窗
        // No request and no analytics event here; the dialog gets position 3 and shows the list
        // exactly as given.
        final ChooseResumeDialog dialog = new ChooseResumeDialog(activity);
        dialog.setResumes(resumeList);
        dialog.setPosition(3);
        dialog.show(listener);
    }

    /**
     * @param activity 上下文（用于弹窗）
     * @param listener 回调选中的简历
     */
    public static void chooseResumeForCallback(final Activity activity, final ProgressView progressView, final ChooseResumeDialog.OnResumeChosenListener listener) {
        // Uses the caller's ProgressView instead of its own dialog. Unlike the other fetching
        // methods, zero resumes does not open the attachment resume screen.
        HttpExecutor.execute(new ResumeListRequest(new BaseApiCallback<ResumeListResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                progressView.showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(HttpResponse2<ResumeListResponse> response) {
                final int count = LList.getCount(response.resp.resumeList);
                Analytics.create().setAction("choose-resume-send").addParam("p", String.valueOf(count)).addParam("p2", "4").send();

                // If the single element is null, the code falls through: the count is not above 1,
                // so the listener gets null below.
                if (count == 1) {
                    ServerResumeBean resumeBean = LList.getElement(response.resp.resumeList, 0);
                    if (resumeBean != null) {
                        listener.onChosen(resumeBean);
                        return;
                    }
                }

                if (count > 1) {
                    final ChooseResumeDialog dialog = new ChooseResumeDialog(activity);
                    dialog.setResumes(response.resp.resumeList);
                    dialog.setPosition(4);
                    dialog.show(listener);
                } else {
                    // The listener gets null both for an empty list and for a null single element,
                    // so listeners must handle null; the listener itself is not null-checked.
                    listener.onChosen(null);
                }
            }

            @Override
            public void onComplete() {
                progressView.dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errReason) {
                T.ss(errReason.getErrReason());
                // The indicator is dismissed here as well as in onComplete.
                progressView.dismissProgressDialog();
            }
        }));
    }

    /**
     * 选取简历ID的回调
     */
    public interface ResumeIdCallback {
        /**
         * Receives the id of the single resume, or of the one picked in the dialog.
         */
        void onResumeIdSelected(long resumeId);
    }

    /**
     * 发送简历消息的回调
     */
    public interface ChatSendCallback2 {
        /**
         * Called only when ChatSendCallback reports a successful send.
         */
        void onResumeSent();
        /**
         * Called with the bean returned when the send starts, before its outcome is known.
         */
        void onChatSent(ChatBean chatBean);
    }
}
