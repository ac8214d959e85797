package com.mitera.bradelia.module.commend.search;

import com.mitera.bradelia.module.my.entity.LevelBean;

import java.util.List;

/**
 * Receives the current search selections for display; each setter replaces one shown value and
 * returns nothing to the caller.
 */
public interface SearchSelectView {
    void setRange(int lowerYear, int higherYear);

    void setSalaryOption(int position);

    void setLevelRange(LevelBean lowDegree, LevelBean highDegree);

    void setPositionName(String currPositionName);

    void setCityName(String cityName);

    void setKeyword(String searchContent);

    void setCityId(int provinceId);

    void setDegreeName(String degreeName);

    void setYearRange(int lowPosition, int highPosition);

    void setCompanyName(String companyName);

    void setLevelList(List<LevelBean> levels);
}
