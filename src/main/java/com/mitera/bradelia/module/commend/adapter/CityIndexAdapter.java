/*
 * Backs a list of city index sections, where each row shows a section title above a grid of its
 * sub-levels, and tapping a sub-level passes that LevelBean to the LevelPickListener. setLevels
 * filters the input into the adapter's own list. getView inflates or reuses a row and hands it to
 * bindItem, which fills the title and attaches a nested SubLevelAdapter to the grid. The nested
 * adapter takes the pick listener only when it is created, so setPickListener belongs before rows
 * are bound.
 */
package com.mitera.bradelia.module.commend.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.commend.interfaces.LevelPickListener;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.MGridView;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 城市选择列表Adapter
 */

public class CityIndexAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private LevelPickListener pickListener;
    /**
     * Owned list that setLevels clears and refills rather than replaces, so the list passed to the
     * constructor is not held by this field.
     */
    private List<LevelBean> levels = new ArrayList<>();
    /**
     * When true, setLevels keeps each section's sub-levels untouched; when false it prunes them in
     * place before adding the section.
     */
    private boolean flat;

    public CityIndexAdapter(Activity activity, List<LevelBean> levels, boolean flat) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.flat = flat;
        setLevels(levels);
    }

    public void setPickListener(LevelPickListener pickListener) {
        this.pickListener = pickListener;
    }

    /**
     * Rebuilds the list from cities, keeping only levels with a name and a non-empty sub-level list.
     * In flat mode the sub-levels are kept as they are.
     */
    public void setLevels(List<LevelBean> cities) {
        levels.clear();
        for (LevelBean level : cities) {
            // A section is kept only if it is non-null, has a name and has at least one sub-level.
            // This check runs before pruning, so in non-flat mode a section whose sub-levels are
            // all removed is still added, with an empty grid.
            if (level != null && !LText.empty(level.name) && !LList.isEmpty(level.subLevelModeList)) {
                if (flat) {
                    levels.add(level);
                } else {
                    // 过滤子级空的城市
                    Iterator<LevelBean> iterator = level.subLevelModeList.iterator();
                    // Removal goes through the iterator because removing during a for-each loop
                    // would throw ConcurrentModificationException. It changes the caller's
                    // sub-level list itself, dropping entries that are null, unnamed or have code
                    // 0.
                    while (iterator.hasNext()) {
                        LevelBean bean = iterator.next();
                        if (bean == null || LText.empty(bean.name) || bean.code == 0L) {
                            iterator.remove();
                        }
                    }

                    levels.add(level);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return LList.getCount(levels);
    }

    public LevelBean getLevel(int position) {
        return LList.getElement(levels, position);
    }

    @Override
    public Object getItem(int position) {
        return getLevel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IndexHolder holder;
        if (convertView == null) {
            holder = new IndexHolder();

            // Inflated without a parent, so the item root's XML layout params are not applied;
            // bindItem sets the title's params explicitly instead.
            convertView = inflater.inflate(R.layout.item_city_index, null);
            holder.title = (MTextView) convertView.findViewById(R.id.tv_index);
            holder.grid = (MGridView) convertView.findViewById(R.id.gv_content);

            convertView.setTag(holder);
        } else {
            holder = (IndexHolder) convertView.getTag();
        }
        bindItem(holder, getLevel(position), position);
        return convertView;
    }

    /**
     * Gives the title 20dp horizontal margins and a style chosen by its length, then points the
     * grid at a SubLevelAdapter for this section's sub-levels.
     */
    private void bindItem(IndexHolder holder, LevelBean level, int position) {
        if (level == null || holder == null) {
            return;
        }

        String title = level.name;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = Scale.dip2px(activity, 20);
        // The first row gets a 10dp top margin and later rows get 3dp, which gives the list extra
        // space at the top; the bottom margin is 3dp in both cases.
        if (position == 0) {
            params.topMargin = Scale.dip2px(activity, 10);
            params.bottomMargin = Scale.dip2px(activity, 3);
        } else {
            params.topMargin = params.bottomMargin = Scale.dip2px(activity, 3);
        }

        holder.title.setLayoutParams(params);
        holder.title.setText(title);

        // A one-character title, such as an index letter, is drawn white on the green circle.
        // Longer titles get no background and the text_c1 color. Both branches set both properties
        // because a recycled row may still carry the other style.
        if (title.length() == 1) {
            holder.title.setBackgroundResource(R.drawable.bg_green_circle);
            holder.title.setTextColor(Color.WHITE);
        } else {
            holder.title.setBackgroundResource(0);
            holder.title.setTextColor(activity.getResources().getColor(R.color.text_c1));
        }

        List<LevelBean> subLevels = level.subLevelModeList;
        // On API 24 and above, a new SubLevelAdapter is created on every bind. On older versions,
        // the grid's existing adapter is reused by swapping its list and notifying it, and a new
        // one is created only the first time a row view is bound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SubLevelAdapter adapter = new SubLevelAdapter(activity, subLevels);
            adapter.setPickListener(pickListener);

            holder.grid.setAdapter(adapter);
        } else {
            SubLevelAdapter adapter = (SubLevelAdapter) holder.grid.getAdapter();
            if (adapter == null) {
                adapter = new SubLevelAdapter(activity, subLevels);
                adapter.setPickListener(pickListener);

                holder.grid.setAdapter(adapter);
            } else {
                adapter.setSubLevels(subLevels);
                adapter.notifyDataSetChanged();
            }
        }
    }

    static class IndexHolder {
        MTextView title;
        MGridView grid;
    }

    /**
     * Fills one section's grid, holding a reference to that section's sub-level list rather than a
     * copy.
     */
    private static class SubLevelAdapter extends BaseAdapter {
        private Activity activity;
        private LevelPickListener pickListener;
        private List<LevelBean> subLevels = new ArrayList<>();

        public SubLevelAdapter(Activity activity, List<LevelBean> subLevels) {
            this.activity = activity;
            this.subLevels = subLevels;
        }

        public void setPickListener(LevelPickListener pickListener) {
            this.pickListener = pickListener;
        }

        public void setSubLevels(List<LevelBean> subLevels) {
            this.subLevels = subLevels;
        }

        @Override
        public int getCount() {
            return LList.getCount(subLevels);
        }

        public LevelBean getLevel(int position) {
            return LList.getElement(subLevels, position);
        }

        @Override
        public Object getItem(int position) {
            return getLevel(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SubLevelHolder holder;
            if (convertView == null) {
                holder = new SubLevelHolder();

                convertView = LayoutInflater.from(activity).inflate(R.layout.item_city, null);
                holder.container = (FrameLayout) convertView.findViewById(R.id.fl_item);
                holder.cityText = (MTextView) convertView.findViewById(R.id.tv_city);

                convertView.setTag(holder);
            } else {
                holder = (SubLevelHolder) convertView.getTag();
            }
            final LevelBean level = getLevel(position);
            // Entries with no name are hidden with GONE rather than left out, so they still count
            // as grid cells.
            if (level == null || TextUtils.isEmpty(level.name)) {
                holder.container.setVisibility(View.GONE);
            } else {
                holder.container.setVisibility(View.VISIBLE);

                String city = level.name;
                // Names longer than four characters are cut to their first four characters
                // followed by "...", so a six-character name shows as four characters plus the
                // ellipsis.
                if (city.length() > 4) {
                    city = city.substring(0, 4) + "...";
                }
                holder.cityText.setText(city);

                // The listener is replaced on every bind so that a recycled cell reports its
                // current LevelBean. Hidden cells keep their previous listener but are not
                // visible.
                holder.cityText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at click time, so taps do nothing while no
                        // listener is set.
                        if (pickListener != null) {
                            pickListener.onLevelPicked(level);
                        }
                    }
                });
            }

            return convertView;
        }

        static class SubLevelHolder {
            FrameLayout container;
            MTextView cityText;
        }
    }
}
