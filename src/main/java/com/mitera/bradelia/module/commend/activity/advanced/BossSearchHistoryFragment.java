/*
 * Shows the saved search history in a list, reloading it from a SearchHistoryStore on each resume.
 * The fragment is also the adapter's TextListener: tapping an entry reports an event and forwards
 * the text to the SearchActionListener as a search with code 3. Tapping the clear link empties the
 * store. addHistory lets the host record a new token, and each store call returns the list that is
 * then shown.
 */
package com.mitera.bradelia.module.commend.activity.advanced;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.interfaces.SearchActionListener;
import com.mitera.bradelia.module.commend.interfaces.TextListener;
import com.mitera.bradelia.module.commend.SearchHistoryStore;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

/**
 * Boss搜索历史词
 */
public class BossSearchHistoryFragment extends BaseFragment implements TextListener {
    /**
     * Each load, add and clear call returns the list to display, and showHistory hands that list
     * to the adapter.
     */
    private SearchHistoryStore historyStore = new SearchHistoryStore();

    private ListView popularListView;
    private SearchHistoryAdapter historyAdapter;

    private SearchActionListener mListener;

    public static BossSearchHistoryFragment newInstance() {
        return new BossSearchHistoryFragment();
    }

    public static BossSearchHistoryFragment newInstance(Bundle bundle) {
        BossSearchHistoryFragment fragment = new BossSearchHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(SearchActionListener listener) {
        this.mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_hot_word, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        popularListView = view.findViewById(R.id.lv_popular);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loaded again on each resume, so entries added while the fragment was hidden appear.
        showHistory(historyStore.load());
    }

    /**
     * The adapter is created once and reused. It is attached again whenever the list view holds a
     * different adapter, as a freshly created list view would after the view is rebuilt. The list
     * view must exist first, so addHistory only works after onViewCreated.
     */
    private void showHistory(List<String> data) {
        if (historyAdapter == null) {
            historyAdapter = new SearchHistoryAdapter(data, this);
            popularListView.setAdapter(historyAdapter);
        } else {
            historyAdapter.setData(data);
            if (popularListView.getAdapter() != historyAdapter) {
                popularListView.setAdapter(historyAdapter);
            }
        }
    }

    @Override
    public void onTextSelected(String text) {
        // Code 3 is the same code the suggest fragment sends for a picked suggestion.
        EventTracker.reportWithParam("F1g_query_31", "n", "3");
        dispatchSearch(3, text);
    }

    /**
     * Order matters to the listener: reset first, then the value, the query, and finally the code
     * with the text. Nothing happens when no listener has been set.
     */
    private void dispatchSearch(int code, String text) {
        if (mListener != null) {
            mListener.onReset();
            mListener.onValueChanged(text);
            mListener.onQueryChanged(text);
            mListener.onCodeAndText(code, text);
        }
    }

    @Override
    public void onClearHistory() {
        showHistory(historyStore.clear());
    }

    public void addHistory(String token) {
        showHistory(historyStore.add(token));
    }

    private static class SearchHistoryAdapter extends BaseAdapter {
        /**
         * The constructor replaces this empty list right away with the list it is given.
         */
        private List<String> historyList = new ArrayList<>();
        private TextListener listener;

        @Override
        public Object getItem(int position) {
            return getHistoryItem(position);
        }

        public SearchHistoryAdapter(List<String> data, TextListener listener) {
            historyList = data;
            this.listener = listener;
        }

        public void setData(List<String> data) {
            historyList = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return LList.getCount(historyList);
        }

        public String getHistoryItem(int position) {
            return LList.getElement(historyList, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_record, parent, false);
                HistoryViewHolder holder = new HistoryViewHolder(convertView);
                convertView.setTag(holder);
            }
            HistoryViewHolder holder = (HistoryViewHolder) convertView.getTag();
            holder.bind(position);
            return convertView;
        }

        /**
         * The click listeners are made once per row view in the constructor, so they read the
         * position field, which bind updates on every reuse.
         */
        private class HistoryViewHolder {

            int position;
            MTextView historyText, contentView, clearView;

            void bind(int pos) {
                position = pos;
                // The header shows only on the first row, and the clear link only on the last row;
                // with 3 entries it appears only at position 2.
                historyText.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
                contentView.showText(getHistoryItem(pos), View.GONE);
                if (LList.getCount(historyList) - 1 == pos) {
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.GONE);
                }
            }

            public HistoryViewHolder(View itemView) {
                historyText = itemView.findViewById(R.id.tv_history_text);
                contentView = itemView.findViewById(R.id.tv_history_content);
                clearView = itemView.findViewById(R.id.tv_clear_history);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTextSelected(getHistoryItem(position));
                        }
                    }
                });
                clearView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //清空历史
                        if (listener != null) {
                            listener.onClearHistory();
                        }
                    }
                });
            }
        }
    }
}
