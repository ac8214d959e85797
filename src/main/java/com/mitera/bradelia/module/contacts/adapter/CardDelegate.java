/*
 * Contract that the chat card adapter delegates to. Each implementation keeps its own card list,
 * supplies views and items by position, and may ignore the add method for the other card type.
 */
package com.mitera.bradelia.module.contacts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.module.contacts.entity.ChatCardBossBean;
import com.mitera.bradelia.module.contacts.entity.ChatCardGeekBean;

import java.util.List;

interface CardDelegate {
    void setListener(ChatCardAdapter.Listener listener);

    View getView(LayoutInflater inflater, int position, View convertView, ViewGroup parent);

    Object getItem(int position);

    int getCount();

    void addBossCards(List<ChatCardBossBean> bossCards);

    void addGeekCards(List<ChatCardGeekBean> geekCards);

    boolean removeTopCard();
}
