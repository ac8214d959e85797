/*
 * Renders a resume share message sent by the current user in a group chat. matches claims messages
 * of type 19 whose sender id equals the logged-in user's id, and createHolder inflates the
 * outgoing resume layout. The holder's bind fills the sender header, the shared resume card and
 * the time divider from the message and its predecessor.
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
import com.mitera.bradelia.data.db.entry.GroupUserCardBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatResumeShareBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserBean;
import com.mitera.bradelia.module.group.adapter.base.BaseChatGroupHolder;
import com.mitera.bradelia.module.group.chat.ChatItemDelegate;
import com.mitera.bradelia.module.group.chat2.ChatMessageUtils;
import com.mitera.bradelia.module.group.chat2.GroupViewHelper;
import com.mitera.bradelia.module.group.exception.ObjectNullPointException;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;

public class SendResumeItemDelegate implements ChatItemDelegate<ChatBean> {
    @Override
    public boolean matches(ChatBean data) throws ObjectNullPointException {
        // When this is called through ChatItemDispatcher.findViewType, any exception here, such as
        // from a missing message part or a sender of another type, is caught there and the next
        // delegate is tried.
        return data.message.messageBody.type == 19
                && ((ChatUserBean) data.message.fromUser).id
                == UserManager.getUserId();
    }

    @Override
    public BaseChatGroupHolder createHolder(Context context) {
        // Inflated with no parent, so the XML layout params of the root view are ignored.
        return new ResumeHolder(context, LayoutInflater.from(context).inflate(R.layout.view_my_send_resume_group_chat, null));
    }

    private static class ResumeHolder extends BaseChatGroupHolder<ChatBean> {

        private ImageView authBadge;
        private MTextView nameView;
        private MTextView resumeNameView;
        private MTextView companyView;
        private MTextView salaryView;
        private MTextView workYearView;
        private MTextView timeView;
        private MTextView workStatusView;
        private SimpleDraweeView cardView;
        private SimpleDraweeView avatarView;
        private ImageView genderView;
        private RelativeLayout contentView;

        public ResumeHolder(Context context, View view) {
            super(context, view);
            authBadge = view.findViewById(R.id.iv_auth);
            nameView = view.findViewById(R.id.tv_name);
            resumeNameView = view.findViewById(R.id.tv_resume_name);
            companyView = view.findViewById(R.id.tv_company);
            workYearView = view.findViewById(R.id.tv_work_year);
            salaryView = view.findViewById(R.id.tv_salary);
            workStatusView = view.findViewById(R.id.tv_work_status);
            timeView = view.findViewById(R.id.tv_time);
            genderView = view.findViewById(R.id.iv_gender);
            cardView = view.findViewById(R.id.iv_card);
            avatarView = view.findViewById(R.id.iv_avatar);
            contentView = view.findViewById(R.id.rl_content_view);
        }

        @Override
        public void bind(final ChatBean previous, final ChatBean current) throws ObjectNullPointException {
            // The header prefers the user's group card; without one it falls back to the login
            // user's avatar and name.
            GroupUserCardBean card = GroupCardStore.getInstance().getMyGroupCard();
            if (card != null) {
                avatarView.setImageURI(ImageUtils.toImageUri(card.avatarUrl));
                // A tap on the avatar is wired with the chat's target user id and the card's user
                // id.
                GroupViewHelper.bindUserCardClick(context, avatarView, current.toUserId , card.userId);
                nameView.setText(card.name);
                // The badge shows only when the card is certified. Both branches set its
                // visibility, so a holder bound again keeps no badge from an earlier message.
                authBadge.setVisibility(card.isCertificate() ? View.VISIBLE : View.GONE);
            } else {
                avatarView.setImageURI(ImageUtils.toImageUri(UserManager.getLoginUser().avatar));
                GroupViewHelper.bindUserCardClick(context, avatarView, current.toUserId, UserManager.getUserId());
                nameView.setText(UserManager.getLoginUser().name);
                authBadge.setVisibility(View.GONE);
            }

            // The shared card shows the resume owner's data, not the sender's.
            final ChatResumeShareBean shareBean = current.message.messageBody.resumeShareBean;
            cardView.setImageURI(ImageUtils.toImageUri(shareBean.user.avatar));
            resumeNameView.setText(shareBean.user.name);
            companyView.setText(shareBean.user.company);
            salaryView.setText(shareBean.salary);
            // Joins three fields with a middle dot: experience A, education B and age C give "A ·
            // B · C".
            workYearView.setText(ImageUtils.join(" · ",
                    shareBean.experience,
                    shareBean.education,
                    shareBean.age
            ));
            workStatusView.setText(shareBean.applyStatus);
            // Tapping the whole card opens the share's url through a SchemeRouter created on each
            // tap.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SchemeRouter router = new SchemeRouter(context , shareBean.url);
                    router.dispatch();
                }
            });

            // Takes the prior message as well as this one to set the time view.
            ChatMessageUtils.updateTimeDivider(timeView, previous, current);
            // The gender icon comes from the resume owner's sex, again not the sender's.
            ChatMessageUtils.setGenderIcon(genderView, shareBean.user.sex);
        }
    }
}
