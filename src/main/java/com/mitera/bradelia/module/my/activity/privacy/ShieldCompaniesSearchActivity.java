/*
 * Lets the user search companies by name, pick from the results and send their ids to be shielded,
 * then closes with RESULT_OK once the server accepts them. Typing switches between four panels,
 * one visible at a time: tips while the box is empty, a search prompt while it holds text, and
 * after a search either the result list or an empty view. A successful search fills CompanyAdapter
 * and attaches selectionListener to each SuggestCompany. Row checkboxes, row clicks and the
 * header's select-all toggle all write the companies' selected flags, and selectionListener keeps
 * the add button's count and the toggle in step.
 */
package com.mitera.bradelia.module.my.activity.privacy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.commend.entity.AutoCompleteIndexBean;
import com.mitera.bradelia.module.my.entity.Company;
import com.mitera.bradelia.module.my.entity.Desc;
import com.mitera.bradelia.module.my.entity.SuggestCompany;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.List;

import net.bradelia.api.AddMaskCompanyRequest;
import net.bradelia.api.AddMaskCompanyResponse;
import net.bradelia.api.SuggestMaskCompanyListRequest;
import net.bradelia.api.SuggestMaskCompanyListResponse;
import net.bradelia.base.BaseApiCallback;

public class ShieldCompaniesSearchActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ShieldCompaniesSearchActivity.class.getSimpleName();

    /**
     * 搜索框
     */
    private MEditText searchInput;

    /**
     * 清除按钮
     */
    private ImageView clearButton;
    /**
     * 提示
     */
    private LinearLayout tipsLayout;

    /**
     * 搜索按钮
     */
    private LinearLayout searchButtonLayout;

    /**
     * 搜索内容
     */
    private MTextView searchContentText;

    /**
     * 搜索结果
     */
    private LinearLayout searchResultLayout;

    /**
     * 搜索结果数量
     */
    private MTextView relatedCompaniesText;

    /**
     * 全选
     */
    private ToggleButton selectAllToggle;

    /**
     * 推荐公司
     */
    private ListView listView;

    /**
     * Holds the last search result; its companies list is set only by a successful search, and the
     * add button passes it to addShieldedCompanies, which returns early when it is null or empty.
     */
    private CompanyAdapter adapter;

    /**
     * 空的 empty view
     */
    private LinearLayout emptyView;

    /**
     * 添加按钮
     */
    private MTextView addButton;

    /**
     * Drives the panel state from the raw, untrimmed text. An empty box hides the clear icon and
     * shows tips; any other text shows the clear icon and the search prompt echoing that text. For
     * example, typing "ab" shows the prompt for "ab", and deleting both letters returns to tips.
     * No request is sent here.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String input = s.toString();
            boolean isEmpty = TextUtils.isEmpty(input);
            clearButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            if (isEmpty) {
                showTips();
            }
            else {
                showSearchTips(input);
                showSearchButton();
            }
        }
    };

    /**
     * Handles the keyboard's search key. A trimmed non-empty query hides the soft keyboard, starts
     * the request and returns true so the event is consumed. A blank query, or any other action,
     * returns false and leaves the event to the default handling.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String input = getTrimmedInput();
                if (!LText.empty(input)) {
                    // 搜索内容
                    ActivityNavigator.hideSoftInput(ShieldCompaniesSearchActivity.this, searchInput);
                    searchCompanies(input);
                    return true;
                }
                else {
                    ViewThrottle.throttleClick(searchInput);
                }
            }
            return false;
        }
    };

    /**
     * Tapping the box again while it holds text brings back the search prompt, for example while
     * results or the empty view are showing. The check uses the untrimmed text, so a box holding
     * only spaces shows the prompt, but the prompt's click handler then does nothing because it
     * tests the trimmed text.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String input = getInputText();
            if (!LText.empty(input)) {
                // 不为空
                showSearchButton();
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Reacts only while the user is pressing the toggle. This lets the setChecked calls in
            // showSuggestions and selectionListener change the toggle's look without selecting or
            // clearing every row again. A user tap sets the flag on every company, unselectable
            // ones included, and addShieldedCompanies filters those out later.
            if (buttonView.isPressed()) {
                adapter.selectAll(isChecked);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Views must be found before listeners are bound and before the adapter is set, because
     * bindListeners and setupAdapter use the fields that initViews fills. setupAdapter also puts
     * the screen into the tips panel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shield_companies_search);
        initViews();
        bindListeners();
        setupAdapter();
    }

    /**
     * The count text and the select-all toggle live in a list header, not in the activity layout,
     * so they are looked up on the inflated header before it is added. The soft keyboard is asked
     * to open on the search box as soon as the screen starts.
     */
    private void initViews() {
        searchInput = (MEditText) findViewById(R.id.et_input);
        ActivityNavigator.showSoftInput(this, searchInput);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        listView = (ListView) findViewById(R.id.list_view);
        View header = LayoutInflater.from(this).inflate(R.layout.item_suggest_mask_company_head, listView, false);
        relatedCompaniesText = (MTextView) header.findViewById(R.id.tv_related_companies);
        selectAllToggle = (ToggleButton) header.findViewById(R.id.tb_selector);
        listView.addHeaderView(header);
        emptyView = (LinearLayout) findViewById(R.id.layout_empty_view);
        tipsLayout = (LinearLayout) findViewById(R.id.layout_tips);
        searchButtonLayout = (LinearLayout) findViewById(R.id.layout_search_button);
        searchContentText = (MTextView) findViewById(R.id.tv_search_content);
        addButton = (MTextView) findViewById(R.id.tv_add_shield_companies);
        searchResultLayout = (LinearLayout) findViewById(R.id.layout_search_result);
    }

    private void bindListeners() {
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(editorActionListener);
        searchInput.setOnClickListener(clickListener);
        clearButton.setOnClickListener(this);
        searchButtonLayout.setOnClickListener(this);
        selectAllToggle.setOnCheckedChangeListener(checkedChangeListener);
        addButton.setOnClickListener(this);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void setupAdapter() {
        adapter = new CompanyAdapter();
        listView.setAdapter(adapter);
        showTips();
    }

    /**
     * 显示 tips 界面
     */
    private void showTips() {
        // Each of the four show methods makes exactly one panel visible and hides the other three,
        // so whichever one ran last decides what the screen shows.
        tipsLayout.setVisibility(View.VISIBLE);
        searchButtonLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 显示搜索按钮界面
     */
    private void showSearchButton() {
        tipsLayout.setVisibility(View.GONE);
        searchButtonLayout.setVisibility(View.VISIBLE);
        searchResultLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 显示搜索结果界面
     */
    private void showSearchResult() {
        tipsLayout.setVisibility(View.GONE);
        searchButtonLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 显示空 view
     */
    private void showEmptyView() {
        tipsLayout.setVisibility(View.GONE);
        searchButtonLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 展示搜索内容
     *
     * @param input 搜索输入
     */
    private void showSearchTips(String input) {
        // The string resource formats the current text into the prompt, and textWatcher calls this
        // on every non-empty change.
        searchContentText.setText(getString(R.string.string_search_button_tips, input));
    }

    /**
     * 获得搜索框输入
     */
    private String getInputText() {
        return searchInput.getText().toString();
    }

    /**
     * 获取去掉空格的输入字符串
     */
    private String getTrimmedInput() {
        // Trimming decides whether a search runs, and the trimmed text is what gets sent as the
        // name, so "  abc " searches for "abc".
        String input = searchInput.getText().toString();
        return input.trim();
    }

    /**
     * 该屏蔽项是否可选
     */
    private static boolean isSelectable(@NonNull SuggestCompany company) {
        // A mark of 0 means the company can still be chosen. Any other mark gives a row with the
        // shielded label and no checkbox; the row is disabled and the company is never sent.
        return company.mark == 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every touch the activity receives and always passes it on to super, so views
        // still get the event. Only on ACTION_UP is the keyboard hidden, and only when ViewUtils
        // reports that the touch fell outside the focused view.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            //当用户点击输入框之外的区域自动隐藏键盘
            View v = getCurrentFocus();
            if (ViewUtils.isTouchOutside(v, ev)) {
                ActivityNavigator.hideSoftInput(ShieldCompaniesSearchActivity.this, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the text goes through textWatcher, which hides the clear icon and returns
            // to the tips panel.
            case R.id.iv_clear:
                // 清空输入内容
                searchInput.getText().clear();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            // Passes the whole result list; addShieldedCompanies picks out the companies that are
            // both selected and selectable.
            case R.id.tv_add_shield_companies:
                // 添加指定公司
                addShieldedCompanies(adapter.getCompanies());
                break;
            case R.id.layout_search_button:
                // 搜索点击
                if (!LText.empty(getTrimmedInput())) {
                    // The prompt panel is shown only while the box holds text, but text made only
                    // of spaces still reaches here and is ignored.
                    searchCompanies(getTrimmedInput());
                }
                break;
        }
    }

    /**
     * 新增屏蔽公司
     *
     * @param companies 公司列表
     */
    private void addShieldedCompanies(List<SuggestCompany> companies) {
        // Nothing is sent when no search has filled the adapter or the result list was empty.
        if (companies == null || companies.size() == 0) {
            return;
        }
        // Builds the id list by appending each chosen company's comId followed by a comma, so ids
        // 12 and 40 give "12,40," with the trailing comma kept.
        StringBuilder builder = new StringBuilder();
        int size = companies.size();
        for (int i = 0; i < size; i++) {
            SuggestCompany company = companies.get(i);
            if (isSelectable(company) && company.isSelected()) {
                builder.append(company.comId);
                builder.append(",");
            }
        }
        String comIds = builder.toString();
        // On success the screen returns RESULT_OK to its caller and closes. A failure shows the
        // server's reason in a toast and keeps the screen open so the user can retry. The progress
        // dialog opened in onStart is closed in onComplete.
        AddMaskCompanyRequest request = new AddMaskCompanyRequest(new BaseApiCallback<AddMaskCompanyResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog("屏蔽中...");
            }

            @Override
            public void onSuccess(HttpResponse2<AddMaskCompanyResponse> response) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        request.comIds = comIds;
        HttpExecutor.execute(request);
    }

    /**
     * 搜索相关公司
     *
     * @param name 公司名称
     */
    private void searchCompanies(final String name) {
        // name is final because the success callback passes it on to the header text; the progress
        // dialog opened in onStart is closed in onComplete.
        SuggestMaskCompanyListRequest request = new SuggestMaskCompanyListRequest(
                new BaseApiCallback<SuggestMaskCompanyListResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog("搜索中...");
                    }

                    @Override
                    public void onSuccess(HttpResponse2<SuggestMaskCompanyListResponse> response) {
                        SuggestMaskCompanyListResponse r = response.data;
                        // A non-empty company list shows the result panel and fills the list, and
                        // an empty or missing list shows the empty view. A null body is only
                        // logged, which leaves whatever panel was already showing.
                        if (r != null) {
                            List<SuggestCompany> companies = r.suggestList;
                            if (companies != null && companies.size() > 0) {
                                showSearchResult();
                                showSuggestions(name, companies);
                            }
                            else {
                                showEmptyView();
                            }
                        }
                        else {
                            L.e(TAG, "response 为 null");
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
                });
        request.name = name;
        HttpExecutor.execute(request);
    }

    /**
     * 展示搜索结果
     */
    private void showSuggestions(String name, @NonNull List<SuggestCompany> companies) {
        // Walks every result once, hooking selectionListener onto it and recording whether at
        // least one company has mark 0. For example, marks 1, 0, 1 give true, while marks 1, 1
        // give false.
        boolean hasSelectable = false;
        for (SuggestCompany company : companies) {
            company.setNotifier(selectionListener);
            hasSelectable = isSelectable(company) ? true : hasSelectable;
        }
        // 展示相关公司文案
        relatedCompaniesText.setText(getString(R.string.string_suggest_number_of_companies, name, companies.size()));
        adapter.setCompanies(companies);
        // When anything is selectable, the toggle is shown checked and every company starts
        // selected. When all results are already shielded, the toggle is hidden and the add button
        // is disabled with a count of 0, since nothing could be added.
        if (hasSelectable) {
            selectAllToggle.setVisibility(View.VISIBLE);
            selectAllToggle.setChecked(true);
            adapter.selectAll(true);
        }
        else {
            selectAllToggle.setVisibility(View.GONE);
            addButton.setEnabled(false);
            addButton.setText(getString(R.string.string_shield_selected_companies, 0));
        }
        // Notifying after the flags change makes the rows redraw with the new checkbox states.
        adapter.notifyDataSetChanged();
    }

    /**
     * Static, so it holds no reference to the activity. It toggles selection on the same
     * SuggestCompany objects that the activity later reads back through getCompanies.
     */
    private static class CompanyAdapter extends BaseAdapter {
        List<SuggestCompany> companies;

        @Override
        public Object getItem(int position) {
            return getCompany(position);
        }

        public void setCompanies(List<SuggestCompany> companies) {
            this.companies = companies;
        }

        public List<SuggestCompany> getCompanies() {
            return companies;
        }

        /**
         * Sets the flag on every company, selectable or not. It touches no views, so each caller
         * follows it with notifyDataSetChanged.
         */
        public void selectAll(boolean isChecked) {
            for (SuggestCompany company : companies) {
                company.setSelected(isChecked);
            }
        }

        @Override
        public int getCount() {
            return LList.getCount(companies);
        }

        public SuggestCompany getCompany(int position) {
            return LList.getElement(companies, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows for companies with a non-zero mark report themselves as disabled. The position
            // here counts within this adapter and does not include the header the list adds.
            final SuggestCompany company = getCompany(position);
            return isSelectable(company);
        }

        /**
         * Recycles row views through a holder stored in the tag. bind must run for every position,
         * because a reused row still shows the previous company.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CompanyViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggest_mask_company, parent, false);
                holder = new CompanyViewHolder(convertView);
                convertView.setTag(holder);
            }
            else {
                holder = (CompanyViewHolder) convertView.getTag();
            }
            final SuggestCompany company = getCompany(position);
            holder.bind(company);
            return convertView;
        }

        /**
         * The company field is swapped on each bind while checkListener stays the same, so a tap
         * on a recycled row's checkbox updates the company that row now shows.
         */
        static class CompanyViewHolder {
            View itemView;
            MTextView titleText;
            MTextView subtitleText;
            CheckBox checkBox;
            MTextView shieldedText;
            SuggestCompany company;

            public CompanyViewHolder(View itemView) {
                this.itemView = itemView;
                initViews();
                bindListener();
            }

            private void initViews() {
                titleText = (MTextView) itemView.findViewById(R.id.tv_company_title);
                subtitleText = (MTextView) itemView.findViewById(R.id.tv_company_subtitle);
                checkBox = (CheckBox) itemView.findViewById(R.id.cb_selector);
                shieldedText = (MTextView) itemView.findViewById(R.id.tv_shielded);
            }

            private void bindListener() {
                checkBox.setOnCheckedChangeListener(checkListener);
            }

            private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only user presses are written back. The setChecked call in updateViews is
                    // not a press, so binding a recycled row does not copy the old row's state
                    // onto the new company.
                    if (buttonView.isPressed()) {
                        company.setSelected(isChecked);
                    }
                }
            };

            public void bind(SuggestCompany company) {
                this.company = company;
                updateViews(company);
            }

            private void updateViews(@NonNull SuggestCompany company) {
                final int mark = company.mark;
                final Company companyDetail = company.company;
                // Rows are reused, so every view is reset in each branch; a missing company detail
                // clears the title rather than leaving the previous one.
                if (companyDetail != null) {
                    final String title = companyDetail.name;
                    titleText.setText(title);
                }
                else {
                    titleText.setText("");
                }
                // The title looks disabled for companies that cannot be selected.
                titleText.setEnabled(mark == 0);

                final Desc desc = company.desc;
                if (desc != null) {
                    String name = desc.name;
                    List<AutoCompleteIndexBean> highlightList = desc.highlightList;
                    if (!TextUtils.isEmpty(name)) {
                        subtitleText.setVisibility(View.VISIBLE);
                        SpannableStringBuilder builder = highlightTitle(highlightList, name);
                        subtitleText.setText(builder);
                    }
                    else {
                        subtitleText.setVisibility(View.GONE);
                    }
                }
                else {
                    subtitleText.setVisibility(View.GONE);
                }

                // Selectable rows show the checkbox set to the company's flag; other rows hide the
                // checkbox and show the shielded label.
                if (mark == 0) {
                    checkBox.setVisibility(View.VISIBLE);
                    shieldedText.setVisibility(View.GONE);
                    checkBox.setChecked(company.isSelected());
                }
                else {
                    checkBox.setVisibility(View.GONE);
                    shieldedText.setVisibility(View.VISIBLE);
                }
            }

            private SpannableStringBuilder highlightTitle(List<AutoCompleteIndexBean> highlightList, String title) {
                // When there are ranges to highlight, ViewUtils marks them in the app's green;
                // otherwise the subtitle is plain text.
                if (highlightList != null && highlightList.size() > 0) {
                    return ViewUtils.highlightAutoComplete(title, highlightList,
                            ResourcesCompat.getColor(itemView.getResources(), R.color.app_green, null));
                }
                return new SpannableStringBuilder(title);
            }
        }
    }

    /**
     * Recomputes the footer from scratch on each call. count is the number of selectable companies
     * that are selected, and isAllSelected stays true only if none of them is unselected. For
     * example, with three selectable companies and two of them selected, the add button is enabled
     * and shows 2, and this pass does not check the toggle.
     */
    private CompanySelectionListener selectionListener = new CompanySelectionListener() {
        @Override
        public void onSelectionChanged(boolean isChecked) {
            int count = 0;
            boolean isAllSelected = true;
            for (SuggestCompany company : adapter.getCompanies()) {
                if (isSelectable(company)) {
                    if (company.isSelected()) {
                        ++count;
                    }
                    isAllSelected = !company.isSelected() ? false : isAllSelected;
                }
            }
            addButton.setEnabled(count > 0);
            addButton.setText(getString(R.string.string_shield_selected_companies, count));
            // Clearing any one row unchecks select-all at once. Checking a row re-checks it only
            // when that completes the set, so the toggle follows the rows without a user press.
            if (!isChecked) {
                // 取消全选
                selectAllToggle.setChecked(false);
            }
            else {
                // 勾选全选
                if (isAllSelected) {
                    selectAllToggle.setChecked(true);
                }
            }
        }
    };

    /**
     * 点击列表项响应
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows without a visible checkbox, meaning already shielded companies, ignore clicks.
            // Otherwise the checkbox is flipped in code, which its own listener ignores because it
            // is not pressed, so the company's flag is flipped separately below.
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_selector);
            if (checkBox == null || checkBox.getVisibility() != View.VISIBLE) {
                return;
            }
            checkBox.setChecked(!checkBox.isChecked());
            // The id is used rather than position because the header shifts positions by one. The
            // list's header wrapper returns this adapter's getItemId, which is the position within
            // the adapter.
            SuggestCompany company = adapter.getCompany((int) id);
            company.setSelected(company.isSelected() ? false : true);
        }
    };

    /**
     * Set on each SuggestCompany through setNotifier; isChecked tells whether the change selected
     * or deselected a company.
     */
    public interface CompanySelectionListener {
        /**
         * 选择改变事件
         *
         * @param isChecked true 为选中，false 为取消选中
         */
        void onSelectionChanged(boolean isChecked);
    }
}
