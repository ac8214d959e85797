/*
 * Gathers a chat's pictures for the image viewer and finds where a message sits in a list.
 * collectImages fills two lists in step, so the Image at position i of its result and the ChatBean
 * at position i of originImageList come from the same message. indexOfMessage picks its match key
 * by whether the current user sent the message.
 */
package com.mitera.bradelia.module.contacts.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatImageInfoBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBean;
import com.mitera.bradelia.module.imageviewer.Image;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

public class ChatImageHelper {
    /**
     * Appends to originImageList without clearing it, so pass an empty list if the two lists must
     * line up from index 0; a message adds to both lists or to neither.
     */
    public static ArrayList<Image> collectImages(List<ChatBean> list, @NonNull List<ChatBean> originImageList) {
        ArrayList<Image> imageList = new ArrayList<>();
        if (LList.getCount(list) > 0) {
            for (final ChatBean chatBean : list) {
                if (chatBean == null || chatBean.message == null) {
                    continue;
                }
                final ChatMessageBean chatMessageBean = chatBean.message;
                if (chatMessageBean.messageBody == null || chatMessageBean.messageBody.type != 3 || chatMessageBean.messageBody.image == null) {
                    continue;
                }
                final ChatImageInfoBean originImage = chatMessageBean.messageBody.image.originImage;
                // The original picture wins and the tiny one is used only when no original exists,
                // so an original with an empty url drops the message instead of falling back to
                // tiny.
                if (originImage == null) {
                    final ChatImageInfoBean tiny = chatMessageBean.messageBody.image.tinyImage;
                    if (tiny != null && !TextUtils.isEmpty(tiny.url)) {
                        imageList.add(new Image(tiny.url, tiny.width, tiny.height));
                        originImageList.add(chatBean);
                    }
                } else {
                    if (TextUtils.isEmpty(originImage.url)) continue;

                    imageList.add(new Image(originImage.url, originImage.width, originImage.height));
                    originImageList.add(chatBean);
                }
            }
        }
        return imageList;
    }

    public static int indexOfMessage(List<ChatBean> targetList, ChatBean chatBean) {
        // Your own messages are matched by clientTempMessageId and everyone else's by msgId. The
        // first match wins and -1 means none; e.g. your own bean with temp id 42 matches the first
        // entry whose temp id is 42.
        final boolean isFromSelf = chatBean.fromUserId == UserManager.getUserId();

        int len = targetList.size();
        for (int i = 0; i < len; i++) {
            ChatBean bean = targetList.get(i);
            if (isFromSelf) {
                if (chatBean.clientTempMessageId == bean.clientTempMessageId) {
                    return i;
                }
            } else {
                if (chatBean.msgId == bean.msgId) {
                    return i;
                }
            }
        }

        return -1;
    }
}
