/*
 * Shows the more-panel items in a grid inflated from one layout. bindItems builds a fresh
 * PanAdapter from the list and installs a click handler that looks up the clicked PanItemBean and
 * passes its type to the listener. setItems only swaps in a new adapter and leaves the earlier
 * click handler in place.
 */
package com.mitera.bradelia.views.chat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.contacts.adapter.PanAdapter;
import com.mitera.bradelia.module.contacts.entity.PanItemBean;
import com.mitera.bradelia.module.contacts.entity.PanItemType;

import java.util.List;

/**
 * 内置面板 - 点击+显示出的内容
 */

public class ChatMoreView extends LinearLayout {

    private GridView gridView;

    public ChatMoreView(Context context) {
        super(context);
        initView(context);
    }

    public ChatMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.view_chat_more,null);
        // A fully transparent selector removes the default press highlight on grid cells.
        gridView.setSelector(new ColorDrawable(0));
        addView(gridView);
    }

    public void bindItems(List<PanItemBean> panItems, final ItemSelectListener listener) {
        final PanAdapter adapter = new PanAdapter();
        adapter.updateItems(panItems);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(listener != null){
                    PanItemBean panItem = (PanItemBean) adapter.getItem(position);
                    PanItemType type = panItem.getType();
                    listener.onItemSelected(type);
                }
            }
        });
    }

    public void setItems(List<PanItemBean> panItems) {
        final PanAdapter adapter = new PanAdapter();
        adapter.updateItems(panItems);
        gridView.setAdapter(adapter);
    }

    /**
     * Receives only the item's type, not its position or bean.
     */
    public interface ItemSelectListener{
        void onItemSelected(PanItemType type);
    }
}
