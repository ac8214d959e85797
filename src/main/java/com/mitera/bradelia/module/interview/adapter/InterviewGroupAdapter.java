/*
 * Groups interviews by appointment day and flattens them into day header rows each followed by
 * that day's interviews, leaving interview row drawing to subclasses. groupByDate puts each
 * interview in a TreeMap bucket keyed by InterviewDate, so days come out in key order, and
 * rebuildDisplayList then regenerates displayItems and lastInterviewIds from the whole map.
 * getItemViewType tells headers (0) from interviews (1), and getView sends each to getDateTagView
 * or the subclass's getItemView. setData replaces all data and addData merges into existing days.
 */
package com.mitera.bradelia.module.interview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.interview.entity.InterviewDate;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.bradelia.api.bean.ServerInterviewAffiliationBean;
import net.bradelia.api.bean.ServerInterviewDetailBean;

public abstract class InterviewGroupAdapter extends BaseAdapter {

    /**
     * Flattened rows: InterviewDate header objects mixed with interview beans, rebuilt whenever
     * grouping changes.
     */
    private final List<Object> displayItems;
    /**
     * Keys are matched by the TreeMap's comparison, so interviews whose InterviewDate keys compare
     * equal share one bucket, and days iterate in key order.
     */
    private final TreeMap<InterviewDate, List<ServerInterviewDetailBean>> groupedItems;
    /**
     * Ids of each day's last interview, which subclasses use to hide the divider before the next
     * header.
     */
    protected final Set<Long> lastInterviewIds;

    private Context context;

    public InterviewGroupAdapter(Context context, List<ServerInterviewDetailBean> list) {
        displayItems = new ArrayList<>();
        groupedItems = new TreeMap<>();
        lastInterviewIds = new HashSet<>();
        this.context = context;
        groupByDate(list);
    }

    public InterviewGroupAdapter(Context c) {
        this(c, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type, not the object's class at the call site, picks which builder gets the recycled
        // view, keeping header and item layouts apart.
        int viewType = getItemViewType(position);
        Object item = getItem(position);
        switch (viewType) {
            case 0:
                convertView = getDateTagView(convertView, item);
                break;
            case 1:
                convertView = getItemView(convertView, (ServerInterviewDetailBean) item);
                break;
        }
        return convertView;
    }

    private View getDateTagView(View convertView, Object item) {
        DateTagHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_interview_date_tag_item, null);
            holder = new DateTagHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DateTagHolder) convertView.getTag();
        }

        InterviewDate interviewDate = (InterviewDate) item;
        InterviewDate.DateLabel dateLabel = interviewDate.buildLabel();
        // Header text is only set when a label could be built.
        if (dateLabel != null) {
            holder.dateName.setText(dateLabel.text);
            holder.dateDetail.setText(dateLabel.dateText);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return LList.getCount(displayItems);
    }

    @Override
    public Object getItem(int position) {
        return LList.getElement(displayItems, position);
    }

    protected abstract View getItemView(View convertView, ServerInterviewDetailBean item);

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Anything that is not an interview bean, including a null out-of-range element, is
        // treated as a header.
        return item instanceof ServerInterviewDetailBean ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Context getContext() {
        return context;
    }

    public void setData(List<ServerInterviewDetailBean> data) {
        // A null list leaves the current data untouched; an empty list clears everything, since
        // addData then returns early but the refresh below still runs.
        if (data != null) {
            groupedItems.clear();
            displayItems.clear();
            lastInterviewIds.clear();
            addData(data);
            notifyDataSetChanged();
        }
    }

    public void addData(List<ServerInterviewDetailBean> data) {
        // Null or empty input changes nothing and posts no refresh.
        if (LList.isEmpty(data)) return;
        groupByDate(data);
        notifyDataSetChanged();
    }

    private void groupByDate(List<ServerInterviewDetailBean> list) {
        if (list != null) {
            for (ServerInterviewDetailBean interview : list) {
                ServerInterviewAffiliationBean affiliation = interview.affiliation;
                // Interviews without an affiliation have no appointment time and are dropped, so
                // they never appear in the list.
                if (affiliation != null) {
                    long time = affiliation.appointmentTimeLong;
                    InterviewDate date = new InterviewDate(context, time);
                    List<ServerInterviewDetailBean> listOfSameDate = null;
                    // An absent key yields a null bucket, which is created and stored below.
                    if (groupedItems.containsKey(date)) {
                        listOfSameDate = groupedItems.get(date);
                    }
                    if (listOfSameDate == null) {
                        listOfSameDate = new ArrayList<>();
                        groupedItems.put(date, listOfSameDate);
                    }
                    listOfSameDate.add(interview);
                }
            }
            // Rebuilds the whole flat list each call, so cost grows with all grouped items, not
            // just the new ones.
            rebuildDisplayList();
        }
    }

    /**
     * Days D1 with [a, b] and D2 with [c] give rows [D1, a, b, D2, c] and lastInterviewIds {b, c}.
     */
    private void rebuildDisplayList() {
        displayItems.clear();
        lastInterviewIds.clear();
        Set<Map.Entry<InterviewDate, List<ServerInterviewDetailBean>>> entrySet = groupedItems.entrySet();
        for (Map.Entry<InterviewDate, List<ServerInterviewDetailBean>> entry : entrySet) {
            InterviewDate key = entry.getKey();
            List<ServerInterviewDetailBean> value = entry.getValue();
            displayItems.add(key);
            displayItems.addAll(value);
            recordLastInterviewId(value);
        }
    }

    private void recordLastInterviewId(List<ServerInterviewDetailBean> listOfSameDate) {
        // An empty or null bucket gives index -1 and records nothing.
        int index = LList.getCount(listOfSameDate) - 1;
        if (index >= 0) {
            ServerInterviewDetailBean interview = LList.getElement(listOfSameDate, index);
            if (interview != null) {
                lastInterviewIds.add(interview.interviewId);
            }
        }
    }

    /**
     * Edits the same bean objects the buckets hold, so the change survives later rebuilds; the
     * interview is not moved to another day.
     */
    public void updateStatus(long interviewId, int status, String statusDesc) {
        for (Object item : displayItems) {
            if (!(item instanceof ServerInterviewDetailBean)) continue;
            ServerInterviewDetailBean interview = (ServerInterviewDetailBean) item;
            if (interview.interviewId != interviewId) continue;
            interview.status = status;
            if (interview.affiliation != null) {
                interview.affiliation.statusDesc = statusDesc;
            }
            notifyDataSetChanged();
            break;
        }
    }

    /**
     * Caches the date header's two text views so recycled header rows skip lookups.
     */
    private static class DateTagHolder {

        TextView dateName;
        TextView dateDetail;

        private DateTagHolder(View view) {
            dateName = (TextView) view.findViewById(R.id.tv_date_name);
            dateDetail = (TextView) view.findViewById(R.id.tv_date_detail);
        }
    }
}
