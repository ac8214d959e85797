/*
 * Feeds the position levels from BasicDataManager into a three-column ThreeLevelListView through
 * PositionAdapter. The adapter answers counts, items and row views by walking each LevelBean's
 * nested subLevelModeList through the helpers first, second and third. A null at any level stops
 * the walk, so counts fall to 0 and rows show blank text. Only a third-level tap ends the screen;
 * first- and second-level taps do nothing here.
 */
package com.mitera.bradelia.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.threelevel.ThreeLevelAdapter;
import com.mitera.bradelia.views.threelevel.ThreeLevelListView;
import com.zalsara.lbase.util.LList;

import java.util.List;

/**
 * Picks a position from the three levels of position categories (BasicDataManager): a tap on a
 * third-level item hands it back as the result, under SELECTED_THIRD_POSITION_ITEM.
 */
public class ThreeLevelPositionPickActivity extends BaseActivity implements ThreeLevelListView.ThreeLevelItemClickListener {
    public static final String SELECTED_THIRD_POSITION_ITEM = "com.mitera.bradelia.SELECTED_THIRD_POSITION_ITEM";

    /**
     * Read once in onCreate and shared by the click handler and the adapter.
     */
    private List<LevelBean> levels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_level_position_pick);
        setTitle(R.string.position_pick_title);
        levels = BasicDataManager.getInstance().getPositionLevels();
        ThreeLevelListView listView = (ThreeLevelListView) findViewById(R.id.three_level_list);
        listView.setAdapter(new PositionAdapter());
        listView.setThreeLevelItemClickListener(this);
    }

    @Override
    public void onFirstLevelItemClick(AdapterView<?> parent, View view, int position) {
    }

    @Override
    public void onSecondLevelItemClick(AdapterView<?> parent, View view, int firstLevelPosition, int position) {
    }

    @Override
    public void onThirdLevelItemClick(AdapterView<?> parent, View view, int firstPosition, int secondPosition, int position) {
        // A null item leaves the screen open and returns nothing.
        LevelBean item = third(firstPosition, secondPosition, position);
        if (item != null) {
            Intent data = new Intent();
            data.putExtra(SELECTED_THIRD_POSITION_ITEM, item);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private LevelBean first(int i) {
        return LList.getElement(levels, i);
    }

    private LevelBean second(int i, int j) {
        LevelBean first = first(i);
        // Example: second(1, 3) is the fourth child of the second top category, or null if the top
        // category is missing.
        return first == null ? null : LList.getElement(first.subLevelModeList, j);
    }

    private LevelBean third(int i, int j, int k) {
        LevelBean second = second(i, j);
        return second == null ? null : LList.getElement(second.subLevelModeList, k);
    }

    private class PositionAdapter extends ThreeLevelAdapter {
        @Override
        public int getFirstLevelCount() {
            return LList.getCount(levels);
        }

        @Override
        public int getSecondLevelCount(int i) {
            LevelBean first = first(i);
            // A missing first level reports 0 children, so the second column stays empty.
            return first == null ? 0 : LList.getCount(first.subLevelModeList);
        }

        @Override
        public int getThirdLevelCount(int i, int j) {
            LevelBean second = second(i, j);
            // Likewise, a missing second level leaves the third column empty.
            return second == null ? 0 : LList.getCount(second.subLevelModeList);
        }

        @Override
        public Object getFirstLevelItem(int i) {
            return first(i);
        }

        @Override
        public Object getSecondLevelItem(int i, int j) {
            return second(i, j);
        }

        @Override
        public Object getThirdLevelItem(int i, int j, int k) {
            return third(i, j, k);
        }

        @Override
        public View getFirstLevelView(int i, View convertView, ViewGroup parent) {
            return row(first(i), convertView, parent);
        }

        @Override
        public View getSecondLevelView(int i, int j, View convertView, ViewGroup parent) {
            return row(second(i, j), convertView, parent);
        }

        @Override
        public View getThirdLevelView(int i, int j, int k, View convertView, ViewGroup parent) {
            return row(third(i, j, k), convertView, parent);
        }

        private View row(LevelBean level, View convertView, ViewGroup parent) {
            // The recycled view is reused only when it is a TextView; otherwise a new one is made.
            TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            // 12dp converted to pixels: at density 2.0 the padding is 24 px on every side.
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            // A null level shows an empty row rather than failing.
            text.setText(level == null ? "" : level.name);
            return text;
        }
    }
}
