/*
 * Shows default avatar images for the current user's role. The adapter is backed by one int array
 * of resource ids: the first half is used when the user is a boss, and the second half for any
 * other role. getCount exposes half the array. getAvatarId chooses the half on each call by
 * reading the role from UserManager, and getView loads the chosen id through ImageUtils.
 */
package com.mitera.bradelia.module.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.utils.ImageUtils;

public class DefaultAvatarAdapter extends BaseAdapter {

    private Context context;
    private int[] avatarIds;

    @Override
    public Object getItem(int position) {
        return getAvatarId(position);
    }

    public DefaultAvatarAdapter(Context context, int[] avatarIds) {
        this.context = context;
        this.avatarIds = avatarIds;
    }

    @Override
    public int getCount() {
        // Integer division gives half the ids. For example, a length of 8 gives 4 cells. With an
        // odd length such as 7, the count is 3.
        return avatarIds.length / 2;
    }

    /**
     * The role is read again on every call, so a role change takes effect at the next redraw. For
     * a length-8 array at position 1, a boss gets avatarIds[1] and any other role gets avatarIds[4
     * + 1] = avatarIds[5].
     */
    public Integer getAvatarId(int position) {
        // 头像id数组是一维的 里面包含了BOSS和牛人角色的默认头像的id
        return UserManager.getUserRole() == ROLE.BOSS ? Integer.valueOf(avatarIds[position]) : Integer.valueOf(avatarIds[avatarIds.length / 2 + position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is kept, so the image view is looked up again on every bind, whether the row
        // is new or recycled.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_default_avatar, null);
        }

        SimpleDraweeView defaultAvatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_default_avatar);
        defaultAvatarView.setImageURI(ImageUtils.getResourceUri(getAvatarId(position).intValue()));

        return convertView;
    }
}
