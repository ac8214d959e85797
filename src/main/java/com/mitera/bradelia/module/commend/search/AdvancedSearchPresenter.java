/*
 * Keeps an AdvancedSearchBean of filter values in step with a SearchSelectView. fillFromBean and
 * reloadFilters push every field to the view, and the select and toggle methods change one field
 * and redraw only that one. The pick methods hand current values to the view's range pickers. City
 * options are loaded once on a background executor and come back through a handler that dismisses
 * the progress dialog and caches them. Results from the position picker (request 0) and a filter
 * screen (request 1) arrive through onActivityResult, which the owning activity has to forward.
 */
package com.mitera.bradelia.module.commend.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.commend.entity.AdvancedSearchBean;
import com.mitera.bradelia.module.common.ThreeLevelPositionPickActivity;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps AdvancedSearchBean fields onto filterView. Degree text goes to setDegreeText, experience
 * to setWorkYearText, gender to setGender, salary to setSalaryText, first city to setCityText and
 * the school switch icon to setSchoolSwitchIcon.
 */
public class AdvancedSearchPresenter {

    private Activity activity;

    private AdvancedSearchBean searchBean;

    private JobBean jobBean;

    /**
     * Cache of city levels; in this class only resultHandler fills it, and loadCities reuses it
     * when it is not empty.
     */
    public List<LevelBean> cityOptions = new ArrayList<>();

    private ProgressView loadingHost;

    private SearchSelectView filterView;

