/*
 * Lets the user pick a location for a city passed in by the caller. The launching intent carries a
 * city, whose name is shown, and a current location, which is handed to two fragments that share
 * one container. The recommendation fragment shows while the search box is empty. The suggestion
 * fragment shows once there is a keyword and runs a POI search for each change. Both fragments
 * report back through LocationPickListener. A resolved location is tracked, saved to history,
 * broadcast locally under receiverChangeLocation, and then the screen closes. Fragments are
 * switched with show/hide rather than replace, so the hidden one stays attached.
 */
package com.mitera.bradelia.module.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.main.LocationHistory;
import com.mitera.bradelia.module.main.LocationPickListener;
import com.mitera.bradelia.module.main.fragment.location.ChangeLocationRecommendFragment;
import com.mitera.bradelia.module.main.fragment.location.ChangeLocationSuggestFragment;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.service.LocationService;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;

public class ChangeLocationActivity extends BaseActivity implements LocationPickListener {
    /**
     * Despite its name, this key carries the selected city as a LevelBean, as start and onCreate
     * show. Both keys are built from the app prefix.
     */
    private static final String EXTRA_DISTANCE = AppConstants.appPrefix + ".DISTANCE";
    private static final String EXTRA_LOCATION = AppConstants.appPrefix + ".LOCATION";

    /**
     * Both beans go in as extras and are read back with getSerializableExtra. Either may be null:
     * a null city simply leaves the name blank, and location is passed unchanged to both
     * fragments.
     */
    public static void start(Context context, LevelBean city, LocationService.LocationBean location) {
        Intent intent = new Intent(context, ChangeLocationActivity.class);
        intent.putExtra(EXTRA_DISTANCE, city);
        intent.putExtra(EXTRA_LOCATION, location);
        ActivityNavigator.startActivity(context, intent);
    }

    private LevelBean city;
    private LocationService.LocationBean location;

    private MTextView tvcity;
    private MEditText etInput;
    private ChangeLocationRecommendFragment recommendFragment;
    private ChangeLocationSuggestFragment suggestFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        city = (LevelBean) intent.getSerializableExtra(EXTRA_DISTANCE);
        location = (LocationService.LocationBean) intent.getSerializableExtra(EXTRA_LOCATION);
        setContentView(R.layout.activity_change_location);
        // The order matters. initViews assigns tvcity, which showCityName reads. initFragments
        // runs last and leaves the recommendation list visible.
        initViews();
        showCityName();
        initFragments();
    }

    private void initViews() {
        AppTitleView appTitleView = findViewById(R.id.title_view);
        appTitleView.setTitle("选择地点");
        appTitleView.setDefaultBackAction();
        tvcity = findViewById(R.id.tv_city_name);
        etInput = findViewById(R.id.et_input);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = "";
                if (s != null) {
                    keyword = s.toString().trim();
                }
                // Whitespace-only input trims to empty. So "  " switches back to the
                // recommendation list instead of searching for spaces.
                if (TextUtils.isEmpty(keyword)) {
                    switchFragment(0);
                } else {
                    switchFragment(1);
                    // The watcher is registered in initViews, before initFragments assigns
                    // suggestFragment. This guard covers text changes that arrive before then.
                    if (suggestFragment != null) {
                        suggestFragment.searchPois(keyword);
                    }
                }
            }
        });
    }

    private void showCityName() {
        if (city != null) {
            tvcity.setText(city.name);
        }
    }

    private void initFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After the activity is recreated, the fragment manager restores fragments under their
        // tags. Looking them up by tag first stops a second copy from being added. The listener is
        // set on new and restored instances alike, because this activity object is new.
        recommendFragment = (ChangeLocationRecommendFragment) getSupportFragmentManager().findFragmentByTag("recommend");
        if (recommendFragment == null) {
            recommendFragment = ChangeLocationRecommendFragment.newInstance(location);
            transaction.add(R.id.fl_container, recommendFragment, "recommend");
        }
        recommendFragment.setListener(this);
        suggestFragment = (ChangeLocationSuggestFragment) getSupportFragmentManager().findFragmentByTag("suggest");
        if (suggestFragment == null) {
            suggestFragment = ChangeLocationSuggestFragment.newInstance(location);
            transaction.add(R.id.fl_container, suggestFragment, "suggest");
        }
        suggestFragment.setListener(this);
        // Additions and visibility go in separate commits. switchFragment(0) then shows recommend
        // and hides suggest, because both were just added into the same container.
        transaction.commitAllowingStateLoss();
        switchFragment(0);
    }

    /**
     * Position 0 shows recommend and hides suggest; position 1 does the reverse. Any other value
     * commits an empty transaction. The null checks skip a fragment that does not exist yet.
     */
    private void switchFragment(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 0: {
                if (recommendFragment != null) {
                    transaction.show(recommendFragment);
                }
                if (suggestFragment != null) {
                    transaction.hide(suggestFragment);
                }
                break;
            }
            case 1: {
                if (suggestFragment != null) {
                    transaction.show(suggestFragment);
                }
                if (recommendFragment != null) {
                    transaction.hide(recommendFragment);
                }
                break;
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onLocationResolved(LocationService.LocationBean bean, int from) {
        // 切换工作地点的点击统计
        trackFilterChange(from);
        
        // The keyboard is hidden before the broadcast and finish, so it does not outlive this
        // screen.
        ActivityNavigator.hideSoftInput(this, etInput);
        // 把地点保存到历史记录里面
        LocationHistory.saveHistory(bean);
        // Listeners registered for receiverChangeLocation get the chosen bean under dataEntity.
        // History is saved first, so it already holds the pick when they react.
        Intent intent = new Intent(AppConstants.receiverChangeLocation);
        intent.putExtra(AppConstants.dataEntity, bean);
        ReceiverUtils.sendLocalBroadcast(this, intent);
        ActivityNavigator.finishActivity(this);
    }

    @Override
    public void onLocationCancelled() {
        // 切换工作地点的点击统计
        trackFilterChange(4);
        
        // Source 4 is positive, so every cancel is tracked.
        LocationMapCoordinateActivity.registerHomeKeyReceiver(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null data is handled, and only for request code 0. That path
        // passes from = 0, which trackFilterChange skips, so picks returned here are not tracked.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 0: {
                    LocationService.LocationBean bean = (LocationService.LocationBean) data.getSerializableExtra(AppConstants.dataEntity);
                    if (bean != null) {
                        onLocationResolved(bean,0);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 切换工作地点的点击统计
     * @param from  来源
     */
    private void trackFilterChange(int from) {
        // Only positive sources are sent. For example, from = 4 sends p = "4", while 0 and
        // negative values send nothing.
        if (from > 0) {
            Analytics.create().setAction("vicinity-filter-change-location")
                     .addParam("p", String.valueOf(from))
                     .send();
        }
    }
}
