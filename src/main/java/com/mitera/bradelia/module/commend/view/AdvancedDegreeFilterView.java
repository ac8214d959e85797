/*
 * Shows a degree-range slider and an on/off switch as one filter panel, inflated into the base
 * class's container. The slider's levels come from the first extra filter in FilterBeanCache.
 * Moving the slider or tapping the switch updates the confirm button's count. setSelectedItems
 * restores a range from a list shaped like the one confirm emits. That list holds at most one
 * degree bean, and the switch state is read separately through isSwitchOn.
 */
package com.mitera.bradelia.module.commend.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.commend.entity.filtercache.FilterBeanCache;
import com.mitera.bradelia.module.main.views.filter.BaseFilterRuleView;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.RangeSeekBarView;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;

public class AdvancedDegreeFilterView extends BaseFilterRuleView {
    private ImageView switchView;
    /**
     * Set by switch clicks and setSwitchSelection, and cleared by resetAll. It adds one to the
     * confirm count but is never put into the list that confirm emits.
     */
    private boolean switchOn;

    private MTextView degreeText;
    private RangeSeekBarView degreeSeekBar;
    private ArrayList<LevelBean> degreeLevels;

    public boolean isSwitchOn() {
        return switchOn;
    }

    public AdvancedDegreeFilterView(Context context) {
        this(context, null);
    }

    public AdvancedDegreeFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvancedDegreeFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void createFilterViews(Context context) {
        // Inflated with attachToRoot false. bindViews adds it to the container only after the
        // listeners and slider data are in place.
        View view = LayoutInflater.from(context).inflate(R.layout.view_famous_school_selection, container, false);
        bindViews(view);
    }

