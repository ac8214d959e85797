/*
 * Maps search field events to page changes on the view and keeps no state beyond the view
 * reference. Each method acts on its argument alone, except onCancel, which asks
 * view.isSearchVisible.
 */
package com.mitera.bradelia.module.commend.activity.advanced;

import android.text.TextUtils;

public class SearchPresenterImpl implements SearchContract.SearchPresenter {

    private SearchContract.SearchView view;

    public SearchPresenterImpl(SearchContract.SearchView view) {
        this.view = view;
    }

    /**
     * Empty text on focus calls showSuggest; any other text asks the view for suggestions for that
     * text.
     */
    @Override public void onFocusChanged(String text) {
        if (TextUtils.isEmpty(text)) {
            view.showSuggest();
        } else {
            view.showSuggestions(text);
        }
    }

    @Override public void onBackPressed() {
        view.hideKeyboard();
        view.showHistory();
    }

    /**
     * Same split as onFocusChanged, with the clear button shown only for non-empty text. The
     * activity passes trimmed text, so "  " counts as empty.
     */
    @Override public void onTextChanged(String text) {
        if (TextUtils.isEmpty(text)) {
            view.hideClearButton();
            view.showSuggest();
        } else {
            view.showClearButton();
            view.showSuggestions(text);
        }
    }

    /**
     * An empty pick is ignored, so neither the field nor the page changes.
     */
    @Override public void onKeywordChosen(String queryText) {
        if (!TextUtils.isEmpty(queryText)) {
            view.setSearchText(queryText);
            view.showHistory();
        }
    }

    /**
     * Cancel steps back first: while isSearchVisible is false, showHistory is called instead, and
     * exit happens only once it reports true.
     */
    @Override public void onCancel() {
        if (!view.isSearchVisible()) {
            view.showHistory();
        } else {
            view.exitSearch();
        }
    }
}
