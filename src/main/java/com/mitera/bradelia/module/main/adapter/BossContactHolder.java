package com.mitera.bradelia.module.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.views.MTextView;

/**
 * One contact row of the messages tab (R.layout.item_contact_row): avatar, name, what the other
 * side does, the last message and the unread count; the row below the pinned chats carries the
 * toggle that shows them all or folds them.
 */
public class BossContactHolder {
    public SimpleDraweeView avatarView;
    public MTextView nameView;
    public MTextView infoView;
    public MTextView lastTextView;
    public MTextView unreadView;
    public View pinnedToggleView;
    public MTextView pinnedToggleText;
    public ImageView pinnedToggleArrow;

    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact_row, null);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.iv_avatar);
        nameView = (MTextView) view.findViewById(R.id.tv_name);
        infoView = (MTextView) view.findViewById(R.id.tv_contact_info);
        lastTextView = (MTextView) view.findViewById(R.id.tv_last_text);
        unreadView = (MTextView) view.findViewById(R.id.tv_unread_count);
        pinnedToggleView = view.findViewById(R.id.ll_pinned_toggle);
        pinnedToggleText = (MTextView) view.findViewById(R.id.tv_pinned_toggle);
        pinnedToggleArrow = (ImageView) view.findViewById(R.id.iv_pinned_toggle);
        return view;
    }

    /** role is my side: a boss sees what the geek looks for, a geek the boss's company and title. */
    public void bindContact(Context context, ContactBean contact, ROLE role, int index) {
        if (contact == null) {
            return;
        }
        ViewUtils.loadAvatar(avatarView, contact.friendDefaultAvatarIndex, contact.friendDefaultAvatar);
        nameView.setText(contact.friendName);
        String info = role == ROLE.BOSS ? contact.expectPositionName
                : join(contact.bossCompanyName, contact.bossJobPosition);
        infoView.showText(info, View.GONE);
        lastTextView.setText(contact.lastChatText);
        unreadView.showText(contact.noneReadCount > 0 ? String.valueOf(contact.noneReadCount) : null, View.GONE);
    }

    public void bind(Context context, ContactBean contact, ROLE role, int index) {
        bindContact(context, contact, role, index);
    }

    static String join(String a, String b) {
        boolean hasA = a != null && !a.isEmpty();
        boolean hasB = b != null && !b.isEmpty();
        return hasA && hasB ? a + " · " + b : hasA ? a : hasB ? b : null;
    }
}
