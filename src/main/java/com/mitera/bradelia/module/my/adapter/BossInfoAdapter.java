/*
 * Binds one element per row into a boss row showing an avatar and a name, using the list-adapter
 * base class's element-based getView. The base class passes each element, which is cast to a user
 * bean and handed to getBossView. That method reuses a recycled row when one is given, or inflates
 * a new row and caches its views in a holder kept as the row's tag.
 */
package com.mitera.bradelia.module.my.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.adapter.LBaseAdapter;

import net.bradelia.api.bean.ServerComUserInfoBean;

public class BossInfoAdapter extends LBaseAdapter {

    @Override
    public View getView(int position, View contentView, Object element, LayoutInflater inflater) {
        return getBossView(position, contentView, (ServerComUserInfoBean) element, inflater);
    }

    /**
     * The parameter firstVisibleItem carries the row index and is not read, while position carries
     * the row's bean.
     */
    public View getBossView(int firstVisibleItem, View contentView, ServerComUserInfoBean position, LayoutInflater inflater) {
        BossViewHolder viewHolder;
        // A null contentView means there is no recycled row, so the layout is inflated once and
        // its two views are found and stored in the tag for later reuses.
        if (contentView == null) {
            viewHolder = new BossViewHolder();
            contentView = inflater.inflate(R.layout.item_home_page_boss, null);
            viewHolder.avatarView = (SimpleDraweeView) contentView.findViewById(R.id.iv_avatar);
            viewHolder.nameView = (MTextView) contentView.findViewById(R.id.tv_boss_name);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (BossViewHolder) contentView.getTag();
        }

        // With a null bean, the row is returned without setting the avatar or the name.
        if (position != null) {
            ViewUtils.loadAvatar(viewHolder.avatarView, 0, position.tiny);
            viewHolder.nameView.setText(position.name);
        }
        return contentView;
    }

    static class BossViewHolder {
        SimpleDraweeView avatarView;
        MTextView nameView;
    }
}
