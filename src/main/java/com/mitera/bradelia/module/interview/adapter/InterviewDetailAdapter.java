/*
 * Base adapter for flat interview lists: it owns one item list and derives group headers from the
 * label a subclass returns in getDateText. setItems replaces the contents and appendItems adds to
 * them, both refreshing the view. getDateLabel gives text only on the first row of each run of
 * equal labels, and hasSameDateAsNext tells whether the following row shares the label, which
 * subclasses use for dividers.
 */
package com.mitera.bradelia.module.interview.adapter;

import android.widget.BaseAdapter;

import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerInterviewDetailBean;

public abstract class InterviewDetailAdapter extends BaseAdapter {

    /**
     * Final list whose contents are replaced rather than the reference, so getItems callers always
     * see current data and can edit items in place.
     */
    private final List<ServerInterviewDetailBean> items;

    public InterviewDetailAdapter() {
        this.items = new ArrayList<>();
    }

    public List<ServerInterviewDetailBean> getItems() {
        return items;
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getCount() {
        return LList.getCount(items);
    }

    @Override
    public Object getItem(int position) {
        return LList.getElement(items, position);
    }

    public void setItems(List<ServerInterviewDetailBean> items) {
        // Copies the given elements, so later changes to the caller's list do not reach the
        // adapter; null just empties it.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<ServerInterviewDetailBean> items) {
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * With labels A, A, B at positions 0 to 2 this returns "A", "", "B"; a label that reappears
     * after a different one gets a second header, since only the previous row is compared.
     */
    protected String getDateLabel(int position) {
        ServerInterviewDetailBean item = LList.getElement(items, position);
        if (item != null) {
            if (position == 0) {
                return getDateText(item);
            } else {
                ServerInterviewDetailBean pre = LList.getElement(items, position - 1);
                if (pre != null) {
                    String preDateText = getDateText(pre);
                    String dateText = getDateText(item);
                    return LText.equal(preDateText, dateText) ? "" : dateText;
                }
            }
        }
        return "";
    }

    /**
     * Must return a stable label per item, since equal strings decide grouping and headers.
     */
    protected abstract String getDateText(ServerInterviewDetailBean item);

    /**
     * Always false for the last row, because no next element exists.
     */
    protected boolean hasSameDateAsNext(int position) {
        ServerInterviewDetailBean item = LList.getElement(items, position);
        if (item != null) {
            ServerInterviewDetailBean next = LList.getElement(items, position + 1);
            if (next != null) {
                String nextDateText = getDateText(next);
                String dateText = getDateText(item);
                return LText.equal(nextDateText, dateText);
            }
        }
        return false;
    }

    public interface OnInterviewClickListener {

        void onInterviewClick(ServerInterviewDetailBean item);
    }
}
