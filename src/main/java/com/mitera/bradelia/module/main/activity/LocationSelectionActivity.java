/*
 * Two-pane city picker, with provinces in a ListView on one side and their cities in a two-column
 * RecyclerView on the other. The level tree is loaded on a background executor and handed back to
 * the main thread through the handler as a serialized Bundle. showCities then fills both panes.
 * The first province's cities are built by CityChoiceHelper, and other provinces load their cities
 * on first click and cache them. Picking a city records its use and returns it as the result. Back
 * from the title bar or the key finishes with RESULT_OK but no data.
 */
package com.mitera.bradelia.module.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.main.CityChoiceHelper;
import com.mitera.bradelia.module.main.adapter.CitySelectionAdapter;
import com.mitera.bradelia.module.main.adapter.ProvinceAdapter;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.zalsara.lbase.util.LList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocationSelectionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        CitySelectionAdapter.OnCitySelectedListener {
    private ListView provinceList;//省份列表
    private RecyclerView cityRecycler;//城市列表
    private ImageView emptyView;//若没数据显示

    /**
     * Replaced wholesale by the list that the handler receives, so it starts empty only until
     * loading completes.
     */
    private List<LevelBean> levels = new ArrayList<>();

    private ProvinceAdapter provinceAdapter;
    private CitySelectionAdapter cityAdapter;

    private CityChoiceHelper cityHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_selection);
        setTitleWithBack(getString(R.string.string_select_city), true);
        findViewById(R.id.title_iv_back).setOnClickListener(this);
        provinceList = (ListView) findViewById(R.id.lv_province);
        provinceList.setOnItemClickListener(this);
        emptyView = (ImageView) findViewById(R.id.iv_empty);
        cityRecycler = (RecyclerView) findViewById(R.id.lv_city);

        cityHelper = new CityChoiceHelper(this);

        loadCityLevels();
    }

    /**
     * If the shared executor has been shut down the task is never run, so the lists stay unfilled.
     */
    private void loadCityLevels() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                List<LevelBean> levelList = BasicDataManager.getInstance().getCityLevelsWithAll();
                Bundle bundle = new Bundle();
                bundle.putSerializable(AppConstants.dataEntity, (Serializable) levelList);
                Message message = Message.obtain();
                message.setData(bundle);
                handler.sendMessage(message);
            }
        };
        if (!ThreadUtils.scheduledExecutor.isShutdown()) {
            ThreadUtils.scheduledExecutor.submit(task);
        }
    }

    private void showCities() {
        // Visibility is toggled on the province list's parent container, so the whole pane is
        // hidden when no data exists.
        View listView = (View) provinceList.getParent();
        if (LList.isEmpty(levels)) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The helper's list becomes the first province's cities, so selecting that entry later
            // shows the same list.
            List<LevelBean> selectedCities = cityHelper.buildCityList(levels);
            LevelBean first = LList.getElement(levels, 0);
            if (first != null) {
                first.subLevelModeList = selectedCities;
            }
            provinceAdapter = new ProvinceAdapter(LocationSelectionActivity.this, levels);
            provinceList.setAdapter(provinceAdapter);
            showCityList(selectedCities);
        }
    }

    /**
     * The adapter and grid are built once, and later calls only swap the data and refresh.
     */
    private void showCityList(List<LevelBean> subLevelModeList) {
        if (cityAdapter == null) {
            cityAdapter = new CitySelectionAdapter(LocationSelectionActivity.this, subLevelModeList);
            cityAdapter.setListener(this);
            final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 0 takes one of the two columns, and any other type fills the full
                    // row width.
                    return cityAdapter.getItemViewType(position) == 0 ? 1 : layoutManager.getSpanCount();
                }
            });
            cityRecycler.setLayoutManager(layoutManager);
            cityRecycler.setAdapter(cityAdapter);
        } else {
            cityAdapter.setCities(subLevelModeList);
            cityAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_back:
                closeWithResult();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView listView = (ListView) parent;
        LevelBean level = (LevelBean) listView.getItemAtPosition(position);
        if (level == null) {
            return;
        }
        provinceAdapter.setSelected(level);
        provinceAdapter.notifyDataSetChanged();
        // Code 0 is the entry whose cities were filled in by showCities, so no loading is needed.
        if (level.code == 0) {
            showCityList(level.subLevelModeList);
        } else {

            List<LevelBean> sub = level.subLevelModeList;
            // Loaded lazily by id, then cached on every level sharing this code so that later
            // clicks skip the lookup.
            if (LList.isEmpty(sub)) {
                sub = BasicDataManager.getInstance().getLevelsByParentId(level.id);
                int size = levels.size();
                for (int i = 0; i < size; i++) {
                    LevelBean l = levels.get(i);
                    if (l != null && l.code == level.code) {
                        l.subLevelModeList = sub;
                        levels.set(i, l);
                    }
                }
            }
            showCityList(sub);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is consumed here so that leaving always goes through closeWithResult.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithResult();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The handler is created on the thread that constructs the activity, so handleMessage and the
     * view updates it makes run on the main thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                // Replaces the levels list outright. Any sub-level caching done before this point
                // is lost.
                levels = (List<LevelBean>) bundle.getSerializable(AppConstants.dataEntity);
                showCities();
            }
            return true;
        }
    });

    private void closeWithResult() {
        // RESULT_OK without data lets the caller tell a plain exit apart from onCitySelected,
        // which attaches the chosen level.
        setResult(RESULT_OK);
        ActivityNavigator.finishActivityWithAnim(this, 3);
    }

    @Override
    public void onCitySelected(LevelBean bean) {
        // The choice is recorded through the helper before the result is built.
        cityHelper.recordCityUsed(bean);
        Intent data = new Intent();
        data.putExtra(AppConstants.dataEntity, bean);
        setResult(RESULT_OK, data);
        ActivityNavigator.finishActivityWithAnim(this, 3);
    }
}
