/*
 * Location filter popup that combines business district, subway and distance options in one
 * DistrictSelectionPanelView. The constructor keeps each option source only if it has child
 * entries, and canShow() refuses to show when none was kept. Callers set the current selections
 * and then call show(). The panel reports either a confirmed choice, passed to onConfirmed before
 * the popup closes, or a city switch, passed to onCleared while the popup stays open. Permission
 * results and location updates reach the panel built by the latest show() only through
 * onPermissionResult() and applyLocation().
 */
package com.mitera.bradelia.module.main.views;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.module.main.LocationPermissionHelper;
import com.mitera.bradelia.module.main.entity.DistanceLocationBean;
import com.mitera.bradelia.module.main.views.filter.bossf1.DistrictSelectionPanelView;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.service.LocationService;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;

public class DistrictFilterPopup extends BaseFilterPopup {

    public interface DistrictSelectListener {

        void onCleared();

        void onConfirmed(LevelBean cityBean, LevelBean subwayBean, DistanceLocationBean distanceData);
    }

    private Activity activity;

    /**
     * Option trees kept by the constructor; each stays null when its source was null or had no
     * children.
     */
    private LevelBean businessDistrict;
    private LevelBean subway;
    private DistanceLocationBean distanceLocation;
    /**
     * Selections handed to the panel. The setters turn null into empty beans, but these stay null
     * until a setter runs.
     */
    private LevelBean selectedBusinessDistrict;
    private LevelBean selectedSubway;
    private DistanceLocationBean selectedDistance;

    private DistrictSelectListener listener;
    private DistrictSelectionPanelView panel;
    //位置权限请求类
    private LocationPermissionHelper locationHelper;
    /**
     * True when at least one of the three sources had children; fixed at construction.
     */
    private boolean hasSelection;

    public void setListener(DistrictSelectListener listener) {
        this.listener = listener;
    }

    public DistrictFilterPopup(Activity activity, View operationView, LevelBean cityData,
                               LevelBean districtData, DistanceLocationBean distanceData) {
        super(activity, operationView, Scale.dip2px(activity, 0.5f));
        this.activity = activity;

        //实例化位置权限助手
        locationHelper = new LocationPermissionHelper(activity);

        // Each accept call sits in its own initializer, so all three run and store their fields
        // even when an earlier one succeeds.
        boolean hasBusinessDistrict = acceptBusinessDistrict(cityData),
                hasSubway = acceptSubway(districtData),
                hasDistance = acceptDistance(distanceData);
        hasSelection = hasBusinessDistrict || hasSubway || hasDistance;
    }

    public void setSelectedBusinessDistrict(LevelBean bean) {
        selectedBusinessDistrict = null == bean ? new LevelBean() : bean;
    }

    public void setSelectedSubway(LevelBean bean) {
        selectedSubway = null == bean ? new LevelBean() : bean;
    }

    public void setSelectedDistance(DistanceLocationBean bean) {
        selectedDistance = null == bean ? new DistanceLocationBean() : bean;
    }

    @Override
    protected boolean canShow() {
        return hasSelection;
    }

    /**
     * Accepts only a non-null bean with a non-empty subLevelModeList and stores it for the panel.
     */
    private boolean acceptBusinessDistrict(LevelBean bean) {
        if (null == bean) {
            return false;
        }

        if (LList.isEmpty(bean.subLevelModeList)) {
            return false;
        }

        businessDistrict = bean;
        return true;
    }

    private boolean acceptSubway(LevelBean bean) {
        if (null == bean) {
            return false;
        }

        if (LList.isEmpty(bean.subLevelModeList)) {
            return false;
        }
        subway = bean;
        return true;
    }

    /**
     * A distance source needs its nested distance node and that node's children; otherwise it is
     * dropped.
     */
    private boolean acceptDistance(DistanceLocationBean distanceData) {
        if (null == distanceData) {
            return false;
        }

        if (distanceData.distance == null) {
            return false;
        }

        if (LList.isEmpty(distanceData.distance.subLevelModeList)) {
            return false;
        }
        distanceLocation = distanceData;
        return true;
    }

    @Override
    protected View createContentView() {

        panel = new DistrictSelectionPanelView(activity);
        panel.setLocationPermissionRequestUtils(locationHelper);
        panel.setData(businessDistrict, subway, distanceLocation);
        // Selections are applied after the option data, because the panel receives them on top of
        // the options.
        panel.setSelection(selectedBusinessDistrict, selectedSubway, selectedDistance);
        panel.setListener(new DistrictSelectionPanelView.Listener() {
            @Override
            public void onConfirm(LevelBean business, LevelBean sub, DistanceLocationBean loc) {
                if (listener != null) {
                    listener.onConfirmed(business, sub, loc);
                }
                dismiss();
            }

            // A city switch notifies onCleared but leaves the popup open.
            @Override
            public void onSwitchCity() {
                if (listener != null) {
                    listener.onCleared();
                }
            }
        });

        // Seventy percent of the display height: 1920 px gives 1344 px.
        int maxHeight = App.get().getDisplayHeight() * 7 / 10;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
        panel.setLayoutParams(params);
        return panel;
    }


    //更新panel中选中的位置
    public void applyLocation(LocationService.LocationBean bean) {
        // Does nothing until show() has built a panel.
        if (null != panel) {
            panel.setSelectLocation(bean);
        }
    }

    //处理位置权限请求结果
    public void onPermissionResult(int requestCode,
                                   @NonNull String[] permissions,
                                   @NonNull int[] grantResults) {

        // The helper handles the permission outcome. On success the location goes to the current
        // panel; on failure the helper's permission dialog is shown.
        locationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, new LocationPermissionHelper.LocationRequestCallback() {//获取当前位置逻辑

            @Override
            public void onLocationSuccess(LocationService.LocationBean location) {
                panel.onLocationReceived(location);

            }

            @Override
            public void onLocationFailed() {
                locationHelper.showPermissionDialog();
            }
        });
    }

}
