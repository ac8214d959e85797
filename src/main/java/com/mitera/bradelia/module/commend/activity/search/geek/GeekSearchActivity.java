/*
 * Runs a job search screen with three stacked fragments: saved words, live suggestions and
 * results, with one shown at a time. Typing in the search box goes through a text watcher that
 * switches between the word and suggestion pages and requests suggestions. The keyboard search
 * action and fragment callbacks (SearchActionListener) lead to doSearch, which shows the result
 * page and starts the query. A city picker is opened for result code 0, and its answer updates the
 * city and reruns a visible search. The search source from the intent is kept for the search type,
 * while a one-shot copy forces code 2 on the first search only.
 */
package com.mitera.bradelia.module.commend.activity.search.geek;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.common.KeyboardHelper;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.activity.search.CitySelectActivity;
import com.mitera.bradelia.module.commend.activity.search.geek.fragment.GeekSearchResultFragment;
import com.mitera.bradelia.module.commend.activity.search.geek.fragment.GeekSearchSuggestFragment;
import com.mitera.bradelia.module.commend.activity.search.geek.fragment.GeekSearchWordFragment;
import com.mitera.bradelia.module.commend.interfaces.SearchActionListener;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

public class GeekSearchActivity extends BaseActivity implements View.OnClickListener, SearchActionListener {
    private MEditText searchInput;
    private MTextView optionsText;
    private ImageView clearButton;
    private GeekSearchWordFragment wordFragment;
    private GeekSearchSuggestFragment suggestFragment;
    private GeekSearchResultFragment resultFragment;
    private long cityCode;
    private String cityName = "";
    private String keyword;
    /**
     * Set to "q" by the text watcher on every edit. Text set through onValueChanged or
     * searchWithText detaches the watcher first, so those leave the tag as it was.
     */
    private String queryTag;//传给搜索结果使用，直接输入时为"q"
    private String searchFrom;
    /**
     * Read once by onCodeAndText and then cleared in doSearch; searchFrom keeps the original
     * value.
     */
    private String pendingSearchFrom;//传递来的搜索来源

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        pendingSearchFrom = searchFrom = intent.getStringExtra("key_search_from");
        cityCode = intent.getLongExtra(AppConstants.dataLong, 0);
        cityName = intent.getStringExtra(AppConstants.dataString);
        // A city code of 0 means nationwide, and the name from the intent is overridden in that
        // case.
        if (cityCode == 0) cityName = "全国";
        setContentView(R.layout.activity_geek_search);
        initViews();
        initSearchBar();
    }

    private void initViews() {
        // Fragments restored by tag after recreation are reused, so a second copy is not added to
        // the container.
        wordFragment = (GeekSearchWordFragment) getSupportFragmentManager().findFragmentByTag("word");
        if (wordFragment == null) wordFragment = GeekSearchWordFragment.newInstance(null);
        wordFragment.setActionListener(this);

        suggestFragment = (GeekSearchSuggestFragment) getSupportFragmentManager().findFragmentByTag("suggest");
        if (suggestFragment == null) suggestFragment = GeekSearchSuggestFragment.newInstance(null);
        suggestFragment.setActionListener(this);

        resultFragment = (GeekSearchResultFragment) getSupportFragmentManager().findFragmentByTag("result");
        // Unlike the other two pages, the result page gets no action listener here.
        if (resultFragment == null) resultFragment = GeekSearchResultFragment.newInstance(null);

        // All three fragments are added once here unless already restored. switchPage(0) then hides
        // all but the word page in a separate transaction.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!wordFragment.isAdded()) transaction.add(R.id.fl_container, wordFragment, "word");
        if (!suggestFragment.isAdded()) transaction.add(R.id.fl_container, suggestFragment, "suggest");
        if (!resultFragment.isAdded()) transaction.add(R.id.fl_container, resultFragment, "result");
        transaction.commitAllowingStateLoss();

        switchPage(0);

    }

    /**
     * @param page 0=搜索词页面<br />1=联想词页面<br />2=显示查询结果页面
     */
    private void switchPage(int page) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each case sets all three fragments explicitly, so the result does not depend on the
        // previous page. An unknown page commits an empty transaction.
        switch (page) {
            case 0:
                if (wordFragment != null) {
                    transaction.show(wordFragment);
                }
                if (suggestFragment != null) {
                    transaction.hide(suggestFragment);
                }
                if (resultFragment != null) {
                    transaction.hide(resultFragment);
                }
                break;
            case 1:
                if (suggestFragment != null) {
                    transaction.show(suggestFragment);
                }
                if (wordFragment != null) {
                    transaction.hide(wordFragment);
                }
                if (resultFragment != null) {
                    transaction.hide(resultFragment);
                }
                break;
            case 2:
                if (resultFragment != null) {
                    transaction.show(resultFragment);
                }
                if (wordFragment != null) {
                    transaction.hide(wordFragment);
                }
                if (suggestFragment != null) {
                    transaction.hide(suggestFragment);
                }
                break;
            default:
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    private void initSearchBar() {
        searchInput = (MEditText) findViewById(R.id.et_search);
        searchInput.setHint(R.string.string_geek_search_input_hint);
        optionsText = (MTextView) findViewById(R.id.tv_options);
        optionsText.setText(cityName);
        optionsText.setOnClickListener(this);

        clearButton = (ImageView) findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);

        findViewById(R.id.tv_cancel).setOnClickListener(this);

        searchInput.setOnEditorActionListener(editorActionListener);
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                ActivityNavigator.finishActivity(this);
                break;
            case R.id.tv_options:
                // Request code 0 is the one onActivityResult checks for the picked city.
                ActivityNavigator.startActivityForResultWithAnim(this, new Intent(this, CitySelectActivity.class), 0, 3);
                break;
            case R.id.iv_clear:
                searchInput.getText().clear();
                break;
            case R.id.et_search:
                // Tapping the box shows suggestions only when it already holds text.
                if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    switchPage(1);
                }
                break;
            default:
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 0) {
                LevelBean city = (LevelBean) data.getSerializableExtra(AppConstants.dataEntity);
                if (city == null) {
                    T.ss("数据错误");
                    return;
                }
                cityCode = city.code;
                // An empty name falls back to nationwide, and longer names are cut to 4
                // characters. Example: a 6-character name shows its first 4.
                cityName = LText.empty(city.name) ? "全国" : city.name;
                if (cityName.length() > 4) {
                    cityName = cityName.substring(0, 4);
                }
                optionsText.setText(cityName);

                String q = searchInput.getText().toString().trim();
                // The current text is written back through the watcher-free path, so the page does
                // not change here. Suggestions are then requested directly for the new city.
                onValueChanged(q);
                if (!LText.empty(q)) {
                    if (suggestFragment != null) {
                        suggestFragment.requestSuggest(q);
                    }
                    keyword = q;
                }
                // An open result page is rerun with its current search type. If the box is empty,
                // keyword keeps the last searched value.
                if (resultFragment != null && resultFragment.isVisible()) {
                    onCodeAndText(resultFragment.getSearchType(), keyword);
                }
            }
        }
    }

    @Override
    public void onValueChanged(String value) {
        if (!TextUtils.isEmpty(value)) {
            // The watcher is detached while the text is set programmatically, so this neither
            // switches pages, requests suggestions nor changes queryTag.
            searchInput.removeTextChangedListener(textWatcher);
            searchInput.setText(value);
            if (LText.empty(value)) clearButton.setVisibility(View.GONE);
            else clearButton.setVisibility(View.VISIBLE);
            // The cursor is moved to the end of the inserted text.
            searchInput.setSelection(value.length());
            searchInput.addTextChangedListener(textWatcher);
        }
    }

    /**
     * 填入文字并搜索
     */
    public void searchWithText(String text) {
        if (!TextUtils.isEmpty(text)) {
            searchInput.removeTextChangedListener(textWatcher);
            searchInput.setText(text);
            searchInput.setSelection(searchInput.getText().length());
            clearButton.setVisibility(View.VISIBLE);
            searchInput.addTextChangedListener(textWatcher);
            // Text filled this way always searches with code 3, the same code the keyboard search
            // action uses.
            doSearch(text, 3);
        }
    }

    public void setQueryTag(String tag) {
        queryTag = tag;
    }

    @Override
    public void onReset() {
        ActivityNavigator.hideSoftInput(this, searchInput);
        searchInput.setCursorVisible(true);
    }

    @Override
    public void onQueryChanged(String query) {
        if (wordFragment != null) {
            wordFragment.addHistory(query);
        }
    }

    @Override
    public void onCodeAndText(int code, String text) {
        // On the first search after opening from a company entry the code is forced to 2;
        // pendingSearchFrom is cleared afterwards, so later searches use the caller's code.
        doSearch(text, LText.equal(pendingSearchFrom, "value_from_company") ? 2 : code);
    }

    private void doSearch(String keyword, int code) {
        this.keyword = keyword;
        switchPage(2);
        if (resultFragment != null && resultFragment.isAdded()) {
            // The search type comes from the persistent searchFrom and is sent as a string
            // together with the current city.
            resultFragment.search(String.valueOf(resolveSearchType(searchFrom)), queryTag, code, keyword, new LevelBean(cityCode, cityName));
        }
        pendingSearchFrom = "";//搜索来源只用一次
    }

    /**
     * Maps the source to a type: "value_from_company" gives 2, "value_from_f1" gives 1, and
     * anything else, including null, gives 0.
     */
    private int resolveSearchType(String searchFrom) {
        int type = 0;
        if (LText.equal(searchFrom, "value_from_company")) {
            type = 2;
        } else if (LText.equal(searchFrom, "value_from_f1")) {
            type = 1;
        }
        return type;
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                reportSearchEvent();
                String q = searchInput.getText().toString().trim();
                // An empty query only triggers the throttle on the input, and no search runs.
                if (LText.empty(q)) {
                    ViewThrottle.throttleClick(searchInput);
                } else {
                    keyword = q;
                    onValueChanged(keyword);
                    // The query goes into the word page's history before the search runs.
                    onQueryChanged(keyword);
                    onReset();//关闭虚拟键盘
                    onCodeAndText(3, keyword);
                }
            }
            // True is returned for every action, so the editor's default handling never runs.
            return true;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (suggestFragment != null) {
                // The raw, untrimmed text goes to the suggestion page on each change.
                suggestFragment.applyInput(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String q = "";
            if (s != null) {
                q = s.toString().trim();
                setQueryTag("q");
            }
            // Clearing the box goes back to the word page and resets the result page. Any text
            // shows the suggestion page with the trimmed query.
            if (TextUtils.isEmpty(q)) {
                clearButton.setVisibility(View.GONE);
                switchPage(0);
                if(resultFragment!=null) resultFragment.resetSearch();
            } else {
                clearButton.setVisibility(View.VISIBLE);
                switchPage(1);
                if (suggestFragment != null) {
                    suggestFragment.requestSuggest(q);
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When a filter popup is open, this press only dismisses it: super is skipped and the key
        // is not consumed.
        return resultFragment != null && resultFragment.dismissFilterPopups() ? false : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard is checked only on finger lift. The event is always passed on, so touches
        // still reach the views.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (KeyboardHelper.shouldHideKeyboard(v, ev)) {
                ActivityNavigator.hideSoftInput(this, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 埋点上报
     */
    private void reportSearchEvent() {
        if (UserManager.getRole() == ROLE.GEEK) {
            EventTracker.reportWithParam("F1g_query_31", "n", "0");
        } else if (UserManager.getRole() == ROLE.BOSS) {
            EventTracker.reportWithParam("F1b_query_31", "n", "0");
        }
    }
}
