/*
 * Renders resume cards shared by other members in a group chat list: messages of body type 19
 * whose sender id differs from the logged-in user's. The header is filled from the sender's member
 * record in GroupCardStore, looked up by the message's toUserId and fromUserId. When no record is
 * found, it uses the name carried in the message instead. The avatar gets a card-opening tap and
 * long-press behaviour through GroupViewHelper, and an admin badge appears beside the name when
 * GroupAdminChecker reports one. The card body shows the shared user and resume fields, and a tap
 * routes the resume url through SchemeRouter.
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
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatResumeShareBean;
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

public class ResumeShareDelegate implements ChatItemDelegate<ChatBean> {
    /**
     * Passed to GroupViewHelper.bindLongPressCopy for each row's avatar and shared by every holder
     * this delegate creates.
     */
    private IdCountListener listener;

    public ResumeShareDelegate(IdCountListener listener) {
        this.listener = listener;
    }

    /**
     * Uses != where the send delegates use ==, so this delegate takes type 19 only from senders
     * other than the logged-in user.
     */
    @Override
    public boolean matches(ChatBean bean) throws ObjectNullPointException {
        return bean.message.messageBody.type == 19
                && ((ChatUserBean) bean.message.fromUser).id != UserManager.getUserId();
    }

    /**
     * Inflates the other-sender resume layout without a parent and builds a holder around it with
     * the listener.
     */
    @Override
    public BaseChatGroupHolder createHolder(Context context) {
        return new ResumeShareHolder(listener, context,
                LayoutInflater.from(context).inflate(R.layout.view_friend_send_resume_group_chat, null));
    }

    /**
     * Holds the header views plus the resume card's views, all found once in the constructor.
     */
    private static class ResumeShareHolder extends BaseChatGroupHolder<ChatBean> {
        private SimpleDraweeView avatarView;
        private MTextView nameView;
        private SimpleDraweeView cardView;
        private MTextView resumeNameView;
        private MTextView companyView;
        private MTextView salaryView;
        private MTextView timeView;
        private MTextView workYearView;
        private ImageView genderIcon;
        private MTextView workStatusView;
        private RelativeLayout contentLayout;
        private ImageView authIcon;
        private IdCountListener listener;

        public ResumeShareHolder(IdCountListener listener, Context context, View itemView) {
            super(context, itemView);
            this.listener = listener;
            nameView = (MTextView) itemView.findViewById(R.id.tv_name);
            resumeNameView = (MTextView) itemView.findViewById(R.id.tv_resume_name);
            companyView = (MTextView) itemView.findViewById(R.id.tv_company);
            salaryView = (MTextView) itemView.findViewById(R.id.tv_salary);
            timeView = (MTextView) itemView.findViewById(R.id.tv_time);
            workYearView = (MTextView) itemView.findViewById(R.id.tv_work_year);
            genderIcon = (ImageView) itemView.findViewById(R.id.iv_gender);
            authIcon = (ImageView) itemView.findViewById(R.id.iv_auth);
            workStatusView = (MTextView) itemView.findViewById(R.id.tv_work_status);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
            cardView = (SimpleDraweeView) itemView.findViewById(R.id.iv_card);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content_view);
        }

        /**
         * Header, badge and card fields are all set on every bind, so a reused holder keeps
         * nothing from a previous item.
         */
        @Override
        public void bind(ChatBean lastItem, final ChatBean item) throws ObjectNullPointException {
            // The member record is looked up on every bind. A null result leads to the fallback,
            // which passes an empty avatar URI and the sender name from the message.
            GroupMemberBean cardBean = GroupCardStore.getInstance().getGroupMember(item.toUserId, item.fromUserId);
            if (cardBean != null) {
                avatarView.setImageURI(ImageUtils.parseUri(cardBean.avatarUrl));
                nameView.setText(cardBean.name);
                GroupViewHelper.bindLongPressCopy(listener, avatarView, cardBean.name, item.fromUserId);

                // The certification mark follows the member record; without a record it is hidden.
                authIcon.setVisibility(cardBean.isCertificate() ? View.VISIBLE : View.GONE);
            } else {
                avatarView.setImageURI(ImageUtils.parseUri(""));
                nameView.setText(item.message.fromUser.name);
                GroupViewHelper.bindLongPressCopy(listener, avatarView, item.message.fromUser.name, item.fromUserId);

                authIcon.setVisibility(View.GONE);
            }
            // Placed after both branches because it needs only ids from the item, not the member
            // record.
            GroupViewHelper.bindUserCardClick(context, avatarView, item.toUserId, item.fromUserId);
            // The left drawable is R.mipmap.ic_admin for an admin and 0 otherwise. A resource id
            // of 0 sets no drawable, which clears a badge left from an earlier bind.
            nameView.setCompoundDrawablesWithIntrinsicBounds(
                    GroupAdminChecker.isGroupAdmin(item.toUserId, item.fromUserId) ? R.mipmap.ic_admin : 0, 0, 0, 0
            );

            // resumeShareBean and its user must both be non-null for type 19 items, since they are
            // read without checks. The bean is final so the click handler can read its url.
            final ChatResumeShareBean resumeShare = item.message.messageBody.resumeShareBean;
            cardView.setImageURI(ImageUtils.parseUri(resumeShare.user.avatar));
            ChatMessageUtils.setGenderIcon(genderIcon, resumeShare.user.sex);
            resumeNameView.setText(resumeShare.user.name);
            companyView.setText(resumeShare.user.company);
            salaryView.setText(resumeShare.salary);
            // Experience, education and age are passed in that order to ImageUtils.join, with " ·
            // " as separator.
            workYearView.setText(ImageUtils.join(" · ", resumeShare.experience, resumeShare.education, resumeShare.age));
            workStatusView.setText(resumeShare.applyStatus);

            // A tap on the card opens resumeShare.url through SchemeRouter; the handler is
            // replaced on each bind.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SchemeRouter(context, resumeShare.url).dispatch();
                }
            });
            // Set last, from the previous item and this one.
            ChatMessageUtils.updateTimeDivider(timeView, lastItem, item);
        }
    }

}
