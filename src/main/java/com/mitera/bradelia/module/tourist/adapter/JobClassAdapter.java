/*
 * Adapter for a list of job classes that shows each LevelBean's name in one row, reusing recycled
 * rows through a view holder stored as the view's tag.
 */
package com.mitera.bradelia.module.tourist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.adapter.LBaseAdapter;

import java.util.List;

public class JobClassAdapter extends LBaseAdapter{
    public JobClassAdapter(Context ctx, List data) {
        super(ctx, data);
    }

    @Override
    public View getView(int position, View convertView, Object data, LayoutInflater inflater) {
        // Each item is cast to LevelBean, so the data list must hold only LevelBean objects.
        return buildView(position, convertView, (LevelBean) data, inflater);
    }

    public View buildView(int position, View convertView, LevelBean professionBean, LayoutInflater inflater){
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise its holder comes
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_tourist_job_class_selection, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // A null item leaves the name text unchanged.
        if (professionBean != null){
            holder.nameView.setText(professionBean.name);
        }

        return convertView;
    }

    static class ViewHolder{
        MTextView nameView;

        ViewHolder(View convertView) {
            nameView = (MTextView) convertView.findViewById(R.id.tv_job_class_name);
        }
    }
}
