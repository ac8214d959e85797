/*
 * Sends voice messages in two steps. The local recording is uploaded first. A chat message
 * pointing at the returned URL is then sent to a contact or group. A progress dialog shows during
 * the upload. The uploaded file is copied into SoundCache under its URL, and on success
 * ChatMessageSender builds the message. The listener first receives the message through
 * onChatUpdated, then its send result through onStatusChanged. The sendUploaded methods can also
 * be called directly when a URL already exists.
 */
package com.mitera.bradelia.module.group.chat2;

import android.content.Context;

import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.data.db.entry.GroupInfoBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.service.ChatSendCallback;
import com.mitera.bradelia.module.contacts.voice.SoundCache;
import com.mitera.bradelia.module.group.chat.ChatUpdateListener;
import com.zalsara.lbase.dialog.ProgressDialog;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.io.File;

import message.handler.ChatMessageSender;

import net.bradelia.api.FileUploadReqest;
import net.bradelia.api.FileUploadResponse;
import net.bradelia.base.BaseApiCallback;

public final class FileMessageSender {

    private ChatMessageSender messageSender;
    private ProgressDialog progressDialog;

    public FileMessageSender(Context context) {
        // One dialog, bound to the given context, is reused for every upload this instance starts.
        progressDialog = new ProgressDialog(context);
        messageSender = new ChatMessageSender();
    }

    public void sendVoiceToContact(final ContactBean contact, String localFilePath,
            final int time, final ChatUpdateListener listener) {
        final File file = new File(localFilePath);
        // When the file is missing, nothing is uploaded and only a toast with empty text is shown.
        if (file.exists()) {
            progressDialog.show("");
            FileUploadReqest request = new FileUploadReqest(new BaseApiCallback<FileUploadResponse>() {
                @Override
                public void handleInChildThread(HttpResponse2<FileUploadResponse> response) {
                    // Stores a copy of the local file keyed by the uploaded URL.
                    SoundCache.getInstance().copySoundFile(file, response.data.url);
                }

                @Override
                public void onSuccess(HttpResponse2<FileUploadResponse> response) {
                    sendUploadedVoiceToContact(contact, response.data.url, time, listener);
                }

                @Override
                public void onComplete() {
                    // Dismisses the dialog that was shown before the request was executed.
                    progressDialog.dismiss();
                }

                @Override
                public void onFailed(ErrorReason reason) {
                    T.ss("语音消息发送失败");
                }
            }, ApiUrls.chatPhotoUploadUrl);
            // The request is marked as multipart type "1" and given the file before execute; it
            // goes to chatPhotoUploadUrl.
            request.multipartType = "1";
            request.file = file;
            HttpExecutor.execute(request);
        } else {
            T.ss("");
        }
    }

    public void sendVoiceToGroup(final GroupInfoBean group, String localFilePath, final int time,
            final ChatUpdateListener listener) {
        final File file = new File(localFilePath);
        if (file.exists()) {
            progressDialog.show("");
            FileUploadReqest request = new FileUploadReqest(new BaseApiCallback<FileUploadResponse>() {
                @Override
                public void handleInChildThread(HttpResponse2<FileUploadResponse> response) {
                    SoundCache.getInstance().copySoundFile(file, response.data.url);
                }

                @Override
                public void onSuccess(HttpResponse2<FileUploadResponse> response) {
                    sendUploadedVoiceToGroup(group, response.data.url, time, listener);
                }

                @Override
                public void onComplete() {
                    progressDialog.dismiss();
                }

                @Override
                public void onFailed(ErrorReason reason) {
                    T.ss("语音消息发送失败");
                }
            }, ApiUrls.chatPhotoUploadUrl);
            request.multipartType = "1";
            request.file = file;
            HttpExecutor.execute(request);
        } else {
            T.ss("");
        }
    }

    public void sendUploadedVoiceToContact(final ContactBean contact, String url, int time,
            final ChatUpdateListener listener) {
        // sendVoice returns the locally built ChatBean, or null if sending could not start. The
        // callback later reports success for that message's clientTempMessageId, so the listener
        // can update the matching bubble.
        ChatBean pushMessage = messageSender.sendVoice(ChatTarget.ofContact(contact),
                url, time, new ChatSendCallback() {
                    @Override
                    public void onComplete(boolean success, ChatTarget target, ChatBean msg) {
                        if (listener != null) {
                            listener.onStatusChanged(msg.clientTempMessageId, success);
                        }
                    }
                });
        // On null, the user sees a toast and the listener is not told; otherwise the listener gets
        // the new message to show.
        if (pushMessage == null) {
            T.ss("发送消息失败");
        } else if (listener != null) {
            listener.onChatUpdated(pushMessage);
        }
    }

    public void sendUploadedVoiceToGroup(final GroupInfoBean group, String url, int time,
            final ChatUpdateListener listener) {
        // Same flow as the contact variant, but through sendGroupVoice with a group target.
        ChatBean pushMessage = messageSender.sendGroupVoice(ChatTarget.ofGroup(group),
                url, time, new ChatSendCallback() {
                    @Override
                    public void onComplete(boolean success, ChatTarget target, ChatBean msg) {
                        if (listener != null) {
                            listener.onStatusChanged(msg.clientTempMessageId, success);
                        }
                    }
                });
        if (pushMessage == null) {
            T.ss("发送消息失败");
        } else if (listener != null) {
            listener.onChatUpdated(pushMessage);
        }
    }
}
