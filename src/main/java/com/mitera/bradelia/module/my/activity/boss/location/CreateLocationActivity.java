/*
 * Creates a new work location. The screen starts with the location editor, bottom bar and detail
 * block hidden and confirm disabled, while a background thread either loads all provinces or
 * resolves the job's own levels. The thread then posts message 0 or 1 to a main-thread handler,
 * which seeds the levels, opens the wheel picker and copies the area into the location view.
 * Picking a place reveals the editor and updates job and the shared level fields, clearing earlier
 * input when the place changed.
 */
package com.mitera.bradelia.module.my.activity.boss.location;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.service.LocationService;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.wheelview.LocationWheelPicker;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

public class CreateLocationActivity extends BaseLocationActivity {

    /**
     * Created during construction on the main thread, so its messages are handled there and can
     * touch views after the background work.
     */
    private Handler callbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 0:
                    // The job's levels are cleared so loadInitialLevels takes its names from the
                    // current location instead.
                    job.province = "";
                    job.city = "";
                    job.areaDistrict = "";
                    loadInitialLevels();
                    showPicker();
                    applySelectedArea();
                    StringBuilder desc = new StringBuilder();
                    ImageUtils.appendPart(desc, city.name);
                    ImageUtils.appendPart(desc, area.name);
                    // The choice text is set only when the city or area name produced some text,
                    // so its default text stays otherwise.
                    if (!LText.empty(desc.toString()))
                        setChoiceText(desc.toString());
                    break;
                case 1:
                    // loadInitialLevels replaces the beans matched by resolveSelectedLevels with
                    // new beans that carry only the job's names.
                    loadInitialLevels();
                    showPicker();
                    applySelectedArea();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showProgressDialog("加载中");
        // Either branch runs off the main thread and hands the result back through callbackHandler
        // with message 0 or 1.
        if (loadAll) {
            ThreadUtils.newThread2(new Runnable() {
                @Override
                public void run() {
                    loadProvinces();
                    callbackHandler.sendEmptyMessageDelayed(0, 0);
                }
            }).start();
        } else {
            ThreadUtils.newThread2(new Runnable() {
                @Override
                public void run() {
                    resolveSelectedLevels();
                    callbackHandler.sendEmptyMessageDelayed(1, 0);
                }
            }).start();
        }
    }

    @Override
    void setupLayout() {
        // Nothing is editable until a place is picked; onLocationSelected reveals these parts.
        setConfirmEnabled(false);
        bottomLayout.setVisibility(View.GONE);
        locationDetail.setVisibility(View.GONE);
        workLocation.setVisibility(View.GONE);
    }

    @Override
    protected void loadInitialLevels() {
        LevelBean provinceBean = new LevelBean();
        LevelBean cityBean = new LevelBean();
        LevelBean areaBean = new LevelBean();

        if (LText.empty(job.province)
                && LText.empty(job.city)
                && LText.empty(job.areaDistrict)) {
            LocationService.LocationBean bean = LocationService.currentLocation;
            if (bean != null) {
                provinceBean.name = bean.province;
                cityBean.name = bean.city;
                areaBean.name = bean.district;
            }
        } else {
            provinceBean.name = job.province;
            cityBean.name = job.city;
            areaBean.name = job.areaDistrict;
        }

        province = provinceBean;
        city = cityBean;
        area = areaBean;
    }

    @Override
    protected void showPicker() {
        // The picker opens only when the province tree holds at least one entry.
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
            CreateLocationActivity.this.onLocationSelected(provinceBean, cityBean, areaBean);
        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    void onLocationSelected(LevelBean province, LevelBean city, LevelBean area) {
        // The names are compared with the current fields before those fields are overwritten, so
        // the reset reflects a real change.
        if (isLocationVisible()) {
            // 改变省、市、区域任何一层之后都要重置
            if (!(province.name.equals(this.province.name)
                    && city.name.equals(this.city.name)
                    && area.name.equals(this.area.name))) {
                // Any difference in province, city or area clears the typed address and
                // coordinates for the new city.
                resetLocation(city.name);
            }
        }
        setChoiceText(city.name + area.name);
        setCity(city.name);
        workLocation.setAreaName(area.name);
        workLocation.setAreaCode(area.code);
        bottomLayout.setVisibility(View.VISIBLE);
        workLocation.setVisibility(View.VISIBLE);
        sureButton.setVisibility(View.VISIBLE);
        locationDetail.setVisibility(View.GONE);
        bottomCompleteLayout.setVisibility(View.GONE);
        this.province = province;
        this.city = city;
        this.area = area;

        job.city = city.name;
        job.province = province.name;
        job.area = area.name;
        // area.code is narrowed to int for the job.
        job.areaCode = (int) area.code;
    }

}
