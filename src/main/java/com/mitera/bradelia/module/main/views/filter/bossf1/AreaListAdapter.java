/*
 * Builds a two-level area picker over one LevelBean tree. Group 0 is the root area itself and
 * groups 1..n are its sub-areas; inside each group, child 0 stands for the whole group and
 * children 1..m are its own sub-areas. Selection is kept in the base class fields, where
 * tempPosition names the group whose picked children sit in selectedChildPositions. setData maps
 * an incoming selected tree onto those positions by code, and getCurrentData turns the positions
 * back into a new, pruned tree that holds only the picked codes and names.
 */
package com.mitera.bradelia.module.main.views.filter.bossf1;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class AreaListAdapter extends BaseFilterAdapter<LevelBean> {
    AreaListAdapter(Context context, LevelBean data) {
        super(context, data);
    }

    @Override
    protected int getGroupCount() {
        // Null data gives zero groups. Otherwise there is one extra group for the root, so 3
        // sub-areas give 4 groups.
        int count = data == null ? 0 : data.subLevelModeList.size();
        return data != null ? count + 1 : 0;
    }

    @Override
    protected int getChildCount(int groupPosition) {
        // Group 0 has a single row for the root. Any other group lists itself as child 0 plus its
        // sub-areas, so a group with 5 sub-areas has 6 children.
        return groupPosition == 0 ? 1 : getGroupBean(groupPosition).subLevelModeList.size() + 1;
    }

    protected LevelBean getGroupBean(int groupPosition) {
        // Offset by one for the root group, so group 2 maps to subLevelModeList index 1.
        return groupPosition == 0 ? data : data.subLevelModeList.get(groupPosition - 1);
    }

    protected LevelBean getChildBean(int groupPosition, int childPosition) {
        LevelBean group = getGroupBean(groupPosition);
        // Child 0 is the group itself, and higher children shift down by one into the group's
        // sub-area list.
        return childPosition == 0 ? group : group.subLevelModeList.get(childPosition - 1);
    }

    @Override
    protected View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
        LevelBean item = getGroupBean(groupPosition);
        if (item == null) {
            return null;
        }
        View ret = convertView;
        if (ret == null) {
            ret = inflater.inflate(R.layout.item_area_filter_first_position, parent, false);
        }
        TextView title = ret.findViewById(R.id.title);
        title.setText(item.name);
        // selectedPosition marks the highlighted group. It can differ from tempPosition, the group
        // whose children are picked.
        ret.setActivated(selectedPosition == groupPosition);

        TextView selectedCountText = ret.findViewById(R.id.count);
        // The badge with the picked-child count appears only on the group that owns those picks.
        // INVISIBLE keeps its space in the row.
        if (tempPosition == groupPosition && !selectedChildPositions.isEmpty()) {
            selectedCountText.setText(String.valueOf(selectedChildPositions.size()));
            selectedCountText.setVisibility(View.VISIBLE);
        } else {
            selectedCountText.setVisibility(View.INVISIBLE);
        }
        return ret;
    }

    @Override
    protected View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        LevelBean item = getChildBean(groupPosition, childPosition);
        if (item == null) {
            return null;
        }
        View ret = convertView;
        if (ret == null) {
            ret = inflater.inflate(R.layout.item_area_filter_second_position, parent, false);
        }
        // The root of the second-level row layout is used directly as a TextView.
        TextView title = (TextView) ret;
        // Row 0 labels the whole group through the area_filter_format string.
        title.setText(childPosition == 0 ? context.getString(R.string.area_filter_format, item.name) : item.name);
        if (groupPosition == tempPosition && selectedChildPositions.contains(childPosition)) {
            setCheckIcon(title, true);
        } else if (childPosition == 0) {
            if (groupPosition == tempPosition && selectedChildPositions.isEmpty()) {
                setCheckIcon(title, true);
            } else {
                setCheckIcon(title, false);
            }
        } else {
            setCheckIcon(title, false);
        }
        return ret;
    }

    @Override
    protected void setData(LevelBean newData) {
        // The incoming tree is not stored. It only restores which positions are selected, against
        // the tree this adapter was built with.
        restoreSelection(newData);
    }

    protected void restoreSelection(LevelBean newData) {
        // Runs only when both trees exist and share the root code; otherwise the current selection
        // is left as it is.
        if (data != null && newData != null && data.code == newData.code) {
            selectedChildPositions.clear();
            // A selection with no sub-areas means the root itself, so group 0 is chosen.
            if (newData.subLevelModeList.isEmpty()) {
                selectedPosition = 0;
                tempPosition = 0;
                return;
            }

            // Only the first selected sub-area is used, and its matching index plus one becomes
            // both positions. Example: adapter groups A(10) and B(20), where B has children x, y,
            // z, and a selected B(20) holding z give positions 2 and child position 3.
            LevelBean selectedLevel = newData.subLevelModeList.get(0);
            LevelBean mySelectedLevel = null;
            int count = data.subLevelModeList.size();
            for (int i = 0; i < count; i++) {
                LevelBean level = data.subLevelModeList.get(i);
                if (level.code == selectedLevel.code) {
                    mySelectedLevel = level;
                    selectedPosition = i + 1;
                    tempPosition = i + 1;
                    break;
                }
            }
            // If no group matched, the child list stays empty and both group positions keep their
            // earlier values.
            if (mySelectedLevel != null) {
                count = mySelectedLevel.subLevelModeList.size();
                for (int i = 0; i < count; i++) {
                    LevelBean child = mySelectedLevel.subLevelModeList.get(i);
                    if (containsCode(selectedLevel.subLevelModeList, child)) {
                        selectedChildPositions.add(i + 1); //加1的原因是child需要包含地区本身
                    }
                }
            }
        }
    }

    /**
     * Copies code and name into new LevelBeans instead of handing out adapter nodes. With
     * tempPosition 0 the result is the bare root. Otherwise the root holds one group whose list
     * carries the picked children in selection order, and an empty list there means the whole
     * group.
     */
    protected LevelBean buildSelectionResult() {
        LevelBean group = getGroupBean(0);
        LevelBean ret = new LevelBean(group.code, group.name);
        if (tempPosition > 0) {
            group = getGroupBean(tempPosition);
            LevelBean groupResult = new LevelBean(group.code, group.name);
            ret.subLevelModeList.add(groupResult);
            for (int i : selectedChildPositions) {
                LevelBean child = getChildBean(tempPosition, i);
                LevelBean childResult = new LevelBean(child.code, child.name);
                groupResult.subLevelModeList.add(childResult);
            }
        }
        return ret;
    }

    private boolean containsCode(List<LevelBean> list, LevelBean target) {
        // Matching is by code only. A null or empty list, or a null target, yields false, and null
        // entries are skipped.
        if (LList.isEmpty(list) || target == null) {
            return false;
        }
        for (LevelBean item : list) {
            if (item != null && item.code == target.code) {
                return true;
            }
        }
        return false;
    }

    /**
     * getChild and getGroup route to the Bean lookups, so both names in the base class resolve to
     * one implementation here.
     */
    @Override
    protected LevelBean getChild(int groupPosition, int childPosition) {
        return getChildBean(groupPosition, childPosition);
    }

    @Override
    protected LevelBean getGroup(int groupPosition) {
        return getGroupBean(groupPosition);
    }

    /**
     * The confirmed result is rebuilt on every call from the current positions.
     */
    @Override
    protected LevelBean getCurrentData() {
        return buildSelectionResult();
    }
}
