/*
 * Shows boss media one row per bean in a player screen. Type "1" gets a video holder, type "2" an
 * image holder, and anything else or a null entry a bare empty View. The video holder keeps its
 * TextureView's SurfaceTexture for the activity, asks the activity to restore the first video once
 * a surface exists, and is reset to show its cover when its row detaches. Playback needs a play
 * auth: requestPlay asks the server with a ViewMediaRequest and passes media id, video id and auth
 * to OnPlayerActionListener. A local playing flag decides whether a tap pauses or starts the
 * activity's player. The show and reset methods each set the whole overlay state: loading spinner,
 * failure text, play button and whether the player view takes taps.
 */
package com.mitera.bradelia.module.boss.adapter;

import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.module.boss.activity.BossMediaPlayerActivity;
import com.mitera.bradelia.module.boss.media.LikeHelper;
import com.mitera.bradelia.utils.DateUtils;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerBossMediaBean;
import net.bradelia.base.BaseApiCallback;
import net.bradelia.base.ViewMediaRequest;
import net.bradelia.base.ViewMediaResponse;

public class MediaPlayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final BossMediaPlayerActivity activity;
    /**
     * Filled only in the constructor. No shown method adds or removes entries later.
     */
    private final List<ServerBossMediaBean> medias = new ArrayList<>();
    private final LayoutInflater inflater;
    private final MediaPlayerAdapter.OnPlayerActionListener listener;

    public MediaPlayerAdapter(BossMediaPlayerActivity activity, List<ServerBossMediaBean> medias, OnPlayerActionListener listener) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
        // A null or empty argument leaves the adapter with zero items.
        if (!LList.isEmpty(medias)) {
            this.medias.addAll(medias);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The cases match getItemViewType. Type 0 gets a plain View with no layout, so an unknown
        // media type takes up an empty row.
        switch (viewType) {
            case 1:
                holder = new VideoH(inflater.inflate(R.layout.item_boss_video_player, parent, false), listener);
                break;
            case 2:
                holder = new ImageH(inflater.inflate(R.layout.item_boss_image_player, parent, false), listener);
                break;
            default:
                holder = new RecyclerView.ViewHolder(new View(activity)) {
                };
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Unlike getMedia, get throws on an out-of-range index; RecyclerView only passes positions
        // below getItemCount. Type 0 rows fall through the switch and are never bound.
        ServerBossMediaBean media = medias.get(position);
        switch (getItemViewType(position)) {
            case 1:
                if (media != null) {
                    ((VideoH) holder).bind(media);
                }
                break;
            case 2:
                if (media != null) {
                    ((ImageH) holder).bind(media);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null bean or a type other than "1" or "2" maps to 0, the empty row.
        ServerBossMediaBean media = getMedia(position);
        if (media != null) {
            if (String.valueOf(1).equals(media.type)) {
                return 1;
            } else if (String.valueOf(2).equals(media.type)) {
                return 2;
            }
        }
        return 0;
    }

    @Nullable
    public ServerBossMediaBean getMedia(int position) {
        return LList.getElement(medias, position);
    }

    @Override
    public int getItemCount() {
        return medias.size();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Puts a video row back to its idle look, with the cover visible and the full duration,
        // when it scrolls off screen. The activity's player itself is not touched here.
        if (holder instanceof VideoH) {
            ((VideoH) holder).resetState();
        }
        super.onViewDetachedFromWindow(holder);
    }

    public class VideoH extends RecyclerView.ViewHolder implements TextureView.SurfaceTextureListener, View.OnClickListener {

        private final TextureView playerView;
        private final SimpleDraweeView coverView;
        private final ImageView playButton;
        private final ImageView loadingButton;
        private final MTextView playFailedText;
        private final MTextView likeText;
        private final MTextView viewCountText;
        private final SimpleDraweeView bossProfileImage;
        private final MTextView descText;
        private final MTextView lengthText;

        @Nullable
        private ServerBossMediaBean media;

        private final OnPlayerActionListener listener;
        /**
         * This row's own idea of whether video is playing. onPlayStarted and a start tap set it;
         * showPaused, showPlayFailed and resetState clear it. It is not read back from the player.
         */
        private boolean playing;
        /**
         * Set when the TextureView reports a surface and cleared when that surface is destroyed.
         */
        private SurfaceTexture surfaceTexture;

        @Nullable
        public ServerBossMediaBean getMedia() {
            return media;
        }

        public VideoH(View itemView, @NonNull OnPlayerActionListener listener) {
            super(itemView);
            this.listener = listener;
            playerView = (TextureView) itemView.findViewById(R.id.playerView);
            // A non-opaque TextureView is blended with transparency, so views beneath it are not
            // hidden by an opaque layer.
            playerView.setOpaque(false);
            playerView.setOnClickListener(this);
            playerView.setSurfaceTextureListener(this);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.mediaCoverView);
            playButton = (ImageView) itemView.findViewById(R.id.playButton);
            loadingButton = (ImageView) itemView.findViewById(R.id.loadingButton);
            playFailedText = (MTextView) itemView.findViewById(R.id.playFailedText);
            playFailedText.setOnClickListener(this);
            likeText = (MTextView) itemView.findViewById(R.id.likeCountText);
            likeText.setOnClickListener(this);
            viewCountText = (MTextView) itemView.findViewById(R.id.viewCountText);
            bossProfileImage = (SimpleDraweeView) itemView.findViewById(R.id.bossProfileImage);
            descText = (MTextView) itemView.findViewById(R.id.descText);
            lengthText = (MTextView) itemView.findViewById(R.id.lengthText);
        }

        @Nullable
        public SurfaceTexture getSurfaceTexture() {
            // Uses the texture saved from the callback first, then the view's current texture, and
            // returns null if neither exists.
            return surfaceTexture != null ? surfaceTexture : playerView != null ? playerView.getSurfaceTexture() : null;
        }

        public void bind(@NonNull ServerBossMediaBean media) {
            this.media = media;
            // The cover is shown again on every bind and is hidden only by onPlayStarted, so a
            // recycled row never shows a stale frame.
            coverView.setVisibility(View.VISIBLE);
            coverView.setImageURI(media.coverUrl);
            bossProfileImage.setImageURI(activity.getBossProfile());
            LikeHelper.refreshLikeState(likeText, media);
            setLikeIcon(likeText, media.liked);
            viewCountText.setText(ImageUtils.formatCount(LText.getLong(media.viewCount)));
            descText.setText(media.words);
            // The duration is in seconds and is converted to milliseconds, so 90 becomes 90000.
            lengthText.setText(DateUtils.formatDuration(LText.getLong(media.duration) * 1000));
        }

        /**
         * Lets the activity overwrite the length text during playback. resetState writes the full
         * duration back.
         */
        public void setLengthText(String text) {
            lengthText.setText(text);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.playerView:
                    AliyunVodPlayer player = activity.getPlayer();
                    // A tap does nothing unless a player exists. Otherwise the local playing flag
                    // chooses between pause and start.
                    if (player == null) {
                        return;
                    }
                    if (playing) {
                        player.pause();
                        showPaused();
                        playing = false;
                    } else {
                        player.start();
                        onPlayStarted();
                        playing = true;
                    }
                    break;
                case R.id.likeCountText:
                    LikeHelper.toggleLike(likeText, media);
                    setLikeIcon(likeText, media.liked);
                    playLikeAnimation(likeText);
                    listener.onLikeChanged(getAdapterPosition(), media.liked);
                    break;
                case R.id.playFailedText:
                    // Tapping the failure text repeats the whole auth request.
                    requestPlay();
                    break;
            }
        }

        /**
         * Needs a bound media. The ids are copied into finals when the request is made, so the
         * callback reports the media it asked for even if the holder is rebound before the
         * response arrives.
         */
        public void requestPlay() {
            final String mediaId = media.mediaId;
            final String videoId = media.media;
            ViewMediaRequest request = new ViewMediaRequest(new BaseApiCallback<ViewMediaResponse>() {

                @Override
                public void onStart() {
                    super.onStart();
                    // The loading state starts as soon as the request starts, which also disables
                    // the player view so taps cannot start or pause meanwhile.
                    showLoading();
                }

                @Override
                public void onSuccess(HttpResponse2<ViewMediaResponse> res) {
                    String playAuth = res.resp.playAuth;
                    // Only a non-empty auth with a non-null media id reaches the listener. The
                    // success path leaves the loading spinner running until onPlayStarted or
                    // another state method replaces it.
                    if (!TextUtils.isEmpty(playAuth) && mediaId != null) {
                        listener.onPlayRequested(mediaId, videoId, playAuth);
                    } else {
                        showPlayFailed();
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onFailed(ErrorReason reason) {
                    T.ss(reason.getErrReason());
                    // After a failure the retry text becomes visible and tappable.
                    showPlayFailed();
                }
            });
            request.mediaId = mediaId;
            request.videoId = videoId;
            request.bossId = activity.getBossId();
            request.type = String.valueOf(1);
            HttpExecutor.execute(request);
        }

        /**
         * Reports a view of this video with type "1" and ignores the result and any error.
         */
        public void sendViewRequest() {
            ViewMediaRequest request = new ViewMediaRequest(new BaseApiCallback<ViewMediaResponse>() {
                @Override
                public void onSuccess(HttpResponse2<ViewMediaResponse> res) {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onFailed(ErrorReason reason) {
                }
            });
            request.mediaId = media.mediaId;
            request.videoId = media.media;
            request.bossId = activity.getBossId();
            request.type = String.valueOf(1);
            HttpExecutor.execute(request);
        }

        /**
         * The player view is disabled while loading, so onClick cannot toggle pause or start until
         * a later state enables it.
         */
        public void showLoading() {
            startLoadingAnimation();
            playFailedText.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            playButton.clearAnimation();
            playerView.setEnabled(false);
        }

        /**
         * Hides the cover to reveal the TextureView and sets playing, so the next tap pauses.
         */
        public void onPlayStarted() {
            stopLoadingAnimation();
            playFailedText.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            playButton.clearAnimation();
            playerView.setEnabled(true);
            playing = true;
            coverView.setVisibility(View.GONE);
        }

        /**
         * The player view is disabled, so the failure text is the only control left in the overlay
         * to start again.
         */
        public void showPlayFailed() {
            stopLoadingAnimation();
            playFailedText.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            playButton.clearAnimation();
            playerView.setEnabled(false);
            playing = false;
        }

        /**
         * The play button fades in while the player view stays enabled, so the next tap starts
         * playback again through onClick.
         */
        public void showPaused() {
            stopLoadingAnimation();
            playFailedText.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);
            playButton.startAnimation(AnimationUtils.loadAnimation(playButton.getContext(), R.anim.zoom_out_fade_in_slow));
            playerView.setEnabled(true);
            playing = false;
        }

        /**
         * Returns to idle: cover visible and the player view disabled, so a tap does nothing until
         * onPlayStarted or showPaused enables the view again. It reads media, so the holder must
         * have been bound first.
         */
        public void resetState() {
            stopLoadingAnimation();
            playFailedText.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            playButton.clearAnimation();
            playerView.setEnabled(false);
            playing = false;
            coverView.setVisibility(View.VISIBLE);
            lengthText.setText(DateUtils.formatDuration(LText.getLong(media.duration) * 1000));
        }

        private void startLoadingAnimation() {
            // The loading image's drawable must be an AnimationDrawable, or the cast throws
            // ClassCastException; the same holds in stopLoadingAnimation.
            loadingButton.setVisibility(View.VISIBLE);
            ((AnimationDrawable) loadingButton.getDrawable()).start();
        }

        private void stopLoadingAnimation() {
            loadingButton.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) loadingButton.getDrawable()).stop();
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The texture is saved before calling the activity, so getSurfaceTexture already
            // returns it if restoreFirstVideo asks for it.
            surfaceTexture = surface;
            activity.restoreFirstVideo();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true means TextureView releases the SurfaceTexture itself after this call.
            surfaceTexture = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    public class ImageH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final SimpleDraweeView coverView;
        private final MTextView likeText;
        private final MTextView viewCountText;
        private final SimpleDraweeView bossProfileImage;
        private final MTextView descText;

        private final OnPlayerActionListener listener;
        private ServerBossMediaBean media;

        public ImageH(View itemView, OnPlayerActionListener listener) {
            super(itemView);
            this.listener = listener;
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.mediaCoverView);
            // Queued on the cover's message queue, so it runs later on the UI thread, once for
            // each image holder created and not on each bind.
            coverView.post(new Runnable() {
                @Override
                public void run() {
                    MediaPlayerAdapter.this.activity.restoreFirstVideoOnResume();
                }
            });
            likeText = (MTextView) itemView.findViewById(R.id.likeCountText);
            likeText.setOnClickListener(this);
            viewCountText = (MTextView) itemView.findViewById(R.id.viewCountText);
            bossProfileImage = (SimpleDraweeView) itemView.findViewById(R.id.bossProfileImage);
            descText = (MTextView) itemView.findViewById(R.id.descText);
        }

        public void bind(@NonNull ServerBossMediaBean media) {
            this.media = media;
            bossProfileImage.setImageURI(activity.getBossProfile());
            coverView.setImageURI(media.coverUrl);
            LikeHelper.refreshLikeState(likeText, media);
            setLikeIcon(likeText, media.liked);
            viewCountText.setText(ImageUtils.formatCount(LText.getLong(media.viewCount)));
            descText.setText(media.words);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.likeCountText:
                    LikeHelper.toggleLike(likeText, media);
                    setLikeIcon(likeText, media.liked);
                    playLikeAnimation(likeText);
                    listener.onLikeChanged(getAdapterPosition(), media.liked);
                    break;
            }
        }

        public void sendViewRequest() {
            ViewMediaRequest request = new ViewMediaRequest(new BaseApiCallback<ViewMediaResponse>() {
                @Override
                public void onSuccess(HttpResponse2<ViewMediaResponse> res) {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onFailed(ErrorReason reason) {
                }
            });
            request.mediaId = media.mediaId;
            request.videoId = media.media;
            request.bossId = activity.getBossId();
            // Same request as the video holder's, but type "2" marks it as an image view.
            request.type = String.valueOf(2);
            HttpExecutor.execute(request);
        }
    }

    private void setLikeIcon(MTextView likeText, boolean liked) {
        // Shared by both holders. It puts the like icon above the text and nothing on the other
        // sides.
        likeText.setCompoundDrawablesWithIntrinsicBounds(0, liked ? R.drawable.rlike : R.drawable.wlike, 0, 0);
    }

    private void playLikeAnimation(MTextView likeText) {
        likeText.startAnimation(AnimationUtils.loadAnimation(likeText.getContext(), R.anim.zoom_in));
    }

    public interface OnPlayerActionListener {

        /**
         * Called only from a requestPlay success that carries a non-empty auth and a non-null
         * media id.
         */
        void onPlayRequested(@NonNull String mediaId, @NonNull String videoId, @NonNull String playAuth);

        void onLikeChanged(int adapterPosition, boolean liked);
    }
}
