/*
 * Edits an existing work location. The superclass's onCreate calls loadInitialLevels, which shows
 * a progress dialog and resolves the job's province, city and area on a background thread; the
 * handler then copies the area into the location view and fills the choice text. Meanwhile
 * onCreate fills the location view with the job's saved address, house number, street,
 * coordinates, business area and POI title. Changing the picked area clears that saved input.
 */
package com.mitera.bradelia.module.my.activity.boss.location;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.wheelview.LocationWheelPicker;
import com.zalsara.lbase.util.LList;

public class EditLocationActivity extends BaseLocationActivity {
    /**
     * Runs on the main thread once resolveSelectedLevels finishes; it sets the choice text
     * directly, so the text color stays unchanged.
     */
    private Handler callbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dismissProgressDialog();
            applySelectedArea();
            StringBuilder desc = new StringBuilder();
            if (city != null) {
                ImageUtils.appendPart(desc, city.name);
            }
            if (area != null) {
                ImageUtils.appendPart(desc, area.name);
            }
            choiceText.setText(desc);
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The superclass's onCreate has already found the views, so the saved job values can be
        // written into them here.
        addressText.setText(job.workAddress);
        workLocation.setHouseNumberText(job.houseNumber);
        workLocation.setStreetText(job.officeStreet);
        workLocation.setLocation(job.latitude, job.longitude);
        workLocation.setBusinessArea(job.businessDistrict);
        workLocation.setPoiTitle(job.poiTitle);
    }

    @Override
    void setupLayout() {
        bottomCompleteLayout.setVisibility(View.VISIBLE);
        sureButton.setVisibility(View.GONE);
    }

    @Override
    protected void loadInitialLevels() {
        showProgressDialog("加载中");
        ThreadUtils.newThread2(new Runnable() {
            @Override
            public void run() {
                resolveSelectedLevels();
                callbackHandler.sendEmptyMessageDelayed(0, 0);
            }
        }).start();

    }

    @Override
    protected void showPicker() {
        if (!LList.isEmpty(provinces)) {
            LocationWheelPicker picker = new LocationWheelPicker(this);
            picker.setProvinceList(provinces);
            picker.setDefaultLocation(province, city, area);
            picker.setListener(wheelListener);
            picker.setShowTitle(true);
            picker.initWheels();
            picker.show();
        }
    }

    private LocationWheelPicker.OnLocationSelectedListener wheelListener
            = new LocationWheelPicker.OnLocationSelectedListener() {
        @Override
        public void onSelected(LevelBean provinceBean, LevelBean cityBean, LevelBean areaBean) {
            EditLocationActivity.this.onLocationSelected(provinceBean, cityBean, areaBean);
        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    void onLocationSelected(LevelBean province, LevelBean city, LevelBean area) {
        // Only the area name is compared, so a new province or city that has the same area name
        // keeps the saved input.
        if (isLocationVisible()) {
            // 改变区域时需要重置
            if (!area.name.equals(this.area.name)) {
                resetLocation(city.name);
            }
        }
        workLocation.setAreaName(area.name);
        workLocation.setAreaCode(area.code);

        this.province = province;
        this.city = city;
        this.area = area;

        job.city = city.name;
        job.province = province.name;
        job.area = area.name;
        job.areaCode = (int) area.code;
        setChoiceText(city.name + area.name);
    }
}
