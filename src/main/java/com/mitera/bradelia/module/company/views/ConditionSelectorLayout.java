/*
 * Hosts a bar of condition boxes drawn by a ConditionSelector, with a choice panel beneath it.
 * Adding or replacing items re-renders the bar and hides the panel. When the selector reports a
 * checked box, onItemChecked fills the panel with that item's choices. Tapping a choice writes its
 * code into the single shared Condition and passes it to the select listener. The height listener
 * hears the bar height when it is set and on each render.
 */
package com.mitera.bradelia.module.company.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.company.entity.CodeNamePair;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter bar of a company's hiring jobs: one box per condition group (position, city, experience,
 * salary). Checking a box opens its choices below the bar; picking one reports the new condition.
 */
public class ConditionSelectorLayout extends FrameLayout implements ConditionSelector.OnConditionCheckedListener {
    private final List<ConditionSelector.ConditionItem> items = new ArrayList<>();
    /**
     * One Condition lives as long as the view and is handed to the listener on every pick, so a
     * listener that keeps it sees later picks; copy it with update to keep a snapshot.
     */
    private final Condition condition = new Condition();
    private ConditionSelector selector;
    private LinearLayout barLayout;
    private LinearLayout choiceLayout;
    private OnConditionSelectListener selectListener;
    private GetSelectorBarHeightListener heightListener;

    public ConditionSelectorLayout(@NonNull Context context) {
        this(context, null);
    }

    public ConditionSelectorLayout(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConditionSelectorLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.view_condition_selector_layout, this);
        barLayout = (LinearLayout) view.findViewById(R.id.ll_condition_bar);
        choiceLayout = (LinearLayout) view.findViewById(R.id.ll_condition_choices);
        // The selector draws into barLayout and calls back into this view whenever a box changes
        // state.
        selector = new ConditionSelector(barLayout).setListener(this);
    }

    public void setConditionSelectListener(OnConditionSelectListener listener) {
        this.selectListener = listener;
    }

    public void setGetSelectorBarHeightListener(GetSelectorBarHeightListener listener) {
        this.heightListener = listener;
        if (listener != null) {
            // Reports the current bar height at once; before the first layout pass this is 0.
            listener.onGetHeight(barLayout.getHeight());
        }
    }

    public void addItem(ConditionSelector.ConditionItem item) {
        items.add(item);
        render();
    }

    public void setItems(List<ConditionSelector.ConditionItem> newItems) {
        items.clear();
        if (newItems != null) items.addAll(newItems);
        render();
    }

    private void render() {
        // Rebuilds the bar from the full item list and closes any open choice panel, so even
        // adding one item drops the choices that were showing.
        selector.setItems(items).render();
        choiceLayout.removeAllViews();
        choiceLayout.setVisibility(GONE);
        if (heightListener != null) {
            heightListener.onGetHeight(barLayout.getHeight());
        }
    }

    @Override
    public void onItemChecked(CompoundButton view, @NonNull final ConditionSelector.ConditionItem item, boolean checked) {
        // Old choices are cleared first, so checking another box never leaves the previous box's
        // choices behind.
        choiceLayout.removeAllViews();
        if (!checked) {
            choiceLayout.setVisibility(GONE);
            return;
        }
        final List<CodeNamePair> pairs = item.getPairs();
        // Null pairs are skipped without shifting the index, so index always matches the pair's
        // position in the item's list.
        for (int i = 0; i < LList.getCount(pairs); i++) {
            final CodeNamePair pair = pairs.get(i);
            if (pair == null) continue;
            final int index = i;
            MTextView choice = (MTextView) LayoutInflater.from(getContext()).inflate(R.layout.item_condition_choice, choiceLayout, false);
            choice.setText(pair.name);
            choice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelectedIndex(index);
                    // For example, picking a pair with code 5 on the city item (group code 1) sets
                    // cityCode to 5 and leaves the other codes as they were.
                    condition.set(item.getCode(), pair.code);
                    choiceLayout.setVisibility(GONE);
                    // The panel closes and the bar's check is cleared before the listener runs;
                    // select is always true here.
                    selector.clearSelection();
                    if (selectListener != null) {
                        selectListener.onConditionSelected(true, condition);
                    }
                }
            });
            choiceLayout.addView(choice);
        }
        choiceLayout.setVisibility(VISIBLE);
    }

    /**
     * The chosen code of each group; 0 means no limit.
     */
    public static class Condition {
        /**
         * All codes start at 0, the no-limit value, until a pick sets them.
         */
        public long position1Code;
        public long cityCode;
        public long experienceCode;
        public long salaryCode;
        /**
         * 1 once a position was chosen from the recommended positions.
         */
        public int filterPosition;

        /**
         * Group codes: 0 position, 1 city, 2 experience, 3 salary.
         */
        void set(int groupCode, long code) {
            // Only a position pick sets filterPosition, and nothing here resets it except update;
            // an unknown group code changes nothing.
            if (groupCode == 0) {
                position1Code = code;
                filterPosition = 1;
            } else if (groupCode == 1) {
                cityCode = code;
            } else if (groupCode == 2) {
                experienceCode = code;
            } else if (groupCode == 3) {
                salaryCode = code;
            }
        }

        /**
         * Copies all five fields from other, so other must be non-null.
         */
        public void update(Condition other) {
            position1Code = other.position1Code;
            cityCode = other.cityCode;
            experienceCode = other.experienceCode;
            salaryCode = other.salaryCode;
            filterPosition = other.filterPosition;
        }
    }

    public interface OnConditionSelectListener {
        void onConditionSelected(boolean select, Condition condition);
    }

    public interface GetSelectorBarHeightListener {
        /**
         * Receives the bar height in pixels.
         */
        void onGetHeight(int selectorBarHeight);
    }
}
