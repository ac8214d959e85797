/*
 * Setter-only screen contract: work-year, salary and degree ranges, gender, keyword, city levels
 * and their text labels, plus an int icon id for the school switch.
 */
package com.mitera.bradelia.module.commend.search;

import com.mitera.bradelia.module.my.entity.LevelBean;

import java.util.List;

public interface SearchSelectView {
    void setWorkYearRange(int lowerYear, int higherYear);

    void setSchoolSwitchIcon(int iconResId);

    void setDegreeRange(LevelBean lowDegree, LevelBean highDegree);

    void setSalaryText(String salaryText);

    void setWorkYearText(String workYearText);

    void setKeyword(String searchContent);

    void setGender(int gender);

    void setCityText(String cityName);

    void setSalaryRange(int lowSalary, int highSalary);

    void setDegreeText(String degreeText);

    void setCityLevels(List<LevelBean> levels);
}
