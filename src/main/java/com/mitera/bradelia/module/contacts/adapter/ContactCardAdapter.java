/*
 * Turns ContactBean items into contact rows drawn by a ContactItemHolder, reusing each row's
 * holder from its view tag. The user's role is read once in the constructor. Each bind then passes
 * that role together with the current show flag and the source type given at construction.
 */
package com.mitera.bradelia.module.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.main.adapter.ContactItemHolder;
import com.zalsara.lbase.adapter.LBaseAdapter;

import java.util.List;

public class ContactCardAdapter extends LBaseAdapter{

    /**
     * Captured when the adapter is built, so a later role change is not seen by this adapter.
     */
    private ROLE role;
    private boolean showFlag;
    private int sourceType;

    public ContactCardAdapter(Context context, List<ContactBean> list, int sourceType) {
        super(context, list);
        this.role = UserManager.getUserRole();
        this.sourceType = sourceType;
    }

    /**
     * Defaults to false. The new value only reaches rows bound after this call, because no refresh
     * is triggered here.
     */
    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    @Override
    public View getView(int position, View convertView, Object item, LayoutInflater inflater) {
        return bindView(position, convertView, (ContactBean) item, inflater);
    }

    public View bindView(int position, View convertView, ContactBean bean, LayoutInflater inflater) {
        ContactItemHolder holder = null;
        if (convertView == null) {
            holder = new ContactItemHolder();
            // The holder creates its own row view, given a null second argument.
            convertView = holder.createView(this.getContext(), null);
            convertView.setTag(holder);
        } else {
            holder = (ContactItemHolder) convertView.getTag();
        }

        holder.bind(this.getContext(), bean, role, showFlag, sourceType);
        return convertView;
    }

}
