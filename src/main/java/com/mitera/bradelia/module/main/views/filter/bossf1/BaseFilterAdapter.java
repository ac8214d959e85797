/*
 * Holds the selection state shared by the two-level filter adapters and leaves counts, row views
 * and data mapping to subclasses. A group tap goes through setSelectedPosition, which only marks a
 * change. The next child toggle then drops the old group's picks and records the highlighted group
 * as tempPosition, the owner of selectedChildPositions. clearSelection returns everything to group
 * 0 with nothing picked. In the pairs getChild/getChildBean, getGroup/getGroupBean and
 * setData/applySelection, each default calls its partner, so a subclass overrides one method of
 * every pair.
 */
package com.mitera.bradelia.module.main.views.filter.bossf1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.zalsara.lbase.widget.T;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseFilterAdapter<M> {
    /**
     * Set by the constructor; the base class never reassigns it.
     */
    protected M data;
    protected final Context context;
    protected final LayoutInflater inflater;
    /**
     * The highlighted group; it starts at 0.
     */
    protected int selectedPosition = 0;
    /**
     * The group that owns selectedChildPositions. Apart from subclasses, only toggleChildPosition
     * and clearSelection change it.
     */
    protected int tempPosition = selectedPosition;
    /**
     * Picked child rows of tempPosition, in tap order. Row 0 is never stored, because picking it
     * empties the list.
     */
    protected List<Integer> selectedChildPositions = new LinkedList<>();
    /**
     * Set when the highlighted group changes, so the next toggle starts a fresh child list.
     */
    protected boolean selectionDirty = false;

    BaseFilterAdapter(Context context, M data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    protected abstract int getGroupCount();

    protected abstract int getChildCount(int groupPosition);

    /** Written by some adapters as getChildBean: either name serves. */
    protected M getChild(int groupPosition, int childPosition) {
        return getChildBean(groupPosition, childPosition);
    }

    protected M getChildBean(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition);
    }

    protected abstract View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent);

    protected abstract View getGroupView(int groupPosition, View convertView, ViewGroup parent);

    /** Written by some adapters as applySelection: either name serves. */
    protected void setData(M data) {
        applySelection(data);
    }

    protected void applySelection(M data) {
        setData(data);
    }

    /** Written by some adapters as getGroupBean: either name serves. */
    protected M getGroup(int groupPosition) {
        return getGroupBean(groupPosition);
    }

    protected M getGroupBean(int groupPosition) {
        return getGroup(groupPosition);
    }

    protected abstract M getCurrentData();

    protected void setCheckIcon(TextView checkIcon, boolean isChecked) {
        // Sets the activated state and swaps the right compound drawable between the checked and
        // unchecked icons.
        checkIcon.setActivated(isChecked);
        int imgId = isChecked ? R.drawable.ic_pay_checked : R.drawable.ic_pay_unchecked;
        checkIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, imgId, 0);
    }

    protected int getSelectedPosition() {
        return selectedPosition;
    }

    protected int getSelectedCount() {
        return selectedChildPositions.size();
    }

    protected void setSelectedPosition(int selectedPosition) {
        // Tapping the already highlighted group again keeps its picked children.
        if (this.selectedPosition != selectedPosition) {
            selectionDirty = true;
            this.selectedPosition = selectedPosition;
        }
    }

    protected void toggleChildPosition(int childPosition) {
        // Example: the highlight moves from group 1 to 3, then a tap on child 2 clears the old
        // picks, sets tempPosition to 3 and stores [2].
        if (selectionDirty) {
            selectionDirty = false;
            selectedChildPositions.clear();
        }

        tempPosition = selectedPosition;
        // Child 0 stands for the whole group, so picking it empties the list.
        if (childPosition == 0) {
            selectedChildPositions.clear();
        } else {
            if (selectedChildPositions.contains(childPosition)) {
                // indexOf is needed because remove(int) on an Integer list removes by index, not
                // by value.
                selectedChildPositions.remove(selectedChildPositions.indexOf(childPosition));
            } else {
                // at most 9 child items can be selected
                if (selectedChildPositions.size() < 9) {
                    selectedChildPositions.add(childPosition);
                } else {
                    // At the limit the tap adds nothing; the prompt string formatted with 9 is
                    // passed to T.ss.
                    T.ss(context.getString(R.string.max_area_select_prompt_format, 9));
                }
            }
        }
    }

    protected void clearSelection() {
        selectedPosition = 0;
        tempPosition = 0;
        selectedChildPositions.clear();
    }
}
