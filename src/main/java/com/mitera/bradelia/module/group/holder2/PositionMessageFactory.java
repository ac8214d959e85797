/*
 * Chat delegate for messages with body type 18 sent by someone other than the current user. Its
 * holder shows the sender's avatar, name, badge and admin icon, and a card built from the
 * message's jobShareBean: position, salary, company with stage, and location with experience and
 * education. Tapping the card passes jobShare.url to SchemeRouter.
 */
package com.mitera.bradelia.module.group.holder2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.GroupMemberBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatJobShareBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserBean;
import com.mitera.bradelia.module.group.adapter.base.BaseChatGroupHolder;
import com.mitera.bradelia.module.group.chat.ChatItemDelegate;
import com.mitera.bradelia.module.group.chat.IdCountListener;
import com.mitera.bradelia.module.group.chat2.ChatMessageUtils;
import com.mitera.bradelia.module.group.chat2.GroupAdminChecker;
import com.mitera.bradelia.module.group.chat2.GroupViewHelper;
import com.mitera.bradelia.module.group.exception.ObjectNullPointException;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;

/**
 * <p>
 * 别人发的职位
 */

public class PositionMessageFactory implements ChatItemDelegate<ChatBean> {
    private IdCountListener callback;

    public PositionMessageFactory(IdCountListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean matches(ChatBean tempBean) throws ObjectNullPointException {
        // A type-18 message from the current user makes this return false.
        return tempBean.message.messageBody.type == 18 &&
                ((ChatUserBean)tempBean.message.fromUser).id != UserManager.getUserId();
    }

    @Override
    public BaseChatGroupHolder createHolder(Context context) {
        return new PositionHolder(callback, context, LayoutInflater.from(context).inflate(R.layout.view_friend_send_position_group_chat, null));
    }

    private static class PositionHolder extends BaseChatGroupHolder<ChatBean> {
        private IdCountListener callback;

        private SimpleDraweeView avatarView;
        private MTextView nameView;
        private MTextView positionView;
        private MTextView salaryView;
        private MTextView companyView;
        private MTextView locationView;
        private MTextView timeView;
        private ImageView authView;
        /**
         * The card area; it is the tap target for opening the shared url.
         */
        private RelativeLayout contentLayout;

        public PositionHolder(IdCountListener callback, Context context, View itemView) {
            super(context, itemView);
            this.callback = callback;

            this.avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
            this.nameView = (MTextView) itemView.findViewById(R.id.tv_name);
            this.positionView = (MTextView) itemView.findViewById(R.id.tv_position_name);
            this.salaryView = (MTextView) itemView.findViewById(R.id.tv_salary);
            this.companyView = (MTextView) itemView.findViewById(R.id.tv_company);
            this.locationView = (MTextView) itemView.findViewById(R.id.tv_location);
            this.timeView = (MTextView) itemView.findViewById(R.id.tv_time);
            this.authView = (ImageView) itemView.findViewById(R.id.iv_auth);
            this.contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content_view);
        }

        @Override
        public void bind(ChatBean item, ChatBean tempBean) throws ObjectNullPointException {
            GroupMemberBean memberBean = GroupCardStore.getInstance().getMember(tempBean.toUserId, tempBean.fromUserId);
            // Each branch sets all four sender views, so values from an earlier bind are replaced.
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

            // Final so the click listener can capture it. It is dereferenced without a check, so
            // bind requires jobShareBean to be present.
            final ChatJobShareBean jobShare = tempBean.message.messageBody.jobShareBean;

            // Both lines are joined with " · "; the first call passes an explicit array and the
            // second passes the values as separate arguments.
            companyView.setText(ImageUtils.join(" · ", new String[]{jobShare.company, jobShare.stage}));
            locationView.setText(ImageUtils.join(" · ", jobShare.location, jobShare.experience, jobShare.education));
            salaryView.setText(jobShare.salary);
            positionView.setText(jobShare.position);

            GroupViewHelper.bindUserCardClick(context, avatarView, tempBean.toUserId, tempBean.fromUserId);
            // Resource id 0 removes the admin icon.
            nameView.setCompoundDrawablesWithIntrinsicBounds(GroupAdminChecker.isGroupAdmin(tempBean.toUserId, tempBean.fromUserId) ? R.mipmap.ic_admin : 0, 0, 0, 0);

            // A new listener is set on every bind, so a tap opens the url of the message bound
            // most recently.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SchemeRouter(context, jobShare.url).dispatch();
                }
            });
            ChatMessageUtils.updateTimeDivider(timeView, item, tempBean);
        }
    }
}
