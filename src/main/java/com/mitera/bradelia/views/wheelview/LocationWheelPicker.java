/*
 * Shows a bottom dialog with three linked wheels for choosing a province, a city inside that
 * province and an area inside that city, and passes deep copies of the three chosen LevelBean
 * entries to a listener. Callers set the province list, then the default location, which resolves
 * the three start indexes and the city and area lists from subLevelModeList. Then they call
 * initWheels to inflate and bind the wheels, and finally show. Scrolling the province wheel
 * rebuilds the city and area wheels, and scrolling the city wheel rebuilds the area wheel, through
 * the shared cityList and areaList fields that the confirm click later reads.
 */
package com.mitera.bradelia.views.wheelview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.bean.LevelBeanCopier;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.ViewDialog;
import com.zalsara.lbase.util.LList;
import com.lordera.ui.wheel.OnWheelChangedListener;
import com.lordera.ui.wheel.WheelView;
import com.lordera.ui.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class LocationWheelPicker implements View.OnClickListener {
    private Activity activity;
    private ViewDialog dialog;

    private WheelView provinceWheel, cityWheel, areaWheel;
    /**
     * Data behind each wheel. cityList and areaList are the subLevelModeList of the current
     * province and city; the change listeners replace them, and the confirm handler reads them
     * together with the wheel positions.
     */
    private List<LevelBean> provinceList, cityList, areaList;
    /**
     * Start positions set by resetIndexes and applied only once, when initWheels binds the
     * adapters.
     */
    private int provinceIndex, cityIndex, areaIndex;
    private LevelBean defaultProvince, defaultCity, defaultArea;

    /**
     * Read only in initWheels, so it must be set before that call for the title to be hidden.
     */
    private boolean showTitle;
    private View contentView;
    private OnLocationSelectedListener listener;

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public LocationWheelPicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must run after setProvinceList and setDefaultLocation, because the bind calls use the lists
     * and indexes those fill, and before show, which wraps contentView in the dialog. The change
     * listeners are attached after the first setCurrentItem calls.
     */
    public void initWheels() {
        contentView = activity.getLayoutInflater().inflate(R.layout.view_location_wheelview, null);
        contentView.findViewById(R.id.iv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.iv_ok).setOnClickListener(this);
        MTextView tvTitile = (MTextView) contentView.findViewById(R.id.tv_title);

        provinceWheel = (WheelView) contentView.findViewById(R.id.wv_province);
        cityWheel = (WheelView) contentView.findViewById(R.id.wv_city);
        areaWheel = (WheelView) contentView.findViewById(R.id.wv_area);
        styleWheel(provinceWheel);
        styleWheel(cityWheel);
        styleWheel(areaWheel);

        // The area wheel is bound even when areaList is null, but a null province or city list
        // leaves that wheel without an adapter.
        bindProvinces(provinceList, provinceIndex);
        bindCities(cityList, cityIndex);
        bindAreas(areaList, areaIndex);

        provinceWheel.addChangingListener(provinceChangedListener);
        cityWheel.addChangingListener(cityChangedListener);

        if (!showTitle) tvTitile.setVisibility(View.GONE);
    }

    public void setProvinceList(@NonNull List<LevelBean> provinceList) {
        this.provinceList = provinceList;
    }

    public void setDefaultLocation(@NonNull LevelBean provinceBean, @NonNull LevelBean cityBean, @NonNull LevelBean areaBean) {
        this.defaultProvince = provinceBean;
        this.defaultCity = cityBean;
        this.defaultArea = areaBean;
        resetIndexes();
    }

    // 设置好默认值后，基于数据源，重新调整索引
    public void resetIndexes() {
        // Both checks throw NullPointerException, so setProvinceList must come before
        // setDefaultLocation and all three default beans must be given.
        if (provinceList == null)
            throw new NullPointerException("请先设置数据源");
        if (defaultProvince == null || defaultCity == null || defaultArea == null)
            throw new NullPointerException("请先设置默认数据");
        // update province index
        provinceIndex = indexOf(provinceList, defaultProvince);

        // update city list & index
        LevelBean provinceBean = LList.getElement(provinceList, provinceIndex);
        // With no province bean at that index, for example on an empty list, cityList, areaList
        // and their indexes keep whatever they held before.
        if (provinceBean != null) {
            cityList = provinceBean.subLevelModeList;
            cityIndex = indexOf(cityList, defaultCity);

            // update area list & index
            LevelBean cityBean = LList.getElement(cityList, cityIndex);
            if (cityBean != null) {
                areaList = cityBean.subLevelModeList;
                areaIndex = indexOf(areaList, defaultArea);
            }
        }
    }

    // 先比较LevelBean 再通过code再通过name
    private int indexOf(List<LevelBean> origin, LevelBean target) {
        LevelBean item;
        int i;
        int count = LList.getCount(origin);
        for (i = 0; i < count; i++) {
            item = LList.getElement(origin, i);
            if (item == null) continue;
            if (item == target) {
                return i;
            } else if (item.code != 0l && target.code != 0l && item.code == target.code) {
                return i;
            } else if (item.name.equals(target.name)) {
                target.code = item.code;// 按名称匹配时回写code
                return i;
            }
        }
        // No match gives index 0. For example, a default city absent from the chosen province's
        // cities starts the city wheel at that province's first city.
        return 0;
    }

    public void show() {
        // Each call dismisses any earlier dialog and builds a new one around the same contentView;
        // the new dialog is shown only while the activity is not finishing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new ViewDialog(activity, R.style.BottomViewTheme_Defalut, contentView);
        dialog.setAnimationRes(R.style.BottomToTopAnim);
        if (activity != null && !activity.isFinishing())
            dialog.show(true);
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                dismissDialog();
                if (listener != null)
                    listener.onCancel();
                break;

            case R.id.iv_ok:
                dismissDialog();
                if (listener != null) {
                    // Positions come from the wheels but entries come from the fields, which the
                    // change listeners keep matched to what each wheel shows.
                    LevelBean p = LList.getElement(provinceList, provinceWheel.getCurrentItem());
                    LevelBean c = LList.getElement(cityList, cityWheel.getCurrentItem());
                    LevelBean a = LList.getElement(areaList, areaWheel.getCurrentItem());
                    // A null area list yields no entry, so a blank area with code 0 is sent
                    // instead; an empty area list already holds the blank entry added by
                    // bindAreas.
                    if (a == null) {
                        a = new LevelBean();
                        a.name = "";
                        a.code = 0;
                    }
                    // Nothing is reported unless both the province and city entries exist, even
                    // though the dialog has already closed.
                    if (p != null && c != null)
                        listener.onSelected(LevelBeanCopier.deepCopy(p), LevelBeanCopier.deepCopy(c),
                                LevelBeanCopier.deepCopy(a));
                }
                break;

            default:
                break;
        }
    }

    /**
     * All three wheels get the same look: five visible rows and the same background, foreground
     * and shadow settings.
     */
    private void styleWheel(WheelView wheelView) {
        wheelView.setVisibleItems(5); // Number of items
        wheelView.setWheelBackground(R.drawable.bg_wheel_holo);
        wheelView.setWheelForeground(R.drawable.bg_wheel_val_holo);
        wheelView.setShadowColor(0x70FFFFFF, 0x77FFFFFF, 0x70FFFFFF);
        wheelView.setDrawShadows(true);
    }

    /**
     * Every bind creates a fresh adapter and jumps the wheel to index; no caller keeps the
     * returned adapter.
     */
    private LocationWheelAdapter bindAdapter(WheelView wheelView, List<LevelBean> data, int index) {
        LocationWheelAdapter adapter = new LocationWheelAdapter(activity, data);
        wheelView.setViewAdapter(adapter);
        wheelView.setCurrentItem(index);
        return adapter;
    }

    private void bindProvinces(List<LevelBean> data, final int index) {
        if (data != null)
            bindAdapter(provinceWheel, data, index);
    }

    private void bindCities(List<LevelBean> data, final int index) {
        if (data != null)
            bindAdapter(cityWheel, data, index);
    }

    private void bindAreas(List<LevelBean> data, final int index) {
        // The area wheel always gets at least one row: null becomes a new list, and an empty list
        // gets a blank-named entry. Because an empty list here is the caller's own, a city's empty
        // subLevelModeList gains this entry, which the confirm handler then finds as the area.
        if (data == null) data = new ArrayList<>();
        if (data.size() == 0) {
            LevelBean emptyBean = new LevelBean();
            emptyBean.name = "";
            data.add(emptyBean);
        }
        bindAdapter(areaWheel, data, index);
    }

    private OnWheelChangedListener provinceChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // A new province resets the city wheel to its first city and the area wheel to that
            // city's areas, both at position 0. A province with no cities gets an empty city wheel
            // and one blank area row, while the cityList field stays null.
            LevelBean provinceBean = LList.getElement(provinceList, newValue);
            if (provinceBean != null) {
                cityList = provinceBean.subLevelModeList;
                bindCities(cityList != null ? cityList : new ArrayList<LevelBean>(), 0);

                LevelBean cityBean = LList.getElement(provinceBean.subLevelModeList, 0);
                if (cityBean != null) {
                    areaList = cityBean.subLevelModeList;
                    bindAreas(areaList, 0);
                } else {
                    areaList = null;
                    bindAreas(areaList, 0);
                }
            }
        }
    };

    private OnWheelChangedListener cityChangedListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Only the area wheel follows a city change; the province wheel and provinceList are
            // left as they are.
            LevelBean cityBean = LList.getElement(cityList, newValue);
            if (cityBean != null) {
                areaList = cityBean.subLevelModeList;
                bindAreas(cityBean.subLevelModeList, 0);
            }
        }
    };

    public void setListener(OnLocationSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnLocationSelectedListener {
        /**
         * 取消选择
         */
        void onCancel();

        void onSelected(LevelBean province, LevelBean city, LevelBean area);
    }

    /**
     * Row count and labels come straight from the LevelBean list, and a missing entry shows no
     * text.
     */
    private static class LocationWheelAdapter extends AbstractWheelTextAdapter {
        List<LevelBean> items;

        protected LocationWheelAdapter(Context context, List<LevelBean> items) {
            super(context, R.layout.item_single_column, 0);
            this.items = items;
            setItemTextResource(R.id.tv_item_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return LList.getCount(items);
        }

        @Override
        protected CharSequence getItemText(int index) {
            LevelBean item = LList.getElement(items, index);
            return item != null ? item.name : null;
        }
    }
}
