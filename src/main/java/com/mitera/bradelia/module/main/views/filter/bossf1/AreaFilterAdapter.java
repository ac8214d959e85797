/*
 * Drives a two-level area picker over one city tree: group 0 is the city itself and groups 1..n
 * are its areas, while each area's child 0 stands for the whole area and children 1..m are its
 * sub-areas. applySelection turns a chosen city→area→sub-area tree into tempPosition,
 * selectedPosition and selectedChildPositions. The row binders read those fields to draw
 * activation, a count badge and check icons, and buildResult turns them back into a new tree of
 * the same shape. Every stored position carries a +1 offset for the leading whole-city or
 * whole-area row.
 */
package com.mitera.bradelia.module.main.views.filter.bossf1;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.zalsara.lbase.util.LList;

import java.util.Iterator;
import java.util.List;

public class AreaFilterAdapter extends BaseFilterAdapter<LevelBean> {
    AreaFilterAdapter(Context context, LevelBean dataList) {
        super(context, dataList);
    }

    @Override
    protected int getGroupCount() {
        // Null data gives no groups; otherwise there is one row per area plus the leading city
        // row.
        int size = data == null ? 0 : data.subLevelModeList.size();
        return data == null ? 0 : size + 1;
    }

    @Override
    protected int getChildCount(int groupPosition) {
        // The city group has only its single whole-city child, while an area group has its own
        // whole-area row plus one row per sub-area, so 3 sub-areas give 4 children.
        return groupPosition == 0 ? 1 : getGroupBean(groupPosition).subLevelModeList.size() + 1;
    }

    @Override
    protected LevelBean getGroupBean(int groupPosition) {
        // Position 0 maps to the city and the rest shift down by one, so group 3 is the area at
        // list index 2.
        return groupPosition == 0 ? data : data.subLevelModeList.get(groupPosition - 1);
    }

    @Override
    protected LevelBean getChildBean(int groupPosition, int childPosition) {
        LevelBean group = getGroupBean(groupPosition);
        // Child 0 returns the group bean itself, which is why it can serve as the whole-group
        // option.
        return childPosition == 0 ? group : group.subLevelModeList.get(childPosition - 1);
    }

    @Override
    protected View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
        LevelBean item = getGroupBean(groupPosition);
        if (item == null) {
            return null;
        }

        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_area_filter_first_position, parent, false);
        } else {
            view = convertView;
        }

        TextView text = (TextView) view.findViewById(R.id.title);
        text.setText(item.name);
        // selectedPosition drives the highlighted group, while the badge below follows
        // tempPosition.
        view.setActivated(selectedPosition == groupPosition);

        TextView count = (TextView) view.findViewById(R.id.count);
        // The badge shows how many sub-areas are checked, and only on the group that owns them.
        if (tempPosition == groupPosition && !selectedChildPositions.isEmpty()) {
            count.setText(String.valueOf(selectedChildPositions.size()));
            count.setVisibility(View.VISIBLE);
        } else {
            count.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    protected View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        LevelBean childItem = getChildBean(groupPosition, childPosition);
        if (childItem == null) {
            return null;
        }

        TextView view;
        if (convertView == null) {
            view = (TextView) inflater.inflate(R.layout.item_area_filter_second_position, parent, false);
        } else {
            view = (TextView) convertView;
        }

        // Child 0 is labelled by wrapping the group name in area_filter_format; the others show
        // their own name.
        view.setText(childPosition == 0 ? context.getString(R.string.area_filter_format, childItem.name) : childItem.name);

        // A child is checked when it is in the selection of the tempPosition group; child 0 is
        // checked instead when that group has nothing selected, so an area with no picked
        // sub-areas shows its whole-area row as chosen.
        if (groupPosition == tempPosition && selectedChildPositions.contains(childPosition)) {
            setCheckIcon(view, true);
        } else {
            if (childPosition == 0) {
                if (groupPosition == tempPosition && selectedChildPositions.isEmpty()) {
                    setCheckIcon(view, true);
                } else {
                    setCheckIcon(view, false);
                }
            } else {
                setCheckIcon(view, false);
            }
        }

        return view;
    }

    @Override
    protected void applySelection(LevelBean selectedItem) {
        // Only a tree with the same city code is applied; anything else leaves the current state
        // untouched.
        if (data == null || selectedItem == null || data.code != selectedItem.code) {
            return;
        }

        // Cleared before any branch so an earlier pick never carries over.
        selectedChildPositions.clear();

        // A selection with no areas means the whole city, which is group 0.
        if (selectedItem.subLevelModeList.isEmpty()) {
            // 城市
            selectedPosition = 0;
            tempPosition = 0;
            return;
        }

        // cityLevel holds the first area in the selection; any later areas are ignored.
        LevelBean cityLevel = selectedItem.subLevelModeList.get(0);

        LevelBean areaLevel = null;
        int size = data.subLevelModeList.size();
        for (int i = 0; i < size; i++) {
            // 选择区域
            LevelBean candidate = data.subLevelModeList.get(i);
            if (candidate.code == cityLevel.code) {
                areaLevel = candidate;
                // 不选择全部,必需移至下一个位置
                tempPosition = i + 1;
                selectedPosition = tempPosition;
                break;
            }
        }

        // This is null when no area of the city matches the selection.
        if (areaLevel == null) {
            // The group positions keep their previous values here, but the child selection has
            // already been emptied.
            return;
        }

        size = areaLevel.subLevelModeList.size();
        for (int i = 0; i < size; i++) {
            // 选择子区域(商圈)
            LevelBean dist = areaLevel.subLevelModeList.get(i);
            // Sub-areas are matched by code against the selection's list; if the area's children
            // are [b1, b2, b3] and the selection holds b2, index 1 is stored as child position 2.
            if (containsLevel(cityLevel.subLevelModeList, dist)) {
                // 省市区第一个 item 是全部,所以需要再次修正位置
                selectedChildPositions.add(i + 1);
            }
        }
    }

    @Override
    protected LevelBean getCurrentData() {
        // Returns a newly built tree on each call via buildResult.
        return buildResult();
    }

    protected LevelBean buildResult() {
        LevelBean cityItem = getGroupBean(0);
        if (cityItem == null) {
            return null;
        }

        // Only code and name are copied into new beans rather than returning the adapter's own
        // tree.
        LevelBean result = new LevelBean(cityItem.code, cityItem.name);

        // With the city group active the result is just the city; otherwise it nests the active
        // area and each selected sub-area beneath it, the same shape applySelection reads.
        if (tempPosition > 0) {
            LevelBean areaItem = getGroupBean(tempPosition);
            LevelBean areaResult = new LevelBean(areaItem.code, areaItem.name);
            result.subLevelModeList.add(areaResult);

            Iterator<Integer> iterator = selectedChildPositions.iterator();
            while (iterator.hasNext()) {
                int position = iterator.next();
                // Stored positions include the +1 offset, which getChildBean removes again.
                LevelBean distItem = getChildBean(tempPosition, position);
                LevelBean distResult = new LevelBean(distItem.code, distItem.name);
                areaResult.subLevelModeList.add(distResult);
            }
        }

        return result;
    }

    /**
     * 检查商圈是否存在
     */
    private boolean containsLevel(List<LevelBean> businessDistList, LevelBean businessDist) {
        // An empty list, as LList.isEmpty reports it, or a null target never matches.
        if (LList.isEmpty(businessDistList) || businessDist == null) {
            return false;
        } else {
            // Null entries are skipped and matching is by code alone, not by name or identity.
            for (LevelBean levelBean : businessDistList) {
                if (levelBean != null) {
                    if (levelBean.code == businessDist.code) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
