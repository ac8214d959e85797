/*
 * Shows a form of search conditions (position class, city, gender, degree range, school switch,
 * work years and salary) and leaves the logic to an AdvancedSearchPresenter. The presenter is
 * built in onCreate around a new AdvancedSearchBean that is seeded with the city of a JobBean
 * passed in the arguments. The fragment is also the view the presenter writes into through the
 * SearchSelectView setters. Its range and city methods open picker dialogs whose callbacks write
 * the choice into the presenter's bean and ask the presenter to redraw it. The presenter must
 * exist before onViewCreated calls fillFromBean, and that call must follow the view lookups,
 * because the setters write to those view fields.
 */
package com.mitera.bradelia.module.commend.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.commend.entity.AdvancedSearchBean;
import com.mitera.bradelia.module.commend.search.AdvancedSearchPresenter;
import com.mitera.bradelia.module.commend.search.SearchSelectView;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.wheelview.AdvanceSearchSalaryWheelView;
import com.mitera.bradelia.views.wheelview.CityLevelWheelDialog;
import com.mitera.bradelia.views.wheelview.EducationWheelDialog;
import com.mitera.bradelia.views.wheelview.WorkYearWheelPicker;

import java.util.List;

public class AdvancedSearchByConditionFragment extends BaseFragment implements View.OnClickListener, ProgressView, SearchSelectView {
    private MTextView positionClassText;
    private MTextView genderAllText;
    private MTextView genderFemaleText;
    private MTextView genderMaleText;
    private MTextView degreeText;
    private ImageView switchSchoolIcon;
    private MTextView workYearText;
    private MTextView salaryText;
    private MTextView cityText;
    /**
     * Assigned in onCreate and used by every click, dialog callback and getSearchBean, so those
     * paths need onCreate to have run.
     */
    private AdvancedSearchPresenter presenter;

