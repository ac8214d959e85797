/*
 * Renders search-result rows whose name may carry a highlighted match. The list's base adapter
 * passes each raw item to getView, which casts it to the search view's inner bean and hands it to
 * bindView. bindView reuses the row through a holder stored as the view's tag, colors the matched
 * part of the name, and loads the avatar from the bean's URL.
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

public class ContactHighlightAdapter extends LBaseAdapter {
    @Override
    public View getView(int position, View convertView, Object bean, LayoutInflater inflater) {
        // The cast assumes every item in the list is an InnerBean; any other type fails here with
        // a ClassCastException.
        return bindView(position, convertView, (F2ContactSearchListView.InnerBean) bean, inflater);
    }

    public View bindView(int position, View convertView, F2ContactSearchListView.InnerBean contactBean, LayoutInflater inflater) {
        HighlightViewHolder contactSearchViewHolder;
        // A fresh row is inflated and its holder kept as the view's tag, while a recycled row
        // hands back that holder, so the view lookups by id run once per row view rather than once
        // per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_contact_search, null);
            contactSearchViewHolder = new HighlightViewHolder(convertView);
            convertView.setTag(contactSearchViewHolder);
        } else {
            contactSearchViewHolder = (HighlightViewHolder) convertView.getTag();
        }

        // Only a non-empty range is highlighted: start 2 and end 5 color characters 2 to 4, while
        // start 3 and end 3, or a negative start, fall back to plain text; endIndex must not
        // exceed the name's length.
        if (contactBean.startIndex >= 0 && contactBean.endIndex > 0 && contactBean.startIndex < contactBean.endIndex) {
            SpannableString styleString = new SpannableString(contactBean.name);
            styleString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.light_green)),
                    contactBean.startIndex,
                    contactBean.endIndex,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            contactSearchViewHolder.userInfo.setText(styleString);

        } else {
            // Setting plain text also drops any span left on a recycled row from its previous
            // item.
            contactSearchViewHolder.userInfo.setText(contactBean.name);
        }
        contactSearchViewHolder.avatar.setImageURI(ImageUtils.toUri(contactBean.avatarUrl));
        return convertView;
    }


    private static class HighlightViewHolder {
        SimpleDraweeView avatar;
        TextView userInfo;

        public HighlightViewHolder(View contentView) {
            this.avatar = (SimpleDraweeView) contentView.findViewById(R.id.iv_avatar);
            this.userInfo = (TextView) contentView.findViewById(R.id.tv_user_info);
        }
    }
}
