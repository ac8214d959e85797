/*
 * Shows LevelBean entries as padded text rows built in code, with no layout file.
 * onCreateViewHolder makes a full-width TextView and onBindViewHolder writes the name and code
 * into it and sets a click handler. A tap returns the entry to the calling activity with setResult
 * and then finishes that activity.
 */
package com.mitera.bradelia.module.login.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.my.entity.LevelBean;

import java.util.List;

/**
 * The countries and regions (name and dialling code); a tap hands the chosen one back to the
 * screen that opened the list, under AppConstants.dataEntity.
 */
public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.Holder> {
    /**
     * The screen that receives the result and is finished when a row is tapped.
     */
    private final Activity activity;
    private final List<LevelBean> levels;

    public CountryListAdapter(Activity activity, List<LevelBean> levels) {
        this.activity = activity;
        this.levels = levels;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // 14 dp in pixels: at a density of 2.0 the padding is 28 px on every side.
        int pad = (int) (14 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final LevelBean level = levels.get(position);
        // An entry with code 44 shows as its name, two spaces, then "+44".
        holder.text.setText(level.name + "  +" + level.code);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(AppConstants.dataEntity, level);
                // The result is set before finish so the opener receives RESULT_OK with the entry.
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, so onBindViewHolder is never asked for a position.
        return levels == null ? 0 : levels.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
