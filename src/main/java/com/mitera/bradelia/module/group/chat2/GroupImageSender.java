/*
 * Picks, compresses and uploads a chat image, then sends it as a message, with one flow for a
 * group (GroupInfoBean) and a parallel flow for a single contact (ContactBean). Activity results
 * enter through onActivityResult. It either sends a picked file through SelectAlbumActivity first
 * or hands it straight to compressAndUpload. compressAndUpload shows the progress dialog,
 * compresses on ThreadUtils.scheduledExecutor and calls uploadImage, whose HTTP callback calls
 * sendImageMessage with the returned URLs. sendImageMessage hands the photo to ChatMessageSender
 * and reports both the new message and its later send status to the ChatUpdateListener. Both flows
 * share one lazily created progress dialog, which is dismissed when the file is missing, when
 * compression fails or when the upload completes.
 */
package com.mitera.bradelia.module.group.chat2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.ImageHandler;
import com.mitera.bradelia.common.PhotoHelper;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.data.db.entry.GroupInfoBean;
import com.mitera.bradelia.module.common.SelectAlbumActivity;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.service.ChatSendCallback;
import com.mitera.bradelia.module.group.chat.ChatUpdateListener;
import com.zalsara.lbase.dialog.ProgressDialog;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.techwolf.lib.tlog.TLog;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;

import message.handler.ChatMessageSender;

import net.bradelia.api.FileUploadReqest;
import net.bradelia.api.FileUploadResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * @des 群消息图片发送Sender
 */

public final class GroupImageSender {
    /**
     * Used to build the progress dialog and to launch SelectAlbumActivity through
     * ActivityNavigator.
     */
    private Context context;
    /**
     * One sender per instance, shared by the group and contact paths.
     */
    private ChatMessageSender messageSender = new ChatMessageSender();
    /**
     * Receives onChatUpdated for each message created and onStatusChanged when its send finishes;
     * when null, both calls are skipped. The group upload path passes this field into the public
     * sendImageMessage as its listener argument.
     */
    private ChatUpdateListener listener;
    private ProgressDialog progressDialog;

