/*
 * Shows company colleagues in a list, each CompanyMateBean filling a row with avatar, name,
 * position, mail and a separator. Rows are inflated once, and their child views are cached in a
 * CompanyMateHolder kept in the view tag. A thin divider is shown under every row except the last.
 */
package com.mitera.bradelia.module.contacts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.module.contacts.entity.CompanyMateBean;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.adapter.LBaseAdapter;
import com.zalsara.lbase.util.LText;

public class CompanyMateAdapter extends LBaseAdapter {

    @Override
    public View getView(int position, View view,Object item, LayoutInflater layoutInflater) {
            return bindView(position, view, (CompanyMateBean) item, layoutInflater);
    }

    /**
     * A null companyMate leaves the row's text and avatar unchanged from its previous use, but the
     * divider is still updated. With five items, position 4 is the last row, so getCount() - 1
     * equals the position and the divider is hidden.
     */
    public View bindView(int position, View view, CompanyMateBean companyMate, LayoutInflater layoutInflater) {
        CompanyMateHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(this.getContext()).inflate(R.layout.item_choose_mate, null);
            holder = new CompanyMateHolder();
            holder.ivAvatar = view.findViewById(R.id.iv_avatar);
            holder.tvName = view.findViewById(R.id.tv_name);
            holder.tvPosition = view.findViewById(R.id.tv_position);
            holder.tvMail = view.findViewById(R.id.tv_mail);
            holder.tvSplit = view.findViewById(R.id.tv_split);
            holder.viewDivider = view.findViewById(R.id.view_divider);
            view.setTag(holder);
        } else {
            holder = (CompanyMateHolder) view.getTag();
        }

        if (companyMate != null) {
            holder.tvName.setText(companyMate.name);
            holder.tvPosition.setText(companyMate.position);
            // The avatar URI is built from the tiny field by ImageUtils.toImageUri.
            holder.ivAvatar.setImageURI(ImageUtils.toImageUri(companyMate.tiny));

            if (LText.empty(companyMate.name) || LText.empty(companyMate.position)) {
                holder.tvSplit.setText("");
            } else {
                holder.tvSplit.setText("");
            }

            holder.tvMail.setText(companyMate.mail);
        }

        // the last row has no divider
        holder.viewDivider.setVisibility(getCount() - 1 == position ? View.GONE : View.VISIBLE);

        return view;
    }

    static class CompanyMateHolder {
        SimpleDraweeView ivAvatar;
        TextView tvName;
        TextView tvPosition;
        TextView tvMail;
        TextView tvSplit;
        View viewDivider;
    }
}
