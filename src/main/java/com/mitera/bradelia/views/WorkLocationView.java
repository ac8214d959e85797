/*
 * Address input that pairs a street field with live place search through the AMap PoiSearch
 * service, a suggestion list and a house-number field. Typing in the street field starts a
 * city-limited asynchronous search. The callback drops responses for superseded queries, filters
 * the places by district name and shows them, and while the street field has focus it takes the
 * first place as the default location. Tapping a suggestion stores its coordinates, area code,
 * business area and title, then writes the title back with listenInput off so no new search
 * starts. Callers read the chosen location through getters, seed it through setters, and get
 * callbacks for search outcomes, input emptiness and area changes.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.zalsara.lbase.adapter.LBaseAdapter;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WorkLocationView extends RelativeLayout implements View.OnClickListener {
    /**
     * Removed from areaName before matching, so "朝阳区" becomes "朝阳" and still matches a place whose
     * adName is "朝阳区".
     */
    private static final List<String> districtSuffixes = Arrays.asList("区", "市", "县", "旗");
    private String city;
    private String poiTitle;
    private String areaName;
    private long areaCode;
    private String businessArea;
    private double latitude;
    private double longitude;
    private MEditText streetEdit;
    private MEditText houseNumberEdit;
    private ListView resultList;
    private ImageView deleteIcon;
    private PoiItemAdapter adapter;

    /**
     * Set to true whenever the house number changes or a search result arrives while the street
     * field is focused; read through getIsEdit.
     */
    private boolean editMode = false;

    /**
     * The clear icon shows only while the street field is focused and not empty.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            String street = streetEdit.getText().toString();
            if (hasFocus && !LText.empty(street)) {
                deleteIcon.setVisibility(VISIBLE);
            } else {
                deleteIcon.setVisibility(GONE);
            }

        }
    };

    private PoiItem selectedPoi;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Turning listenInput off makes streetTextWatcher ignore the setText below; otherwise
            // picking a place would start a new search and reopen the list. It is turned back on
            // at the end.
            listenInput = false;
            selectedPoi = (PoiItem) parent.getItemAtPosition(position);
            if (selectedPoi != null) {
                LatLonPoint point = selectedPoi.getLatLonPoint();
                // The location fields change only when the place has coordinates, but its title is
                // written into the field either way.
                if (point != null) {
                    latitude = point.getLatitude();
                    longitude = point.getLongitude();
                    areaCode = LText.getLong(selectedPoi.getAdCode());
                    businessArea = selectedPoi.getBusinessArea();
                    poiTitle = selectedPoi.getTitle();
                }
                String street = selectedPoi.getTitle();
                streetEdit.setText(street);
                streetEdit.setSelection(street != null ? street.length() : 0);
                resultList.setVisibility(GONE);
                if (areaChangeCallBack != null) {
                    areaChangeCallBack.onAreaChanged();
                }
            }
            listenInput = true;
        }
    };
    private TextWatcher streetTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //手动选择, 不监听响应输入
            if (s != null && listenInput) {
                String key = s.toString();
                boolean isEmpty = LText.empty(key);
                if (inputCallBack != null) {
                    inputCallBack.onMonitorInput(isEmpty);
                }
                // The list is shown and a search starts even when the text was just cleared, with
                // an empty keyword.
                resultList.setVisibility(VISIBLE);
                deleteIcon.setVisibility(isEmpty ? GONE : VISIBLE);
                // This only shows a toast at 40 or more characters; the search below still runs.
                exceedsStreetLimit(key);
                searchPoi(key);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher houseNumberTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                // The flag is also set by text written through setHouseNumberText or clearInputs,
                // because those fire this watcher too.
                editMode = true;
                String key = s.toString();
                exceedsHouseNumberLimit(key);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private boolean listenInput = true;
    private PoiSearch.OnPoiSearchListener poiSearchCallback = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult poiResult, int errno) {
            List<PoiItem> list = null;
            // Only errno 1000 with a non-null result is handled. Any other code leaves list null,
            // and that null is still passed to showResults and reported to poiSearchListener.
            if (errno == 1000) {
                if (poiResult != null) {
                    PoiSearch.Query q = poiResult.getQuery();
                    // Each searchPoi call replaces query. A response for any other query returns
                    // here, before touching the list or listeners, so an older response arriving
                    // late can't overwrite newer results.
                    if (q != null && !q.equals(query)) {
                        return;
                    }
                    if (q != null && q.equals(query)) {
                        list = filterByArea(poiResult.getPois());
                        // The first place becomes the default only while the user is still in the
                        // street field, so a response that lands after focus has moved does not
                        // change the stored location.
                        if (streetEdit.hasFocus()) {
                            editMode = true;
                            setDefaultLocation(list);
                        }
                    }
                }
            }
            showResults(list);
            if (poiSearchListener != null) {
                poiSearchListener.onSearchResult(!LList.isEmpty(list));
            }
        }

        @NonNull
        private List<PoiItem> filterByArea(List<PoiItem> pois) {
            // The method always returns a new list, which is empty when pois is null or empty.
            List<PoiItem> list = new ArrayList<>();
            if (pois != null && pois.size() > 0) {
                for (PoiItem item : pois) {
                    String adName = item.getAdName();
                    // With no areaName every place is kept. With an areaName set, places that have
                    // no adName are dropped.
                    if (TextUtils.isEmpty(areaName)) {
                        list.add(item);
                    } else if (TextUtils.isEmpty(adName)) {
                        //区级别为空时忽略
                    } else {
                        String areaProvinceCityDistrict = stripSuffixes(areaName, districtSuffixes);
                        // The match works in both directions. For example, areaName "海淀区" becomes
                        // "海淀", and a place with adName "海淀区" contains it, so the place is kept.
                        if (adName.contains(areaProvinceCityDistrict) || areaProvinceCityDistrict.contains(adName)) {
                            list.add(item);
                        }
                    }
                }
            }
            return list;
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {
        }
    };

    private PoiSearch.Query query;
    private OnPoiResultListener poiSearchListener;
    private OnMonitorInputCallBack inputCallBack;
    private OnAreaChangeCallBack areaChangeCallBack;

    public WorkLocationView(Context context) {
        this(context, null);
    }

    public WorkLocationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkLocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With a null root, the layout_ attributes of the inflated root are not applied; addView
        // then gives it this layout's default params.
        View view = inflater.inflate(R.layout.view_work_location, null);
        streetEdit = (MEditText) view.findViewById(R.id.et_street);
        houseNumberEdit = (MEditText) view.findViewById(R.id.et_house_number);
        resultList = (ListView) view.findViewById(R.id.listview);
        deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);
        streetEdit.addTextChangedListener(streetTextWatcher);
        streetEdit.setOnFocusChangeListener(focusChangeListener);

        houseNumberEdit.addTextChangedListener(houseNumberTextWatcher);
        deleteIcon.setOnClickListener(this);
        addView(view);
    }

    public void hideKeyboard() {
        ActivityNavigator.hideSoftInput(getContext(), streetEdit);
    }

    public void focusHouseNumber() {
        houseNumberEdit.setFocusable(true);
        houseNumberEdit.setFocusableInTouchMode(true);
        houseNumberEdit.requestFocus();
    }

    public void hideResultList() {
        if (resultList.getVisibility() == VISIBLE) {
            resultList.setVisibility(GONE);
        }
    }

    /**
     * As in the item click handler, listenInput is off while the text is written, so this setter
     * fills the field without starting a search.
     */
    public void setStreetText(String text) {
        listenInput = false;
        streetEdit.setText(text);
        streetEdit.setSelection(text != null ? text.length() : 0);
        // Taking focus runs focusChangeListener, which shows the clear icon when text is not
        // empty.
        streetEdit.requestFocus();
        streetEdit.setFocusable(true);
        listenInput = true;
    }

    public void setHouseNumberText(String text) {
        houseNumberEdit.setText(text);
    }

    public void setPoiSearchListener(OnPoiResultListener listener) {
        poiSearchListener = listener;
    }

    /**
     * The adapter and the click listener are created lazily, on the first search response.
     */
    private void showResults(List<PoiItem> result) {
        if (adapter == null) {
            adapter = new PoiItemAdapter();
            resultList.setAdapter(adapter);
            resultList.setOnItemClickListener(itemClickListener);
        }
        adapter.setData(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // Clearing goes through streetTextWatcher with listenInput on. It reports an empty
                // input, hides the icon and searches with an empty keyword.
                streetEdit.setText("");
                break;
        }
    }

    /**
     * This resets only the stored location fields. The text fields, city, selectedPoi and editMode
     * keep their values.
     */
    public void reset() {
        latitude = 0.0;
        longitude = 0.0;
        areaName = "";
        areaCode = 0L;
        poiTitle = "";
        businessArea = "";
    }

    public String getPoiTitle() {
        return poiTitle;
    }

    public void setPoiTitle(String poiTitle) {
        this.poiTitle = poiTitle;
    }

    public boolean hasLocation() {
        // 0.0 in either coordinate counts as no location. reset, an empty default result and a
        // default result without coordinates zero them.
        return latitude != 0.0 && longitude != 0.0;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * areaCode may come from a selected or default place, while areaName changes only through
     * setAreaName.
     */
    public LevelBean getArea() {
        return new LevelBean(areaCode, areaName);
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAreaCode(long areaCode) {
        this.areaCode = areaCode;
    }

    public String getDistrictAreaName() {
        return areaName;
    }

    public String getBusinessArea() {
        return businessArea;
    }

    public void setBusinessArea(String businessArea) {
        this.businessArea = businessArea;
    }

    public boolean getIsEdit() {
        return editMode;
    }

    public void setIsEdit(boolean isMap) {
        this.editMode = isMap;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Asks for the first page of 20 places, restricted to city. The stored query is what
     * poiSearchCallback compares responses against.
     */
    public void searchPoi(String keyword) {
        query = new PoiSearch.Query(keyword, "", city);
        query.setPageSize(20);
        query.setPageNum(0);
        query.setCityLimit(true);
        poiSearch(getContext(), query);
    }

    private void poiSearch(Context context, PoiSearch.Query query) {
        // A new PoiSearch is built for each request, and its results arrive later on
        // poiSearchCallback.
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(poiSearchCallback);
        poiSearch.searchPOIAsyn();
    }

    /**
     * replace removes every occurrence, not just a trailing one, so "市中区" becomes "中".
     */
    private String stripSuffixes(String string, List<String> suffixes) {
        for (String suffix : suffixes) {
            string = string.replace(suffix, "");
        }
        return string;
    }

    //default选择是第一个
    private void setDefaultLocation(List<PoiItem> list) {
        // When there is no first element, the coordinates are zeroed so hasLocation reports false,
        // but areaCode, poiTitle and businessArea keep their earlier values.
        selectedPoi = LList.getElement(list, 0);
        if (selectedPoi != null) {
            areaCode = LText.getLong(selectedPoi.getAdCode());
            poiTitle = selectedPoi.getTitle();
            businessArea = selectedPoi.getBusinessArea();
            LatLonPoint latLonPoint = selectedPoi.getLatLonPoint();
            if (latLonPoint != null) {
                latitude = latLonPoint.getLatitude();
                longitude = latLonPoint.getLongitude();
            } else {
                latitude = 0;
                longitude = 0;
            }
        } else {
            latitude = 0;
            longitude = 0;
        }
    }

    public void clearInputs() {
        streetEdit.setText("");
        houseNumberEdit.setText("");
    }

    public boolean exceedsStreetLimit(String key) {
        // The limit check uses >=, so a key of exactly 40 characters already counts as exceeding
        // it.
        int length = LText.empty(key) ? 0 : key.length();
        if (length >= 40) {
            T.ss("最多只能输入40个字");
            return true;
        }
        return false;
    }

    public String getAddressText() {
        return streetEdit.getText().toString();
    }

    public boolean exceedsHouseNumberLimit(String key) {
        int length = LText.empty(key) ? 0 : key.length();
        // As with the street, 20 characters already counts as exceeding the limit.
        if (length >= 20) {
            T.ss("最多只能输入20个字");
            return true;
        }
        return false;
    }

    public String getHouseNumber() {
        // The house number is trimmed, while getAddressText returns the street text as typed.
        return houseNumberEdit.getText().toString().trim();
    }

    public void setOnMonitorInputCallBack(OnMonitorInputCallBack callBack) {
        this.inputCallBack = callBack;
    }

    public void setOnAreaChangeCallBack(OnAreaChangeCallBack callBack) {
        this.areaChangeCallBack = callBack;
    }

    public interface OnPoiResultListener {
        public void onSearchResult(boolean hasResult);
    }

    public interface OnMonitorInputCallBack {
        void onMonitorInput(boolean isEmpty);
    }

    public interface OnAreaChangeCallBack {
        void onAreaChanged();
    }

    /**
     * Each row shows only the place title, and rows are reused through ViewHolder tags.
     */
    static class PoiItemAdapter extends LBaseAdapter {
        @Override
        public View getView(int position, View convertView, Object item, LayoutInflater inflater) {
            return getItemView(position, convertView, (PoiItem) item, inflater);
        }

        public View getItemView(int position, View convertView, PoiItem item, LayoutInflater inflater) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_search_address_item, null);
                holder = new ViewHolder();
                holder.addressText = (MTextView) convertView.findViewById(R.id.tv_address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.addressText.setText(item.getTitle());
            return convertView;
        }

        static class ViewHolder {
            MTextView addressText;
        }
    }

}
