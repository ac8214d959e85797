/*
 * Binds company colleague entries to list rows. It colours the matched part of the name, position
 * or mail and hides the divider under the last row. The base adapter supplies each row's object,
 * which is cast to CompanyMateBean. Row views are recycled, with their child views cached in a
 * ViewHolder tag. highlightText applies a colour span only when the stored match range fits inside
 * the text.
 */
package com.mitera.bradelia.module.contacts.adapter;

import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.module.contacts.entity.CompanyMateBean;
import com.mitera.bradelia.module.contacts.entity.HighLight;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.adapter.LBaseAdapter;
import com.zalsara.lbase.util.LText;

public class MateAdapter extends LBaseAdapter {
    @Override
    public View getView(int position, View convertView, Object object, LayoutInflater layoutInflater) {
        // The object must be a CompanyMateBean, or the cast throws ClassCastException.
        return getMateView(position, convertView, (CompanyMateBean) object, layoutInflater);
    }

    public View getMateView(int position, View convertView, CompanyMateBean mateBean, LayoutInflater layoutInflater) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_choose_mate, null);
            holder = new ViewHolder();
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.position = (TextView) convertView.findViewById(R.id.tv_position);
            holder.mail = (TextView) convertView.findViewById(R.id.tv_mail);
            holder.split = (TextView) convertView.findViewById(R.id.tv_split);
            holder.divider = convertView.findViewById(R.id.view_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mateBean != null) {
            highlightText(holder.name, mateBean.name, mateBean.nameHighLight);
            highlightText(holder.position, mateBean.position, mateBean.positionHighLight);
            holder.avatar.setImageURI(ImageUtils.getImageUrl(mateBean.tiny));
            // The separator is shown only when both name and position have text, so a row missing
            // either has no separator mark.
            if (LText.empty(mateBean.name) || LText.empty(mateBean.position)) {
                holder.split.setText("");
            } else {
                holder.split.setText("丨");
            }
            // Associated colleagues show their mail, highlighted; others show the unAssociateMate
            // text instead.
            if (mateBean.isAssociateFriend) {
                highlightText(holder.mail, mateBean.mail, mateBean.mailHighLight);
            } else {
                holder.mail.setText(mateBean.unAssociateMate);
            }
        }
        // The last row hides its divider; for example, with five rows, position 4 has none and
        // positions 0 to 3 keep theirs. It is set on every bind because recycled rows carry the
        // old state.
        holder.divider.setVisibility(getCount() - 1 == position ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private void highlightText(TextView text, String name, HighLight nameHighLight) {
        if (nameHighLight != null && !LText.empty(name)) {
            final int start = nameHighLight.getStart();
            final int end = nameHighLight.getEnd();
            // Checks the range before setSpan: start must be a valid index and end must be at most
            // the length. For a name of length 5, start 1 and end 3 colour indices 1 and 2, while
            // start 5 or end 6 fail and plain text is shown.
            if (start >= 0
                    && end > 0
                    && start <= name.length() - 1
                    && end <= name.length()) {
                SpannableString spannableString = new SpannableString(name);
                spannableString.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.app_green)),
                        nameHighLight.getStart(),
                        nameHighLight.getEnd(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                text.setText(spannableString);
                return;
            }
        }
        // Reached when there is no highlight, the text is empty or the range is out of bounds.
        text.setText(name);
    }


    /**
     * Child views of one row, stored in its tag.
     */
    static class ViewHolder {
        SimpleDraweeView avatar;
        TextView name;
        TextView position;
        TextView mail;
        TextView split;
        View divider;
    }
}
