/*
 * Feeds a search-suggestion list with two sections: first one row per hot-word group, then one row
 * per history entry. getItemViewType splits positions by the hot-word count, getItem maps a
 * position into the matching list, and getView passes the item to buildHotWordView or
 * buildHistoryView. Each of these reuses a row only when its tag holds the right holder type. Taps
 * on hot-word tags, history text and the clear button all go to the CodeTextListener from
 * setListener, and setData swaps both list references without notifying.
 */
package com.mitera.bradelia.module.commend.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.commend.interfaces.CodeTextListener;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.LevelTagAdapter;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.lordera.ui.flexbox.callbacks.OnSingleItemSelectListener;
import com.lordera.ui.flexbox.widget.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerHotWordBean;

/**
 * 搜索热词列表Adapter
 */

public class HotWordAdapter extends BaseAdapter {
    private Activity activity;
    private CodeTextListener listener;
    /**
     * The empty initial lists are replaced by the constructor arguments.
     */
    private List<ServerHotWordBean> hotWords = new ArrayList<>();
    private List<String> history = new ArrayList<>();

    public HotWordAdapter(Activity activity, List<ServerHotWordBean> hotWords, List<String> history) {
        this.activity = activity;
        this.hotWords = hotWords;
        this.history = history;
    }

    public void setListener(CodeTextListener listener) {
        this.listener = listener;
    }

    public void setData(List<ServerHotWordBean> hotWords, List<String> history) {
        this.hotWords = hotWords;
        this.history = history;
    }

    @Override
    public int getCount() {
        // For example, 2 hot-word groups and 3 history strings give 5 rows: hot words at positions
        // 0–1 and history at 2–4.
        return LList.getCount(hotWords) + LList.getCount(history);
    }

    @Override
    public Object getItem(int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                return LList.getElement(hotWords, position);
            case 1:
                // History positions are shifted back by the hot-word count, so with 2 groups,
                // position 3 reads history index 1.
                return LList.getElement(history, position - LList.getCount(hotWords));
            default:
                return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int hotWordsCount = LList.getCount(hotWords);
        // Type 0 is a hot-word group and type 1 a history entry, matching the two types declared
        // in getViewTypeCount.
        return position < hotWordsCount ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        // A null item yields an empty placeholder View instead of a bound row.
        if (item == null) {
            return new View(activity);
        }

        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                convertView = buildHotWordView(convertView, position, (ServerHotWordBean) item);
                break;
            case 1:
                convertView = buildHistoryView(convertView, position, (String) item);
                break;
            default:
                convertView = new View(activity);
                break;
        }
        return convertView;
    }

    private View buildHotWordView(View convertView, int position, ServerHotWordBean bean) {
        HotWordHolder holder = null;
        // 看能否复用
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof HotWordHolder) {
            holder = (HotWordHolder) convertView.getTag();
        }

        // 无法复用重新构建
        if (holder == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new HotWordHolder();

            convertView = inflater.inflate(R.layout.item_hotword_title, null);
            holder.title = (MTextView) convertView.findViewById(R.id.tv_title);
            holder.flowLayout = (TagFlowLayout) convertView.findViewById(R.id.flow_layout);

            convertView.setTag(holder);
        }

        // The title starts hidden and is shown for a non-empty group name. bindHotWords can then
        // change it again, hiding it when the group has no items and showing it when at least one
        // tag is built.
        holder.title.setVisibility(View.GONE);
        if (!LText.empty(bean.name)) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(bean.name);
            holder.title.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_hot_word, 0, 0, 0);
        }

        bindHotWords(holder, bean);
        return convertView;
    }

    private void bindHotWords(HotWordHolder holder, ServerHotWordBean bean) {
        if (bean == null) {
            return;
        }

        List<String> texts = bean.itemList;
        // Hidden up front so a recycled row never shows tags left over from its previous group.
        holder.flowLayout.setVisibility(View.GONE);
        if (LList.isEmpty(texts)) {
            holder.title.setVisibility(View.GONE);
            return;
        }

        List<LevelBean> levels = new ArrayList<>();
        // Blank words are skipped, and each remaining word becomes a LevelBean built from the
        // group's type and the word; for example, ["a", "", "b"] yields two tags.
        for (String hotword : texts) {
            if (!LText.empty(hotword)) {
                levels.add(new LevelBean(bean.type, hotword));
            }
        }

        if (!LList.isEmpty(levels)) {
            holder.title.setVisibility(View.VISIBLE);
            holder.flowLayout.setVisibility(View.VISIBLE);

            // A new LevelTagAdapter is built on every bind rather than reused.
            LevelTagAdapter adapter = new LevelTagAdapter(activity, levels);
            adapter.setOnSingleItemSelectListener(new OnSingleItemSelectListener() {
                @Override
                public void onItemSelected(Object obj) {
                    selectLevel((LevelBean) obj);
                }

                public void selectLevel(LevelBean level) {
                    // The selected tag's code is narrowed to int and sent with its name.
                    listener.onCodeAndText((int) level.code, level.name);
                }
            });
            holder.flowLayout.setAdapter(adapter);
        }
    }

    private View buildHistoryView(View convertView, final int position, final String text) {
        HistoryHolder holder = null;
        // 看能否复用
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof HistoryHolder) {
            holder = (HistoryHolder) convertView.getTag();
        }
        // 无法复用重新构建
        if (holder == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new HistoryHolder();

            convertView = inflater.inflate(R.layout.item_history_record, null);
            holder.label = (MTextView) convertView.findViewById(R.id.tv_history_text);
            holder.content = (MTextView) convertView.findViewById(R.id.tv_history_content);
            holder.clearButton = (MTextView) convertView.findViewById(R.id.tv_clear_history);
            convertView.setTag(holder);
        }

        holder.content.showText(text, View.GONE);
        // The history label appears only on the first history row, whose position equals the
        // hot-word count.
        holder.label.setVisibility(position == LList.getCount(hotWords) ? View.VISIBLE : View.GONE);

        // The clear button shows on the last row of the list, which is the last history entry;
        // with exactly one history entry, that single row shows it.
        if (LList.getCount(history) == 1) {
            holder.clearButton.setVisibility(View.VISIBLE);
        } else {
            if (position == getCount() - 1) {
                holder.clearButton.setVisibility(View.VISIBLE);
            } else {
                holder.clearButton.setVisibility(View.GONE);
            }
        }

        // Listeners are set again on each bind so recycled rows report their current text, and the
        // listener field is null-checked at click time.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTextSelected(text);
                }
            }
        });

        holder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClearHistory();
                }
            }
        });
        return convertView;
    }

    private static class HotWordHolder {
        MTextView title;
        TagFlowLayout flowLayout;
    }

    private static class HistoryHolder {
        MTextView label;
        MTextView content;
        MTextView clearButton;
    }

}
