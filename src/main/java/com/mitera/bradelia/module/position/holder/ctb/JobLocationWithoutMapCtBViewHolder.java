/*
 * Binds a text-only location row with the same rule as the map variant. An address plus
 * coordinates strictly between 0 and 180 gives the address, an arrow, and a tap that reports an
 * event and opens WorkLocationReviewActivity. Anything else shows a placeholder string and clears
 * the click listener.
 */
package com.mitera.bradelia.module.position.holder.ctb;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.map.activity.WorkLocationReviewActivity;
import com.mitera.bradelia.module.position.entity.JobLocationMapInfo;
import com.mitera.bradelia.views.MTextView;

import net.bradelia.api.bean.job.ServerJobBaseInfoBean;

public class JobLocationWithoutMapCtBViewHolder extends RecyclerView.ViewHolder {
    private ImageView arrowImage;
    private MTextView locationText;

    public JobLocationWithoutMapCtBViewHolder(View itemView) {
        super(itemView);
        locationText = itemView.findViewById(R.id.tv_location);
        arrowImage = itemView.findViewById(R.id.iv_arrow);
    }

    public void bindLocation(final Activity activity, JobLocationMapInfo mapInfo) {
        final ServerJobBaseInfoBean bean = mapInfo.jobDetailBean;

        // Unlike the map row, a null jobDetailBean is accepted here and treated as an invalid
        // address; mapInfo itself must still be non-null.
        boolean mapAddressInvalid = bean == null || TextUtils.isEmpty(bean.address) || bean.latitude <= 0 || bean.longitude <= 0 || bean.latitude >= 180 || bean.longitude >= 180;
        arrowImage.setVisibility(mapAddressInvalid ? View.GONE : View.VISIBLE);

        if (mapAddressInvalid) {
            arrowImage.setVisibility(View.GONE);
            locationText.setText(activity.getString(R.string.string_address_latlon_null));
            // Clearing the listener stops a recycled row from keeping a tap handler bound to an
            // earlier job.
            itemView.setOnClickListener(null);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            locationText.setText(bean.address);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.reportWithParam("F1g_detail_location", null, null);
                    WorkLocationReviewActivity.start(activity, bean.address, bean.locationName, bean.latitude, bean.longitude);
                }
            });
        }
    }
}
