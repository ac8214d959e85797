/*
 * Runs an advanced search screen: a text field on top and three fragments (search, history,
 * suggest) stacked in one container, where switchPage shows one and hides the other two. Field
 * events (focus, typing, the done key) and picks from the history and suggest lists go to a
 * SearchPresenterImpl. The presenter calls back into this activity through
 * SearchContract.SearchView to toggle the clear button, switch pages, set text, hide the keyboard
 * or exit. The searchSource field records how the current text arrived, and SearchAdvancedFragment
 * reads it when it starts a search. That search's result comes back through onActivityResult and
 * is passed down to the search fragment.
 */
package com.mitera.bradelia.module.commend.activity.advanced;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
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
import com.mitera.bradelia.common.TouchUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.commend.interfaces.SearchActionListener;
import com.mitera.bradelia.module.commend.interfaces.NoOpSearchListener;
import com.mitera.bradelia.module.commend.entity.AdvancedSearchBean;
import com.mitera.bradelia.views.MEditText;

public class SearchAdvancedActivity extends BaseActivity implements View.OnClickListener, SearchContract.SearchView {
    SearchContract.SearchPresenter presenter;

    MEditText searchInput;

    private ImageView clearButton;

    private SearchAdvancedFragment searchFragment;

    private BossSearchHistoryFragment historyFragment; // 搜索历史记录

    private BossSearchSuggestFragment suggestFragment; // 搜索建议记录
    //搜索来源
    String searchSource;


    /**
     * Returns how the input text was last set: "q" after typing, "l" after a history pick, "x"
     * after a suggest pick. It is null until one of these happens, and setInputTextSilently leaves
     * it unchanged.
     */
    public String getSearchSource() {
        return searchSource;
    }

    /**
     * Only gaining focus is reported. The presenter then shows the history page for an empty
     * field, or the suggest page for existing text.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                presenter.onFocusChanged(searchInput.getTextContent());
            }
        }
    };

    /**
     * The done key goes through presenter.onBackPressed, which hides the keyboard and shows the
     * search page. Returning false leaves the editor's default handling of the key in place.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                presenter.onBackPressed();
            }
            return false;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Runs before afterTextChanged and passes the untrimmed text, so the suggest list sees
        // leading and trailing spaces that the presenter never gets.
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (suggestFragment != null) {
                suggestFragment.showUserInput(s.toString());
            }
        }

        // Trimming makes whitespace-only input count as empty: "  " becomes "", which hides the
        // clear button and shows the history page. Any change through this watcher, including
        // setSearchText, retags the source as "q"; a null Editable leaves the tag as it was.
        @Override public void afterTextChanged(Editable s) {
            String text = "";
            if (s != null) {
                text = s.toString().trim();
                searchSource = "q";
            }
            presenter.onTextChanged(text);
        }
    };


    /**
     * For a non-empty value, super.onValueChanged reaches setSearchText, whose text change runs
     * the watcher and sets the source to "q". Assigning "l" afterwards is what leaves the history
     * tag in place.
     */
    private SearchActionListener historyListener = new SearchCallback() {
        @Override public void onValueChanged(String value) {
            super.onValueChanged(value);
            searchSource = "l";
        }
    };


    /**
     * Same order as the history listener, so a suggest pick ends tagged "x".
     */
    private SearchActionListener suggestListener = new SearchCallback() {
        @Override public void onValueChanged(String value) {
            super.onValueChanged(value);
            searchSource = "x";
        }
    };


