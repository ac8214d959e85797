/*
 * Chat delegate for messages with body type 3 sent by someone other than the current user. Its
 * holder shows the sender's avatar, name, badge and admin icon, and a thumbnail sized from the
 * tiny image's dimensions. Tapping the thumbnail opens an image preview over the images collected
 * from the adapter's items, starting at this message's position. That gallery is built when the
 * row is bound, not when it is tapped.
 */
package com.mitera.bradelia.module.group.holder2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.GroupMemberBean;
import com.mitera.bradelia.module.contacts.action.click.ImagePreviewClickListener;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatImageBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserBean;
import com.mitera.bradelia.module.contacts.helper.ChatImageHelper;
import com.mitera.bradelia.module.group.adapter.base.BaseChatGroupAdapter;
import com.mitera.bradelia.module.group.adapter.base.BaseChatGroupHolder;
import com.mitera.bradelia.module.group.chat.ChatItemDelegate;
import com.mitera.bradelia.module.group.chat.IdCountListener;
import com.mitera.bradelia.module.group.chat2.ChatMessageUtils;
import com.mitera.bradelia.module.group.chat2.GroupAdminChecker;
import com.mitera.bradelia.module.group.chat2.GroupViewHelper;
import com.mitera.bradelia.module.group.chat2.ThumbnailSizer;
import com.mitera.bradelia.module.group.exception.ObjectNullPointException;
import com.mitera.bradelia.module.imageviewer.Image;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;

import java.util.ArrayList;

/**
 * <p/>
 * 对方发的图片
 */

public class PhotoMessageFactory implements ChatItemDelegate<ChatBean> {
    private IdCountListener callback;
    /**
     * Shared with every holder the factory creates; its current items are the source for the
     * preview gallery.
     */
    private BaseChatGroupAdapter adapter;

    public PhotoMessageFactory(IdCountListener callback, BaseChatGroupAdapter adapter) {
        this.callback = callback;
        this.adapter = adapter;
    }

    @Override
    public boolean matches(ChatBean tempBean) throws ObjectNullPointException {
        return tempBean.message.messageBody.type == 3 &&
                ((ChatUserBean)tempBean.message.fromUser).id != UserManager.getUserId();
    }

    @Override
    public BaseChatGroupHolder createHolder(Context context) {
        return new PhotoHolder(callback, context, LayoutInflater.from(context).inflate(R.layout.view_friend_send_photo_group_chat, null), adapter);
    }

    private static class PhotoHolder extends BaseChatGroupHolder<ChatBean> {
        private IdCountListener callback;
        private BaseChatGroupAdapter adapter;

        private SimpleDraweeView avatarView;
        private SimpleDraweeView photoView;
        private MTextView nameView;
        private MTextView timeView;
        private ImageView authView;

        public PhotoHolder(IdCountListener callback, Context context, View itemView, BaseChatGroupAdapter adapter) {
            super(context, itemView);
            this.callback = callback;
            this.adapter = adapter;

            this.avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
            this.photoView = (SimpleDraweeView) itemView.findViewById(R.id.iv_content_photo);
            this.nameView = (MTextView) itemView.findViewById(R.id.tv_name);
            this.timeView = (MTextView) itemView.findViewById(R.id.tv_time);
            this.authView = (ImageView) itemView.findViewById(R.id.iv_auth);
        }

        @Override
        public void bind(ChatBean item, ChatBean tempBean) throws ObjectNullPointException {
            GroupMemberBean memberBean = GroupCardStore.getInstance().getMember(tempBean.toUserId, tempBean.fromUserId);
            // Both branches set the avatar, name, long-press handler and badge, so an earlier bind
            // leaves nothing behind.
            if (memberBean != null) {
                avatarView.setImageURI(ImageUtils.parseUri(memberBean.avatarUrl));
                nameView.setText(memberBean.name);

                GroupViewHelper.bindLongPressCopy(callback, avatarView, memberBean.name, tempBean.fromUserId);
                authView.setVisibility(memberBean.isCertificate() ? View.VISIBLE : View.GONE);
            } else {
                avatarView.setImageURI(ImageUtils.parseUri(""));
                nameView.setText(tempBean.message.fromUser.name);

                GroupViewHelper.bindLongPressCopy(callback, avatarView, tempBean.message.fromUser.name, tempBean.fromUserId);
                authView.setVisibility(View.GONE);
            }

            ChatImageBean chatImgBean = tempBean.message.messageBody.image;
            // chatImgBean and its tinyImage are dereferenced without checks, so this bind requires
            // both to be present.
            ThumbnailSizer.ThumbnailSize thumbnailSize = ThumbnailSizer.createThumbnailSize(chatImgBean.tinyImage.width, chatImgBean.tinyImage.height);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) photoView.getLayoutParams();
            // The size is set before setImageURI, so the view takes the thumbnail's size
            // regardless of when the image loads.
            layoutParams.width = thumbnailSize.getWidth();
            layoutParams.height = thumbnailSize.getHeight();
            photoView.setLayoutParams(layoutParams);
            photoView.setImageURI(ImageUtils.parseUri(chatImgBean.tinyImage.url));

            // indexList is handed to collectImages and then searched with indexOfMessage for
            // tempBean; that result is the preview's starting position in images.
            ArrayList<ChatBean> indexList = new ArrayList<>();
            ArrayList<Image> images = ChatImageHelper.collectImages(adapter.getItems(), indexList);
            // The cast requires the holder to have been created with an Activity context.
            photoView.setOnClickListener(new ImagePreviewClickListener((Activity) context, images,
                    ChatImageHelper.indexOfMessage(indexList, tempBean)));

            GroupViewHelper.bindUserCardClick(context, avatarView, tempBean.toUserId, tempBean.fromUserId);
            // Resource id 0 clears the left drawable for non-admins.
            nameView.setCompoundDrawablesWithIntrinsicBounds(GroupAdminChecker.isGroupAdmin(tempBean.toUserId, tempBean.fromUserId) ? R.mipmap.ic_admin : 0, 0, 0, 0);
            ChatMessageUtils.updateTimeDivider(timeView, item, tempBean);
        }
    }
}
