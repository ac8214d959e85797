/*
 * Supplies DiffUtil with the old and new job-detail item lists so that an adapter can apply the
 * computed diff instead of redrawing the whole list. Two items count as the same entry when their
 * viewType matches, and their contents count as unchanged when their hashCode values match.
 */
package com.mitera.bradelia.module.position.utils;

import android.support.v7.util.DiffUtil;

import com.mitera.bradelia.module.position.entity.BaseJobInfoBean;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class DiffJobItemCallback extends DiffUtil.Callback {
    private List<BaseJobInfoBean> oldList;
    private List<BaseJobInfoBean> newList;

    /**
     * Move detection is switched off with false, so the result reports only inserts, removals and
     * changes.
     */
    public static DiffUtil.DiffResult computeDiff(List<BaseJobInfoBean> oldList, List<BaseJobInfoBean> newList) {
        return DiffUtil.calculateDiff(new DiffJobItemCallback(oldList, newList), false);
    }

    public DiffJobItemCallback(List<BaseJobInfoBean> oldList, List<BaseJobInfoBean> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return LList.getCount(oldList);
    }

    @Override
    public int getNewListSize() {
        return LList.getCount(newList);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        BaseJobInfoBean oldItem = LList.getElement(oldList, oldItemPosition);
        BaseJobInfoBean newItem = LList.getElement(newList, newItemPosition);

        // A null on either side makes the pair count as different entries, and DiffUtil then
        // handles it as a removal and an insertion.
        return oldItem != null && newItem != null && (oldItem.viewType == newItem.viewType);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        BaseJobInfoBean oldItem = LList.getElement(oldList, oldItemPosition);
        BaseJobInfoBean newItem = LList.getElement(newList, newItemPosition);

        return oldItem != null && newItem != null && (oldItem.hashCode() == newItem.hashCode());
    }
}
