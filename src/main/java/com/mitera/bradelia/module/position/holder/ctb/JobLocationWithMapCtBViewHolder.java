/*
 * Binds a location row with a static map image sized to the screen width and an address bubble
 * over it. When the address is non-empty and both coordinates lie strictly between 0 and 180, the
 * row shows an arrow; tapping it reports an event and opens WorkLocationReviewActivity. Otherwise
 * the row shows a fixed placeholder string and has no click listener.
 */
package com.mitera.bradelia.module.position.holder.ctb;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.map.activity.WorkLocationReviewActivity;
import com.mitera.bradelia.module.position.entity.JobLocationMapInfo;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.BubbleLayout;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.Scale;

import net.bradelia.api.bean.job.ServerJobBaseInfoBean;

public class JobLocationWithMapCtBViewHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView mapImage;
    private ImageView arrowImage;
    private BubbleLayout locationBubble;
    private MTextView locationText;

    public JobLocationWithMapCtBViewHolder(View itemView) {
        super(itemView);
        mapImage = itemView.findViewById(R.id.iv_map);
        locationBubble = itemView.findViewById(R.id.bl_location_view);
        locationText = itemView.findViewById(R.id.tv_location);
        arrowImage = itemView.findViewById(R.id.iv_arrow);
    }

    public void bindLocation(final Activity activity, JobLocationMapInfo mapInfo) {
        // mapInfo and its jobDetailBean must be non-null, since their fields are read without a
        // check.
        final ServerJobBaseInfoBean bean = mapInfo.jobDetailBean;
        final int screenWidth = App.get().getDisplayWidth();
        // The map keeps a 375:225 aspect ratio; on a 1080 px wide screen the height is
        // 1080*225/375 = 648 px.
        final int mapHeight = (screenWidth * 225 / 375);
        RelativeLayout.LayoutParams mapLp = (RelativeLayout.LayoutParams) mapImage.getLayoutParams();
        mapLp.width = screenWidth;
        mapLp.height = mapHeight;
        mapImage.setLayoutParams(mapLp);
        RelativeLayout.LayoutParams locationLp = (RelativeLayout.LayoutParams) locationBubble.getLayoutParams();
        locationLp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The bubble takes half the map height less 30 dp; at density 3 that is 648/2 - 90 = 234
        // px.
        locationLp.height = mapHeight / 2 - Scale.dip2px(activity, 30);
        locationLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        locationLp.setMargins(Scale.dip2px(activity, 24), Scale.dip2px(activity, 10), Scale.dip2px(activity, 24), 0);
        locationBubble.setLayoutParams(locationLp);
        // The arrow offset is half the width left after 58 dp; with 1080 px at density 3,
        // (1080-174)/2 = 453 px.
        locationBubble.setArrowPosition((screenWidth - Scale.dip2px(activity, 58)) / 2);

        mapImage.setImageURI(ImageUtils.toUri(bean.staticMapUrl));

        // A coordinate at or below 0, or at or above 180, counts as invalid, so negative latitudes
        // and longitudes also fall back to the placeholder.
        boolean mapAddressInvalid = TextUtils.isEmpty(bean.address) || bean.latitude <= 0 || bean.longitude <= 0 || bean.latitude >= 180 || bean.longitude >= 180;
        arrowImage.setVisibility(mapAddressInvalid ? View.GONE : View.VISIBLE);

        if (mapAddressInvalid) {
            arrowImage.setVisibility(View.GONE);
            locationText.setText(activity.getString(R.string.string_address_latlon_null));
            itemView.setOnClickListener(null);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            locationText.setText(bean.address);
            // The listener captures bean and activity, so a tap opens the review screen with this
            // bind's address, name and coordinates.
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
