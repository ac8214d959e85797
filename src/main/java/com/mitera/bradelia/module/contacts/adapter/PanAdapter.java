/*
 * Shows a list of PanItemBean entries, each as a text view with an icon drawn above the title and
 * an optional hint marker. updateItems replaces the whole list and notifies observers. getView
 * recycles rows with a ViewHolder that rebinds the icon, title and hint visibility.
 */
package com.mitera.bradelia.module.contacts.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.config.AppConfig;
import com.mitera.bradelia.module.contacts.entity.PanItemBean;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

public class PanAdapter extends BaseAdapter {
    private List<PanItemBean> items = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * Preference key strings formed by prefixing AppConfig.packageName to a fixed suffix.
     */
    public final static String ASK_NAME_PREF_KEY = AppConfig.packageName + "SP_ASK_NAME";
    public final static String ASK_KEY_PREF_KEY = AppConfig.packageName + "SP_ASK_KEY";

    public PanAdapter() {
        this.inflater = LayoutInflater.from(App.getAppContext());
    }

    public void updateItems(List<PanItemBean> itemList) {
        // A list that LList.isEmpty reports as empty leaves the current items and display
        // unchanged, so this method cannot clear the adapter.
        if (!LList.isEmpty(itemList)) {
            this.items.clear();
            this.items.addAll(itemList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pan, null);
            holder = new ViewHolder();
            holder.textView = (MTextView) convertView.findViewById(R.id.tv_pan);
            holder.hintView = convertView.findViewById(R.id.view_hint);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(items.get(position));
        return convertView;
    }

    static class ViewHolder {
        MTextView textView;
        View hintView;

        public void bind(final PanItemBean itemBean) {
            Drawable drawable = App.getAppContext().getResources().getDrawable(itemBean.getIconResId());
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are first
            // set to its minimum size. With its default empty bounds, it would draw nothing.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 设置图片大小
            textView.setCompoundDrawables(null, drawable, null, null);   // top
            textView.setText(itemBean.getTitle());
            // The hint view may be absent from the layout, so its visibility is set only when it
            // was found. It is shown when the item reports a hint.
            if (hintView != null) {
                hintView.setVisibility(itemBean.isHint() ? View.VISIBLE : View.GONE);
            }
        }
    }
}
