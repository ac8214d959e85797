/*
 * Renders one AdvancedSearchBean into a FilterView and writes the user's filter choices back into
 * the same bean, which acts as shared mutable state. fillViews turns the bean's company queries,
 * city, position, degree, work-year/salary and gender into strings and FilterBean lists for the
 * view. The apply and company query methods copy selections into the bean and then call
 * refreshFilters. toJsonString serialises the bean as it stands, so the next JSON string includes
 * earlier changes.
 */
package com.mitera.bradelia.module.commend.search;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.entity.AdvancedSearchBean;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvancedSearchPresenter2 {
    private AdvancedSearchBean searchBean;
    private FilterView view;

    public AdvancedSearchPresenter2(AdvancedSearchBean searchBean, FilterView view) {
        this.searchBean = searchBean;
        this.view = view;
    }

    /**
     * Replaces the bean without redrawing; fillViews has to run afterwards for the new values to
     * appear.
     */
    public void setSearchBean(AdvancedSearchBean searchBean) {
        this.searchBean = searchBean;
    }

    public AdvancedSearchBean getSearchBean() {
        return searchBean;
    }

    /**
     * Returns without drawing when no bean is set. The keyword shown is the text of the first
     * company query, if there is one. The other sections are then drawn one by one from the same
     * bean.
     */
    public void fillViews() {
        if (searchBean == null)
            return;
        final AdvancedSearchBean.PQuery tsq = LList.getElement(searchBean.companyNames, 0);
        if (tsq != null) {
            view.showKeyword(tsq.query);
        }
        fillCompanyNames();
        fillCity();
        fillPosition();
        fillDegree();
        fillWorkYearAndSalary();
        fillGender();
    }

    public void fillCompanyNames() {
        view.showCompanyNames(searchBean.companyNames);
    }

    /**
     * Only the first city is shown. A missing city, an empty name or code 0 falls back to a fixed
     * label. Other names are cut to four characters, so a six-character name keeps its first four.
     */
    public void fillCity() {
        final LevelBean tsl = LList.getElement(searchBean.cityList, 0);
        String cityName;
        if (tsl == null || TextUtils.isEmpty(tsl.name) || tsl.code == 0)
            cityName = "全国";
        else {
            if (LText.empty(tsl.name))
                cityName = "全国";
            else
                cityName = tsl.name;
            if (cityName.length() > 4) {
                cityName = cityName.substring(0, 4);
            }
        }
        view.showCityName(cityName);
    }

    private void fillPosition() {
        final LevelBean lb = LList.getElement(searchBean.positionList, 0);
        view.setPositionLevel(lb);
    }

    private void fillDegree() {
        ArrayList<FilterBean> filters = new ArrayList<>();
        FilterBean filter = new FilterBean(0, "学历", "degree");
        final long lowDegreeCode = searchBean.lowDegree.code;
        final long highDegreeCode = searchBean.highDegree.code;
        // the default degree range produces no filter entry
        if (!((lowDegreeCode == 207L || lowDegreeCode == 201L)
                && (highDegreeCode == 205L || highDegreeCode == 201L))) {
            // Outside the default range, one entry holds two sub-entries, low then high;
            // applyDegreeFilter reads them back by that position.
            filter.subFilterConfigModel.add(new FilterBean(lowDegreeCode, searchBean.lowDegree.name));
            filter.subFilterConfigModel.add(new FilterBean(highDegreeCode, searchBean.highDegree.name));
            filters.add(filter);
        }
        view.showDegreeFilter(searchBean.isSchoolFamous, filters);
    }

    /**
     * Builds at most two entries in a fixed order: work year (code 1) first and salary (code 2)
     * second. applyWorkYearSalaryFilter relies on both that order and those codes.
     */
    private void fillWorkYearAndSalary() {
        ArrayList<FilterBean> filters = new ArrayList<>();
        FilterBean workYear;
        int lowYear = searchBean.lowerYear;
        int highYear = searchBean.higherYear;
        // A reversed range (low above high), or a negative high, adds no work-year entry.
        if (lowYear <= highYear) {
            // When high is 0 or 1, both sub-entries get the same fixed label whatever low is.
            // Above 1, each bound is labelled with its own number.
            if (highYear == 0) {
                workYear = new FilterBean(1L, "工作年限", "workYear");
                workYear.subFilterConfigModel.add(new FilterBean(lowYear, "应届"));
                workYear.subFilterConfigModel.add(new FilterBean(highYear, "应届"));
                filters.add(workYear);
            } else if (highYear == 1) {
                workYear = new FilterBean(1L, "工作年限", "workYear");
                workYear.subFilterConfigModel.add(new FilterBean(lowYear, "1年"));
                workYear.subFilterConfigModel.add(new FilterBean(highYear, "1年"));
                filters.add(workYear);
            } else if (highYear > 1) {
                workYear = new FilterBean(1L, "工作年限", "workYear");
                workYear.subFilterConfigModel.add(new FilterBean(lowYear, lowYear + "年"));
                // Upper bounds of 11 and more collapse into one open label, e.g. low 3 and high 15
                // give 3年 and 10年+.
                workYear.subFilterConfigModel.add(new FilterBean(highYear, highYear < 11 ? highYear + "年" : "10年+"));
                filters.add(workYear);
            }
        }

        int lowSalary = searchBean.lowSalary;
        int highSalary = searchBean.highSalary;
        // Salary is shown when low is above 1, or when high is below 200 and above low. For
        // example, 1 and 200 add nothing, 5 and 10 add 5k and 10k, and 1 and 50 add 1k and 50k.
        if (lowSalary > 1 || (highSalary < 200 && highSalary > lowSalary)) {
            FilterBean salary = new FilterBean(2L, "期望薪资", "workSalary");
            salary.subFilterConfigModel.add(new FilterBean(lowSalary, lowSalary + "k"));
            salary.subFilterConfigModel.add(new FilterBean(highSalary, highSalary + "k"));
            filters.add(salary);
        }
        view.showWorkYearSalary(filters);
    }

    /**
     * The view gets null, not an empty list, when gender is -1 or lower. Gender 0 maps to sub-code
     * 10 and 1 to sub-code 11, which applyGenderFilter maps back. Values from 2 up give an entry
     * with no sub-entry.
     */
    private void fillGender() {
        ArrayList<FilterBean> filters = null;

        if (searchBean.gender > -1) {
            filters = new ArrayList<>(1);
            FilterBean gender = new FilterBean(0L, "性别", "gender");
            if (searchBean.gender == 0) {
                gender.subFilterConfigModel.add(new FilterBean(10, "女"));
            } else if (searchBean.gender == 1) {
                gender.subFilterConfigModel.add(new FilterBean(11, "男"));
            }
            filters.add(gender);
        }
        view.showGenderFilter(filters);
    }

    /**
     * The school flag is stored first, so it changes even when the degree list is malformed. An
     * empty list resets the range. Otherwise only a first entry with exactly two sub-entries is
     * copied, index 0 into lowDegree and index 1 into highDegree.
     */
    public void applyDegreeFilter(ArrayList<FilterBean> degreeFilters, boolean isSchoolFamous) {
        searchBean.isSchoolFamous = isSchoolFamous;
        if (degreeFilters.size() > 0) {
            FilterBean degree = degreeFilters.get(0);
            if (degree != null && LList.getCount(degree.subFilterConfigModel) == 2) {
                List<FilterBean> subFilterConfigModel = degree.subFilterConfigModel;
                FilterBean lowDegree = subFilterConfigModel.get(0);
                if (lowDegree != null) {
                    searchBean.lowDegree.code = lowDegree.code;
                    searchBean.lowDegree.name = lowDegree.name;
                }
                FilterBean highDegree = subFilterConfigModel.get(1);
                if (highDegree != null) {
                    searchBean.highDegree.code = highDegree.code;
                    searchBean.highDegree.name = highDegree.name;
                }
            }
        } else {
            searchBean.resetDegree();
        }
        view.refreshFilters();
    }

    /**
     * The count decides the meaning. None resets both ranges. One is identified by its code, 1 for
     * work year and 2 for salary, and the other range is reset. Two or more are taken by position,
     * index 0 as work year and index 1 as salary; further entries are ignored. Codes are narrowed
     * from long to int.
     */
    public void applyWorkYearSalaryFilter(ArrayList<FilterBean> filters) {
        final int size = filters.size();
        if (size == 0) {
            searchBean.resetWorkYear();
            searchBean.resetSalary();

        } else if (size == 1) {
            FilterBean filter = filters.get(0);
            if (filter != null && filter.subFilterConfigModel.size() == 2) {
                FilterBean degree0 = filter.subFilterConfigModel.get(0);
                FilterBean degree1 = filter.subFilterConfigModel.get(1);
                if (filter.code == 1L && degree0 != null && degree1 != null) {
                    searchBean.lowerYear = (int) degree0.code;
                    searchBean.higherYear = (int) degree1.code;
                    searchBean.resetSalary();
                } else if (filter.code == 2L && degree0 != null && degree1 != null) {
                    searchBean.lowSalary = (int) degree0.code;
                    searchBean.highSalary = (int) degree1.code;
                    searchBean.resetWorkYear();
                }
            }
        } else {
            FilterBean year = filters.get(0);
            if (year != null && year.subFilterConfigModel.size() == 2) {
                FilterBean degree0 = year.subFilterConfigModel.get(0);
                FilterBean degree1 = year.subFilterConfigModel.get(1);
                searchBean.lowerYear = (int) degree0.code;
                searchBean.higherYear = (int) degree1.code;
            }

            FilterBean salary = filters.get(1);
            if (salary != null && salary.subFilterConfigModel.size() == 2) {
                FilterBean temp0 = salary.subFilterConfigModel.get(0);
                FilterBean temp1 = salary.subFilterConfigModel.get(1);
                searchBean.lowSalary = (int) temp0.code;
                searchBean.highSalary = (int) temp1.code;
            }
        }
        view.refreshFilters();
    }

    /**
     * Only the first sub-entry of the first filter counts: code 11 sets gender 1, 10 sets 0 and
     * anything else sets -1. A null first filter, or one with no sub-entry, leaves gender
     * unchanged; an empty list sets it to -1.
     */
    public void applyGenderFilter(ArrayList<FilterBean> filters) {
        if (filters.size() > 0) {
            FilterBean filter = filters.get(0);
            if (filter != null) {
                final FilterBean gender = LList.getElement(filter.subFilterConfigModel, 0);
                if (gender != null) {
                    if (gender.code == 11) {
                        searchBean.gender = 1;
                    } else if (gender.code == 10) {
                        searchBean.gender = 0;
                    } else {
                        searchBean.gender = -1;
                    }
                }
            }
        } else {
            searchBean.gender = -1;
        }
        view.refreshFilters();
    }

    /**
     * The event is reported even when the query is refused. The limit of eight is checked before
     * removal, so a full list cannot reorder an existing query. Below the limit, an entry equal to
     * the query is removed and the query is put at index 0, which moves it to the front instead of
     * duplicating it.
     */
    public void addCompanyQuery(AdvancedSearchBean.PQuery query) {
        EventTracker.report("F1b_query_super_search_result");
        if (searchBean.companyNames != null) {
            if (searchBean.companyNames.size() >= 8) {
                T.ss("您最多可同时设置8个关键词");
            } else {
                searchBean.companyNames.remove(query);
                searchBean.companyNames.add(0, query);
                fillCompanyNames();
                view.refreshFilters();
            }
        }
    }

    /**
     * Nothing is redrawn when the query is not in the list.
     */
    public void removeCompanyQuery(AdvancedSearchBean.PQuery query) {
        if (searchBean.companyNames.contains(query)) {
            searchBean.companyNames.remove(query);
            fillCompanyNames();
            view.refreshFilters();
        }
    }

    /**
     * @return json string
     */
    public String toJsonString() {
        // Returns an empty string, not an empty object, when no bean is set.
        if (searchBean == null)
            return "";
        Map<String, Object> map = new ArrayMap<>();
        JSONArray qryList = new JSONArray();
        // Queries with empty text are skipped. Each other query becomes a type/value object, and a
        // null prefix is sent as an empty type.
        for (AdvancedSearchBean.PQuery query : searchBean.companyNames) {
            String qry = query.query;
            if (!TextUtils.isEmpty(qry)) {
                String prefix = query.prefix;
                try {
                    JSONObject qryItem = new JSONObject();
                    if (prefix == null)
                        prefix = "";
                    qryItem.put("type", prefix);
                    qryItem.put("value", qry);
                    qryList.put(qryItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        map.put("jobId", searchBean.currJobId);
        map.put("queryList", qryList);
        // isAny and companyType are always 1 and 0, and the famous-school flag is sent as 1 or 0.
        map.put("isAny", 1);
        map.put("companyType", 0);
        map.put("gender", searchBean.gender);
        map.put("schoolType", searchBean.isSchoolFamous ? 1 : 0);
        map.put("lowSalary", searchBean.lowSalary);
        map.put("highSalary", searchBean.highSalary);
        map.put("lowWorkYear", searchBean.lowerYear);
        map.put("highWorkYear", searchBean.higherYear);
        // Both degree objects depend on the high degree code being positive, so the low degree is
        // never sent on its own.
        if (searchBean.highDegree.code > 0) {
            JSONObject low = new JSONObject();
            try {
                low.put("code", searchBean.lowDegree.code);
                low.put("name", searchBean.lowDegree.name);
                map.put("lowDegree", low);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (searchBean.highDegree.code > 0) {
            JSONObject high = new JSONObject();
            try {
                high.put("code", searchBean.highDegree.code);
                high.put("name", searchBean.highDegree.name);
                map.put("highDegree", high);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final List<LevelBean> positionList = searchBean.positionList;
        // The positions and cities keys appear only for non-empty lists. Null elements are
        // skipped, and each other element becomes a code/name object.
        if (LList.getCount(positionList) > 0) {
            JSONArray holder = new JSONArray();
            for (LevelBean lb : positionList) {
                if (lb != null) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("code", lb.code);
                        obj.put("name", lb.name);
                        holder.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            map.put("positions", holder);
        }

        final List<LevelBean> cityList = searchBean.cityList;
        if (LList.getCount(cityList) > 0) {
            JSONArray holder = new JSONArray();
            for (LevelBean lb : cityList) {
                if (lb != null) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("code", lb.code);
                        obj.put("name", lb.name);
                        holder.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            map.put("cities", holder);
        }
        // The map, holding nested JSONArray and JSONObject values, is wrapped in one JSONObject,
        // logged and returned as text.
        final JSONObject m = new JSONObject(map);
        L.d(getClass().getName(), m.toString());
        return m.toString();
    }

}
