package com.mitera.bradelia.module.commend.entity;

import com.mitera.bradelia.base.BaseEntityAuto;
import com.mitera.bradelia.module.my.entity.LevelBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The conditions of a boss's advanced search. -1 years and -1 gender mean no limit, salary 0
 * means no limit, and equal degree codes with no name mean no limit.
 */
public class AdvancedSearchBean extends BaseEntityAuto {
    private static final long serialVersionUID = -1;

    public List<PQuery> companyNames = new ArrayList<>();
    public List<LevelBean> positionList = new ArrayList<>();
    public List<LevelBean> cityList = new ArrayList<>();
    public LevelBean lowDegree = new LevelBean();
    public LevelBean highDegree = new LevelBean();
    public int lowerYear = -1;
    public int higherYear = -1;
    public int lowSalary;
    public int highSalary;
    public int gender = -1;
    public boolean isSchoolFamous;
    public long currJobId;

    public void init() {
        companyNames.clear();
        positionList.clear();
        cityList.clear();
        resetDegree();
        resetWorkYear();
        resetSalary();
        gender = -1;
        isSchoolFamous = false;
        currJobId = 0;
    }

    public void resetDegree() {
        lowDegree = new LevelBean();
        highDegree = new LevelBean();
    }

    public void resetWorkYear() {
        lowerYear = -1;
        higherYear = -1;
    }

    public void resetSalary() {
        lowSalary = 0;
        highSalary = 0;
    }

    /**
     * A typed keyword and where it came from (typed, history, suggestion).
     */
    public static class PQuery implements Serializable {
        private static final long serialVersionUID = -1;

        public String prefix;
        public String query;

        public PQuery(String prefix, String query) {
            this.prefix = prefix;
            this.query = query;
        }
    }
}
