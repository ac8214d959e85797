/*
 * Filter bar for the boss-side candidate list. It holds the sort type, the selected demand and
 * company items, and one location choice among business district, subway and distance. Callers
 * store selections through the setters, then call the update*Text methods to refresh the base
 * class's labels. Sort goes in param0Text, location in param1Text, company in param2Text and
 * demand in param3Text. Counts appear as "(n)" up to 9 and as "(...)" above 9. initViews()
 * restores the defaults.
 */
package com.mitera.bradelia.module.main.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.main.entity.DistanceLocationBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.BaseOptionSelectionView;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;

/*
 * 描述：BOSS-牛人列表过滤-主视图
 */
public class GeekRecommendListFilterView extends BaseOptionSelectionView implements View.OnClickListener {

    /**
     * Read by updateSortText as 1 for recommended and 2 for newest.
     */
    private int sortType;// 排序方式：1：推荐；2：最新
    private ArrayList<FilterBean> selectedExp = new ArrayList<>();// 已经选择的要求
    private ArrayList<FilterBean> selectedCom = new ArrayList<>();// 已经选择的公司
    private LevelBean businessDistrict;// 商圈/城市
    private LevelBean subway;// 地铁
    private DistanceLocationBean distanceLocation;// 距离或者位置

    public GeekRecommendListFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GeekRecommendListFilterView(Context context) {
        this(context, null);
    }

    public GeekRecommendListFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Resets to recommended sort with no location. The lists are cleared in place, so a list
     * passed in through a setter is emptied for its caller too.
     */
    public void initViews() {
        sortType = 1;
        businessDistrict = null;
        subway = null;
        distanceLocation = null;
        selectedExp.clear();
        selectedCom.clear();
    }

    /**
     * Codes other than 1 and 2 leave the label unchanged.
     */
    public void updateSortText(int code) {
        if (code == 1) {
            setParamText(param0Text,false,"推荐");
        } else if (code == 2) {
            setParamText(param0Text,false,"最新");
        }
    }

