/*
 * Receives AdvancedSearchPresenter2's output: keyword, company queries, city name, first position
 * and FilterBean lists for degree, work-year/salary and gender. The gender list may be null.
 * refreshFilters follows each applied change.
 */
package com.mitera.bradelia.module.commend.search;

import com.mitera.bradelia.module.commend.entity.AdvancedSearchBean;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.my.entity.LevelBean;

import java.util.ArrayList;
import java.util.List;

public interface FilterView {
    void setPositionLevel(LevelBean levelBean);

    void showCompanyNames(List<AdvancedSearchBean.PQuery> companyNames);

    void showKeyword(String keyword);

    void showCityName(String cityName);

    void showWorkYearSalary(ArrayList<FilterBean> filters);

    void showGenderFilter(ArrayList<FilterBean> filters);

    void showDegreeFilter(boolean isSchoolFamous, ArrayList<FilterBean> filters);

    void refreshFilters();
}
