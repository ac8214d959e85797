/*
 * Looks up the first route between two points with AMap RouteSearch for driving, bus or walking,
 * and reports its duration and distance. The caller sets the start and end points, optionally the
 * cities, and a listener, then calls searchRoute. The query runs asynchronously and the matching
 * callback below passes the route type code with duration and distance to RouteResultListener.
 * Zeros are sent when the search fails or finds no path.
 */
package com.mitera.bradelia.common.route;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.mitera.bradelia.service.LocationService;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;

/**
 * The helper registers itself as the search listener, so results come back through the overrides
 * below.
 */
public class RouteSearchHelper implements RouteSearch.OnRouteSearchListener {
    private RouteSearch routeSearch;
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;

    private RouteResultListener listener;

    //搜索公交线路所需的城市信息
    private String city;
    /**
     * Sent as the destination city of bus queries; when empty it is set to the start city.
     */
    private String fallbackCity;

    public RouteSearchHelper(Context context) {
        routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(this);
    }

    public void setListener(RouteResultListener listener) {
        this.listener = listener;
    }

    /**
     * Float coordinates are widened into the LatLonPoint the search needs; both points must be set
     * before searchRoute.
     */
    public void setStartPoint(float lat, float lon) {
        this.startPoint = new LatLonPoint(lat, lon);
    }

    public void setEndPoint(float lat, float lon) {
        this.endPoint = new LatLonPoint(lat, lon);
    }

    public void setCities(String city,String fallbackCity){
        this.city = city;
        this.fallbackCity = fallbackCity;
    }

    /**
     * 查询完整的路线信息
     * @param routeType 1:驾车 2:公交  3:步行
     * @return 如果返回false表示没有进行查询，可能的原因是提示公交时没有可用的城市信息
     */
    public boolean searchRoute(int routeType){
        // Both points are required; searching without them throws at once.
        if (startPoint == null || endPoint == null) {
            throw new NullPointerException("Start point or end point is null.");
        }
        if (routeType == 1) {// 驾车路径规划
            // Drive mode 0 with no waypoints, avoid areas or avoid roads.
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
            // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null,
                    null, "");
            //异步路径规划驾车模式查询
            routeSearch.calculateDriveRouteAsyn(query);
        } else if (routeType == 2) {// 公交路径规划
            // An empty city is filled from the last known location. The fields keep the values, so
            // later bus searches reuse them.
            LocationService.LocationBean locationBean = LocationService.lastLocation;
            if (TextUtils.isEmpty(city) && locationBean != null) {
                city = locationBean.city;
            }
            if (TextUtils.isEmpty(fallbackCity) && !TextUtils.isEmpty(city)) {
                fallbackCity = city;
            }

            // Returning false means no query ran and no callback will arrive.
            if (TextUtils.isEmpty(city)) {
                L.e("RouteCommon", "获取公交数据失败，没有城市信息");
                return false;
            }

            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
            // 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, 0, city, 1);
            query.setCityd(fallbackCity);
            //异步路径计算公交模式查询
            routeSearch.calculateBusRouteAsyn(query);
        } else if (routeType == 3) {// 步行路径规划
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
            // 第一个参数表示路径规划的起点和终点，第二个参数表示步行查询模式
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
            //异步路径计算步行模式查询
            routeSearch.calculateWalkRouteAsyn(query);
        } else {
            // Types other than 1, 2 and 3 are rejected.
            throw new IllegalArgumentException("Type error.");
        }

        return true;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
        // These stay 0 when the search fails or returns no path, and the listener is still called.
        long duration = 0;
        long distance = 0;

        if (errorCode == AMapException.CODE_AMAP_SUCCESS&&busRouteResult!=null) {
            // Only the first path is used; the null check covers a missing first element.
            BusPath busPath = LList.getElement(busRouteResult.getPaths(),0);
            if(busPath!=null) {
                duration = busPath.getDuration();
                // Distance is truncated to whole meters; for example, 1234.9 becomes 1234.
                distance = (long) busPath.getDistance();
            }
        }

        if (listener!=null){
            // 2 is the bus code in RouteResultListener.
            listener.onRouteResult(2,duration,distance);
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
        long duration = 0;
        long distance = 0;

        if (errorCode == AMapException.CODE_AMAP_SUCCESS&&driveRouteResult != null) {
            DrivePath drivePath = LList.getElement(driveRouteResult.getPaths(),0);
            if (drivePath!=null) {
                duration = drivePath.getDuration();
                distance = (long) drivePath.getDistance();
            }
        }

        if (listener!=null){
            listener.onRouteResult(1,duration,distance);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
        long duration = 0;
        long distance = 0;

        if (errorCode == AMapException.CODE_AMAP_SUCCESS&&walkRouteResult!=null) {
            WalkPath walkPath  = LList.getElement(walkRouteResult.getPaths(),0);
            if (walkPath!=null) {
                duration = walkPath.getDuration();
                distance = (long) walkPath.getDistance();
            }
        }

        if (listener!=null){
            listener.onRouteResult(3,duration,distance);
        }
    }

    /**
     * searchRoute never issues ride queries, so this callback does nothing and the listener is not
     * called.
     */
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    /**
     * Called once per searchRoute that returned true, with durations in seconds and distances in
     * meters.
     */
    public interface RouteResultListener{
        /**
         * 路线查询结果回调
         * @param type 1:驾车 2:公交  3:步行
         * @param duration 时长，单位：s
         * @param distance 距离，单位：m
         */
        void onRouteResult(int type,long duration,long distance);
    }
}
