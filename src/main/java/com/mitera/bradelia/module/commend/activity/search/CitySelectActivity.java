/*
 * Shows a list of cities with an A–Z letter strip beside it, and returns the city the user picks
 * to the caller. The city data is read on a background thread the first time the window gains
 * focus. The handler then sizes and fills the letter strip and hands the list to the adapter. The
 * background pass records, for each letter that has a non-empty group, a list position that the
 * strip's touch listener jumps to. The adapter reports a tap through onLevelPicked, which sets the
 * result and closes the screen.
 */
package com.mitera.bradelia.module.commend.activity.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.adapter.CityIndexAdapter;
import com.mitera.bradelia.module.commend.interfaces.LevelPickListener;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.MTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CitySelectActivity extends BaseActivity implements LevelPickListener {
    /**
     * Fixed order of the index strip; a letter's position in this array is also its row in the
     * strip that a touch is mapped to.
     */
    private static final String[] indexLetters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private CityIndexAdapter adapter;
    /**
     * Pixel height of one letter row in the strip; it is set in the handler before the letter
     * views are created.
     */
    private int itemHeight;
    private LinearLayout indexLayout;
    private ListView listView;
    private List<LevelBean> cities = new ArrayList<>();
    private MTextView overlayText;
    /**
     * Maps an index letter to the list position to scroll to; only letters whose group has
     * sub-levels get an entry.
     */
    private Map<String, Integer> letterPositions = new ArrayMap<>();
    private boolean dataLoaded = false;
    private boolean loadStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        // Passed to the adapter unchanged; the flag defaults to true when the caller sets no
        // extra.
        boolean useValueCode = getIntent().getBooleanExtra(AppConstants.dataBoolean, true);
        setTitleWithButtons("选择城市", true, v -> ActivityNavigator.finishActivityWithAnim(this, 3), 0, null, 0, null, null, null);
        listView = (ListView) findViewById(R.id.list_view);
        overlayText = (MTextView) findViewById(R.id.tv_overlay);
        overlayText.setVisibility(View.GONE);
        indexLayout = (LinearLayout) findViewById(R.id.ll_index);
        indexLayout.setBackgroundColor(Color.WHITE);
        // The strip's white background is made fully transparent, and mutate() keeps the alpha
        // change on this view's drawable only.
        indexLayout.getBackground().mutate().setAlpha(0);
        adapter = new CityIndexAdapter(this, cities, useValueCode);
        adapter.setPickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can change many times; loadStarted makes sure only one loader thread is ever
        // started. It also means the load begins only after the window is shown, so the strip has
        // been laid out when the handler reads its measured height.
        if (!dataLoaded && !loadStarted) {
            loadStarted = true;
            ThreadUtils.newThread2(cityLoader).start();
        }
    }

    private Runnable cityLoader = new Runnable() {
        @Override
        public void run() {
            // The whole list is replaced here, and the handler later passes it to the adapter.
            cities = BasicDataManager.getInstance().getAreaLevels();
            // Counts letters so far, in A–Z order, that had no matching non-empty group, and it is
            // subtracted from raw indices. Example: A found at index 0 stores 0. B not found makes
            // this 1. C found at index 2 then stores 1.
            int invalidItem = 0;
            for (int j = 0; j < indexLetters.length; j++) {
                boolean isTheNameEmpty = true;
                int size = cities.size();
                for (int i = 0; i < size; i++) {
                    LevelBean city = cities.get(i);
                    if (city == null || TextUtils.isEmpty(city.name)) continue;
                    if (city.name.equals(indexLetters[j]) && city.subLevelModeList != null && !city.subLevelModeList.isEmpty()) {
                        letterPositions.put(indexLetters[j], i - invalidItem);
                        isTheNameEmpty = false;
                    }
                }
                if (isTheNameEmpty) {
                    invalidItem++;
                }
            }
            // The result goes back to the main thread, where the views and adapter are touched.
            handler.sendEmptyMessage(0);
        }
    };

    private Handler handler = ThreadUtils.newMainHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Integer share of the strip per letter. Example: 520 px / 26 = 20 px. This must run
            // before addIndexLetterViews, which sizes each letter view with it.
            itemHeight = indexLayout.getMeasuredHeight() / indexLetters.length;
            addIndexLetterViews();
            // The data is marked loaded before the adapter refresh, so later focus changes never
            // reload it.
            dataLoaded = true;
            adapter.setLevels(cities);
            adapter.notifyDataSetChanged();
            return true;
        }
    });

    public void addIndexLetterViews() {
        // One LayoutParams instance is shared by all letter views, so each row gets the same
        // itemHeight.
        LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
        for (int i = 0; i < indexLetters.length; i++) {
            MTextView text = new MTextView(this);
            text.setLayoutParams(textLayout);
            text.setText(indexLetters[i]);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            text.setTextColor(getResources().getColor(R.color.app_green));
            text.setPadding(10, 0, 10, 0);
            indexLayout.addView(text);
            // The listener is on the whole strip rather than on each letter, so a drag across
            // letters keeps scrolling the list.
            indexLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The touch height picks a letter row. Example: y = 45 px with itemHeight 20
                    // px gives row 2, which is "C".
                    int itemIndex = (int) (event.getY() / itemHeight);
                    if (itemIndex > -1 && itemIndex < indexLetters.length) {
                        String key = indexLetters[itemIndex];
                        // Letters without an entry do not scroll the list or show the overlay, but
                        // lifting the finger still hides it.
                        if (letterPositions.containsKey(key)) {
                            int position = letterPositions.get(key);
                            // List positions count only data rows, so any header views are added
                            // to land on the right item.
                            if (listView.getHeaderViewsCount() > 0) {
                                listView.setSelectionFromTop(position + listView.getHeaderViewsCount(), 0);
                            } else {
                                listView.setSelectionFromTop(position, 0);
                            }
                            overlayText.setVisibility(View.VISIBLE);
                            overlayText.setText(indexLetters[itemIndex]);
                        }
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            overlayText.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        }
    }


    @Override
    public void onLevelPicked(LevelBean levelBean) {
        reportQueryCity();
        // The launching intent is reused as the result, so the caller's extras return alongside
        // the picked city.
        Intent data = getIntent();
        data.putExtra(AppConstants.dataEntity, levelBean);
        setResult(RESULT_OK, data);
        ActivityNavigator.finishActivityWithAnim(this, 3);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the screen with the same animation as the title button and sets no
            // result.
            ActivityNavigator.finishActivityWithAnim(this, 3);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 埋点上报
     */
    private void reportQueryCity() {
        // Only boss and geek roles report an event; any other role reports nothing.
        if (UserManager.getRole() == ROLE.BOSS) {
            EventTracker.reportWithParam("F1b_query_city", null, null);
        } else if (UserManager.getRole() == ROLE.GEEK) {
            EventTracker.reportWithParam("F1g_query_city", null, null);
        }
    }
}
