/*
 * Renders the logged-in user's own shared job cards, which are messages of body type 18, in a
 * group chat list. bind fills the sender header from the user's group card or the login account.
 * It then copies the jobShareBean's position, salary, company and location details into the card
 * and makes a tap on the card open the share's url through SchemeRouter. Unlike the audio and
 * photo send rows, this row has no status icon and its delegate takes no listener. The time
 * divider is set last from the previous item.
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
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatJobShareBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserBean;
import com.mitera.bradelia.module.group.adapter.base.BaseChatGroupHolder;
import com.mitera.bradelia.module.group.chat.ChatItemDelegate;
import com.mitera.bradelia.module.group.chat2.ChatMessageUtils;
import com.mitera.bradelia.module.group.chat2.GroupViewHelper;
import com.mitera.bradelia.module.group.exception.ObjectNullPointException;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;

public class PositionSendDelegate implements ChatItemDelegate<ChatBean> {

    /**
     * True only for body type 18 sent by the logged-in user, read through a cast of fromUser to
     * ChatUserBean.
     */
    @Override
    public boolean matches(ChatBean bean) throws ObjectNullPointException {
        return bean.message.messageBody.type == 18
                && ((ChatUserBean) bean.message.fromUser).id == UserManager.getUserId();
    }

    /**
     * Inflates without a parent. No listener is passed, since this row has no retry handling.
     */
    @Override
    public BaseChatGroupHolder createHolder(Context context) {
        return new PositionSendHolder(context,
                LayoutInflater.from(context).inflate(R.layout.view_my_send_position_group_chat, null));
    }

    /**
     * Holds the header views and the four text fields of the job card, all found once in the
     * constructor.
     */
    private static class PositionSendHolder extends BaseChatGroupHolder<ChatBean> {
        private SimpleDraweeView avatarView;
        private MTextView nameView;
        private MTextView positionView;
        private MTextView salaryView;
        private MTextView companyView;
        private MTextView locationView;
        private RelativeLayout contentLayout;
        private MTextView timeView;
        private final ImageView authIcon;

        public PositionSendHolder(Context context, View itemView) {
            super(context, itemView);
            nameView = (MTextView) itemView.findViewById(R.id.tv_name);
            positionView = (MTextView) itemView.findViewById(R.id.tv_position_name);
            salaryView = (MTextView) itemView.findViewById(R.id.tv_salary);
            companyView = (MTextView) itemView.findViewById(R.id.tv_company);
            locationView = (MTextView) itemView.findViewById(R.id.tv_location);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content_view);
            timeView = (MTextView) itemView.findViewById(R.id.tv_time);
            authIcon = (ImageView) itemView.findViewById(R.id.iv_auth);
        }

        /**
         * Never reads item.status and does not call expireUnsentStatus; send status plays no part
         * in this row.
         */
        @Override
        public void bind(ChatBean lastItem, ChatBean item) throws ObjectNullPointException {
            // Uses the user's group card when present; otherwise it uses the login account's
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

            // jobShareBean must be non-null for type 18 items, since it is dereferenced without a
            // check. It is final so the click handler can read its url.
            final ChatJobShareBean jobShare = item.message.messageBody.jobShareBean;
            // ImageUtils.join gets " · " as separator, followed by the parts in display order:
            // company then stage here, and location, experience, education on the next line.
            companyView.setText(ImageUtils.join(" · ", jobShare.company, jobShare.stage));
            locationView.setText(ImageUtils.join(" · ", jobShare.location, jobShare.experience, jobShare.education));
            salaryView.setText(jobShare.salary);
            positionView.setText(jobShare.position);

            // The handler is replaced on every bind, so a tap always routes to the url of the item
            // bound last.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SchemeRouter(context, jobShare.url).dispatch();
                }
            });
            // Set last, comparing the previous item with this one.
            ChatMessageUtils.updateTimeDivider(timeView, lastItem, item);
        }
    }
}
