/*
 * A search-result row that shows suggested search terms in a three-column grid. onFinishInflate
 * finds the RecyclerView, turns off its nested scrolling and adds the spacing decoration. Each
 * bind then installs a new grid layout manager and a TermsAdapter over the SearchTerm's
 * suggestions. Tapping a term sends it, with the original keyword, to the attached adapter through
 * onRangeSelected, or logs an error when no RangeListener is attached.
 */
package com.mitera.bradelia.module.commend.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.commend.delegate.SearchItemFactory;
import com.mitera.bradelia.module.commend.interfaces.RangeListener;
import com.mitera.bradelia.module.commend.interfaces.DisableableItem;
import com.mitera.bradelia.module.commend.entity.SearchTerm;
import com.mitera.bradelia.utils.DensityUtils;
import com.zalsara.lbase.util.L;

import java.util.List;

public class SearchTermsView extends BaseSearchItemView<SearchTerm> {

    private RecyclerView termsContainer;

    public SearchTermsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        termsContainer = (RecyclerView) findViewById(R.id.search_terms_container);
        // With nested scrolling off, the grid does not take scroll gestures from the outer list.
        termsContainer.setNestedScrollingEnabled(false);
        Context context = termsContainer.getContext();
        // The span of 3 must match the grid set in bind, because the decoration uses it to find
        // the first row. The 6dp spacing is converted to pixels for the screen density.
        termsContainer.addItemDecoration(new TermsSpacingDecoration(3,
                (int) DensityUtils.dp2px(6.0F, context)));
    }

    @Override
    public void bind(SearchTerm data, String source) {
        // Creating a new layout manager and adapter on each bind replaces the previous ones, so a
        // reused row shows only the new terms.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        termsContainer.setLayoutManager(layoutManager);
        TermsAdapter adapter = new TermsAdapter(data);
        termsContainer.setAdapter(adapter);
    }

    /**
     * Every cell gets spacing on its left, right and bottom, and cells in the first row also get
     * it on top. Between columns the gap is therefore two spacings, and at the outer edges it is
     * one. For example, 6dp at density 2 is 12px: positions 0 to 2 get a 12px top, and position 3
     * onward gets 0.
     */
    class TermsSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;

        public TermsSpacingDecoration(int span, int spacing) {
            this.spanCount = span;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;

            if (parent.getChildLayoutPosition(view) < spanCount) {
                outRect.top = spacing;
            } else {
                outRect.top = 0;
            }
        }
    }

    class TermsAdapter extends RecyclerView.Adapter<TermsAdapter.TermViewHolder> {
        private String source;
        private List<String> terms;

        /**
         * The suggestions list must not be null, because getItemCount calls size on it.
         */
        public TermsAdapter(SearchTerm term) {
            this.terms = term.suggestions;
            // The keyword, stored as source, is sent with every clicked term.
            this.source = term.keyword;
        }

        @Override
        public TermViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTermHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(TermViewHolder holder, int position) {
            bindTermHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return terms.size();
        }

        /**
         * Inflates with attachToRoot false so the RecyclerView does the attaching. TermViewHolder
         * casts the root to TextView, so item_search_term's root must be a TextView.
         */
        public TermViewHolder createTermHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_search_term, parent, false);
            return new TermViewHolder(view);
        }

        public void bindTermHolder(TermViewHolder holder, int position) {
            holder.setTerm(terms.get(position));
        }

        /**
         * The holder keeps the bound string, so onClick sends the term most recently set by
         * setTerm.
         */
        class TermViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
            TextView textView;
            String term;

            public TermViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView;
                // The listener is set once per holder; on reuse, setTerm only swaps the text and
                // the stored term.
                textView.setOnClickListener(this);
            }

            void setTerm(String term) {
                this.term = term;
                textView.setText(term);
            }

            @Override
            public void onClick(View v) {
                RangeListener listener = getComponentClickListener();
                if (listener != null) {
                    listener.onRangeSelected(term, source);
                } else {
                    L.e(SearchTermsView.class.getSimpleName(), "视图所在的Adapter未绑定，或Adapter不是" +
                            "GeekSearchResultByPositionAdapter，无法触发搜索");
                }
            }
        }
    }

    /**
     * Registers this view under search_terms with item_search_terms_container. It matches only
     * SearchTerm instances.
     */
    public static class SearchTermsItemType extends SearchItemFactory {
        public SearchTermsItemType(Context context) {
            super("search_terms", SearchTermsView.class, R.layout.item_search_terms_container, context);
        }

        @Override
        public boolean accepts(DisableableItem entity) {
            return (entity instanceof SearchTerm);
        }
    }
}
