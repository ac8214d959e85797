/*
 * Requests search suggestions for the text the user types and shows them in a SearchMatchListView.
 * The fragment listens for picks on that view. lastToken ties each reply to the newest request, so
 * a slow reply cannot replace newer results. Picking a suggestion resets the SearchActionListener
 * and passes the picked name on as value, query, and a search with code 3.
 */
package com.mitera.bradelia.module.commend.activity.advanced;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.module.commend.interfaces.SearchActionListener;
import com.mitera.bradelia.module.commend.interfaces.ShotDescListener;
import com.mitera.bradelia.views.SearchMatchListView;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.List;

import net.bradelia.api.BossSearchSuggestRequest;
import net.bradelia.api.BossSearchSuggestResponse;
import net.bradelia.api.bean.ServerHlShotDescBean;
import net.bradelia.base.BaseApiCallback;

/**
 * Boss搜索建议Fragment
 */
public class BossSearchSuggestFragment extends BaseFragment implements ShotDescListener {
    private SearchMatchListView matchListView;
    /**
     * Holds the token of the latest requestSuggest call; each reply compares its own token with
     * it.
     */
    private String lastToken;

    private SearchActionListener mListener;

    public static BossSearchSuggestFragment newInstance() {
        return new BossSearchSuggestFragment();
    }

    public static BossSearchSuggestFragment newInstance(Bundle bundle) {
        BossSearchSuggestFragment fragment = new BossSearchSuggestFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(SearchActionListener listener) {
        this.mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_suggest_word, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        matchListView = view.findViewById(R.id.lv_matcher);
        matchListView.setOnMatchWordClickListener(this);
    }

    /**
     * 搜索建议词
     *
     * @param token 关键字
     */
    public void requestSuggest(final String token) {
        // Set before sending, so an older reply sees a different lastToken. For example, typing
        // "ja" and then "jav" makes a late reply for "ja" get ignored.
        lastToken = token;
        BossSearchSuggestRequest request = new BossSearchSuggestRequest(new BaseApiCallback<BossSearchSuggestResponse>() {
            @Override
            public void onSuccess(HttpResponse2<BossSearchSuggestResponse> response) {
                BossSearchSuggestResponse data = response.data;
                // A missing body or list, or an answer for a token typed over since, keeps the
                // previous suggestions on screen.
                if (data == null || !TextUtils.equals(token, lastToken)) return;
                List<ServerHlShotDescBean> list = data.itemList;
                if (list == null) return;
                matchListView.setData(list);
                refreshMatchList();
            }

            // Left empty because no progress is shown for suggestions.
            @Override
            public void onComplete() {
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        // An empty token is still sent, as an empty query.
        request.query = LText.empty(token) ? "" : token;
        HttpExecutor.execute(request);
    }

    /**
     * The click listener is registered again before each refresh, so picks keep coming to this
     * fragment.
     */
    public void refreshMatchList() {
        matchListView.setOnMatchWordClickListener(this);
        matchListView.refresh();
    }

    /**
     * The list is refreshed before the user's input is handed to the match view.
     */
    public void showUserInput(String userInput) {
        refreshMatchList();
        matchListView.setUserInput(userInput);
    }

    @Override
    public void onShotDescPicked(@Nullable ServerHlShotDescBean itemData, int position) {
        // onReset runs even when itemData is null, but the value, query and search calls happen
        // only for a real item.
        if (mListener != null) {
            mListener.onReset();
            if (itemData != null) {
                mListener.onValueChanged(itemData.name);
                mListener.onQueryChanged(itemData.name);
                mListener.onCodeAndText(3, itemData.name);
            }
        }
    }
}
