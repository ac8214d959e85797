/*
 * Holder for the user card's header row; it fills name, the company and position line, avatar and
 * certification badge from the ServerGroupMemberBean inside a GroupUserCardInfo.
 */
package com.mitera.bradelia.module.group.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.module.group.bean.GroupUserCardInfo;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;

import net.bradelia.api.bean.ServerGroupMemberBean;

public class UserCardInfoViewHolder extends RecyclerView.ViewHolder {

    private MTextView nameView;
    private MTextView infoView;
    private SimpleDraweeView avatarView;
    private ImageView authView;

    /**
     * Views are looked up once here, so bind only sets values.
     */
    public UserCardInfoViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tv_user_name);
        infoView = itemView.findViewById(R.id.tv_user_info);
        avatarView = itemView.findViewById(R.id.iv_avatar);
        authView = itemView.findViewById(R.id.iv_authentication_status);
    }

    public void bind(GroupUserCardInfo info) {
        final ServerGroupMemberBean bean = info.member;
        nameView.setText(bean.name);
        // Uses the same "company · position" format as the member list rows.
        infoView.setText(ImageUtils.join(" · ", new String[]{bean.company, bean.position}));
        // An empty URL leaves the avatar view showing whatever it already had.
        if (!TextUtils.isEmpty(bean.avatarUrl)) {
            avatarView.setImageURI(bean.avatarUrl);
        }
        authView.setVisibility(bean.isCertificate() ? View.VISIBLE : View.GONE);
    }
}
