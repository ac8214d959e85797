package com.mitera.bradelia.module.main.fragment.location;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.main.LocationHistory;
import com.mitera.bradelia.module.main.LocationPickListener;
import com.mitera.bradelia.module.main.adapter.ChangeLocationRecommendAdapter;
import com.mitera.bradelia.service.LocationService;

public class ChangeLocationRecommendFragment extends BaseFragment implements ChangeLocationRecommendAdapter.LocationRecommendListener {
    private LocationPickListener listener;

    public static ChangeLocationRecommendFragment newInstance(LocationService.LocationBean LocationBean) {
        Bundle args = new Bundle();
        if (LocationBean != null) {
            args.putSerializable(AppConstants.dataEntity, LocationBean);
        }
        ChangeLocationRecommendFragment fragment = new ChangeLocationRecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(LocationPickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_location_recommend, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        LocationService.LocationBean location = null;
        if (getArguments() != null) {
            location = (LocationService.LocationBean) getArguments().getSerializable(AppConstants.dataEntity);
        }
        if (location == null) {
            location = LocationService.lastLocation;
        }
        ChangeLocationRecommendAdapter adapter = new ChangeLocationRecommendAdapter(activity, LocationService.lastLocation,
                LocationHistory.loadHistory(location));
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLocationSelected(LocationService.LocationBean bean, int from) {
        if (listener != null) {
            listener.onLocationResolved(bean, from);
        }
    }

    @Override
    public void onSelectOnMap() {
        if (listener != null) {
            listener.onLocationCancelled();
        }
    }
}
