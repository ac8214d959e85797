/*
 * Renders contact rows for a search list. getView casts each item to ContactBean and passes it to
 * bindView, which takes a recycled or newly inflated row. It writes the friend name and job
 * position into one text line and loads the avatar through ViewUtils from the default avatar index
 * and value.
 */
package com.mitera.bradelia.module.main.fragment.contacts.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.adapter.LBaseAdapter;

public class ContactSearchAdapter extends LBaseAdapter {
    @Override
    public View getView(int position, View convertView, Object bean, LayoutInflater inflater) {
        // The cast assumes every list item is a ContactBean.
        return bindView(position, convertView, (ContactBean) bean, inflater);
    }

    public View bindView(int position, View convertView, ContactBean contactBean, LayoutInflater inflater) {
        ContactSearchViewHolder contactSearchViewHolder;
        // The holder is created once per inflated row and read back from the tag when the row is
        // recycled.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_contact_search, null);
            contactSearchViewHolder = new ContactSearchViewHolder(convertView);
            convertView.setTag(contactSearchViewHolder);
        } else {
            contactSearchViewHolder = (ContactSearchViewHolder) convertView.getTag();
        }

        // The two fields become one line separated by a middle dot, for example a name and a
        // position shown as "name · position".
        contactSearchViewHolder.userInfo.setText(ImageUtils.join(" · ", new String[]{contactBean.friendName,
                contactBean.bossJobPosition}));
        ViewUtils.loadAvatar(contactSearchViewHolder.avatar, contactBean.friendDefaultAvatarIndex, contactBean.friendDefaultAvatar);
        return convertView;
    }


    /**
     * Caches the avatar and the text view so a rebind does not search the row again.
     */
    static class ContactSearchViewHolder {

        SimpleDraweeView avatar;
        MTextView userInfo;

        public ContactSearchViewHolder(View contentView) {
            this.avatar = (SimpleDraweeView) contentView.findViewById(R.id.iv_avatar);
            this.userInfo = (MTextView) contentView.findViewById(R.id.tv_user_info);
        }
    }
}
