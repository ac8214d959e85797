/*
 * Shared screen for choosing a job's work location: a province/city/area picker line plus a
 * WorkLocationView for address search, house number and coordinates. onCreate reads the JobBean
 * and load-all flag from the intent, lets the subclass seed levels through loadInitialLevels,
 * builds the views, lets the subclass hide or show parts in setupLayout, then pushes a city into
 * the location view and starts watching keyboard height. The fields province, city, area and
 * provinces are state shared by subclasses and the wheel picker. The confirm button packs them,
 * together with the location view's values, into the result intent and finishes.
 */
package com.mitera.bradelia.module.my.activity.boss.location;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.service.LocationService;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.WorkLocationView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLocationActivity extends BaseActivity implements View.OnClickListener {
    private ImageView angleIcon;
    protected Button sureButton;
    protected WorkLocationView workLocation;
    protected MTextView cityLabel;
    protected MTextView choiceText;
    protected LinearLayout locationDetail;
    protected LinearLayout bottomLayout;
    protected LinearLayout addressLayout;
    protected RelativeLayout bottomCompleteLayout;
    protected MTextView addressText;
    protected MTextView previewText;
    private View completeButton;

    protected JobBean job;
    protected LevelBean province;
    protected LevelBean city;
    protected LevelBean area;
    protected List<LevelBean> provinces;

    /**
     * Read from AppConstants.dataBoolean with a default of true; CreateLocationActivity uses it to
     * choose between loading every province and resolving only the job's own levels.
     */
    protected boolean loadAll = true;

    /**
     * The location view calls this when its area changes, so the area field and the choice text
     * follow the view.
     */
    private WorkLocationView.OnAreaChangeCallBack areaChangeCallback = new WorkLocationView.OnAreaChangeCallBack() {
        @Override
        public void onAreaChanged() {
            updateAreaSelection();
        }
    };

    /**
     * Last keyboard state seen by the layout listener; starting at false means the first layout
     * pass with the keyboard up triggers the switch.
     */
    private boolean keyboardShown = false;
    private WorkLocationView.OnMonitorInputCallBack inputMonitorCallback = new WorkLocationView.OnMonitorInputCallBack() {
        @Override
        public void onMonitorInput(boolean input) {
            // While the user is typing, the detail block, arrow and complete bar are hidden and
            // the sure button is shown; when typing stops the complete bar comes back.
            if (input) {
                locationDetail.setVisibility(View.GONE);
                angleIcon.setVisibility(View.GONE);
                bottomCompleteLayout.setVisibility(View.GONE);
                sureButton.setVisibility(View.VISIBLE);
            } else {
                bottomCompleteLayout.setVisibility(View.VISIBLE);
                sureButton.setVisibility(View.GONE);
            }
            // Confirm is disabled for as long as input is active, so a half-typed address cannot
            // be submitted.
            setConfirmEnabled(!input);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // job must be set before loadInitialLevels, because both subclasses read it there; the
        // layout's views have not been looked up yet at this point.
        loadJobExtra();
        loadInitialLevels();
        setContentView(R.layout.activity_location_confirm);
        setTitleWithBack("工作地点", true);
        initViews();
        // setupLayout runs after initViews because subclasses change the visibility of the view
        // fields found there.
        setupLayout();
        initCityFromJob();
        registerKeyboardListener();
    }

    private void loadJobExtra() {
        // A missing extra becomes an empty JobBean, so later reads of job fields need no null
        // check.
        job = (JobBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        if (job == null) {
            job = new JobBean();
        }

        loadAll = getIntent().getBooleanExtra(AppConstants.dataBoolean, true);
    }

    private void initViews() {
        angleIcon = (ImageView) findViewById(R.id.iv_angle);
        cityLabel = (MTextView) findViewById(R.id.tv_city_label);
        addressText = (MTextView) findViewById(R.id.tv_address);
        workLocation = (WorkLocationView) findViewById(R.id.work_location);
        workLocation.setPoiSearchListener(new WorkLocationView.OnPoiResultListener() {
            @Override
            public void onSearchResult(boolean success) {
                // The complete button is enabled only when the last POI search succeeded.
                completeButton.setEnabled(success);
            }
        });
        locationDetail = (LinearLayout) findViewById(R.id.ll_location_detail);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        bottomCompleteLayout = (RelativeLayout) findViewById(R.id.rl_bottom_complete);
        choiceText = (MTextView) findViewById(R.id.tv_choice);
        choiceText.setOnClickListener(this);
        previewText = (MTextView) findViewById(R.id.tv_preview);
        previewText.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        completeButton = findViewById(R.id.tv_complete);
        completeButton.setOnClickListener(this);
        sureButton = (Button) findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(this);
        workLocation.setOnMonitorInputCallBack(inputMonitorCallback);
        workLocation.setOnAreaChangeCallBack(areaChangeCallback);
        cityLabel.setText(R.string.show_address_to_geek);
        findViewById(R.id.title_iv_back).setOnClickListener(this);
    }

    /**
     * Copies the current area's name and code into the location view; it does nothing while area
     * is null.
     */
    protected void applySelectedArea() {
        if (area != null) {
            workLocation.setAreaName(area.name);
            workLocation.setAreaCode(area.code);
        }
    }

    /**
     * Subclass hook that sets the initial visibility of the bottom bars, detail block and location
     * view.
     */
    abstract void setupLayout();

    /**
     * Uses the job's city; when that is empty it falls back to the city of
     * LocationService.currentLocation, and when neither exists the view's city is left unchanged.
     */
    protected void initCityFromJob() {
        String city = job.city;
        if (LText.empty(city)) {
            LocationService.LocationBean bean = LocationService.currentLocation;
            if (bean != null) {
                setCity(bean.city);
            }
        } else {
            setCity(city);
        }
    }

    /**
     * Detects the soft keyboard by comparing the visible window frame with the full decor height
     * on every global layout pass.
     */
    private void registerKeyboardListener() {
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                double visibleHeight = rect.bottom - rect.top;
                double originalHeight = decorView.getHeight();
                // Example: decor height 2000 and visible frame 1400 give 0.7, which is below 0.8,
                // so the keyboard counts as shown.
                boolean result = visibleHeight / originalHeight < 0.8;

                // keyboardShown发生改变，才进行处理，keyboardShown的初始状态为false
                if (result != keyboardShown) {
                    // Keyboard up: only the complete bar stays at the bottom, and the detail
                    // block, arrow and address row are hidden to make room.
                    if (result) {
                        bottomCompleteLayout.setVisibility(View.VISIBLE);
                        sureButton.setVisibility(View.GONE);
                        locationDetail.setVisibility(View.GONE);
                        angleIcon.setVisibility(View.GONE);
                        addressLayout.setVisibility(View.GONE);
                    } else {
                        // Keyboard down: the address row and sure button return and the complete
                        // bar hides.
                        addressLayout.setVisibility(View.VISIBLE);
                        sureButton.setVisibility(View.VISIBLE);
                        bottomCompleteLayout.setVisibility(View.GONE);
                    }
                }
                keyboardShown = result;  // 更新键盘状态
            }
        });
    }

    /**
     * Loads the province tree once, only while provinces is null, and turns a null result into an
     * empty list.
     */
    protected void loadProvinces() {
        if (provinces == null) {
            // Because resolveSelectedLevels later replaces provinces with a one-entry list, a call
            // after it keeps that trimmed list instead of reloading.
            provinces = BasicDataManager.getInstance().getGeekCityLevels();
            if (provinces == null) provinces = new ArrayList<>();
            //没有下级的项把自身加入下级列表
            for (LevelBean levelBean : provinces) {
                if (levelBean != null) {
                    List<LevelBean> subLevels = levelBean.subLevelModeList;
                    if (LList.isEmpty(subLevels)) {
                        subLevels.add(levelBean);
                    }
                }
            }
        }
    }

    /**
     * Subclass hook called from the wheel picker with the chosen province, city and area.
     */
    abstract void onLocationSelected(LevelBean provinceBean, LevelBean cityBean, LevelBean areaBean);

    /**
     * Matches the job's province, then city, then area against the loaded tree. Each level falls
     * back to the first entry of its list when nothing matches, and the picker list is then cut
     * down to the matched path.
     */
    protected void resolveSelectedLevels() {
        LevelBean provinceBean = null;
        LevelBean cityBean = null;
        LevelBean areaBean = null;
        loadProvinces();

        for (LevelBean bean : provinces) {
            if (bean != null) {
                // A bean matches on an equal name or when the job's name contains it; for example
                // a job province "Guangdong Province" matches a bean named "Guangdong".
                if (LText.equal(bean.name, job.province) || (job.province != null && job.province.contains(bean.name))) {
                    provinceBean = bean;
                    break;
                }
            }
        }

        if (provinceBean == null) {
            // No match means the first province is used, or null if the list is empty.
            provinceBean = LList.getElement(provinces, 0);
        }

        if (provinceBean != null) {
            List<LevelBean> subLevels = provinceBean.subLevelModeList;
            for (LevelBean bean : subLevels) {
                if (bean != null) {
                    if (LText.equal(bean.name, job.city) || (job.city != null && job.city.contains(bean.name))) {
                        cityBean = bean;
                        break;
                    }
                }
            }

            if (cityBean == null) {
                cityBean = LList.getElement(subLevels, 0);
            }
        }

        if (cityBean != null) {
            List<LevelBean> subLevels = cityBean.subLevelModeList;
            for (LevelBean bean : subLevels) {
                if (bean != null) {
                    //先根据区域code匹配
                    if (job.areaCode != 0 && job.areaCode == bean.code) {
                        areaBean = bean;
                        break;
                    }
                    //再根据区域名匹配
                    if (LText.equal(job.areaDistrict, bean.name)) {
                        areaBean = bean;
                        break;
                    }
                }
            }

            if (areaBean == null) {
                areaBean = LList.getElement(subLevels, 0);
            }
        }

        // A level that is still null becomes an empty LevelBean, so callers can read name and code
        // without null checks.
        province = provinceBean != null ? provinceBean : new LevelBean();
        city = cityBean != null ? cityBean : new LevelBean();
        area = areaBean != null ? areaBean : new LevelBean();

        // provinces becomes a single-entry list holding the matched province, and that province's
        // sub-levels become just the matched city, so the picker offers only this path.
        List<LevelBean> levelBeans = new ArrayList<>();
        levelBeans.add(provinceBean);
        provinces = levelBeans;

        List<LevelBean> cityBeans = new ArrayList<>();
        cityBeans.add(cityBean);
        province.subLevelModeList = cityBeans;
    }

    /**
     * Subclass hook run from onCreate, before the layout exists, to seed province, city and area.
     */
    abstract protected void loadInitialLevels();

    /**
     * Subclass hook that opens the wheel picker; it is triggered by tapping the choice text.
     */
    abstract protected void showPicker();

    /**
     * Besides setting the text, this switches the choice text to the text_c2 color.
     */
    protected void setChoiceText(String txt) {
        choiceText.setText(txt);
        choiceText.setTextColor(ContextCompat.getColor(this, R.color.text_c2));
    }

    protected void setCity(String city) {
        workLocation.setCity(city);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Only hides the keyboard; the keyboard layout listener then restores the bottom
                // bars.
                workLocation.hideKeyboard();
                break;
            case R.id.tv_choice:
                showPicker();
                break;
            case R.id.title_iv_back:
                cancelEdit();
                break;
            case R.id.tv_preview:
                // The tap is reported, but the map opens only when the location view holds
                // coordinates.
                EventTracker.reportWithParam("Fb_job_location_map",null,null);
                if (workLocation.hasLocation()) {
                    StringBuilder address = new StringBuilder();
                    if (area != null) {
                        ImageUtils.appendPart(address, area.name);
                    }
                    ImageUtils.appendPart(address, workLocation.getBusinessArea());
                    // The coordinates are stored on job and sent under the keys declared in
                    // BasePointToMapActivity, which reads them to place its marker.
                    job.latitude = workLocation.getLatitude();
                    job.longitude = workLocation.getLongitude();
                    Intent intent = new Intent(BaseLocationActivity.this, PreviewLocationActivity.class);
                    intent.putExtra(BasePointToMapActivity.latitudeExtra, job.latitude);
                    intent.putExtra(BasePointToMapActivity.longitudeExtra, job.longitude);
                    intent.putExtra("com.mitera.BUNDLE_ADDRESS", buildFullAddress());
                    ActivityNavigator.startActivity(BaseLocationActivity.this, intent);
                }
                break;
            case R.id.btn_sure:
                // Without coordinates the tap is reported, a prompt dialog is shown, and the
                // screen stays open.
                if (!workLocation.hasLocation()) {
                    EventTracker.reportWithParam("Fb_job_location_false",null,null);
                    new CommonDialog.Builder(BaseLocationActivity.this)
                            .setSimpleType()
                            .setTitleRes(R.string.warm_prompt)
                            .setMessage(getString(R.string.string_location_check_information))
                            .setConfirmButtonRes(R.string.string_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventTracker.reportWithParam("Fb_job_location_false_ok",null,null);
                                }
                            })
                            .create()
                            .show();
                    return;
                }
                // The province, city and area extras are the shared fields, which may be empty
                // LevelBeans built by resolveSelectedLevels.
                Intent data = new Intent();
                data.putExtra("com.mitera.LOCATION_PROVINCE_ENTITY", province);
                data.putExtra("com.mitera.LOCATION_CITY_ENTITY", city);
                data.putExtra("com.mitera.LOCATION_AREA_ENTITY", area);
                data.putExtra("com.mitera.LOCATION_ADDRESS", workLocation.getAddressText());
                data.putExtra("com.mitera.LOCATION_HOUSE_NUMBER", workLocation.getHouseNumber());
                data.putExtra("com.mitera.LOCATION_LATITUDE", workLocation.getLatitude());
                data.putExtra("com.mitera.LOCATION_LONGITUDE", workLocation.getLongitude());
                data.putExtra("com.mitera.LOCATION_POI_TITLE", workLocation.getPoiTitle());
                data.putExtra("com.mitera.LOCATION_AREA", workLocation.getDistrictAreaName());
                data.putExtra("com.mitera.LOCATION_BUSINESS_AREA", workLocation.getBusinessArea());
                // The caller reads the levels, address, house number,
                // coordinates, POI title, district and business area from these extras.
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.tv_complete:
                // Closes the search results, moves focus to the house number and hides the
                // keyboard, then swaps the complete bar for the sure button.
                workLocation.hideResultList();
                workLocation.focusHouseNumber();
                workLocation.hideKeyboard();
                bottomCompleteLayout.setVisibility(View.GONE);
                sureButton.setVisibility(View.VISIBLE);
                // The detail block, arrow and confirm state all depend on whether the location
                // view has address text.
                boolean hasContent = !LText.empty(workLocation.getAddressText());
                locationDetail.setVisibility(hasContent ? View.VISIBLE : View.GONE);
                angleIcon.setVisibility(hasContent ? View.VISIBLE : View.GONE);
                setConfirmEnabled(hasContent);
                // Refreshes the preview label and address line, then syncs the area field and
                // choice text with the view.
                refreshPreview();
                updateAreaSelection();
                break;
            default:
                break;
        }
    }

    /**
     * If the location view reports unsaved edits, a two-button dialog asks before finishing;
     * otherwise the activity finishes at once.
     */
    private void cancelEdit() {
        if (workLocation.getIsEdit()) {
            new CommonDialog.Builder(this).setDoubleType()
                    .setTitleRes(R.string.warm_prompt)
                    .setMessage((CharSequence) "您修改的地址尚未保存，确定放弃吗")
                    .setCancelTextRes(R.string.string_cancel)
                    .setConfirmButtonRes(R.string.string_give_up, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityNavigator.finishActivity(BaseLocationActivity.this);
                        }
                    }).create().show();
        } else {
            ActivityNavigator.finishActivity(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is the value of KeyEvent.KEYCODE_BACK, so the back key goes through the same
        // unsaved-edit check as the title back arrow.
        if (4 == keyCode) {
            cancelEdit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finds the view's current area among the city's sub-levels by code or by name. Entries with
     * code 0 or an empty name are skipped, and the previous area is kept when nothing matches.
     */
    private void updateAreaSelection() {
        LevelBean bean = workLocation.getArea();
        if (city == null || bean == null) {
            return;
        }
        for (LevelBean b : city.subLevelModeList) {
            if (b == null)
                continue;
            if (b.code != 0 && !LText.empty(b.name) && (b.code == bean.code || b.name.equals(bean.name))) {
                area = b;
                break;
            }
        }

        // The city and area names are joined with no separator; for example city "A" and area "B"
        // give "AB".
        choiceText.setText(city.name + area.name);
    }

    private String buildFullAddress() {
        // Concatenates the choice text, address text and house number with no separators; this
        // string is used both for the address line and for the map preview.
        return choiceText.getText().toString() + workLocation.getAddressText() + workLocation.getHouseNumber();
    }

    private void refreshPreview() {
        boolean hasLocation = workLocation.hasLocation();
        // The label shows the map link when coordinates exist and the "cannot locate" text
        // otherwise; the second case is also reported.
        String previewName = hasLocation ? "地图" : "无法定位";
        previewText.setText(previewName);
        if (!hasLocation) {
            EventTracker.reportWithParam("Fb_job_location_false",null,null);
        }
        addressText.setText(buildFullAddress());
        // Copies the typed house number back into job.
        job.houseNumber = workLocation.getHouseNumber();
    }

    protected boolean isLocationVisible() {
        return workLocation.getVisibility() == View.VISIBLE;
    }

    /**
     * Clears the location view's inputs for a newly chosen city and marks it as edited, so leaving
     * afterwards prompts. The job's address fields and coordinates are blanked so the old values
     * are not kept.
     */
    protected void resetLocation(String city) {
        workLocation.clearInputs();
        workLocation.setCity(city);
        workLocation.reset();
        workLocation.setIsEdit(true);
        job.houseNumber = "";
        job.latitude = 0;
        job.longitude = 0;
        job.officeStreet = "";
        job.workAddress = "";
    }

    /**
     * Besides the enabled flag, the background switches between app_green when enabled and gray6
     * when disabled.
     */
    protected void setConfirmEnabled(boolean enabled) {
        sureButton.setEnabled(enabled);
        if (enabled) {
            sureButton.setBackgroundColor(ContextCompat.getColor(this, R.color.app_green));
        } else {
            sureButton.setBackgroundColor(ContextCompat.getColor(this, R.color.gray6));
        }
    }
}
