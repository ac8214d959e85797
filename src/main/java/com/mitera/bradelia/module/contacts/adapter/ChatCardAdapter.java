/*
 * List adapter for the stacked chat cards. It hands every data and view call to one CardDelegate,
 * chosen from the user's role at construction. Each mutator changes the delegate's list and then
 * notifies observers so the attached view redraws.
 */
package com.mitera.bradelia.module.contacts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.contacts.entity.ChatCardBossBean;
import com.mitera.bradelia.module.contacts.entity.ChatCardGeekBean;

import java.util.List;

/**
 * 聊天拿来有卡片特效的adapter
 */
public class ChatCardAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private CardDelegate delegate;

    public ChatCardAdapter(LayoutInflater inflater){
        this.inflater = inflater;
        // A boss user sees geek cards, and any other role sees boss cards. The choice is fixed for
        // this adapter's lifetime, so add calls for the other card type do nothing.
        if (UserManager.getRole() == ROLE.BOSS) {
            delegate = new GeekCardDelegate();
        } else {
            delegate = new BossCardDelegate();
        }
    }

    // ----- 数据操作
    public void addBossCards(List<ChatCardBossBean> bossCards) {
        delegate.addBossCards(bossCards);
        notifyDataSetChanged();
    }

    public void addGeekCards(List<ChatCardGeekBean> geekCards) {
        delegate.addGeekCards(geekCards);
        notifyDataSetChanged();
    }

    public void removeTopCard() {
        boolean removed = delegate.removeTopCard();
        // Notifies only when a card was actually removed, so an empty stack causes no redraw.
        if (removed) {
            notifyDataSetChanged();
        }
    }

    public void setListener(Listener listener) {
        delegate.setListener(listener);
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public Object getItem(int position) {
        return delegate.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return delegate.getView(inflater, position, convertView, parent);
    }

    /**
     * Click callbacks from card views. The education and work callbacks are fired only by geek
     * cards.
     */
    public interface Listener {
        void onChatClick(long userId, long expectOrJobId);

        void onLaterClick();

        void onEducationClick(ChatCardGeekBean geekCard);

        void onWorkClick(ChatCardGeekBean geekCard);
    }
}
