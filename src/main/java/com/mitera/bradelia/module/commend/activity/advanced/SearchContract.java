/*
 * Pairs a passive search screen with the presenter that decides what it shows. The view reports
 * field events through SearchPresenter, and the presenter answers only by calling SearchView
 * methods.
 */
package com.mitera.bradelia.module.commend.activity.advanced;

import android.support.annotation.NonNull;

public interface SearchContract {
    /**
     * Implemented by SearchAdvancedActivity, whose page numbers these calls map to.
     */
    interface SearchView {
        void setSearchText(@NonNull String text);

        void showSuggestions(String text);

        void showClearButton();

        void hideClearButton();

        void showHistory();

        void showSuggest();

        boolean isSearchVisible();

        void exitSearch();

        void hideKeyboard();
    }

    interface SearchPresenter {
        void onFocusChanged(String text);

        void onBackPressed();

        void onTextChanged(String text);

        void onKeywordChosen(String queryText);

        void onCancel();
    }
}