    /**
     * Built with the Callback-only constructor, so it is bound to the looper of the thread that
     * creates the presenter; message 1 carries the city list.
     */
    private final Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The progress dialog is dismissed for every message, whatever its what code or
            // payload.
            loadingHost.dismissProgressDialog();
            if (msg.what == 1) {
                // The cast is unchecked. obj must be the List<LevelBean> posted by loadCities.
                List<LevelBean> list = (List<LevelBean>) msg.obj;
                // Clearing first keeps a repeated load from duplicating entries. An empty result
                // leaves the cache empty and the view untouched, so the next loadCities call
                // fetches again.
                cityOptions.clear();
                if (!LList.isEmpty(list)) {
                    cityOptions.addAll(list);
                    filterView.setCityLevels(cityOptions);
                }
            }
            return true;
        }
    });

    public AdvancedSearchBean getSearchBean() {
        return searchBean;
    }

    public AdvancedSearchPresenter(Activity activity, ProgressView loadingHost,
            AdvancedSearchBean searchBean, JobBean jobBean, SearchSelectView filterView) {
        this.activity = activity;
        this.loadingHost = loadingHost;
        this.searchBean = searchBean;
        this.jobBean = jobBean;
        this.filterView = filterView;
    }

    /**
     * A null bean is skipped entirely, leaving the view as it was.
     */
    public void fillFromBean() {
        if (searchBean != null) {
            showPositions(searchBean.positionList);
            showDegree(searchBean.lowDegree, searchBean.highDegree);
            showExperience(searchBean.lowerYear, searchBean.higherYear);
            showGender(searchBean.gender);
            showSalary(searchBean.lowSalary, searchBean.highSalary);
            showCities(searchBean.cityList);
            showSchoolFamous(searchBean.isSchoolFamous);
        }
    }

    public void showPositions(List<LevelBean> positionList) {
        // Only the first position is shown as the keyword; with no first element the keyword
        // becomes an empty string.
        LevelBean first = LList.getElement(positionList, 0);
        String keyword = (first != null ? first.name : "");
        filterView.setKeyword(keyword);
    }

    public void showDegree(LevelBean lowDegree, LevelBean highDegree) {
        StringBuilder builder = new StringBuilder();
        // Equal codes mean a single degree: its name is shown, or 不限 when the name is empty.
        // Otherwise each non-empty name is followed by a dash and the last dash is removed, so
        // names A and B give A-B, and only A gives A.
        if (lowDegree.code == highDegree.code) {
            if (!TextUtils.isEmpty(lowDegree.name)) {
                builder.append(lowDegree.name);
            } else {
                builder.append("不限");
            }
        } else {
            if (!TextUtils.isEmpty(lowDegree.name)) {
                builder.append(lowDegree.name).append("-");
            }
            if (!TextUtils.isEmpty(highDegree.name)) {
                builder.append(highDegree.name).append("-");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        filterView.setDegreeText(builder.toString());
    }

    /**
     * -1, 0 and 11 print fixed text instead of a number. For example, 3 and 5 give 3-5年, 3 and 3
     * give 3年, -1 and -1 give 不限, and 0 and 11 give 应届生-10年以上.
     */
    public void showExperience(int lowerYear, int higherYear) {
        StringBuilder builder = new StringBuilder();
        if (lowerYear == -1) {
            builder.append("不限");
        } else if (lowerYear == 0) {
            builder.append("应届生");
        } else if (lowerYear == 11) {
            builder.append("10年以上");
        } else {
            // The lower number gets no 年 here; it is added below only when both ends are equal.
            builder.append(lowerYear).append("");
        }
        if (lowerYear == higherYear) {
            // The 年 suffix is added only for a plain number from 1 to 10; the fixed texts already
            // stand on their own.
            if (lowerYear > 0 && lowerYear < 11) {
                builder.append("年");
            }
        } else {
            builder.append("-");
            if (higherYear == -1) {
                builder.append("不限");
            } else if (higherYear == 0) {
                builder.append("应届生");
            } else if (higherYear == 11) {
                builder.append("10年以上");
            } else {
                builder.append(higherYear).append("年");
            }
        }
        filterView.setWorkYearText(builder.toString());
    }

    public void showGender(int gender) {
        filterView.setGender(gender);
    }

    /**
     * Both bounds must be non-zero to show a range, so 10 and 20 become 10k-20k; if either bound
     * is 0 the text stays 不限.
     */
    public void showSalary(int lowSalary, int highSalary) {
        String strSalary = "不限";
        if (lowSalary != 0 && highSalary != 0) {
            strSalary = lowSalary + "k" + "-" + highSalary + "k";
        }
        filterView.setSalaryText(strSalary);
    }

    public void showCities(List<LevelBean> cityList) {
        String name = "";
        LevelBean first = LList.getElement(cityList, 0);
        if (first != null) {
            name = first.name;
        }
        filterView.setCityText(name);
    }

    public void showSchoolFamous(boolean selected) {
        filterView.setSchoolSwitchIcon(selected ? R.mipmap.ic_online_switch_on : R.mipmap.ic_online_switch_off);
    }

    /**
     * Request code 0 matches the position case in onActivityResult.
     */
    public void openPositionPicker() {
        Intent intent = new Intent(activity, ThreeLevelPositionPickActivity.class);
        ActivityNavigator.startActivityForResult(activity, intent, 0);
    }

    public void selectGenderAny() {
        // These three methods set gender to -1, 1 or 0 and redraw the view only when the value
        // actually changes.
        if (searchBean.gender != -1) {
            searchBean.gender = -1;
            showGender(searchBean.gender);
        }
    }

    public void selectGenderMale() {
        if (searchBean.gender != 1) {
            searchBean.gender = 1;
            showGender(searchBean.gender);
        }
    }

    public void selectGenderFemale() {
        if (searchBean.gender != 0) {
            searchBean.gender = 0;
            showGender(searchBean.gender);
        }
    }

    /**
     * Copies both bounds into new LevelBean objects, so the picker receives separate objects and
     * cannot alter the bean's own degree objects through them.
     */
    public void pickDegree() {
        LevelBean lowValue = new LevelBean();
        lowValue.code = searchBean.lowDegree.code;
        lowValue.name = searchBean.lowDegree.name;

        LevelBean highValue = new LevelBean();
        highValue.code = searchBean.highDegree.code;
        highValue.name = searchBean.highDegree.name;

        filterView.setDegreeRange(lowValue, highValue);
    }

    /**
     * Flips the flag and redraws the switch icon right away.
     */
    public void toggleSchoolFamous() {
        searchBean.isSchoolFamous = !searchBean.isSchoolFamous;
        showSchoolFamous(searchBean.isSchoolFamous);
    }

    public void pickExperience() {
        int lowYear = searchBean.lowerYear;
        int highYear = searchBean.higherYear;
        filterView.setWorkYearRange(lowYear, highYear);
    }

    public void pickSalary() {
        int lowSalary = searchBean.lowSalary;
        int highSalary = searchBean.highSalary;
        filterView.setSalaryRange(lowSalary, highSalary);
    }

    /**
     * Cities are fetched only while the cache is empty. Later calls reuse cityOptions
     * without a progress dialog.
     */
    public void loadCities() {
        if (LList.isEmpty(cityOptions)) {
            loadingHost.showProgressDialog(activity.getString(R.string.loading));
            // getGeekCityLevels runs on the shared scheduled executor off the calling thread. Its
            // result is posted as message 1 to resultHandler, which updates the view on the
            // handler's thread.
            ThreadUtils.scheduledExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    List<LevelBean> list = BasicDataManager.getInstance().getGeekCityLevels();
                    resultHandler.obtainMessage(1, list).sendToTarget();
                }
            });
        } else {
            filterView.setCityLevels(cityOptions);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results or results without data are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 0: // 选择职位返回
                final LevelBean serverLevel = (LevelBean) data.getSerializableExtra("com.mitera.bradelia.SELECTED_THIRD_POSITION_ITEM");
                // A position whose code is 0 or less is ignored, leaving the current selection;
                // otherwise it replaces the whole list with this single position.
                if (serverLevel != null && serverLevel.code > 0) {
                    searchBean.positionList.clear();
                    searchBean.positionList.add(serverLevel);
                    showPositions(searchBean.positionList);
                }
                break;
            case 1: // 筛选条件返回
                // Replaces the bean reference with the returned one; if the extra is missing,
                // searchBean becomes null and the redraw is skipped.
                searchBean = (AdvancedSearchBean) data.getSerializableExtra(AppConstants.dataEntity);
                if (searchBean != null) {
                    fillFromBean();
                }
                break;
        }
    }

    public void reloadFilters() {
        // After init, the job's location is added as a city when a job is given, then every field
        // is redrawn from the bean.
        searchBean.init();
        if (jobBean != null) {
            searchBean.cityList.add(new LevelBean(jobBean.locationIndex, jobBean.locationName));
            showCities(searchBean.cityList);
        }
        showPositions(searchBean.positionList);
        showDegree(searchBean.lowDegree, searchBean.highDegree);
        showExperience(searchBean.lowerYear, searchBean.higherYear);
        showGender(searchBean.gender);
        showSalary(searchBean.lowSalary, searchBean.highSalary);
        showCities(searchBean.cityList);
        showSchoolFamous(searchBean.isSchoolFamous);
    }
}