    /**
     * initFragments must run before bindListeners, because bindListeners attaches listeners to the
     * history and suggest fragments that initFragments assigns.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_advanced_test);
        initViews();
        initFragments();
        bindListeners();
        presenter = new SearchPresenterImpl(this);
    }

    private void initViews() {
        searchInput = (MEditText) findViewById(R.id.et_input);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
    }

    /**
     * The intent's dataEntity extra is copied into the search fragment's arguments, which hand it
     * on to the condition tab. Each fragment is first looked up by the tag it is added with, so
     * after recreation the fields point at the restored instances rather than new ones.
     */
    private void initFragments() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstants.dataEntity, getIntent()
                .getSerializableExtra(AppConstants.dataEntity));
        searchFragment = (SearchAdvancedFragment) getSupportFragmentManager().findFragmentByTag("search");
        if (searchFragment == null) searchFragment = SearchAdvancedFragment.newInstance(bundle);
        historyFragment = (BossSearchHistoryFragment) getSupportFragmentManager().findFragmentByTag("history");
        if (historyFragment == null) historyFragment = BossSearchHistoryFragment.newInstance();
        suggestFragment = (BossSearchSuggestFragment) getSupportFragmentManager().findFragmentByTag("suggest");
        if (suggestFragment == null) suggestFragment = BossSearchSuggestFragment.newInstance();
        // Fragments restored with the activity are kept, not added again. If state is already
        // saved, this commit can be lost instead of throwing.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!searchFragment.isAdded()) transaction.add(R.id.container, searchFragment, "search");
        if (!historyFragment.isAdded()) transaction.add(R.id.container, historyFragment, "history");
        if (!suggestFragment.isAdded()) transaction.add(R.id.container, suggestFragment, "suggest");
        transaction.commitAllowingStateLoss();
        // All three fragments share R.id.container, so this leaves only the search page visible at
        // start.
        switchPage(1);
    }

    private void bindListeners() {
        clearButton.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        searchInput.setOnFocusChangeListener(focusListener);
        searchInput.setOnEditorActionListener(editorActionListener);
        searchInput.addTextChangedListener(textWatcher);
        historyFragment.setListener(historyListener);
        suggestFragment.setListener(suggestListener);
    }

    @Override public void showClearButton() {
        clearButton.setVisibility(View.VISIBLE);
    }

    @Override public void hideClearButton() {
        clearButton.setVisibility(View.GONE);
    }

    /**
     * Switches to the suggest page before asking it for suggestions for the query.
     */
    private void showSuggestFor(String query) {
        switchPage(3);
        if (suggestFragment != null) {
            suggestFragment.requestSuggest(query);
        }
    }

    @Override public void setSearchText(@NonNull String text) {
        searchInput.setText(text);
    }

    // 1: search page, 2: history page, 3: suggest page
    private void switchPage(int state) {
        // Any other value matches no case and changes nothing. Each show or hide is its own
        // committed transaction, so one switch commits three.
        switch (state) {
            case 1:
                showFragment(searchFragment);
                hideFragment(historyFragment);
                hideFragment(suggestFragment);
                break;
            case 2:
                hideFragment(searchFragment);
                showFragment(historyFragment);
                hideFragment(suggestFragment);
                break;
            case 3:
                hideFragment(searchFragment);
                hideFragment(historyFragment);
                showFragment(suggestFragment);
                break;
        }
    }

    /**
     * Shows the search page (state 1) and hides the other two.
     */
    @Override public void showHistory() {
        switchPage(1);
    }

    /**
     * Shows the history page (state 2); the suggest page is reached through showSuggestions.
     */
    @Override public void showSuggest() {
        switchPage(2);
    }

    @Override public void showSuggestions(String text) {
        showSuggestFor(text);
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

    private void hideFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Clearing empties the field, so the watcher reports "" and the presenter hides the clear
     * button and shows the history page. Cancel exits if the search page is visible, and otherwise
     * returns to it.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                clearInput();
                break;
            case R.id.btn_cancel:
                presenter.onCancel();
                break;
        }
    }

    private void clearInput() {
        searchInput.getText().clear();
    }


    @Override
    public boolean isSearchVisible() {
        return isFragmentVisible(searchFragment);
    }

    /**
     * Null-safe. Fragment.isVisible is true only while the fragment is added, not hidden, and has
     * an attached, shown view.
     */
    private boolean isFragmentVisible(Fragment f) {
        return f != null && f.isVisible();
    }

    @Override public void exitSearch() {
        ActivityNavigator.finishActivity(this);
    }

    /**
     * Trimmed like the watcher's text, so " java " is searched as "java".
     */
    public String getInputText() {
        return searchInput.getText().toString().trim();
    }

    /** Keeps a keyword that was searched in the history page's list. */
    public void addHistory(String keyword) {
        historyFragment.addHistory(keyword);
    }

    /**
     * Request code 1 matches the code SearchAdvancedFragment uses to start the result screen. A
     * returned dataString keyword takes priority; otherwise the first company-name query in the
     * returned bean is used, if it is non-empty. The result is passed to the search fragment
     * whatever the codes are.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                String keyword = data.getStringExtra(AppConstants.dataString);
                AdvancedSearchBean searchBean =
                        (AdvancedSearchBean) data.getSerializableExtra(AppConstants.dataEntity);
                if (!TextUtils.isEmpty(keyword)) {
                    setInputTextSilently(keyword);
                } else if (searchBean != null && searchBean.companyNames.size() > 0) {
                    String query = searchBean.companyNames.get(0).query;
                    if (!TextUtils.isEmpty(query)) {
                        setInputTextSilently(query);
                    }
                }
            }
        }
        if (searchFragment != null) {
            searchFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Detaching the watcher keeps the new text from retagging the source, switching to the suggest
     * page or reaching the suggest fragment. It is reattached so that later typing is tracked.
     */
    private void setInputTextSilently(String text) {
        searchInput.removeTextChangedListener(textWatcher);
        searchInput.setText(text);
        searchInput.addTextChangedListener(textWatcher);
    }

    /**
     * Only a finger lift that TouchUtils.isTouchOutside reports as outside the focused view hides
     * the keyboard. The event is always dispatched normally afterwards.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (TouchUtils.isTouchOutside(getCurrentFocus(), ev)) {
                hideKeyboard();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override public void hideKeyboard() {
        // Dropping focus lets the next tap into the field fire the focus listener again. Nothing
        // holds the focus after that in touch mode, so the input's own window token is used.
        searchInput.clearFocus();
        ActivityNavigator.hideSoftInput(this, searchInput);
    }

    /**
     * Base for both list listeners. A chosen value goes to the presenter, which ignores empty
     * values and otherwise puts the text in the field and shows the search page; a reset only
     * hides the keyboard.
     */
    class SearchCallback extends NoOpSearchListener {
        @Override public void onValueChanged(String value) {
            presenter.onKeywordChosen(value);
        }

        @Override public void onReset() {
            hideKeyboard();
        }
    }
}
