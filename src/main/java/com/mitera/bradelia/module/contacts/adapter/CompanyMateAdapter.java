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
    public View getView(int i, View view,Object item, LayoutInflater layoutInflater) {
            return bindView(i, view, (CompanyMateBean) item, layoutInflater);
    }

    public View bindView(int i, View view, CompanyMateBean o, LayoutInflater layoutInflater) {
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

        CompanyMateBean compayMate = o;
        if (compayMate != null) {
            holder.tvName.setText(compayMate.name);
            holder.tvPosition.setText(compayMate.position);
            holder.ivAvatar.setImageURI(ImageUtils.toImageUri(compayMate.tiny));

            if (LText.empty(compayMate.name) || LText.empty(compayMate.position)) {
                holder.tvSplit.setText("");
            } else {
                holder.tvSplit.setText("");
            }

            holder.tvMail.setText(compayMate.mail);
        }

        // the last row has no divider
        holder.viewDivider.setVisibility(getCount() - 1 == i ? View.GONE : View.VISIBLE);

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
