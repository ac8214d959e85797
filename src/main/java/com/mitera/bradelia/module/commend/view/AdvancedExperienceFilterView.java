/*
 * Offers two range filters, work years and expected salary, each a RangeSeekBarView with a title
 * line. Work-year levels are built locally; salary levels come from AdvanceSearchSalaryWheelView.
 * Moving either slider refreshes its title and the confirm count. confirm emits up to two beans:
 * code 1 for work years, then code 2 for salary. setSelectedItems tells them apart by code when
 * one bean is given and by position when two or more are given.
 */
package com.mitera.bradelia.module.commend.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.main.views.filter.BaseFilterRuleView;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.RangeSeekBarView;
import com.mitera.bradelia.views.wheelview.AdvanceSearchSalaryWheelView;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

public class AdvancedExperienceFilterView extends BaseFilterRuleView {
    private MTextView workYearText;
    private RangeSeekBarView workYearSeekBar;
    /**
     * Twelve levels with codes 0 to 11, built in bindWorkYearViews. setSelectedItems calls size()
     * on this list directly.
     */
    private List<LevelBean> workYearLevels;

    private MTextView salaryText;
    private RangeSeekBarView salarySeekBar;
    /**
     * Filled from getSalaryLevels in bindSalaryViews. setSelectedItems calls size() on it, so it
     * relies on the bind step having run.
     */
    private List<LevelBean> salaryLevels;

    public AdvancedExperienceFilterView(Context context) {
        this(context, null);
    }

