package com.mitera.bradelia.module.main.fragment.location;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.main.LocationPickListener;
import com.mitera.bradelia.module.main.adapter.LocationSuggestAdapter;
import com.mitera.bradelia.service.LocationService;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.List;

public class ChangeLocationSuggestFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private LocationPickListener listener;
    private ListView listView;
    private LocationService.LocationBean location;
    private LocationSuggestAdapter adapter;
    private PoiSearch.Query query;

    public static ChangeLocationSuggestFragment newInstance(LocationService.LocationBean LocationBean) {
        Bundle args = new Bundle();
        if (LocationBean != null) {
            args.putSerializable(AppConstants.dataEntity, LocationBean);
        }
        ChangeLocationSuggestFragment fragment = new ChangeLocationSuggestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(LocationPickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            location = (LocationService.LocationBean) arguments.getSerializable(AppConstants.dataEntity);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_location_suggest, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
    }

    public void searchPois(String keywords) {
        String city = location != null ? location.city : "";
        query = new PoiSearch.Query(keywords, "", city);
        query.setPageSize(20);
        query.setPageNum(0);
        query.setCityLimit(true);
        PoiSearch poiSearch = new PoiSearch(getContext(), query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int errorCode) {
                List<PoiItem> list = null;
                if (result != null && errorCode == 1000) {
                    list = extractPois(result);
                }
                showResults(list);
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int errorCode) {
            }
        });
        poiSearch.searchPOIAsyn();
    }

    private List<PoiItem> extractPois(PoiResult result) {
        List<PoiItem> list = null;
        PoiSearch.Query query = result.getQuery();
        if (query != null && query.equals(this.query)) {
            List<PoiItem> pois = result.getPois();
            if (pois != null && pois.size() > 0) {
                list = filterByCity(pois);
            }
        }
        return list;
    }

    private List<PoiItem> filterByCity(List<PoiItem> list) {
        List<PoiItem> res = new ArrayList<>();
        for (PoiItem item : list) {
            String cityCode = item.getCityCode();
            //只查询当前城市的
            if (location != null && LText.equal(location.cityCode, cityCode)) {
                res.add(item);
            }
        }
        return res;
    }

    private void showResults(List<PoiItem> list) {
        if (adapter == null) {
            adapter = new LocationSuggestAdapter(activity, list);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PoiItem item = (PoiItem) parent.getItemAtPosition(position);
        if (item != null) {
            LocationService.LocationBean LocationBean = new LocationService.LocationBean();
            LocationBean.address = item.getTitle();
            LocationBean.cityCode = item.getCityCode();
            LatLonPoint latLonPoint = item.getLatLonPoint();
            if (latLonPoint != null) {
                LocationBean.latitude = latLonPoint.getLatitude();
                LocationBean.longitude = latLonPoint.getLongitude();
            }
            if (this.listener != null) {
                this.listener.onLocationResolved(LocationBean, 1);
            }
        }
    }
}
