/*
 * Keeps the current selections behind four parameter tabs: position, degree (plus a famous flag),
 * experience, and "other" for gender. Each update*Text method writes its tab's label through
 * setParamText. Setters store the caller's object without refreshing anything, so the matching
 * update*Text call is needed afterward to show the change. A count above 9 is shown as "(...)".
 */
package com.mitera.bradelia.module.commend.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.BaseOptionSelectionView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;

public class AdvancedSearchFilterView extends BaseOptionSelectionView {
    private LevelBean selectPosition;
    private ArrayList<FilterBean> selectDegree = new ArrayList<>();
    private boolean famous;
    private ArrayList<FilterBean> selectGender = new ArrayList<>();
    private ArrayList<FilterBean> selectExperience = new ArrayList<>();

    public AdvancedSearchFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdvancedSearchFilterView(Context context) {
        this(context, null);
    }

    public AdvancedSearchFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Clears the lists in place. A list passed in through a setter is the caller's own object, so
     * it is emptied too. famous is left unchanged.
     */
    public void initViews() {
        selectPosition = null;
        selectDegree.clear();
        selectGender.clear();
        selectExperience.clear();
    }

    public void updatePositionText() {
        // Falls back to "职位" when there is no position or its name is empty.
        if (selectPosition == null || LText.empty(selectPosition.name)) {
            setParamText(param0Text, false, "职位");
        } else {
            setParamText(param0Text, false, selectPosition.name);
        }
    }

    @Override
    protected void selectParam0() {
        super.selectParam0();
        updateParamHighlight(false, 0);
    }

    public void updateDegreeText() {
        // The count is the number of degree entries, plus one when famous is set. For example, two
        // degrees with famous give "学历(3)", and ten give "学历(...)".
        if (!LList.isEmpty(selectDegree) || famous) {
            int size = selectDegree.size();
            if (famous) {
                size++;
            }
            if (size > 0) {
                String text;
                if (size > 9) {
                    text = "学历(...)";
                } else {
                    text = "学历(" + size + ")";
                }
                setParamText(param1Text, false, text);
            } else {
                setParamText(param1Text, false, "学历");
            }
        } else {
            setParamText(param1Text, false, "学历");
        }
    }

    public void updateExperienceText() {
        // Counts top-level entries only, unlike updateGenderText, which counts sub-entries.
        if (!LList.isEmpty(selectExperience)) {
            int size = selectExperience.size();
            if (size > 0) {
                String text;
                if (size > 9) {
                    text = "资历(...)";
                } else {
                    text = "资历(" + size + ")";
                }
                setParamText(param2Text, false, text);
            } else {
                setParamText(param2Text, false, "资历");
            }
        } else {
            setParamText(param2Text, false, "资历");
        }
    }

    public void updateGenderText() {
        if (!LList.isEmpty(selectGender)) {
            int count = 0;
            // Sums sub-entries across all beans. For example, one bean with two chosen sub-entries
            // gives "其他(2)".
            for (FilterBean selectOther : selectGender) {
                count += LList.getCount(selectOther.subFilterConfigModel);
            }
            if (count > 0) {
                String text;
                if (count > 9) {
                    text = "其他(...)";
                } else {
                    text = "其他(" + count + ")";
                }
                setParamText(param3Text, false, text);
            } else {
                setParamText(param3Text, false, "其他");
            }
        } else {
            setParamText(param3Text, false, "其他");
        }
    }

    public LevelBean getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(LevelBean selectPosition) {
        this.selectPosition = selectPosition;
    }

    public ArrayList<FilterBean> getSelectDegree() {
        return selectDegree;
    }

    /**
     * Stores the given list itself. Later changes made by the caller, or by initViews, affect both
     * holders.
     */
    public void setSelectDegree(ArrayList<FilterBean> selectDegree) {
        this.selectDegree = selectDegree;
    }

    public boolean isFamous() {
        return famous;
    }

    public void setFamous(boolean famous) {
        this.famous = famous;
    }

    public ArrayList<FilterBean> getSelectGender() {
        return selectGender;
    }

    public void setSelectGender(ArrayList<FilterBean> selectGender) {
        this.selectGender = selectGender;
    }

    public ArrayList<FilterBean> getSelectExperience() {
        return selectExperience;
    }

    public void setSelectExperience(ArrayList<FilterBean> selectExperience) {
        this.selectExperience = selectExperience;
    }
}
