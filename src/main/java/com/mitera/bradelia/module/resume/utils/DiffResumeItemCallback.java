/*
 * Adapts two lists of resume entries to DiffUtil so a list view can update only the rows that
 * changed. Rows count as the same item when both are non-null and share a viewType, and as
 * unchanged when their hash codes also match.
 */
package com.mitera.bradelia.module.resume.utils;

import android.support.v7.util.DiffUtil;

import com.mitera.bradelia.module.resume.entity.BaseResumeData;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class DiffResumeItemCallback extends DiffUtil.Callback {

    private List<BaseResumeData> oldList;
    private List<BaseResumeData> newList;

    public static DiffUtil.DiffResult calculateDiff(List<BaseResumeData> oldList, List<BaseResumeData> newList) {
        // The false argument turns off move detection, so a reordered entry is reported as a
        // removal plus an insertion.
        return DiffUtil.calculateDiff(new DiffResumeItemCallback(oldList, newList), false);
    }

    public DiffResumeItemCallback(List<BaseResumeData> oldList, List<BaseResumeData> newList) {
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
        BaseResumeData oldData = LList.getElement(oldList, oldItemPosition);
        BaseResumeData newData = LList.getElement(newList, newItemPosition);
        // Position plays no part, only kind. Two work entries at different indexes therefore count
        // as the same item, and their difference is left to areContentsTheSame.
        return oldData != null && newData != null && oldData.viewType == newData.viewType;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        BaseResumeData oldData = LList.getElement(oldList, oldItemPosition);
        BaseResumeData newData = LList.getElement(newList, newItemPosition);
        // Content equality rests on hashCode alone. Two entries with equal hashes are treated as
        // unchanged and are not rebound.
        return oldData != null && newData != null && oldData.hashCode() == newData.hashCode();
    }
}
