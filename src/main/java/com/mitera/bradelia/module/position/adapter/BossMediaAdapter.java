/*
 * Shows a boss's media items as cards with a cover, a view count, a caption and an "n of total"
 * index, and opens the media player on tap. The list is filled through setItems from the
 * constructor. Each holder reads the outer adapter's getItemCount for its index and getItems for
 * the player. Tapping a card starts BossMediaPlayerActivity for a result from the activity,
 * passing a copy of all items and the tapped position along with jobId and securityId.
 */
package com.mitera.bradelia.module.position.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.module.boss.activity.BossMediaPlayerActivity;
import com.mitera.bradelia.utils.DateUtils;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerBossMediaBean;

public class BossMediaAdapter extends RecyclerView.Adapter<BossMediaAdapter.MediaViewHolder> {
    /**
     * Filled only through setItems; the player receives copies made by getItems, never this list.
     */
    private final List<ServerBossMediaBean> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private final Activity activity;
    private final String jobId;
    private final String securityId;

    public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView playButton;
        private final SimpleDraweeView coverView;
        private final MTextView viewCountText;
        private final MTextView descText;
        private final MTextView lengthText;
        private final MTextView indexText;
        /**
         * Set by bind and null until the first bind, which makes onClick ignore taps before then.
         */
        private ServerBossMediaBean mediaBean;

        public MediaViewHolder(View itemView) {
            super(itemView);
            // The listener sits on the media layout rather than the whole item view, so only taps
            // inside that layout open the player.
            itemView.findViewById(R.id.mediaLayout).setOnClickListener(this);
            playButton = (ImageView) itemView.findViewById(R.id.playButton);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.mediaCoverView);
            viewCountText = (MTextView) itemView.findViewById(R.id.viewCountText);
            descText = (MTextView) itemView.findViewById(R.id.mediaDescText);
            lengthText = (MTextView) itemView.findViewById(R.id.lengthText);
            indexText = (MTextView) itemView.findViewById(R.id.indexView);
        }

        public void bind(@NonNull ServerBossMediaBean mediaBean) {
            this.mediaBean = mediaBean;
            coverView.setImageURI(mediaBean.coverUrl);
            viewCountText.setText(ImageUtils.formatViewCount(LText.getLong(mediaBean.viewCount)));
            descText.showText(mediaBean.words, 8);
            indexText.setVisibility(getItemCount() == 1 ? View.GONE : View.VISIBLE);
            final Resources resources = indexText.getResources();
            // For example, the third of five cards gets 3 and 5 as the string_indicator arguments,
            // because getAdapterPosition counts from zero.
            indexText.setText(resources.getString(R.string.string_indicator, getAdapterPosition() + 1, getItemCount()));
            // type 1 is a video, type 2 an image
            if (String.valueOf(1).equals(mediaBean.type)) {
                coverView.setColorFilter(ContextCompat.getColor(coverView.getContext(), R.color.obscuration));
                playButton.setVisibility(View.VISIBLE);
                lengthText.setVisibility(View.VISIBLE);
                // The duration is multiplied by 1000 before formatting, so "90" becomes 90000.
                lengthText.setText(DateUtils.formatDuration(LText.getLong(mediaBean.duration) * 1000L));
            } else if (String.valueOf(2).equals(mediaBean.type)) {
                coverView.clearColorFilter();
                playButton.setVisibility(View.GONE);
                lengthText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (mediaBean != null) {
                // getItems copies the list, so the player gets its own list; the values 9 and 100
                // are passed on unchanged.
                BossMediaPlayerActivity.startForResult(activity, getItems(), getAdapterPosition(), jobId, securityId, 9, 100);
            }
        }
    }

    public BossMediaAdapter(Context context, List<ServerBossMediaBean> mediaBeens, Activity activity, String jobId, String securityId) {
        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
        this.jobId = jobId;
        this.securityId = securityId;
        setItems(mediaBeens);
    }

    /**
     * An empty or missing list leaves the current items in place; any other list replaces them. No
     * change event is raised here.
     */
    public void setItems(List<ServerBossMediaBean> mediaItems) {
        if (!LList.isEmpty(mediaItems)) {
            items.clear();
            items.addAll(mediaItems);
        }
    }

    public ArrayList<ServerBossMediaBean> getItems() {
        return new ArrayList<>(items);
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaViewHolder(inflater.inflate(R.layout.item_my_media, parent, false));
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        // A null entry skips bind, so a recycled holder keeps its old content.
        ServerBossMediaBean mediaBean = items.get(position);
        if (mediaBean != null) {
            holder.bind(mediaBean);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