    /**
     * A distance with a positive code wins, labelled with the distance node's first child, or with
     * the node's own name when it has none. Otherwise the city name is shown, with the down arrow
     * only when the city has children; on that branch cityBean must not be null.
     */
    public void updateDistanceText(LevelBean cityBean) {
        if (distanceLocation != null && distanceLocation.distance != null && distanceLocation.distance.code > 0) {
            // distance节点的孩子节点第1个就是用户选择的位置
            LevelBean element = LList.getElement(distanceLocation.distance.subLevelModeList, 0);
            String distanceName = "";
            if (element == null) {
                distanceName = distanceLocation.distance.name;
            } else {
                distanceName = element.name;
            }
            setParamText(param1Text,false,distanceName);
        } else {
            setParamText(param1Text,false,cityBean.name);
            if (LList.isEmpty(cityBean.subLevelModeList)) {
                // 没有子节点不显示指示标记
                param1Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                param1Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.popup_arrow_down_gray, 0);
            }
        }
    }

    public void updateBusinessDistrictText(LevelBean cityBean, String locationCity) {
        // A null business district or one with code ≤ 0 means the whole city. That shows the city
        // name, or locationCity when cityBean is null.
        if (businessDistrict != null && businessDistrict.code > 0) {
            // 只取商圈/城市节点的子节点中第一个节点
            LevelBean element = LList.getElement(businessDistrict.subLevelModeList, 0);
            String label = "";
            if (element == null) {
                // 没有子孩子节点，就直接显示节点名字
                label = businessDistrict.name;
            } else {
                if (LList.isEmpty(element.subLevelModeList)) {
                    // 没有孙子节点也显示节点名字
                    label = element.name;
                } else {
                    // Counts the grandchildren of the first child only. A first child named Foo
                    // with 3 children gives Foo(3), with 12 gives Foo(...), and with none gives
                    // just Foo.
                    int count = 0 + LList.getCount(element.subLevelModeList);//只加子节点的孙子个数
                    String countSuffix = "";
                    if (count > 9) {//大于9，+总数不显示
                        countSuffix = "(...)";
                    } else {
                        countSuffix = "(" + count + ")";
                    }
                    label = element.name + countSuffix;
                }
            }
            setParamText(param1Text,false,label);
        } else {
            // businessDistrict为空，全城
            if (cityBean == null) {
                setParamText(param1Text,false,locationCity);
            } else {
                setParamText(param1Text,false,cityBean.name);
            }
        }
    }

    public void updateSubwayText(LevelBean cityBean, String locationCity) {
        // The subway applies only when it has children. Unlike the business-district fallback, the
        // city fallback here also resets the arrow drawable.
        if (subway != null && !LList.isEmpty(subway.subLevelModeList)) {
            // 只取地铁节点的子节点中第一个节点
            LevelBean element = LList.getElement(subway.subLevelModeList, 0);
            String label = "";
            if (element == null) {
                // 没有子孩子节点，就直接显示节点名字
                label = subway.name;
            } else {
                if (LList.isEmpty(element.subLevelModeList)) {
                    // 没有孙子节点也显示节点名字
                    label = element.name;
                } else {
                    int count = 0 + LList.getCount(element.subLevelModeList);//只加子节点的孙子个数
                    String countSuffix = "";
                    if (count > 9) {//大于9，+号不显示
                        countSuffix = "(...)";
                    } else {
                        countSuffix = "(" + count + ")";
                    }
                    label = element.name + countSuffix;
                }
            }
            setParamText(param1Text,false,label);
        } else {
            // 没有地铁，city为null时使用locationCity做兜底
            if (cityBean == null) {
                setParamText(param1Text,false,locationCity);
            } else {
                setParamText(param1Text,false,cityBean.name);
                if (LList.isEmpty(cityBean.subLevelModeList)) {
                    // 没有子节点不显示指示标记
                    param1Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    param1Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.popup_arrow_down_gray, 0);
                }
            }
        }
    }

    /**
     * Sums sub-items across all selected companies: groups with 2 and 3 sub-items give 公司(5). A
     * non-empty list whose total is 0 shows the bare label.
     */
    public void updateCompanyText() {
        String comLab = "公司";
        if (LList.isEmpty(selectedCom)) {
            setParamText(param2Text,false,comLab);
        } else {
            int count = 0;
            for (FilterBean filterBean : selectedCom) {
                count += LList.getCount(filterBean.subFilterConfigModel);
            }
            if (count > 0) {
                if (count > 9) {
                    comLab += "(...)";
                } else {
                    comLab += "(" + count + ")";
                }
            }
            setParamText(param2Text,false,comLab);
        }
    }

    public void updateDemandText() {
        String demandLab = "要求";
        if (LList.isEmpty(selectedExp)) {
            setParamText(param3Text,false,demandLab);
        } else {
            // Same counting as the company label, shown in param3Text.
            int count = 0;
            for (FilterBean filterBean : selectedExp) {
                count += LList.getCount(filterBean.subFilterConfigModel);
            }
            if (count > 0) {
                if (count > 9) {
                    demandLab += "(...)";
                } else {
                    demandLab += "(" + count + ")";
                }
            }
            setParamText(param3Text,false,demandLab);
        }
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public ArrayList<FilterBean> getSelectedExp() {
        return selectedExp;
    }

    /**
     * Stores the given list itself, so a later initViews() clears the caller's list.
     */
    public void setSelectedExp(ArrayList<FilterBean> selectedExpData) {
        selectedExp = selectedExpData;
    }

    public ArrayList<FilterBean> getSelectedCom() {
        return selectedCom;
    }

    public void setSelectedCom(ArrayList<FilterBean> selectedComData) {
        selectedCom = selectedComData;
    }

    public LevelBean getBusinessDistrict() {
        return businessDistrict;
    }

    public void setBusinessDistrict(LevelBean data) {
        businessDistrict = data;
    }

    public LevelBean getSubway() {
        return subway;
    }

    public void setSubway(LevelBean data) {
        subway = data;
    }

    public DistanceLocationBean getDistanceLocation() {
        return distanceLocation;
    }

    public void setDistanceLocation(DistanceLocationBean data) {
        distanceLocation = data;
    }

    /**
     * Taken from the business district only; 0 when none is set.
     */
    public long getCityCode() {
        return businessDistrict != null ? businessDistrict.code : 0;
    }
}
