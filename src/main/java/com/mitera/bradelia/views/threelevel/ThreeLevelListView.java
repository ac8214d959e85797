/*
 * Three-level picker: a first-level list plus a top layer panel that slides in from the first
 * list's right edge, while this view's background carries a shadow tint that fades with the slide.
 * Three internal BaseAdapters forward to one ThreeLevelAdapter and read the shared
 * selectedFirstPosition and selectedSecondPosition to choose which rows they show. Clicks flow
 * through ItemClickHandler, which updates those selections, reloads the lower lists and opens the
 * panel; a click on the top layer closes it. setAdapter and notifyAdaptersChanged clamp
 * out-of-range selections before reloading.
 */
package com.mitera.bradelia.views.threelevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.mitera.bradelia.R;

public class ThreeLevelListView extends FrameLayout implements View.OnClickListener {

    /**
     * Shadow alpha range on the 0..255 scale; the fade moves between these two values, and
     * applyAlpha(maxAlpha) is the full tint.
     */
    private int minAlpha = 0;
    private int maxAlpha = 136;

    private int shadowColor = Color.BLACK;

    /**
     * Selections shared by the internal adapters: second- and third-level rows are always looked
     * up under these positions. No third-level selection is stored.
     */
    private int selectedFirstPosition = 0;
    private int selectedSecondPosition = 0;

    private ThreeLevelAdapter adapter;

    private ListView firstLevelListView;
    private ListView secondLevelListView;
    private ListView thirdLevelListView;
    private ViewGroup topLayer;

    private final ItemClickHandler itemClickHandler = new ItemClickHandler();

    /**
     * isOpening sets the direction of the alpha ramp; isAnimating blocks a new panel animation
     * until the running one ends.
     */
    private boolean isOpening = true;
    private boolean isAnimating = false;

    /**
     * Maps animation progress to a shadow alpha. Example: opening at value 0.5 gives 136*0.5 +
     * 0.5*0 = 68, a half-strength tint, and closing runs the same ramp the other way. A value of 0
     * leaves the background unchanged.
     */
    private ValueAnimator.AnimatorUpdateListener alphaUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();

