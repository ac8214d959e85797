/*
 * Renders the logged-in user's own messages of body type 3, which carry an image, in a group chat
 * list. matches picks those items, and createHolder inflates the row and builds a PhotoSendHolder
 * that shares the delegate's status listener and adapter. bind fills the sender header from the
 * user's group card or the login account and wires the send status icon. It then sizes and loads
 * the thumbnail from the tiny image. Last, it sets a preview click whose image list is rebuilt
 * from the adapter's items on every bind, which is why the holder needs the adapter.
 */
package com.mitera.bradelia.module.group.holder2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.GroupUserCardBean;
import com.mitera.bradelia.module.contacts.adapter.ChatMessageAdapter;
import com.mitera.bradelia.module.contacts.action.click.ImagePreviewClickListener;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatImageBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserBean;
import com.mitera.bradelia.module.contacts.helper.ChatImageHelper;
import com.mitera.bradelia.module.group.adapter.base.BaseChatGroupAdapter;
import com.mitera.bradelia.module.group.adapter.base.BaseChatGroupHolder;
import com.mitera.bradelia.module.group.chat.ChatItemDelegate;
import com.mitera.bradelia.module.group.chat2.ChatMessageUtils;
import com.mitera.bradelia.module.group.chat2.GroupViewHelper;
import com.mitera.bradelia.module.group.chat2.ThumbnailSizer;
import com.mitera.bradelia.module.group.exception.ObjectNullPointException;
import com.mitera.bradelia.module.imageviewer.Image;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;

import java.util.ArrayList;

public class PhotoSendDelegate implements ChatItemDelegate<ChatBean> {
    /**
     * listener receives retry taps on failed sends and may be null. adapter supplies the full item
     * list that the preview gallery is built from.
     */
    private ChatMessageAdapter.ItemStatusListener listener;
    private BaseChatGroupAdapter adapter;

    public PhotoSendDelegate(ChatMessageAdapter.ItemStatusListener listener, BaseChatGroupAdapter adapter) {
        this.listener = listener;
        this.adapter = adapter;
    }

    /**
     * True only for body type 3 sent by the logged-in user. fromUser is cast to ChatUserBean to
     * read its id.
     */
    @Override
    public boolean matches(ChatBean bean) throws ObjectNullPointException {
        return bean.message.messageBody.type == 3
                && ((ChatUserBean) bean.message.fromUser).id == UserManager.getUserId();
    }

    /**
     * Inflates without a parent and passes both the listener and the adapter into the new holder.
     */
    @Override
    public BaseChatGroupHolder createHolder(Context context) {
        return new PhotoSendHolder(context,
                LayoutInflater.from(context).inflate(R.layout.view_my_send_photo_group_chat, null), listener, adapter);
    }

    /**
     * Looks up child views once; bind then sets header, status, thumbnail and preview on them.
     */
    private static class PhotoSendHolder extends BaseChatGroupHolder<ChatBean> {
        private SimpleDraweeView avatarView;
        private SimpleDraweeView photoView;
        private MTextView nameView;
        private ImageView statusIcon;
        private MTextView timeView;
        private final ImageView authIcon;
        private BaseChatGroupAdapter adapter;
        private ChatMessageAdapter.ItemStatusListener listener;

        public PhotoSendHolder(Context context, View itemView, ChatMessageAdapter.ItemStatusListener listener, BaseChatGroupAdapter adapter) {
            super(context, itemView);
            this.adapter = adapter;
            this.listener = listener;
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
            photoView = (SimpleDraweeView) itemView.findViewById(R.id.iv_content_photo);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_content_status);
            nameView = (MTextView) itemView.findViewById(R.id.tv_name);
            timeView = (MTextView) itemView.findViewById(R.id.tv_time);
            authIcon = (ImageView) itemView.findViewById(R.id.iv_auth);
        }

        /**
         * Header, status icon and status click are reset on every bind, so a reused holder does
         * not keep another item's values or handlers.
         */
        @Override
        public void bind(ChatBean lastItem, final ChatBean item) throws ObjectNullPointException {
            // Called before item.status is read, so the icon and click choice below reflect any
            // change it makes.
            ChatMessageUtils.expireUnsentStatus(item);

            // Uses the user's group card when one exists; otherwise it uses the login account's
            // avatar and name and hides the certification mark.
            GroupUserCardBean cardBean = GroupCardStore.getInstance().getMyGroupCard();
            if (cardBean != null) {
                avatarView.setImageURI(ImageUtils.parseUri(cardBean.avatarUrl));
                GroupViewHelper.bindUserCardClick(context, avatarView, item.toUserId, cardBean.userId);
                nameView.setText(cardBean.name);
                authIcon.setVisibility(cardBean.isCertificate() ? View.VISIBLE : View.GONE);
            } else {
                avatarView.setImageURI(ImageUtils.parseUri(UserManager.getLoginUser().avatar));
                GroupViewHelper.bindUserCardClick(context, avatarView, item.toUserId, UserManager.getUserId());
                nameView.setText(UserManager.getLoginUser().name);
                authIcon.setVisibility(View.GONE);
            }

            // 设置发送状态图标
            ChatMessageUtils.setSendStatusIcon(statusIcon, item.status);
            // Only a failed send gets a handler; a null listener otherwise clears any handler from
            // an earlier bind.
            statusIcon.setOnClickListener(!ChatMessageUtils.isSendFailed(item.status) ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onStatusClick(item);
                }
            });

            // 设置图片
            ChatImageBean image = item.message.messageBody.image;
            // Sizing and loading happen only when a tiny image exists. ThumbnailSizer maps its
            // width and height to the size given to the photo view before the URI is set, so the
            // view has its final size before the image loads.
            if (image != null && image.tinyImage != null) {
                ThumbnailSizer.ThumbnailSize sizeAfterScale = ThumbnailSizer.createThumbnailSize(
                        image.tinyImage.width, image.tinyImage.height
                );
                // The cast requires the photo view's parent in this layout to be a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
                layoutParams.width = sizeAfterScale.getWidth();
                layoutParams.height = sizeAfterScale.getHeight();
                photoView.setLayoutParams(layoutParams);
                photoView.setImageURI(ImageUtils.parseUri(image.tinyImage.url));
            }

            // 图片预览
            ArrayList<ChatBean> list = new ArrayList<>();
            // collectImages fills list alongside the returned images from all adapter items.
            // indexOfMessage then finds this item in list, choosing which image the preview starts
            // at.
            ArrayList<Image> images = ChatImageHelper.collectImages(adapter.getItems(), list);
            // The context is cast to Activity, so this row must be bound with an Activity context.
            photoView.setOnClickListener(new ImagePreviewClickListener((Activity) context, images,
                    ChatImageHelper.indexOfMessage(list, item)));

            // Set last, from the previous item and this one.
            ChatMessageUtils.updateTimeDivider(timeView, lastItem, item);
        }
    }

}