    private void bindViews(View view) {
        degreeText = view.findViewById(R.id.tv_degree);
        degreeSeekBar = view.findViewById(R.id.range_degree);
        switchView = view.findViewById(R.id.iv_switch);
        // Each tap flips switchOn, swaps the image to match the new state, then recounts the
        // confirm button.
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchOn) {
                    switchView.setImageResource(R.mipmap.ic_online_switch_off);
                    switchOn = false;
                } else {
                    switchView.setImageResource(R.mipmap.ic_online_switch_on);
                    switchOn = true;
                }
                updateConfirmText();
            }
        });

        // The confirm count is refreshed before the title. Both read degreeSeekBar.isSelected()
        // rather than the passed beans alone.
        degreeSeekBar.setOnSeekbarChangeCallBack(new RangeSeekBarView.OnRangeChangeListener() {
            @Override
            public void onRangeChanged(LevelBean minLevelBean, LevelBean maxLevelBean) {
                updateConfirmText();
                updateDegreeText(minLevelBean, maxLevelBean);
            }
        });

        // If the cached bean is null or has no sub-entries, degreeLevels stays null and setData
        // receives null. In that case setSelectedItems later does nothing because of its isEmpty
        // check.
        FilterBean commendListDegreeBean = FilterBeanCache.getInstance().getFirstExtraFilter();
        if (commendListDegreeBean != null && !LList.isEmpty(commendListDegreeBean.subFilterConfigModel)) {
            degreeLevels = new ArrayList<>();
            for (FilterBean filterBean : commendListDegreeBean.subFilterConfigModel) {
                // Null entries and entries with code 0 are skipped. For example, sub-entries with
                // codes 0, 201 and 202 give a two-level slider.
                if (filterBean != null && filterBean.code != 0) {
                    degreeLevels.add(new LevelBean(filterBean.code, filterBean.name));
                }
            }
        }
        degreeSeekBar.setData(degreeLevels);
        container.addView(view);
    }

    private void updateDegreeText(LevelBean min, LevelBean max) {
        // The range is shown only when both ends are non-null and the slider reports a selection.
        // Otherwise "（不限）" fills the degree_title format. For example, min "本科" and max "硕士" give
        // "（本科-硕士）".
        if (min != null && max != null && degreeSeekBar.isSelected()) {
            degreeText.setText(Html.fromHtml(String.format(getContext().getString(R.string.degree_title), "（" + min.name + "-" + max.name + "）")));
        } else {
            degreeText.setText(Html.fromHtml(String.format(getContext().getString(R.string.degree_title), "（不限）")));
        }
    }

    /**
     * Unlike a click, this sets the state to the given value instead of toggling it. It then keeps
     * the image and confirm count in step.
     */
    public void setSwitchSelection(boolean on) {
        switchOn = on;
        switchView.setImageResource(switchOn ? R.mipmap.ic_online_switch_on : R.mipmap.ic_online_switch_off);
        updateConfirmText();
    }

    @Override
    public void setSelectedItems(ArrayList<FilterBean> selected) {
        // Starts from the full range, first level to last. Only the first element of selected is
        // read, and only when it has exactly two sub-entries. Each of those sub-entries overrides
        // its end only when non-null. Any other shape leaves the full range.
        if (!LList.isEmpty(degreeLevels)) {
            LevelBean minLevelBean = LList.getElement(degreeLevels, 0);
            LevelBean maxLevelBean = LList.getElement(degreeLevels, degreeLevels.size() - 1);
            if (!LList.isEmpty(selected)) {
                FilterBean filterBean = selected.get(0);
                if (filterBean != null && LList.getCount(filterBean.subFilterConfigModel) == 2) {
                    FilterBean curMinBean = filterBean.subFilterConfigModel.get(0);
                    if (curMinBean != null) {
                        minLevelBean = new LevelBean(curMinBean.code, curMinBean.name);
                    }
                    FilterBean curMaxBean = filterBean.subFilterConfigModel.get(1);
                    if (curMaxBean != null) {
                        maxLevelBean = new LevelBean(curMaxBean.code, curMaxBean.name);
                    }
                }
            }
            degreeSeekBar.setSelection(minLevelBean, maxLevelBean);
            updateConfirmText();
            // The title is read back from the slider, so it reflects what setSelection actually
            // applied.
            updateDegreeText(degreeSeekBar.getStartSelection(), degreeSeekBar.getEndSelection());
        }
    }

    @Override
    protected void confirm() {
        if (confirmListener != null) {
            confirmListener.onConfirm(buildSelectedFilters());
        }
    }

    private ArrayList<FilterBean> buildSelectedFilters() {
        ArrayList<FilterBean> selectedFilters = new ArrayList<>();

        // Returns an empty list when the slider has no selection. Otherwise it returns one bean
        // with code 0 and param "degree", holding min then max. This is the same two-entry shape
        // that setSelectedItems reads back.
        if (degreeSeekBar.isSelected()) {
            FilterBean degreeBean = new FilterBean(0, "学历", "degree");
            LevelBean degreeMinBean = degreeSeekBar.getStartSelection();
            LevelBean degreeMaxBean = degreeSeekBar.getEndSelection();
            if (degreeMinBean != null) {
                degreeBean.subFilterConfigModel.add(new FilterBean(degreeMinBean.code, degreeMinBean.name));
            }
            if (degreeMaxBean != null) {
                degreeBean.subFilterConfigModel.add(new FilterBean(degreeMaxBean.code, degreeMaxBean.name));
            }
            selectedFilters.add(degreeBean);
        }

        return selectedFilters;
    }

    @Override
    protected void resetAll() {
        // Clears the switch state and image before resetting the slider. Only then are the count
        // and title refreshed from the reset slider.
        switchOn = false;
        switchView.setImageResource(R.mipmap.ic_online_switch_off);
        degreeSeekBar.resetSelection();
        updateConfirmText();
        updateDegreeText(degreeSeekBar.getStartSelection(), degreeSeekBar.getEndSelection());
    }

    @Override
    protected ArrayList<FilterBean> getFilterBeen() {
        return null;
    }

    @Override
    public void updateConfirmText() {
        // Counts from 0 to 2, one each for a slider selection and the switch. Zero shows plain
        // confirm text; both active give confirm_count_format with 2.
        int selectedCount = 0;
        if (degreeSeekBar.isSelected()) {
            selectedCount++;
        }
        if (switchOn) {
            selectedCount++;
        }

        if (selectedCount == 0) {
            confirmButton.setText(getContext().getString(R.string.string_confirm));
        } else {
            confirmButton.setText(getContext().getString(R.string.confirm_count_format, selectedCount));
        }
    }
}