            int alpha = 0;
            if (10f * value > 0) {
                if (isOpening) {
                    alpha = (int) (maxAlpha * value + (1 - value) * minAlpha);
                } else {
                    alpha = (int) (maxAlpha * (1 - value) + value * minAlpha);
                }

                int backgroundColor = applyAlpha(alpha);
                setBackgroundColor(backgroundColor);
            }
        }
    };

    /**
     * Clears the guard that animatePanel and animatePanelLegacy set, so the next open or close can
     * start.
     */
    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            isAnimating = false;
        }
    };

    /**
     * Reports zero rows while no ThreeLevelAdapter is set, so ListView never asks for items or
     * views that would need it.
     */
    private BaseAdapter firstLevelAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return adapter == null ? 0 : adapter.getFirstLevelCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getFirstLevelItem(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return adapter.getFirstLevelView(position, convertView, parent);
        }
    };

    /**
     * Yields zero when the first level is empty, so the ThreeLevelAdapter is never asked for the
     * children of a missing first-level row.
     */
    private BaseAdapter secondLevelAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return adapter == null ? 0 : firstLevelAdapter.getCount() > 0 ? adapter.getSecondLevelCount(selectedFirstPosition) : 0;
        }

        @Override
        public Object getItem(int position) {
            return adapter.getSecondLevelItem(selectedFirstPosition, position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return adapter.getSecondLevelView(selectedFirstPosition, position, convertView, parent);
        }
    };

    /**
     * Chains on the second level's count in the same way: an empty second level means no
     * third-level query.
     */
    private BaseAdapter thirdLevelAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return adapter == null ? 0 : secondLevelAdapter.getCount() > 0 ? adapter.getThirdLevelCount(selectedFirstPosition, selectedSecondPosition) : 0;
        }

        @Override
        public Object getItem(int position) {
            return adapter.getThirdLevelItem(selectedFirstPosition, selectedSecondPosition, position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return adapter.getThirdLevelView(selectedFirstPosition, selectedSecondPosition, position, convertView, parent);
        }
    };

    public ThreeLevelListView(Context context) {
        this(context, null);
    }

    public ThreeLevelListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeLevelListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Inflating with attachToRoot true makes root this view, so the lookups below search the
     * inflated children.
     */
    private void initViews(Context context, AttributeSet attrs) {

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View root = inflater.inflate(R.layout.layout_three_level_list_view, this, true);

        firstLevelListView = (ListView) root.findViewById(R.id.first_level_list_view);
        topLayer = (ViewGroup) root.findViewById(R.id.top_layer);
        secondLevelListView = (ListView) root.findViewById(R.id.second_level_list_view);
        thirdLevelListView = (ListView) root.findViewById(R.id.third_level_list_view);
        View leftLayer = root.findViewById(R.id.shadow_left);

        // One shared handler serves all three lists and tells them apart by the parent's id.
        firstLevelListView.setOnItemClickListener(itemClickHandler);
        secondLevelListView.setOnItemClickListener(itemClickHandler);
        thirdLevelListView.setOnItemClickListener(itemClickHandler);
        topLayer.setOnClickListener(this);

        firstLevelListView.setAdapter(firstLevelAdapter);
        secondLevelListView.setAdapter(secondLevelAdapter);
        thirdLevelListView.setAdapter(thirdLevelAdapter);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThreeLevelListView);
        try {
            int defaultItemDividerHeight = getResources().getDimensionPixelSize(R.dimen.default_list_item_divider_height);
            Drawable divider = null;

            // styleable indices 0..2: dividers of the three levels
            divider = a.getDrawable(0);
            // A null drawable clears the divider; the default height is applied only when a
            // drawable is given.
            firstLevelListView.setDivider(divider);
            if (divider != null) {
                firstLevelListView.setDividerHeight(defaultItemDividerHeight);
            }

            divider = a.getDrawable(1);
            secondLevelListView.setDivider(divider);
            if (divider != null) {
                secondLevelListView.setDividerHeight(defaultItemDividerHeight);
            }

            divider = a.getDrawable(2);
            thirdLevelListView.setDivider(divider);
            if (divider != null) {
                thirdLevelListView.setDividerHeight(defaultItemDividerHeight);
            }

            //parse the attrs
            int count = a.getIndexCount();
            // getIndexCount covers only the attributes actually set, so unset ones keep their
            // current values. Index 3 to 5 tint the list backgrounds, 6 sets the shadow color, 7
            // the left shadow width and 8 whether the panel starts shown.
            for (int i = 0; i < count; i++) {
                int index = a.getIndex(i);
                if (index == 3) {
                    int color = a.getColor(index, 0);
                    firstLevelListView.setBackgroundColor(color);
                } else if (index == 4) {
                    int color = a.getColor(index, 0);
                    secondLevelListView.setBackgroundColor(color);
                } else if (index == 5) {
                    int color = a.getColor(index, 0);
                    thirdLevelListView.setBackgroundColor(color);
                } else if (index == 7) {
                    ViewGroup.LayoutParams lp = leftLayer.getLayoutParams();
                    int defaultShadowWidth =
                            getResources().getDimensionPixelSize(R.dimen.default_shadow_left_width);
                    lp.width = a.getDimensionPixelSize(index, defaultShadowWidth);
                    leftLayer.invalidate();
                } else if (index == 6) {
                    shadowColor = a.getColor(index, shadowColor);
                } else if (index == 8) {
                    boolean isPanelShown = a.getBoolean(index, false);
                    // Runs during construction, before layout, so firstLevelListView.getRight() is
                    // still 0. Showing therefore sets translation 0, and hiding takes the
                    // immediate GONE branch.
                    setPanelShown(isPanelShown);
                }
            }
        } finally {
            a.recycle();
        }

        // Starts at full tint when the top layer ends up visible, whether from the layout or from
        // index 8.
        if (topLayer.getVisibility() == View.VISIBLE) {
            setBackgroundColor(applyAlpha(maxAlpha));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the top layer is registered with this listener, so its click closes the panel.
        switch (v.getId()) {
            case R.id.top_layer:
                setPanelShown(false);
                break;
        }
    }

    /**
     * distance is the target translationX. Opening places the top layer at the first list's right
     * edge and animates it to 0, and closing animates it back out to that edge. Example: with a
     * right edge of 240 px, opening moves 240 to 0 and closing moves 0 to 240.
     */
    private void setPanelShown(boolean shown) {
        int distance = 0;
        if (shown) {
            topLayer.setVisibility(View.VISIBLE);
            int right = firstLevelListView.getRight();
            topLayer.setTranslationX(right);
        } else {
            distance = firstLevelListView.getRight();
            // Before the first list is laid out its right edge is 0, leaving nothing to slide, so
            // the layer is hidden at once.
            if(distance == 0){
                topLayer.setVisibility(GONE);
                return;
            }
        }

        // ViewPropertyAnimator.setUpdateListener needs API 19, so older versions drive the alpha
        // ramp with a separate ValueAnimator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            animatePanel(shown, distance);
        } else {
            animatePanelLegacy(shown, distance);
        }
    }

    @TargetApi(19)
    private void animatePanel(boolean open, int distance) {
        // Calls made while an animation runs are dropped; animatorListener clears isAnimating when
        // it ends.
        if (!isAnimating) {
            isAnimating = true;
            isOpening = open;

            topLayer.animate().translationX(distance)
                    .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                    .setUpdateListener(alphaUpdateListener)
                    .setListener(animatorListener)
                    .start();
        }
    }

    private void animatePanelLegacy(boolean open, int distance) {
        if (!isAnimating) {
            isAnimating = true;
            isOpening = open;

            // Translation and alpha run as two animators of equal duration. Only the alpha
            // animator carries animatorListener, so its end is what clears isAnimating.
            topLayer.animate().translationX(distance)
                    .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
            alphaAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime)).
                    addUpdateListener(alphaUpdateListener);
            alphaAnimator.addListener(animatorListener);
            alphaAnimator.start();
        }
    }

    /**
     * Puts alpha into the top byte and keeps the RGB of shadowColor. Example: alpha 136 with black
     * gives 0x88000000.
     */
    private int applyAlpha(int alpha) {
        alpha <<= 24;
        return alpha | (shadowColor & 0xffffff);
    }

    /**
     * Registers this view with the adapter so refreshListView can reach it, clamps the selections
     * against the new counts, then reloads all three lists. A null adapter empties them.
     */
    public void setAdapter(ThreeLevelAdapter adapter) {
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.attachListView(this);
        }

        resetInvalidSelections();
        firstLevelAdapter.notifyDataSetChanged();
        secondLevelAdapter.notifyDataSetChanged();
        thirdLevelAdapter.notifyDataSetChanged();
    }

    public void setThreeLevelItemClickListener(ThreeLevelItemClickListener itemClickListener) {
        itemClickHandler.itemClickListener = itemClickListener;
    }

    private class ItemClickHandler implements AdapterView.OnItemClickListener {
        private ThreeLevelItemClickListener itemClickListener;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                case R.id.first_level_list_view:
                    if (itemClickListener != null)
                        itemClickListener.onFirstLevelItemClick(parent, view, position);
                    // Tested before selectedFirstPosition changes: if the old first-level row is
                    // not checked, the second-level selection returns to 0.
                    if (!firstLevelListView.isItemChecked(selectedFirstPosition))
                        selectedSecondPosition = 0;
                    // Must be stored before the notify calls, because the lower adapters read it
                    // in getCount and getView.
                    selectedFirstPosition = position;
                    secondLevelAdapter.notifyDataSetChanged();
                    thirdLevelAdapter.notifyDataSetChanged();
                    firstLevelListView.setItemChecked(selectedFirstPosition, true);
                    // Checks the second-level row only when that row exists under the new
                    // first-level row.
                    if (secondLevelAdapter.getCount() > selectedSecondPosition)
                        secondLevelListView.setItemChecked(selectedSecondPosition, true);
                    setPanelShown(true);
                    break;
                case R.id.second_level_list_view:
                    if (itemClickListener != null)
                        itemClickListener.onSecondLevelItemClick(parent, view, selectedFirstPosition, position);
                    // Set before the reload, because the third-level adapter reads it.
                    selectedSecondPosition = position;
                    thirdLevelAdapter.notifyDataSetChanged();
                    secondLevelListView.setItemChecked(selectedSecondPosition, true);
                    break;
                case R.id.third_level_list_view:
                    if (itemClickListener != null)
                        itemClickListener.onThirdLevelItemClick(parent, view, selectedFirstPosition, selectedSecondPosition, position);
                    // Third-level picks are only marked checked in the list; no field keeps them.
                    thirdLevelListView.setItemChecked(position, true);
                    break;
            }
        }
    }

    /**
     * Reached through ThreeLevelAdapter.refreshListView.
     */
    void notifyAdaptersChanged() {
        resetInvalidSelections();
        firstLevelAdapter.notifyDataSetChanged();
        secondLevelAdapter.notifyDataSetChanged();
        thirdLevelAdapter.notifyDataSetChanged();
    }

    /**
     * First is clamped before second because secondLevelAdapter.getCount depends on
     * selectedFirstPosition. Example: the first count drops from 5 to 3 while position 4 is
     * selected, so it becomes 0, and the second selection is then tested against row 0's children.
     */
    private void resetInvalidSelections() {
        if (selectedFirstPosition >= firstLevelAdapter.getCount()) {
            selectedFirstPosition = 0;
        }
        if (selectedSecondPosition >= secondLevelAdapter.getCount()) {
            selectedSecondPosition = 0;
        }
    }

    /**
     * Each callback fires before the view updates its selections and carries the positions of the
     * levels above the clicked row.
     */
    public interface ThreeLevelItemClickListener {
        void onFirstLevelItemClick(AdapterView<?> parent, View view, int position);

        void onSecondLevelItemClick(AdapterView<?> parent, View view, int firstLevelPosition, int position);

        void onThirdLevelItemClick(AdapterView<?> parent, View view, int firstPosition, int secondPosition, int position);
    }
}