    /**
     * The bundle may carry a JobBean under AppConstants.dataEntity, which onCreate uses to preset
     * the city.
     */
    public static AdvancedSearchByConditionFragment newInstance(Bundle params) {
        AdvancedSearchByConditionFragment fragment = new AdvancedSearchByConditionFragment();
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This single bean is the one the presenter holds; the dialog callbacks below edit it in
        // place through presenter.getSearchBean().
        final AdvancedSearchBean searchBean = new AdvancedSearchBean();

        Bundle paramBundle = getArguments();
        JobBean expectJob = null;
        // With no arguments, or no job in them, the city list stays empty and a null job is passed
        // to the presenter.
        if (paramBundle != null) {
            expectJob = (JobBean) paramBundle.getSerializable(AppConstants.dataEntity);
            if (expectJob != null) {
                // A new LevelBean copies the job's location code and name, so editing the bean's
                // city later does not touch the job.
                LevelBean cityLevel = new LevelBean();
                cityLevel.code = expectJob.locationIndex;
                cityLevel.name = expectJob.locationName;
                searchBean.cityList.add(cityLevel);
            }
        }

        // The fragment is passed twice because it implements both the ProgressView and the
        // SearchSelectView interfaces that it declares.
        presenter = new AdvancedSearchPresenter(activity, this, searchBean, expectJob, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advanced_search_by_condition, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up before fillFromBean below, which pushes bean values into them.
        positionClassText = (MTextView) view.findViewById(R.id.tv_position_class);
        genderAllText = (MTextView) view.findViewById(R.id.tv_gender_all);
        genderFemaleText = (MTextView) view.findViewById(R.id.tv_gender_female);
        genderMaleText = (MTextView) view.findViewById(R.id.tv_gender_male);
        degreeText = (MTextView) view.findViewById(R.id.tv_degree);
        switchSchoolIcon = (ImageView) view.findViewById(R.id.iv_switch_school);
        workYearText = (MTextView) view.findViewById(R.id.tv_work_year);
        salaryText = (MTextView) view.findViewById(R.id.tv_position_salary);
        cityText = (MTextView) view.findViewById(R.id.tv_city);

        // The clickable rows, not their inner text views, take the clicks for position class,
        // city, degree, work year and salary, so a tap anywhere in the row reaches onClick.
        view.findViewById(R.id.rl_position_class).setOnClickListener(this);
        view.findViewById(R.id.rl_city).setOnClickListener(this);
        genderAllText.setOnClickListener(this);
        genderFemaleText.setOnClickListener(this);
        genderMaleText.setOnClickListener(this);
        view.findViewById(R.id.rl_degree).setOnClickListener(this);
        switchSchoolIcon.setOnClickListener(this);
        view.findViewById(R.id.rl_work_year).setOnClickListener(this);
        view.findViewById(R.id.rl_position_salary).setOnClickListener(this);

        // Runs last in this method, because the presenter's updates arrive through the setters
        // below, and those need every view field assigned.
        presenter.fillFromBean();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("AdvancedSearch", "isVisible = " + isVisibleToUser);
    }

    @Override
    public void setKeyword(String keywords) {
        positionClassText.setText(keywords);
    }

    @Override
    public void setDegreeText(String degreeName) {
        degreeText.setText(degreeName);
    }

    @Override
    public void setWorkYearText(String workYearName) {
        workYearText.setText(workYearName);
    }

    /**
     * Marks one of three options: 0 selects female, 1 selects male, and any other value, for
     * example -1 or 2, selects all. Every branch sets all three icons, so exactly one shows as
     * selected.
     */
    @Override
    public void setGender(int gender) {
        switch (gender) {
            case 0:
                genderFemaleText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_option_selected, 0, 0, 0);
                genderMaleText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_option_unselected, 0, 0, 0);
                genderAllText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_option_unselected, 0, 0, 0);
                break;
            case 1:
                genderFemaleText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_option_unselected, 0, 0, 0);
                genderMaleText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_option_selected, 0, 0, 0);
                genderAllText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_option_unselected, 0, 0, 0);
                break;
            default:
                genderFemaleText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_option_unselected, 0, 0, 0);
                genderMaleText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_option_unselected, 0, 0, 0);
                genderAllText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_option_selected, 0, 0, 0);
                break;
        }
    }

    @Override
    public void setSalaryText(String name) {
        salaryText.setText(name);
    }

    @Override
    public void setCityText(String name) {
        cityText.setText(name);
    }

    @Override
    public void setSchoolSwitchIcon(int checkResId) {
        switchSchoolIcon.setImageResource(checkResId);
    }

    /**
     * Opens the education picker preset to the given range. On a pick, code and name are copied
     * into the bean's existing lowDegree and highDegree objects. A null side keeps its previous
     * value, and then the presenter redraws both ends.
     */
    @Override
    public void setDegreeRange(LevelBean selectedLeft, LevelBean selectedRight) {
        EducationWheelDialog educationDialog = new EducationWheelDialog(activity);
        educationDialog.setSelection(selectedLeft, selectedRight);
        educationDialog.setListener(new EducationWheelDialog.OnEducationPickedListener() {
            @Override
            public void onEducationPicked(LevelBean lowerBean, LevelBean higherBean) {
                AdvancedSearchBean searchBean = presenter.getSearchBean();
                if (lowerBean != null) {
                    // Fields are copied rather than the reference assigned, so the bean keeps its
                    // own LevelBean instances.
                    searchBean.lowDegree.code = lowerBean.code;
                    searchBean.lowDegree.name = lowerBean.name;
                }
                if (higherBean != null) {
                    searchBean.highDegree.code = higherBean.code;
                    searchBean.highDegree.name = higherBean.name;
                }
                presenter.showDegree(searchBean.lowDegree, searchBean.highDegree);
            }
        });
        educationDialog.show();
    }

    /**
     * Opens the work-year picker at left and right. The callback stores both returned values as
     * they are and asks the presenter to show them.
     */
    @Override
    public void setWorkYearRange(int left, int right) {
        WorkYearWheelPicker picker = new WorkYearWheelPicker(activity);
        picker.setSelected(left, right);
        picker.setListener(new WorkYearWheelPicker.OnWorkYearSelectedListener() {
            @Override
            public void onSelected(int leftValue, int rightValue) {
                AdvancedSearchBean searchBean = presenter.getSearchBean();
                searchBean.lowerYear = leftValue;
                searchBean.higherYear = rightValue;
                presenter.showExperience(searchBean.lowerYear, searchBean.higherYear);
            }
        });
        picker.show();
    }

    @Override
    public void setSalaryRange(int left, int right) {
        // An empty salary label overrides the requested range, so the wheel opens with -1 on both
        // sides instead of the given indices.
        if (salaryText.getText().length() == 0) {
            left = -1;
            right = -1;
        }
        AdvanceSearchSalaryWheelView wheelView = new AdvanceSearchSalaryWheelView(activity);
        // Turns on the wheel's unlimited option with the label shown.
        wheelView.setUnlimitedOption(true, "不限");
        wheelView.setListener(new AdvanceSearchSalaryWheelView.SalaryWheelListener() {
            @Override
            public void onSalarySelected(int lowerIndex, int higherIndex) {
                // The wheel's indices are stored directly as lowSalary and highSalary, then shown
                // through the presenter.
                AdvancedSearchBean searchBean = presenter.getSearchBean();
                searchBean.lowSalary = lowerIndex;
                searchBean.highSalary = higherIndex;
                presenter.showSalary(searchBean.lowSalary, searchBean.highSalary);
            }
        });
        // The listener and unlimited option are configured before the selection is applied and the
        // wheel is shown.
        wheelView.setSelection(left, right);
        wheelView.show("");
    }

    /**
     * Opens a city dialog over the given levels. A picked city replaces the whole cityList, so the
     * bean holds at most one city after a pick, and a null pick leaves the list as it was.
     */
    @Override
    public void setCityLevels(List<LevelBean> levels) {
        CityLevelWheelDialog cityDialog = new CityLevelWheelDialog(activity, 0);
        cityDialog.setLevels(levels);
        cityDialog.setListener(new CityLevelWheelDialog.OnLevelPickedListener() {
            @Override
            public void onLevelPicked(LevelBean level, int levelIndex) {
                if (level != null) {
                    AdvancedSearchBean searchBean = presenter.getSearchBean();
                    searchBean.cityList.clear();
                    searchBean.cityList.add(level);
                    presenter.showCities(searchBean.cityList);
                }
            }
        });
        cityDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that arrives while this fragment's user-visible hint is false is dropped
        // without reaching the presenter.
        if (!isUserVisible()) {
            return;
        }

        // The presenter is null only if onCreate has not run; the check avoids forwarding in that
        // case.
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // Each registered id forwards to one presenter action; ids not listed fall to default and
        // do nothing.
        switch (view.getId()) {
            case R.id.rl_position_class:
                presenter.openPositionPicker();
                break;
            case R.id.rl_city:
                presenter.loadCities();
                break;
            case R.id.tv_gender_all:
                presenter.selectGenderAny();
                break;
            case R.id.tv_gender_female:
                presenter.selectGenderFemale();
                break;
            case R.id.tv_gender_male:
                presenter.selectGenderMale();
                break;
            case R.id.rl_degree:
                presenter.pickDegree();
                break;
            case R.id.iv_switch_school:
                presenter.toggleSchoolFamous();
                break;
            case R.id.rl_work_year:
                presenter.pickExperience();
                break;
            case R.id.rl_position_salary:
                presenter.pickSalary();
                break;

            default:
                break;
        }
    }

    @Override
    public void releaseResources() {
    }

    /**
     * Asks the presenter to reload filters only while this fragment is not the visible one; the
     * visible fragment is left as it is.
     */
    public void refreshIfHidden() {
        boolean isUserVisible = isUserVisible();
        if (!isUserVisible) {
            presenter.reloadFilters();
        }
    }

    /**
     * Reads Fragment's user-visible hint, which is true unless a host such as a pager has set it
     * false.
     */
    public boolean isUserVisible() {
        return getUserVisibleHint();
    }

    /**
     * Returns the presenter's live bean, including every dialog edit made so far; call it only
     * after onCreate has created the presenter.
     */
    public AdvancedSearchBean getSearchBean() {
        return presenter.getSearchBean();
    }
}
