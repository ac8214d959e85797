/*
 * Turns ContactBean items into list rows drawn by a BossContactHolder. Each row keeps its holder
 * in its view tag, so a recycled row reuses the holder instead of building a new view. Every bind
 * passes ROLE.BOSS and a fixed 0 as the last argument.
 */
package com.mitera.bradelia.module.contacts.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.main.adapter.BossContactHolder;
import com.zalsara.lbase.adapter.LBaseAdapter;

public class BossContactAdapter extends LBaseAdapter{

    @Override
    public View getView(int position, View convertView, Object item, LayoutInflater inflater) {
        // The adapter's items must be ContactBean instances, or this cast throws
        // ClassCastException.
        return bindView(position, convertView, (ContactBean) item, inflater);
    }

    public View bindView(int position, View convertView, ContactBean bean, LayoutInflater inflater) {
        BossContactHolder holder = null;
        // A recycled convertView already carries its holder as its tag, so only a fresh row needs
        // createView and setTag.
        if (convertView == null) {
            holder = new BossContactHolder();
            convertView = holder.createView(this.getContext());
            convertView.setTag(holder);
        } else {
            holder = (BossContactHolder) convertView.getTag();
        }

        holder.bind(this.getContext(), bean, ROLE.BOSS, 0);
        return convertView;
    }

}
