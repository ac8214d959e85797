/*
 * Adapter that binds job card beans to rows of item_position_card and forwards taps and long
 * presses to a listener. getView casts each data item to ServerJobCardBean and passes it to
 * bindView. bindView reuses a recycled row when the row's tag holds a JobCardHelper and inflates a
 * new row otherwise. The click listeners are set again on every bind, so they always point at the
 * card now shown.
 */
package com.mitera.bradelia.module.my.activity.geek.jobcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.viewholder.JobCardHelper;
import com.zalsara.lbase.adapter.LBaseAdapter;

import net.bradelia.api.bean.ServerJobCardBean;

public class JobCardAdapter extends LBaseAdapter {

    private JobCardListener listener;

    public JobCardAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, Object data, LayoutInflater inflater) {
        final ServerJobCardBean jobCard = (ServerJobCardBean) data;
        return bindView(position, convertView, jobCard, inflater);
    }

    public View bindView(final int position, View convertView, final ServerJobCardBean jobCard, LayoutInflater inflater) {
        JobCardHelper item = null;
        // A recycled view whose tag is missing or of another type is not reused; a freshly
        // inflated row replaces it.
        if (convertView != null && convertView.getTag() != null
                && convertView.getTag() instanceof JobCardHelper) {
            item = (JobCardHelper) convertView.getTag();

        }
        if (item == null) {
            // Inflating with a null parent means the layout_* attributes on the XML root are not
            // applied to the row.
            convertView = inflater.inflate(R.layout.item_position_card, null);
            item = new JobCardHelper(convertView);
            convertView.setTag(item);
        }
        item.bindJobCard(jobCard);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCardClick(jobCard);
                }
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when no listener is set leaves the long press unconsumed.
                boolean isConsumed = false;
                if (listener != null) {
                    listener.onCardLongClick(jobCard);
                    isConsumed = true;
                }
                return isConsumed;
            }
        });

        return convertView;
    }

    public void setListener(JobCardListener listener) {
        this.listener = listener;
    }

    public interface JobCardListener {
        void onCardClick(ServerJobCardBean jobCard);

        void onCardLongClick(ServerJobCardBean jobCard);
    }
}
