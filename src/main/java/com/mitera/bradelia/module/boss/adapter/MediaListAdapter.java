/*
 * Feeds a RecyclerView with boss media cards followed by a single footer row. The adapter keeps
 * its own copy of the beans and appends one blank bean as a footer placeholder, so the last
 * position inflates the footer layout and every other position binds a MediaViewHolder. Each
 * holder sends taps on the card, the like count and the delete icon to OnMediaActionListener with
 * its adapter position. A card tap also passes a copy of the list without the footer. Likes are
 * flipped locally through LikeHelper before the listener hears of them.
 */
package com.mitera.bradelia.module.boss.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.module.boss.activity.BossMediaListActivity;
import com.mitera.bradelia.module.boss.media.LikeHelper;
import com.mitera.bradelia.utils.DateUtils;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerBossMediaBean;

public class MediaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BossMediaListActivity activity;
    /**
     * After a non-empty setMediaList, the last element is the blank footer bean, so adapter
     * positions and list indexes are the same.
     */
    private final List<ServerBossMediaBean> mediaList = new ArrayList<>();
    private final LayoutInflater inflater;
    private final OnMediaActionListener listener;

    public MediaListAdapter(BossMediaListActivity activity, @NonNull OnMediaActionListener listener, @Nullable List<ServerBossMediaBean> mediaList) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
        setMediaList(mediaList);
    }

    /**
     * A null or empty argument is ignored: the old contents and their footer stay, and an empty
     * adapter gets no footer, so getItemCount stays 0. Nothing is sent to the RecyclerView here,
     * so any refresh is left to the caller.
     */
    public void setMediaList(@Nullable List<ServerBossMediaBean> mediaList) {
        if (!LList.isEmpty(mediaList)) {
            this.mediaList.clear();
            this.mediaList.addAll(mediaList);
            // placeholder entry for the footer item
            this.mediaList.add(new ServerBossMediaBean());
        }
    }

    public ArrayList<ServerBossMediaBean> getMediaList() {
        // Drops the last element, the footer placeholder. For example, 3 media plus the footer
        // gives size 4, and subList(0, 3) returns the three media. This needs a non-empty list,
        // because on an empty list subList(0, -1) throws IndexOutOfBoundsException.
        return new ArrayList<>(mediaList.subList(0, mediaList.size() - 1));
    }

    public ServerBossMediaBean removeMedia(int position) {
        // Removes by raw list index, which equals the adapter position. The RecyclerView is not
        // notified here.
        return mediaList.remove(position);
    }

    @Nullable
    public ServerBossMediaBean getMedia(int position) {
        return LList.getElement(mediaList, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is type 1, the footer. For example, with 4 items position 3 is
        // the footer and positions 0 to 2 are type 0.
        return position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // The footer holder has no bind logic, so it shows only what its layout contains.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_boss_media_footer, parent, false)) {

            };
        } else {
            // Passes this adapter so the holder can fetch the footerless list when the card is
            // tapped.
            return new MediaViewHolder(inflater.inflate(R.layout.item_boss_media_list, parent, false), listener, MediaListAdapter.this);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Returns early for the footer, which also keeps its plain holder from being cast to
        // MediaViewHolder below.
        if (getItemViewType(position) == 1) {
            return;
        }
        ServerBossMediaBean media = LList.getElement(mediaList, position);
        if (media != null) {
            ((MediaViewHolder) holder).bind(media);
        }
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The bean last bound. The click handlers act on this shared object, so a like toggle
         * changes the adapter's own list entry.
         */
        private ServerBossMediaBean media;

        private final OnMediaActionListener listener;
        private final MediaListAdapter adapter;
        private final SimpleDraweeView coverView;
        private final MTextView likeText;
        private final MTextView viewCountText;
        private final ImageView deleteImage;
        private final MTextView lengthText;
        private final MTextView descText;
        private final Group videoGroup;
        private final Group b2bGroup;

        public MediaViewHolder(View itemView, OnMediaActionListener listener, MediaListAdapter adapter) {
            super(itemView);
            this.listener = listener;
            this.adapter = adapter;
            View mediaLayout = itemView.findViewById(R.id.mediaLayout);
            mediaLayout.setOnClickListener(this);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.mediaCoverView);
            likeText = (MTextView) itemView.findViewById(R.id.likeCountText);
            likeText.setOnClickListener(this);
            viewCountText = (MTextView) itemView.findViewById(R.id.viewCountText);
            deleteImage = (ImageView) itemView.findViewById(R.id.deleteImage);
            deleteImage.setOnClickListener(this);
            lengthText = (MTextView) itemView.findViewById(R.id.lengthText);
            descText = (MTextView) itemView.findViewById(R.id.mediaDescText);
            videoGroup = (Group) itemView.findViewById(R.id.videoWidgetsGroup);
            b2bGroup = (Group) itemView.findViewById(R.id.b2bWidgetsGroup);
        }

        public void bind(@NonNull ServerBossMediaBean media) {
            this.media = media;
            coverView.setImageURI(media.coverUrl);
            LikeHelper.refreshLikeState(likeText, media);
            setLikeIcon(media.liked);
            viewCountText.setText(ImageUtils.formatCount(LText.getLong(media.viewCount)));
            descText.showText(media.words, 8);
            // Type "1" is video: the cover gets a colour filter and the length is shown. The
            // duration is in seconds and is converted to milliseconds, so 75 becomes 75000.
            if (String.valueOf(1).equals(media.type)) {//视频
                coverView.setColorFilter(ContextCompat.getColor(coverView.getContext(), R.color.obscuration));
                videoGroup.setVisibility(View.VISIBLE);
                lengthText.setText(DateUtils.formatDuration(LText.getLong(media.duration) * 1000));
            } else if (String.valueOf(2).equals(media.type)) {//图片
                coverView.clearColorFilter();
                videoGroup.setVisibility(View.GONE);
            }
            // Bit 1 of the activity flags takes priority and hides the b2b widgets. Bit 2 shows
            // them only when bit 1 is clear, so flags 3 hides them. With neither bit set, the
            // group keeps whatever visibility it already had.
            int flags = activity.getContextFlags();
            if ((flags & 1) != 0) {
                b2bGroup.setVisibility(View.GONE);
            } else if ((flags & 2) != 0) {
                b2bGroup.setVisibility(View.VISIBLE);
            }
        }

        private void setLikeIcon(boolean liked) {
            // Puts the like icon on the left side of the text only. The 0 arguments leave the
            // other sides empty.
            likeText.setCompoundDrawablesWithIntrinsicBounds(liked ? R.drawable.like_full : R.drawable.like_empty, 0, 0, 0);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mediaLayout:
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout
                    // change is pending. Because the footer is last, the position is also the
                    // index into the footerless list.
                    listener.onMediaClicked(adapter.getMediaList(), getAdapterPosition());
                    break;
                case R.id.likeCountText:
                    // The icon and the listener both read media.liked after the toggle, so they
                    // show whatever state LikeHelper leaves on the bean.
                    LikeHelper.toggleLike(likeText, media);
                    setLikeIcon(media.liked);
                    likeText.startAnimation(AnimationUtils.loadAnimation(likeText.getContext(), R.anim.zoom_in));
                    listener.onLikeChanged(getAdapterPosition(), media.liked);
                    break;
                case R.id.deleteImage:
                    // Only the position is reported; removing the item and notifying the view are
                    // up to the listener, for example through removeMedia.
                    listener.onMediaDeleted(getAdapterPosition());
                    break;
            }
        }
    }

    public interface OnMediaActionListener {
        void onMediaClicked(ArrayList<ServerBossMediaBean> medias, int index);

        void onLikeChanged(int adapterPosition, boolean liked);

        void onMediaDeleted(int adapterPosition);
    }
}