    public AdvancedExperienceFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvancedExperienceFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void createFilterViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_advanced_experience_selection, container, false);
        // Both bind steps run before the view is added. setSelectedItems and resetAll dereference
        // the sliders and level lists they set up.
        bindWorkYearViews(view);
        bindSalaryViews(view);
        container.addView(view);
    }

    @Override
    public void setSelectedItems(ArrayList<FilterBean> selected) {
        LevelBean curMinLevelBean;
        LevelBean curMaxLevelBean;
        LevelBean curMinSalaryBean;
        LevelBean curMaxSalaryBean;
        int size = LList.getCount(selected);
        // An empty or null list selects the full range on both sliders, from first to last level.
        if (size == 0) {
            curMinLevelBean = LList.getElement(workYearLevels, 0);
            curMaxLevelBean = LList.getElement(workYearLevels, workYearLevels.size() - 1);
            curMinSalaryBean = LList.getElement(salaryLevels, 0);
            curMaxSalaryBean = LList.getElement(salaryLevels, salaryLevels.size() - 1);
        } else if (size == 1) {
            FilterBean selectedFilterBean = LList.getElement(selected, 0);
            if (selectedFilterBean == null || LList.getCount(selectedFilterBean.subFilterConfigModel) != 2) {
                // A null bean, or one without exactly two sub-entries, returns here. Neither
                // slider nor title is touched.
                return;
            } else {
                FilterBean curMinBean = selectedFilterBean.subFilterConfigModel.get(0);
                FilterBean curMaxBean = selectedFilterBean.subFilterConfigModel.get(1);
                if (selectedFilterBean.code == 1) {
                    curMinLevelBean = new LevelBean(curMinBean.code, curMinBean.name);
                    curMaxLevelBean = new LevelBean(curMaxBean.code, curMaxBean.name);
                    curMinSalaryBean = null;
                    curMaxSalaryBean = null;
                } else if (selectedFilterBean.code == 2) {
                    curMinSalaryBean = new LevelBean(curMinBean.code, curMinBean.name);
                    curMaxSalaryBean = new LevelBean(curMaxBean.code, curMaxBean.name);
                    curMinLevelBean = null;
                    curMaxLevelBean = null;
                } else {
                    curMinLevelBean = null;
                    curMaxLevelBean = null;
                    curMinSalaryBean = null;
                    curMaxSalaryBean = null;
                }
            }
        } else {
            // With two or more beans, position 0 is work years and position 1 is salary; later
            // elements are ignored. A bean without exactly two sub-entries gives its slider null
            // ends.
            FilterBean workYearBean = LList.getElement(selected, 0);
            if (workYearBean != null && LList.getCount(workYearBean.subFilterConfigModel) == 2) {
                FilterBean curMinBean = workYearBean.subFilterConfigModel.get(0);
                FilterBean curMaxBean = workYearBean.subFilterConfigModel.get(1);
                curMinLevelBean = new LevelBean(curMinBean.code, curMinBean.name);
                curMaxLevelBean = new LevelBean(curMaxBean.code, curMaxBean.name);
            } else {
                curMinLevelBean = null;
                curMaxLevelBean = null;
            }
            FilterBean salaryBean = LList.getElement(selected, 1);
            if (salaryBean != null && LList.getCount(salaryBean.subFilterConfigModel) == 2) {
                FilterBean curMinBean = salaryBean.subFilterConfigModel.get(0);
                FilterBean curMaxBean = salaryBean.subFilterConfigModel.get(1);
                curMinSalaryBean = new LevelBean(curMinBean.code, curMinBean.name);
                curMaxSalaryBean = new LevelBean(curMaxBean.code, curMaxBean.name);
            } else {
                curMinSalaryBean = null;
                curMaxSalaryBean = null;
            }
        }
        workYearSeekBar.setSelection(curMinLevelBean, curMaxLevelBean);
        salarySeekBar.setSelection(curMinSalaryBean, curMaxSalaryBean);
        // Titles are built from the same beans passed to the sliders. Null ends therefore show
        // "（不限）".
        updateWorkYearText(curMinLevelBean, curMaxLevelBean);
        updateSalaryText(curMinSalaryBean, curMaxSalaryBean);
        updateConfirmText();
    }

    @Override
    protected void resetAll() {
        // Both sliders are reset before the count and titles read their selections back.
        workYearSeekBar.resetSelection();
        salarySeekBar.resetSelection();
        updateConfirmText();
        updateWorkYearText(workYearSeekBar.getStartSelection(), workYearSeekBar.getEndSelection());
        updateSalaryText(salarySeekBar.getStartSelection(), salarySeekBar.getEndSelection());
    }

    @Override
    protected void confirm() {
        if (confirmListener != null) {
            confirmListener.onConfirm(buildSelectedFilters());
        }
    }

    /**
     * Each bean is added only if its slider has a selection, work years first. For example, with
     * only salary selected the list has one element with code 2, which setSelectedItems reads back
     * through its single-bean branch.
     */
    private ArrayList<FilterBean> buildSelectedFilters() {
        ArrayList<FilterBean> selectedFilters = new ArrayList<>();

        if (workYearSeekBar.isSelected()) {
            FilterBean workYearBean = new FilterBean(1, "工作年限", "workYear");
            LevelBean workYearMinBean = workYearSeekBar.getStartSelection();
            LevelBean workYearMaxBean = workYearSeekBar.getEndSelection();
            if (workYearMinBean != null) {
                workYearBean.subFilterConfigModel.add(new FilterBean(workYearMinBean.code, workYearMinBean.name));
            }
            if (workYearMaxBean != null) {
                workYearBean.subFilterConfigModel.add(new FilterBean(workYearMaxBean.code, workYearMaxBean.name));
            }
            selectedFilters.add(workYearBean);
        }

        if (salarySeekBar.isSelected()) {
            FilterBean salaryBean = new FilterBean(2, "期望薪资", "workSalary");
            LevelBean salaryMinBean = salarySeekBar.getStartSelection();
            LevelBean salaryMaxBean = salarySeekBar.getEndSelection();
            if (salaryMinBean != null) {
                salaryBean.subFilterConfigModel.add(new FilterBean(salaryMinBean.code, salaryMinBean.name));
            }
            if (salaryMaxBean != null) {
                salaryBean.subFilterConfigModel.add(new FilterBean(salaryMaxBean.code, salaryMaxBean.name));
            }
            selectedFilters.add(salaryBean);
        }

        return selectedFilters;
    }

    private void bindWorkYearViews(View view) {
        // Code 0 is named "应届", 11 is named "10年+", and the rest are named "N年". For example, 3
        // gives "3年".
        int[] workYear = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
        workYearText = view.findViewById(R.id.tv_work_year);
        workYearSeekBar = view.findViewById(R.id.range_work_year);
        workYearSeekBar.setOnSeekbarChangeCallBack(new RangeSeekBarView.OnRangeChangeListener() {
            @Override
            public void onRangeChanged(LevelBean minLevelBean, LevelBean maxLevelBean) {
                updateWorkYearText(minLevelBean, maxLevelBean);
                updateConfirmText();
            }
        });
        workYearLevels = new ArrayList<>();
        for (Integer year : workYear) {
            LevelBean levelBean = new LevelBean();
            levelBean.code = year;
            if (year == 0) {
                levelBean.name = "应届";
            } else if (year == 11) {
                levelBean.name = "10年+";
            } else {
                levelBean.name = year + "年";
            }
            workYearLevels.add(levelBean);
        }
        workYearSeekBar.setData(workYearLevels);
    }

    private void bindSalaryViews(View view) {
        salaryText = view.findViewById(R.id.tv_work_salary);
        salarySeekBar = view.findViewById(R.id.range_work_salary);
        salarySeekBar.setOnSeekbarChangeCallBack(new RangeSeekBarView.OnRangeChangeListener() {
            @Override
            public void onRangeChanged(LevelBean minLevelBean, LevelBean maxLevelBean) {
                updateSalaryText(minLevelBean, maxLevelBean);
                updateConfirmText();
            }
        });
        salaryLevels = AdvanceSearchSalaryWheelView.getSalaryLevels();
        salarySeekBar.setData(salaryLevels);
    }

    private void updateWorkYearText(LevelBean min, LevelBean max) {
        // Shows "（min-max）" from the level names only when both ends are non-null and the slider
        // reports a selection. Otherwise it shows "（不限）".
        if (min != null && max != null && workYearSeekBar.isSelected()) {
            workYearText.setText(Html.fromHtml(String.format(getContext().getString(R.string.work_year_title), "（" + min.name + "-" + max.name + "）")));
        } else {
            workYearText.setText(Html.fromHtml(String.format(getContext().getString(R.string.work_year_title), "（不限）")));
        }
    }

    private void updateSalaryText(LevelBean min, LevelBean max) {
        if (min != null && max != null && salarySeekBar.isSelected()) {
            // Codes are multiplied by the long literal 1000L, so the product is computed as a
            // long. For example, codes 5 and 10 give "（¥5000-¥10000）".
            salaryText.setText(Html.fromHtml(String.format(getContext().getString(R.string.work_salary_title), "（¥" + min.code * 1000L + "-" + "¥" + max.code * 1000L + "）")));
        } else {
            salaryText.setText(Html.fromHtml(String.format(getContext().getString(R.string.work_salary_title), "（不限）")));
        }
    }

    @Override
    public void updateConfirmText() {
        // One point for each slider with a selection, 0 to 2. Zero shows plain confirm text.
        int selectedCount = 0;
        if (workYearSeekBar.isSelected()) {
            selectedCount++;
        }
        if (salarySeekBar.isSelected()) {
            selectedCount++;
        }

        if (selectedCount == 0) {
            confirmButton.setText(getContext().getString(R.string.string_confirm));
        } else {
            confirmButton.setText(getContext().getString(R.string.confirm_count_format, selectedCount));
        }
    }

    @Override
    protected ArrayList<FilterBean> getFilterBeen() {
        return null;
    }
}
