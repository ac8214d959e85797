/*
 * Shows hot words from the server together with the locally stored search history in one list, and
 * turns a tap on either into a search. Each tap reports a tracking event, sets a query tag on the
 * host search activity, then calls the action listener in a fixed order: reset, value, query,
 * search. History changes go through SearchHistoryStore, and each store call returns the list that
 * refreshes the adapter.
 */
package com.mitera.bradelia.module.commend.activity.search.geek.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.module.commend.adapter.HotWordAdapter;
import com.mitera.bradelia.module.commend.activity.search.geek.GeekSearchActivity;
import com.mitera.bradelia.module.commend.interfaces.CodeTextListener;
import com.mitera.bradelia.module.commend.interfaces.SearchActionListener;
import com.mitera.bradelia.module.commend.SearchHistoryStore;
import com.mitera.bradelia.exception.EventTracker;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.List;

import net.bradelia.api.GeekHotWordSearchRequest;
import net.bradelia.api.GeekHotWordSearchResponse;
import net.bradelia.api.bean.ServerHotWordBean;
import net.bradelia.base.BaseApiCallback;

public class GeekSearchWordFragment extends BaseFragment implements CodeTextListener {

    private ListView hotWordView;
    private HotWordAdapter adapter;

    /**
     * Last hot-word list from the server; it is reused when only the history changes.
     */
    private List<ServerHotWordBean> hotWords;

    private SearchActionListener actionListener;

    private SearchHistoryStore historyStore;

    public static GeekSearchWordFragment newInstance(Bundle bun) {
        GeekSearchWordFragment fragment = new GeekSearchWordFragment();
        fragment.setArguments(bun);
        return fragment;
    }

    /**
     * The store is created with the fragment, so history can be added or cleared before any view
     * exists.
     */
    public GeekSearchWordFragment() {
        historyStore = new SearchHistoryStore();
    }

    public void setActionListener(SearchActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_hot_word, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hotWordView = (ListView) view.findViewById(R.id.lv_popular);
        // An adapter kept from an earlier view is attached again to the new ListView.
        if (adapter != null) {
            hotWordView.setAdapter(adapter);
        }
        // Hot words are fetched again each time the view is created.
        loadHotWords();
    }

    public void loadHotWords() {
        HttpExecutor.execute(new GeekHotWordSearchRequest(new BaseApiCallback<GeekHotWordSearchResponse>() {
            @Override
            public void onStart() {
                showProgressDialog(activity.getString(R.string.loading));
            }

            @Override
            public void onSuccess(HttpResponse2<GeekHotWordSearchResponse> res) {
                // A null body keeps the old list; on each success the history is read again from
                // the store.
                if (res.resp != null) {
                    hotWords = res.resp.hotSearchList;
                    updateAdapter(historyStore.load());
                }
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        }));
    }

    private void updateAdapter(List<String> historyWords) {
        // The adapter is built on the first update and after that only gets new data.
        if (adapter == null) {
            adapter = new HotWordAdapter(activity, hotWords, historyWords);
            adapter.setListener(this);
            hotWordView.setAdapter(adapter);
        } else {
            adapter.setData(hotWords, historyWords);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hot-word tap: the code comes from the adapter and is passed on unchanged.
     */
    @Override
    public void onCodeAndText(int code, String text) {//搜索热词
        //埋点
        EventTracker.reportWithParam("F1g_query_31", "n", "2");
        ((GeekSearchActivity) activity).setQueryTag("h");
        dispatchSearch(code, text);
    }

    /**
     * History tap: history items carry no code, so they always search with code 3.
     */
    @Override
    public void onTextSelected(String item) {//搜索历史词
        //埋点
        EventTracker.reportWithParam("F1g_query_31", "n", "3");
        ((GeekSearchActivity) activity).setQueryTag("l");
        dispatchSearch(3, item);
    }

    /**
     * Without a listener, a tap only reports and tags, and no search runs.
     */
    private void dispatchSearch(int code, String item) {
        if (actionListener != null) {
            actionListener.onReset();
            actionListener.onValueChanged(item);
            actionListener.onQueryChanged(item);
            actionListener.onCodeAndText(code, item);
        }
    }

    /**
     * Refreshes with the list the store returns after clearing.
     */
    @Override
    public void onClearHistory() {
        updateAdapter(historyStore.clear());
    }

    /**
     * Adds the word through the store, then refreshes with the list it returns and the current hot
     * words.
     */
    public void addHistory(String word) {
        updateAdapter(historyStore.add(word));
    }
}
