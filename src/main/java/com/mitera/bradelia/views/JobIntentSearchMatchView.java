/*
 * Search-as-you-type picker for job names: once initView has inflated its layout, each edit of the
 * input is trimmed and posted to searchHelper, which calls back onMessage. A non-empty key sends a
 * GET to the position suggestion URL. The parsed positions list is shown in the ListView through
 * JobNameAdapter, and a tap on an entry hands that bean to the MatchCallback. A reply is used only
 * while the input still equals the key it was sent for. Call initView before any other method,
 * since it assigns every view field.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.commend.entity.AutoCompleteBean;
import com.mitera.bradelia.module.commend.entity.AutoCompleteIndexBean;
import com.mitera.bradelia.module.my.activity.geek.entry.CodeNameEntity;
import com.mitera.bradelia.module.my.activity.geek.entry.JobNameAutoCompleteBean;
import com.mitera.bradelia.utils.DebouncedStringHandler;
import com.zalsara.lbase.adapter.LBaseAdapter;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobIntentSearchMatchView extends RelativeLayout implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        DebouncedStringHandler.MessageCallback {

    /**
     * Host hooks: onJobNameSelected gets the tapped suggestion, and clearing sends
     * onEmptyChanged(true) with onSearchStateChanged(false). After a reply for a key, both of the
     * other two methods get the no-match flag.
     */
    public interface MatchCallback {
        void onJobNameSelected(JobNameAutoCompleteBean job);

        void onEmptyChanged(boolean isEmpty);

        void onSearchStateChanged(boolean isSearching);
    }

    private MEditText searchInput;
    private ListView listView;
    private RelativeLayout searchContainer;
    private LinearLayout entryLayout;
    /**
     * Created by setJobNames when the first result list arrives.
     */
    private JobNameAdapter adapter;
    /**
     * May be null; every place that uses it checks for null first.
     */
    private MatchCallback matchCallback;
    /**
     * Event key reported on each list tap; a null or empty key turns reporting off.
     */
    private String umengKey;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Because the text is trimmed, an edit that only adds or drops surrounding spaces
            // posts the same key as before, and an all-space input posts an empty key.
            if (s != null) {
                final String key = s.toString().trim();
                searchHelper.postDebounced(key);
            }
        }
    };
    /**
     * Declared after textWatcher, but the watcher reads it only when text changes, which cannot
     * happen before both fields are set.
     */
    private DebouncedStringHandler searchHelper = new DebouncedStringHandler(this);

    public JobIntentSearchMatchView(Context context) {
        this(context, null);
    }

    public JobIntentSearchMatchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JobIntentSearchMatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUmengKey(String umengKey) {
        this.umengKey = umengKey;
    }

    public void setMatchCallBack(MatchCallback callback) {
        this.matchCallback = callback;
    }

    public void initView(Context context, String oldKey) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and added at the end with MATCH_PARENT width and WRAP_CONTENT
        // height, so the root's own layout_ attributes are not applied.
        View view = inflater.inflate(R.layout.view_jobintent_search_match, null, false);

        searchInput = (MEditText) view.findViewById(R.id.et_search);

        View clear = view.findViewById(R.id.iv_clear);
        clear.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.lv_search);
        listView.setOnItemClickListener(this);

        entryLayout = (LinearLayout) view.findViewById(R.id.ll_search);
        entryLayout.setOnClickListener(this);

        searchContainer = (RelativeLayout) view.findViewById(R.id.rl_search);

        // A previous key skips the tap-to-search entry row, shows the box directly and puts the
        // cursor at the end; for oldKey "java" the selection is 4.
        if (!LText.empty(oldKey)) {
            searchInput.setText(oldKey);
            entryLayout.setVisibility(View.GONE);
            searchContainer.setVisibility(View.VISIBLE);
            searchInput.setSelection(oldKey.length());
        }

        // Added only after the restored key has been set, so restoring oldKey does not post a
        // search.
        searchInput.addTextChangedListener(textWatcher);

        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);
    }

    @Override
    public void onMessage(String message) {
        // An empty key sends no request: the list is hidden, and the host is told the results are
        // empty and that no search is running.
        if (LText.empty(message)) {
            listView.setVisibility(View.GONE);
            if (matchCallback != null) {
                matchCallback.onEmptyChanged(true);
                matchCallback.onSearchStateChanged(false);
            }
        } else {
            // The list is shown before the reply arrives, so it keeps the previous suggestions
            // until setJobNames replaces them.
            listView.setVisibility(View.VISIBLE);
            searchJobNames(message);
        }
    }

    /**
     * The first result list creates the adapter and attaches it; later lists reuse it and refresh
     * through notifyDataSetChanged.
     */
    private void setJobNames(List<JobNameAutoCompleteBean> beans) {
        if (adapter == null) {
            adapter = new JobNameAdapter(getContext());
            adapter.setData(beans);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(beans);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The event is reported on every tap, before the item and the callback are checked.
        if (!LText.empty(umengKey)) {
            EventTracker.reportWithParam(umengKey, null, null);
        }
        JobNameAutoCompleteBean item = (JobNameAutoCompleteBean) parent.getItemAtPosition(position);
        if (item != null && matchCallback != null) {
            // The keyboard is hidden only when a selection is actually delivered.
            ActivityNavigator.hideSoftInput(getContext(), searchInput);
            matchCallback.onJobNameSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                // Emptying the text also fires the watcher, which posts an empty key; the
                // callbacks below are sent straight away as well.
                searchInput.setText("");
                searchInput.setHint(getResources().getString(R.string.string_input_job));

                if (matchCallback != null) {
                    matchCallback.onEmptyChanged(true);
                    matchCallback.onSearchStateChanged(false);
                }
                break;
            case R.id.ll_search:
                showSearchBox();
                break;
        }
    }

    /**
     * Swaps the entry row for the search box, focuses the input and opens the soft keyboard.
     */
    public void showSearchBox() {
        entryLayout.setVisibility(View.GONE);
        searchContainer.setVisibility(View.VISIBLE);
        searchInput.setFocusable(true);
        searchInput.requestFocus();

        Context context = getContext();
        ActivityNavigator.showSoftInput(context, searchInput);
    }

    /**
     * The raw key goes into the "name" parameter through Request.buildUrl; the URL is built again
     * for every request.
     */
    private void searchJobNames(String key) {
        String url = ApiUrls.positionSuggestUrl;
        Params p = new Params();
        p.put("name", key);
        url = Request.buildUrl(url, p);

        Request request = new Request();
        // Captured so that onComplete can compare the key of the request with the input as it
        // stands when the reply arrives.
        final String sentKey = key;
        request.get(ApiUrls.positionSuggestUrl, url, new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException, MException {
                ApiResult apiResult = null;
                // A null body yields a null result; positions are parsed only when
                // Request.parseResult reports no error.
                if (json != null) {
                    apiResult = Request.parseResult(json);
                    if (apiResult.isNotError()) {
                        // Each non-null element of "positions" becomes one
                        // JobNameAutoCompleteBean, in array order; if the array is missing,
                        // nothing is stored in slot 0.
                        JSONArray array = json.optJSONArray("positions");
                        if (array != null) {
                            List<JobNameAutoCompleteBean> jobs = new ArrayList<>();

                            JobNameAutoCompleteBean bean;
                            JSONObject jo;
                            final int size = array.length();
                            for (int i = 0; i < size; i++) {
                                jo = array.getJSONObject(i);
                                if (jo != null) {
                                    bean = new JobNameAutoCompleteBean();
                                    bean.parserJsonObject(jo);
                                    jobs.add(bean);
                                }
                            }
                            // Slot 0 is where onComplete reads the list back.
                            apiResult.add(0, jobs);
                        }
                    }
                }
                return apiResult;
            }

            @Override
            protected void onComplete(ApiResult apiResult) {
                if (Request.isSuccess(apiResult)) {
                    // A reply whose key no longer matches the current input is dropped, so an
                    // older reply cannot replace newer suggestions.
                    String key = searchInput.getText().toString().trim();
                    if (!sentKey.equals(key)) {
                        return;
                    }
                    // The cast matches the list that parseResponse stored in slot 0.
                    List<JobNameAutoCompleteBean> items = (List<JobNameAutoCompleteBean>) apiResult.get(0);
                    setJobNames(items);

                    // An empty list sends onEmptyChanged(true) and onSearchStateChanged(true);
                    // three matches send false to both.
                    boolean haveJob = LList.getCount(items) > 0;

                    if (matchCallback != null && !LText.empty(key)) {
                        matchCallback.onEmptyChanged(!haveJob);
                        matchCallback.onSearchStateChanged(!haveJob);
                    }
                }
            }

            @Override
            protected void onFailed(Failed failed) {

            }
        });
    }

    /**
     * Trimmed the same way as the keys posted for search.
     */
    public String getInputString() {
        return searchInput.getText().toString().trim();
    }

    /**
     * Each row shows a title, with matched ranges coloured app_green when the bean carries index
     * ranges, and a subtitle that joins the first-level and second-level names.
     */
    private static class JobNameAdapter extends LBaseAdapter {
        private int highlightColor;
        private Context context;

        public JobNameAdapter(Context context) {
            this.context = context;
            Resources res = context.getResources();
            // The highlight colour is read once for each adapter, not for each row.
            highlightColor = res.getColor(R.color.app_green);
        }

        @Override
        public View getView(int position, View convertView, Object item, LayoutInflater inflater) {
            return bindView(position, convertView, (JobNameAutoCompleteBean) item, inflater);
        }

        public View bindView(int position, View convertView, JobNameAutoCompleteBean item, LayoutInflater inflater) {
            ViewHolder holder;
            // Rows are recycled: a new row gets a ViewHolder stored in its tag, and a reused row
            // reads that holder back.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_job_name_item, null, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (item != null) {
                bindTitle(holder.titleView, item.autoCompleteBean);

                CodeNameEntity parent = item.levelFirst;
                CodeNameEntity cat = item.levelSecond;
                String subTitle = "";
                if (parent != null) {
                    subTitle = parent.name;
                }

                // Example: levelFirst "Tech" and levelSecond "Backend" give "Tech-Backend", while
                // no levelFirst gives "Backend". The dash is added only when both names are
                // non-empty.
                if (cat != null) {
                    if (LText.empty(subTitle) || LText.empty(cat.name)) {
                        subTitle += cat.name;
                    } else {
                        subTitle += ("-" + cat.name);
                    }
                }

                holder.subTitleView.setText(subTitle);
            }

            return convertView;
        }

        /**
         * A null bean leaves the title as it was; without index ranges the plain textTitle is
         * shown.
         */
        private void bindTitle(MTextView view, AutoCompleteBean bean) {
            if (bean != null) {
                List<AutoCompleteIndexBean> highlights = bean.indexList;
                if (LList.getCount(highlights) > 0) {
                    CharSequence title = ViewUtils.highlightAutoComplete(bean.textTitle, highlights, highlightColor);
                    view.setText(title);
                } else {
                    view.setText(bean.textTitle);
                }
            }
        }

        static class ViewHolder {
            MTextView titleView;
            MTextView subTitleView;

            public ViewHolder(View view) {
                titleView = (MTextView) view.findViewById(R.id.tv_title);
                subTitleView = (MTextView) view.findViewById(R.id.tv_sub_title);
            }
        }
    }
}
