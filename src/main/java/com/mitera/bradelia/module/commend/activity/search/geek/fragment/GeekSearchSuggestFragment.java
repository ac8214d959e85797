/*
 * Fetches search suggestions for the text being typed and shows them in a match list. When one is
 * picked, it tags the host search activity's query and passes the word to the action listener as a
 * reset, a new value and query, and a search with code 3. The last requested input is kept so that
 * only the answer for the newest input is shown.
 */
package com.mitera.bradelia.module.commend.activity.search.geek.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.module.commend.activity.search.geek.GeekSearchActivity;
import com.mitera.bradelia.module.commend.interfaces.ShotDescListener;
import com.mitera.bradelia.module.commend.interfaces.SearchActionListener;
import com.mitera.bradelia.views.SearchMatchListView;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.GeekSearchSuggestRequest;
import net.bradelia.api.GeekSearchSuggestResponse;
import net.bradelia.api.bean.ServerHlShotDescBean;
import net.bradelia.base.BaseApiCallback;

public class GeekSearchSuggestFragment extends BaseFragment implements ShotDescListener {

    private SearchActionListener actionListener;

    private SearchMatchListView matchListView;
    /**
     * Input of the most recent suggestion request; the callback compares against it to drop
     * answers to older inputs.
     */
    private String lastInput;

    public static GeekSearchSuggestFragment newInstance(Bundle bun) {
        GeekSearchSuggestFragment fragment = new GeekSearchSuggestFragment();
        fragment.setArguments(bun);
        return fragment;
    }

    /**
     * Picks have no effect until this is set; see onShotDescPicked.
     */
    public void setActionListener(SearchActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_suggest_word, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        matchListView = (SearchMatchListView) view.findViewById(R.id.lv_matcher);
        matchListView.setOnMatchWordClickListener(GeekSearchSuggestFragment.this);
    }

    /**
     * 请求联想数据
     */
    public void requestSuggest(final String input) {
        // Stored before the request is sent, so a reply to an earlier call that arrives later no
        // longer matches.
        lastInput = input;
        GeekSearchSuggestRequest request = new GeekSearchSuggestRequest(new BaseApiCallback<GeekSearchSuggestResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GeekSearchSuggestResponse> res) {
                GeekSearchSuggestResponse response = res.resp;
                // A null body, or an answer for an input typed over since, leaves the suggestions
                // on screen.
                if (response != null && TextUtils.equals(input, lastInput)) {
                    matchListView.setData(response.itemList);
                    refreshMatchList();
                }
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                // A failure only shows a toast, and the current suggestions stay.
                T.ss(reason.getErrReason());
            }
        });
        // Input that LText.empty treats as empty is sent as an empty query instead of being passed
        // through.
        request.query = LText.empty(input) ? "" : input;
        HttpExecutor.execute(request);
    }

    public void refreshMatchList() {
        // Sets this fragment as the click listener again before each refresh.
        matchListView.setOnMatchWordClickListener(this);
        matchListView.refresh();
    }

    /**
     * Refreshes the list before handing it the new input.
     */
    public void applyInput(String input) {
        refreshMatchList();
        matchListView.setUserInput(input);
    }

    /**
     * Does nothing without an action listener. A null item still triggers onReset but runs no
     * search; otherwise the host must be a GeekSearchActivity for the tag cast.
     */
    @Override
    public void onShotDescPicked(ServerHlShotDescBean item, int position) {
        if (actionListener != null) {
            actionListener.onReset();
            if (item != null) {
                ((GeekSearchActivity) activity).setQueryTag("x");
                actionListener.onValueChanged(item.name);
                actionListener.onQueryChanged(item.name);
                actionListener.onCodeAndText(3, item.name);
            }
        }
    }

    @Override
    public void releaseResources() {
    }
}