    public GroupImageSender(Context context, ChatUpdateListener listener) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Created on first use, so the constructor does no dialog work; the single instance is shown
     * and dismissed by both paths, so overlapping uploads share it.
     */
    private ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        return progressDialog;
    }

    /**
     * Handles three request codes for a group chat and ignores any result other than RESULT_OK.
     * With 111 the picked photo is first passed to SelectAlbumActivity, whose result comes back as
     * 969 with the path in the filePath extra; with 112 the picked file goes straight to
     * compression and upload.
     */
    public void onActivityResult(final GroupInfoBean bean, Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 111) {
                File file = PhotoHelper.getPickedFile(activity, requestCode, data);
                // A missing file is reported with a toast, and nothing is launched.
                if ((file == null) || (!file.exists())) {
                    T.ss("选择图片失败");
                    return;
                }

                Intent i = new Intent(activity, SelectAlbumActivity.class);
                i.putExtra("filePath", file.getAbsolutePath());
                ActivityNavigator.startActivityForResult(context, i, 969);
            } else if (requestCode == 112) {
                final File file = PhotoHelper.getPickedFile(activity, requestCode, data);
                // No existence check here, because compressAndUpload itself rejects a null or
                // missing file.
                compressAndUpload(bean, file);
            } else if (requestCode == 969) {
                // A null intent or an empty extra ends the flow without showing the dialog.
                String filePath = data != null ? data.getStringExtra("filePath") : "";
                if (!LText.empty(filePath)) {
                    compressAndUpload(bean, new File(filePath));
                }
            }
        }
    }

    /**
     * Checks the file on the calling thread, shows the upload dialog, then compresses on the
     * executor; on success the upload is started from that executor thread.
     */
    private void compressAndUpload(final GroupInfoBean bean, final File file) {//压缩上传
        // The dismiss is posted to the main handler like the other dismisses; on this path the
        // dialog has not been shown by this call.
        if (file == null || !file.exists()) {
            App.get().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    getProgressDialog().dismiss();
                }
            });
            return;
        }
        // Logs the size in kilobytes; for example, a 204800-byte file logs 200.0K.
        L.d("compress", "before compress = " + file.length() * 1.0f / 1024 + "K");
        getProgressDialog().show("正在上传图片");
        ScheduledExecutorService scheduledExecutor = ThreadUtils.scheduledExecutor;
        // If the executor has been shut down, no compression or upload is started.
        if (!scheduledExecutor.isShutdown()) {
            scheduledExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Failure is detected through result.getError() rather than through an
                    // exception caught here.
                    ImageHandler.Result result = ImageHandler.from(file.getAbsolutePath())
                            .maxSize(300)
                            .compress();
                    if (result.getError() == null) {
                        uploadImage(bean, result);
                    } else {
                        TLog.error("ChatCommon", result.getError(), "聊天中上传图片失败");
                        // The dismiss goes back through the main handler because this code runs on
                        // the executor thread.
                        App.get().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                getProgressDialog().dismiss();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Builds a multipart upload of the compressed file to ApiUrls.chatPhotoUploadUrl and runs it
     * through HttpExecutor. The callback drives the rest: it sends the message on success, shows a
     * toast on failure and dismisses the dialog on completion.
     */
    private boolean uploadImage(final GroupInfoBean bean, final ImageHandler.Result result) {
        String path = result.getPath();
        // The dimensions are copied into final locals so the callback can use them without reading
        // result, which handleInChildThread releases.
        final int width = result.getWidth();
        final int height = result.getHeight();
        final int tinyWidth = result.getTinyWidth();
        final int tinyHeight = result.getTinyHeight();
        FileUploadReqest fileUploadRequest = new FileUploadReqest(new BaseApiCallback<FileUploadResponse>() {
            @Override
            public void handleInChildThread(HttpResponse2<FileUploadResponse> response) {
                // Releases the compression result through ImageHandler once the response is
                // handled.
                ImageHandler.release(result);
            }

            @Override
            public void onSuccess(HttpResponse2<FileUploadResponse> response) {
                // The server's url and tinyUrl are paired with the full and tiny dimensions
                // measured locally.
                sendImageMessage(bean,
                        response.resp.url,
                        width,
                        height,
                        response.resp.tinyUrl,
                        tinyWidth,
                        tinyHeight,
                        listener);
            }

            @Override
            public void onComplete() {
                // Dismisses the dialog shown in compressAndUpload.
                getProgressDialog().dismiss();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                // Only a toast is shown; no chat message is created when the upload fails.
                T.ss("上传照片失败");
            }
        }, ApiUrls.chatPhotoUploadUrl);
        fileUploadRequest.multipartType = "0";
        // Uploads the compressed output at result.getPath(), not the file the user picked.
        fileUploadRequest.file = new File(path);
        L.d("compress", "after compress = " + fileUploadRequest.file.length() * 1.0f / 1024 + "K");
        HttpExecutor.execute(fileUploadRequest);
        return true;
    }

    /**
     * Public, and it reports to its listener argument rather than to the field. ChatMessageSender
     * returns the created ChatBean, and the callback later reports the outcome keyed by that
     * bean's clientTempMessageId.
     */
    public void sendImageMessage(final GroupInfoBean bean, String url, int width, int height, String smallUrl, int smallWidth, int smallHeight, final ChatUpdateListener listener) {
        ChatTarget target = ChatTarget.ofGroup(bean);
        ChatBean chatBean = messageSender.sendGroupPhoto(target, url, width, height, smallUrl, smallWidth, smallHeight,
                new ChatSendCallback() {
                    @Override
                    public void onComplete(boolean success, ChatTarget target, ChatBean chatBean) {
                        if (listener != null) {
                            listener.onStatusChanged(chatBean.clientTempMessageId, success);
                        }
                    }
                });
        // A null ChatBean means no message was created, so the listener is not told of a new item.
        if (chatBean == null) {
            T.ss("发送消息失败");
            return;
        }
        if (listener != null) {
            // Adds the pending message to the UI; its final state arrives later through
            // onStatusChanged.
            listener.onChatUpdated(chatBean);
        }
    }

    /**
     * Same request-code routing as the group overload, but it continues into the contact path.
     */
    public void onActivityResult(final ContactBean bean, Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 111) {
                File file = PhotoHelper.getPickedFile(activity, requestCode, data);
                if ((file == null) || (!file.exists())) {
                    T.ss("选择图片失败");
                    return;
                }
                Intent i = new Intent(activity, SelectAlbumActivity.class);
                i.putExtra("filePath", file.getAbsolutePath());
                ActivityNavigator.startActivityForResult(context, i, 969);
            } else if (requestCode == 112) {
                File file = PhotoHelper.getPickedFile(activity, requestCode, data);
                compressAndUpload(bean, file);
            } else if (requestCode == 969) {
                String filePath = data != null ? data.getStringExtra("filePath") : "";
                if (!LText.empty(filePath)) {
                    compressAndUpload(bean, new File(filePath));
                }
            }
        }
    }

    /**
     * Contact copy of the group compress step; only the uploadImage overload it calls differs.
     */
    private void compressAndUpload(final ContactBean bean, final File file) {//压缩上传
        if (file == null || !file.exists()) {
            App.get().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    getProgressDialog().dismiss();
                }
            });
            return;
        }
        L.d("compress", "before compress = " + file.length() * 1.0f / 1024 + "K");
        getProgressDialog().show("正在上传图片");
        ScheduledExecutorService scheduledExecutor = ThreadUtils.scheduledExecutor;
        if (!scheduledExecutor.isShutdown()) {
            scheduledExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ImageHandler.Result result = ImageHandler.from(file.getAbsolutePath())
                            .maxSize(300)
                            .compress();
                    if (result.getError() == null) {
                        uploadImage(bean, result);
                    } else {
                        TLog.error("ChatCommon", result.getError(), "聊天中上传图片失败");
                        App.get().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                getProgressDialog().dismiss();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Contact copy of the group upload; on success it calls the private contact sendImageMessage,
     * which reports to the listener field.
     */
    private boolean uploadImage(final ContactBean bean, final ImageHandler.Result result) {
        String path = result.getPath();
        final int width = result.getWidth();
        final int height = result.getHeight();
        final int tinyWidth = result.getTinyWidth();
        final int tinyHeight = result.getTinyHeight();
        FileUploadReqest fileUploadRequest = new FileUploadReqest(new BaseApiCallback<FileUploadResponse>() {
            @Override
            public void handleInChildThread(HttpResponse2<FileUploadResponse> response) {
                ImageHandler.release(result);
            }

            @Override
            public void onSuccess(HttpResponse2<FileUploadResponse> response) {
                sendImageMessage(bean,
                        response.resp.url,
                        width,
                        height,
                        response.resp.tinyUrl,
                        tinyWidth,
                        tinyHeight);
            }

            @Override
            public void onComplete() {
                getProgressDialog().dismiss();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss("上传照片失败");
            }
        }, ApiUrls.chatPhotoUploadUrl);
        fileUploadRequest.multipartType = "0";
        fileUploadRequest.file = new File(path);
        L.d("compress", "after compress = " + fileUploadRequest.file.length() * 1.0f / 1024 + "K");
        HttpExecutor.execute(fileUploadRequest);
        return true;
    }

    private void sendImageMessage(final ContactBean bean, String url, int width, int height, String smallUrl, int smallWidth, int smallHeight) {
        // Uses a contact ChatTarget and sendPhoto instead of the group target and sendGroupPhoto.
        ChatTarget target = ChatTarget.ofContact(bean);
        ChatBean chatBean = messageSender.sendPhoto(target, url, width, height, smallUrl, smallWidth, smallHeight,
                new ChatSendCallback() {
                    @Override
                    public void onSaveLocation(ChatTarget target, ChatBean chatBean) {
                        super.onSaveLocation(target, chatBean);
                    }

                    @Override
                    public void onComplete(boolean success, ChatTarget target, ChatBean chatBean) {
                        if (listener != null) {
                            listener.onStatusChanged(chatBean.clientTempMessageId, success);
                        }
                    }
                });
        if (chatBean == null) {
            T.ss("发送消息失败");
            return;
        }
        if (listener != null) {
            listener.onChatUpdated(chatBean);
        }
    }
}
