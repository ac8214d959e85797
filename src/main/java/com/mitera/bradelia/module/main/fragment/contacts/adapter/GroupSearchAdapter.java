/*
 * Renders group search rows. getView casts each item to the search view's inner bean and passes it
 * to bindView, which reuses or inflates the group row layout. It highlights the matched range in
 * the group name, writes the bean's description into the count field, and loads the avatar from
 * its URL.
 */
package com.mitera.bradelia.module.main.fragment.contacts.adapter;

import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.F2ContactSearchListView;
import com.zalsara.lbase.adapter.LBaseAdapter;

public class GroupSearchAdapter extends LBaseAdapter {
    @Override
    public View getView(int position, View convertView, Object bean, LayoutInflater inflater) {
        // The cast assumes every list item is an InnerBean, the same type the contact highlight
        // adapter uses.
        return bindView(position, convertView, (F2ContactSearchListView.InnerBean) bean, inflater);
    }

    public View bindView(int position, View convertView, F2ContactSearchListView.InnerBean groupBean, LayoutInflater inflater) {
        GroupSearchViewHolder holder;
        // A new row gets a holder stored as its tag, and a recycled row reads it back, so the
        // three view lookups happen only once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_f2_group_search, null);
            holder = new GroupSearchViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupSearchViewHolder) convertView.getTag();
        }

        // The highlight needs start at least 0 and start below end: start 0 and end 4 color the
        // first four characters, while end 0 or start equal to end leaves the name plain. endIndex
        // must stay within the name's length.
        if (groupBean.startIndex >= 0 && groupBean.endIndex > 0 && groupBean.startIndex < groupBean.endIndex) {
            SpannableString styleString = new SpannableString(groupBean.name);
            styleString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.light_green)),
                    groupBean.startIndex,
                    groupBean.endIndex,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.groupName.setText(styleString);

        } else {
            // Plain text replaces any span left on a recycled row.
            holder.groupName.setText(groupBean.name);
        }
        // The count field shows the bean's desc text as given.
        holder.groupCount.setText(groupBean.desc);
        // The avatar URL is converted by ImageUtils.toUri before it is handed to the image view.
        holder.avatar.setImageURI(ImageUtils.toUri(groupBean.avatarUrl));
        return convertView;
    }


    private static class GroupSearchViewHolder {
        SimpleDraweeView avatar;
        TextView groupName;
        TextView groupCount;

        public GroupSearchViewHolder(View contentView) {
            this.avatar = (SimpleDraweeView) contentView.findViewById(R.id.iv_avatar);
            this.groupName = (TextView) contentView.findViewById(R.id.group_name);
            this.groupCount = (TextView) contentView.findViewById(R.id.group_count);
        }
    }
}
