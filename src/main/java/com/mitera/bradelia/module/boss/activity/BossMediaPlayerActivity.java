/*
 * Runs a full-screen pager of a boss's media items and drives a single Aliyun VOD player for
 * whichever page is fully visible. The scroll listener decides the current page, tears down the
 * old player and asks that page's holder to play. The holder's play request comes back through
 * onPlayRequested, which builds a fresh player bound to the holder's SurfaceTexture. Player
 * callbacks, lifecycle, screen-off and network events then update that holder through the notify
 * helpers. playingPosition and player are the shared state, and every UI update first checks that
 * the holder at playingPosition is a video holder.
 */
package com.mitera.bradelia.module.boss.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.utils.a;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.boss.adapter.MediaPlayerAdapter;
import com.mitera.bradelia.utils.DateUtils;
import com.mitera.bradelia.utils.NetworkUtils;
import com.mitera.bradelia.utils.ScreenListener;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.lordera.e.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import net.bradelia.api.FavorMediaRequest;
import net.bradelia.api.FavorMediaResponse;
import net.bradelia.api.bean.ServerBossMediaBean;
import net.bradelia.base.BaseApiCallback;

public class BossMediaPlayerActivity extends BaseActivity
        implements MediaPlayerAdapter.OnPlayerActionListener {

    /**
     * Deserialized from the launching intent in onCreate and handed to the adapter. The scroll
     * listener reads it by position for analytics.
     */
    private ArrayList<ServerBossMediaBean> mediaList;
    private RecyclerView recyclerView;
    private MediaPlayerAdapter adapter;

    /**
     * Only checks the permission and never requests it. Without it, initPlayer skips the disk
     * playing cache.
     */
    private boolean hasStoragePermission() {
        return ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Null between stopPlayer and the next initPlayer, so every use is null-guarded. After a page
     * change it stays null until the new page's play request arrives.
     */
    private AliyunVodPlayer player;
    private Surface surface;
    private a networkMonitor;
    private ScreenListener screenListener;
    /**
     * Snapshot taken in pausePlayback so that resumePlayback and onDestroy can tell whether
     * playback was running before the activity stopped.
     */
    private IAliyunVodPlayer.PlayerState playerState;

    /**
     * Bit flags from the caller, defaulting to 1. Analytics only tests bit 4: for 5, 5 & 4 = 4
     * gives p3 "1"; for 1, 1 & 4 = 0 gives "2".
     */
    private int mediaContext;
    private String bossId;
    private String bossProfile;

    private long playStartTime = -1;  //视频开始播放时间

    public String getBossId() {
        return bossId;
    }

    @Nullable
    public String getBossProfile() {
        return bossProfile;
    }

    /**
     * Returns null when the position is NO_POSITION or its view is not currently laid out.
     */
    @Nullable
    private RecyclerView.ViewHolder findViewHolderAt(int position) {
        return recyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * Message 100 drives a countdown that repeats once per second. Each tick shows duration minus
     * current position on the video holder, so 30000 - 12000 gives 18000 formatted by DateUtils.
     * The loop re-posts itself only while a player exists and the current page is a video. It ends
     * when stopPlayer or onDestroy removes the pending message.
     */
    private final Handler playbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isVideoAt(playingPosition) && msg.what == 100) {
                if (player != null) {
                    long currentPosition = player.getCurrentPosition();
                    long playTime = player.getDuration() - currentPosition;
                    // A negative remainder (position past the reported duration) skips the label
                    // update but still keeps the loop alive.
                    if (playTime >= 0) {
                        final MediaPlayerAdapter.VideoH holder
                                = (MediaPlayerAdapter.VideoH) findViewHolderAt(playingPosition);
                        if (holder != null) {
                            holder.setLengthText(DateUtils.formatDuration(playTime));
                        }
                    }
                    playbackHandler.sendEmptyMessageDelayed(100, 1000);
                }
                return true;
            }
            return false;
        }
    });

    /**
     * The order matters: pending ticks are removed first so none reads a released player, then the
     * player is released before the Surface it draws into. Safe to call repeatedly because each
     * part is null-checked.
     */
    private void stopPlayer() {
        if (playbackHandler.hasMessages(100)) {
            playbackHandler.removeMessages(100);
        }
        if (player != null) {
            player.pause();
            player.stop();
            player.release();
            player = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Nullable
    public AliyunVodPlayer getPlayer() {
        return player;
    }

    /**
     * Index of the page the player is bound to. It stays NO_POSITION until the scroll listener
     * first handles an idle state.
     */
    private int playingPosition = RecyclerView.NO_POSITION;

    /**
     * Acts only when scrolling settles. The first completely visible item becomes the current
     * page, and the call returns early if that is unchanged or no item is fully visible.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LinearLayoutManager lm = (LinearLayoutManager) view.getLayoutManager();
                int position = lm.findFirstCompletelyVisibleItemPosition();
                if (playingPosition == position || position == RecyclerView.NO_POSITION) {
                    return;
                }

                int previous = playingPosition;

                {
                    // Sends the close event for the page being left when it is a video (type "1").
                    // p4 is playStartTime in seconds, and stays 0 if no first frame was ever
                    // recorded, since -1 / 1000 is 0.
                    ServerBossMediaBean previousMedia = LList.getElement(mediaList, previous);
                    if (previousMedia != null) {
                        if (String.valueOf(1/*视频*/).equals(previousMedia.type)) {
                            Analytics.create()
                                    .setAction("boss-profile-close-video")
                                    .addParam("p", bossId)
                                    .addParam("p2", previousMedia.mediaId)
                                    .addParam("p3", (mediaContext & 4) != 0 ? "1" : "2")
                                    .addParam("p4", String.valueOf(playStartTime / 1000))
                                    .send();
                        }
                    }
                }

                // True once a page has already been current. It is sent as p4 "1", while the very
                // first page sends "2".
                boolean needPauseVideo = previous != -1;
                {
                    ServerBossMediaBean currentMedia = LList.getElement(mediaList, position);
                    if (currentMedia != null) {
                        if (String.valueOf(1/*视频*/).equals(currentMedia.type)) {
                            Analytics.create()
                                    .setAction("boss-profile-play-video")
                                    .addParam("p", bossId)
                                    .addParam("p2", currentMedia.mediaId)
                                    .addParam("p3", (mediaContext & 4) != 0 ? "1" : "2")
                                    .addParam("p4", needPauseVideo ? "1" : "2")
                                    .send();
                        }
                    }
                }

                // 1.停止播放-重置播放器
                stopPlayer();

                // 2.播放滑入视频
                playingPosition = position;
                // The holder is looked up after playingPosition is set, so a later onPlayRequested
                // from it passes the position check. A video page plays at once on Wi-Fi and
                // otherwise only after the user confirms in a dialog. Declining, or the neutral
                // action, finishes the activity without setting a result.
                RecyclerView.ViewHolder holder = findViewHolderAt(playingPosition);
                if (holder instanceof MediaPlayerAdapter.VideoH) {
                    final MediaPlayerAdapter.VideoH videoHolder = (MediaPlayerAdapter.VideoH) holder;
                    if (NetworkUtils.isWifiConnected()) {
                        videoHolder.requestPlay();
                    } else {
                        new CommonDialog.Builder(BossMediaPlayerActivity.this)
                                .setDefaultCustomType()
                                .setTitleRes(R.string.string_friendly_prompt)
                                .setMessage((CharSequence) "当前为非wifi环境，是否继续观看？")
                                .setConfirmButtonRes(R.string.string_continue_playing, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        videoHolder.requestPlay();
                                    }
                                })
                                .setCancelButtonRes(R.string.string_stop_playing, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityNavigator.finishActivity(BossMediaPlayerActivity.this);
                                    }
                                })
                                .setNeutralListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityNavigator.finishActivity(BossMediaPlayerActivity.this);
                                    }
                                })
                                .create().show();
                    }
                } else if (holder instanceof MediaPlayerAdapter.ImageH) {
                    ((MediaPlayerAdapter.ImageH) holder).sendViewRequest();
                }
            }
        }
    };

    /**
     * The extras written by createIntent are read back in onCreate under the same keys. mediaList
     * travels as a Serializable ArrayList.
     */
    public static void startForResult(Activity context, ArrayList<ServerBossMediaBean> mediaList, int position, String bossId,
                              String bossProfile, int mediaContext, int requestCode) {
        Intent intent = createIntent(context, mediaList, position, bossId, bossProfile, mediaContext);
        ActivityNavigator.startActivityForResult(context, intent, requestCode);
    }

    @NonNull
    private static Intent createIntent(Activity context, ArrayList<ServerBossMediaBean> mediaList, int position,
                                       String bossId, String bossProfile, int mediaContext) {
        Intent intent = new Intent(context, BossMediaPlayerActivity.class);
        intent.putExtra("key_media_list", mediaList);
        intent.putExtra("key_position", position);
        intent.putExtra("key_boss_id", bossId);
        intent.putExtra("key_boss_profile", bossProfile);
        intent.putExtra("key_media_context", mediaContext);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The black status bar colour needs API 21. FLAG_KEEP_SCREEN_ON applies on every version.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0xff000000);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Returns before any views, player or listeners exist. onDestroy copes with this because
        // each release step checks for null.
        if (!NetworkUtils.isNetworkAvailable()) {
            T.ss("请检查网络连接");
            ActivityNavigator.finishActivity(this);
            return;
        }

        setContentView(R.layout.activity_boss_media_player);

        {
            bossId = getIntent().getStringExtra("key_boss_id");
            bossProfile = getIntent().getStringExtra("key_boss_profile");
            // If the caller gave no media context, 1 is used, and 1 & 4 is 0, which reports p3 as
            // "2".
            mediaContext = getIntent().getIntExtra("key_media_context", 1);
        }

        {
            findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        {
            mediaList = (ArrayList<ServerBossMediaBean>)
                    getIntent().getSerializableExtra("key_media_list");
            int position = getIntent().getIntExtra("key_position", 0);
            recyclerView = (RecyclerView) findViewById(R.id.playerRecyclerView);

            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);

            recyclerView.addOnScrollListener(scrollListener);
            adapter = new MediaPlayerAdapter(this, mediaList, this);
            recyclerView.setAdapter(adapter);
            // Only jumps to the starting page. playingPosition stays NO_POSITION until a scroll
            // settles or restoreFirstVideo runs the listener by hand.
            recyclerView.scrollToPosition(position);
        }

        {
            // Creates a first player even though each play request replaces it. The network and
            // screen hooks only pause a player that exists.
            initPlayer();
            initNetworkMonitor();
            initScreenListener();
        }
    }

    /**
     * Routes the hardware back key through onBackPressed so that it also sets RESULT_OK.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pausePlayback();
    }

    /**
     * Records the state before pausing, so a video that was running is remembered as Started
     * rather than Paused. Called from onStop and on screen-off.
     */
    private void pausePlayback() {
        if (player != null) {
            playerState = player.getPlayerState();
            if (player != null && player.isPlaying()) {
                player.pause();
                notifyVideoPaused();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePlayback();
    }

    /**
     * Restores what pausePlayback saw. Started resumes playback. Paused re-applies the pause so
     * the holder shows its paused state again. Any other or null state leaves the player alone.
     */
    private void resumePlayback() {
        if (player != null) {
            if (playerState == IAliyunVodPlayer.PlayerState.Paused) {
                player.pause();
                notifyVideoPaused();
            } else if (playerState == IAliyunVodPlayer.PlayerState.Started) {
                player.start();
                notifyVideoStarted();
            }
        }
    }

    /**
     * Builds a player with looping and auto-play, so prepareAsync in onPlayRequested starts
     * playback without a separate start call. The disk cache under "<cache dir>/video" is enabled
     * only when storage permission is granted and a cache directory exists.
     */
    private void initPlayer() {
        player = new AliyunVodPlayer(this);

        if (hasStoragePermission()) {
            File dir = FileUtils.getDiskCacheDir(this);
            if (dir != null) {
                String cachePath = dir.getAbsolutePath() + "/video";
                L.d("BossMediaPlayerActivity", "Cache Path: " + cachePath);
                player.setPlayingCache(true, cachePath, 60 * 60, 300);
            }
        }

        player.setNetworkTimeout(30000);
        player.setAutoPlay(true);
        player.setCirclePlay(true);

        setPlayerListeners();
    }

    private void initNetworkMonitor() {
        // Both non-empty callbacks pause a playing video, refresh the holder's paused UI and show
        // a toast. The registration is undone with networkMonitor.b() in onDestroy.
        networkMonitor = new a(this);
        networkMonitor.a(new a.a_2() {
            @Override
            public void a() {
                if (player != null && player.isPlaying()) {
                    player.pause();
                    notifyVideoPaused();
                    T.ss("网络切换到4G已暂停播放");
                }
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
                if (player != null && player.isPlaying()) {
                    player.pause();
                    notifyVideoPaused();
                    T.ss("网络断开，已暂停播放");
                }
            }
        });
        networkMonitor.a();
    }

    /**
     * Screen-off takes the same path as onStop, so playerState is captured for the next
     * resumePlayback. The listener is unregistered in onDestroy.
     */
    private void initScreenListener() {
        screenListener = new ScreenListener(this);
        screenListener.setScreenStateListener(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
                pausePlayback();
            }
        });
        screenListener.register();
    }

    /**
     * Runs the idle handling by hand when no page has been made current yet, for example after the
     * initial scrollToPosition. It does nothing once a page is current. Both restore methods have
     * the same body.
     */
    public void restoreFirstVideo() {
        if (playingPosition == RecyclerView.NO_POSITION) {
            scrollListener.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    public void restoreFirstVideoOnResume() {
        if (playingPosition == RecyclerView.NO_POSITION) {
            scrollListener.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    /**
     * False when the holder is null, so callers may cast after this check. They still null-check,
     * because the lookup is repeated.
     */
    private boolean isVideoAt(int position) {
        return findViewHolderAt(position) instanceof MediaPlayerAdapter.VideoH;
    }

    private void setPlayerListeners() {
        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                L.d("BossMediaPlayerActivity", "onPrepared()");
            }
        });

        // The first frame marks real playback: the holder switches to its playing UI, the
        // countdown starts if the page is a video, and playStartTime is set for the close event.
        player.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                L.d("BossMediaPlayerActivity", "onFirstFrameStart()");
                notifyVideoStarted();
                {
                    if (isVideoAt(playingPosition)) {
                        playbackHandler.sendEmptyMessage(100);
                    }
                    playStartTime = System.currentTimeMillis();//记录播放开始时间
                }
            }
        });

        player.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
            @Override
            public void onLoadStart() {
                notifyVideoLoadStart();
            }

            @Override
            public void onLoadEnd() {
                notifyVideoStarted();
            }

            @Override
            public void onLoadProgress(int progress) {
                L.d("BossMediaPlayerActivity", "onLoadProgress(" + progress + ")");
            }
        });

        player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int code, int extraCode, String msg) {
                L.d("BossMediaPlayerActivity", String.format(Locale.getDefault(),
                        "onError(%d, %d, %s)", code, extraCode, msg));
                notifyVideoError();
            }
        });

        player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                L.d("BossMediaPlayerActivity", "onCompletion()");
            }
        });

        player.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                L.d("BossMediaPlayerActivity", "onSeekComplete()");
            }
        });

        player.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {
                L.d("BossMediaPlayerActivity", "onStopped()");
            }
        });

        player.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String finalQuality) {
                L.d("BossMediaPlayerActivity", String.format(Locale.getDefault(),
                        "onChangeQualitySuccess(%s)", finalQuality));
            }

            @Override
            public void onChangeQualityFail(int code, String msg) {
                L.d("BossMediaPlayerActivity", String.format(Locale.getDefault(),
                        "onChangeQualityFail(%d, %s)", code, msg));
            }
        });

        // Circle play loops the video, and each loop start makes the current video holder send its
        // view request again.
        player.setOnCircleStartListener(new IAliyunVodPlayer.OnCircleStartListener() {
            @Override
            public void onCircleStart() {
                L.d("BossMediaPlayerActivity", "onCircleStart()");

                if (isVideoAt(playingPosition)) {
                    final MediaPlayerAdapter.VideoH holder
                            = (MediaPlayerAdapter.VideoH) findViewHolderAt(playingPosition);
                    if (holder != null) {
                        holder.sendViewRequest();
                    }
                }
            }
        });

    }

    /**
     * The four notify helpers share one pattern: find the holder at playingPosition and update its
     * UI only if it is a video holder. Callbacks arriving after the page changed therefore touch
     * the new page or nothing.
     */
    private void notifyVideoPaused() {
        if (isVideoAt(playingPosition)) {
            final MediaPlayerAdapter.VideoH holder
                    = (MediaPlayerAdapter.VideoH) findViewHolderAt(playingPosition);
            if (holder != null) {
                holder.showPaused();
            }
        }
    }

    private void notifyVideoError() {
        if (isVideoAt(playingPosition)) {
            final MediaPlayerAdapter.VideoH holder
                    = (MediaPlayerAdapter.VideoH) findViewHolderAt(playingPosition);
            if (holder != null) {
                holder.showPlayFailed();
            }
        }
    }

    private void notifyVideoLoadStart() {
        if (isVideoAt(playingPosition)) {
            final MediaPlayerAdapter.VideoH holder
                    = (MediaPlayerAdapter.VideoH) findViewHolderAt(playingPosition);
            if (holder != null) {
                holder.showLoading();
            }
        }
    }

    private void notifyVideoStarted() {
        if (isVideoAt(playingPosition)) {
            final MediaPlayerAdapter.VideoH holder
                    = (MediaPlayerAdapter.VideoH) findViewHolderAt(playingPosition);
            if (holder != null) {
                holder.onPlayStarted();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The close event is sent only if a video was still playing when the activity stopped.
        if (player != null && (player.isPlaying() || playerState == IAliyunVodPlayer.PlayerState.Started)) {
            // The media id comes from the holder rather than mediaList, and the close event uses
            // the same parameter layout as the scroll listener's.
            if (isVideoAt(playingPosition)) {
                final MediaPlayerAdapter.VideoH holder
                        = (MediaPlayerAdapter.VideoH) findViewHolderAt(playingPosition);
                if (holder != null && holder.getMedia() != null) {
                    Analytics.create()
                            .setAction("boss-profile-close-video")
                            .addParam("p", bossId)
                            .addParam("p2", holder.getMedia().mediaId)
                            .addParam("p3", (mediaContext & 4) != 0 ? "1" : "2")
                            .addParam("p4", String.valueOf(playStartTime / 1000))
                            .send();
                }
            }
        }

        stopPlayer();
        // Clears any remaining callbacks and messages on the handler, beyond message 100, before
        // the activity goes away.
        playbackHandler.removeCallbacksAndMessages(null);

        if (networkMonitor != null) {
            networkMonitor.b();
        }

        if (screenListener != null) {
            screenListener.unregister();
        }

        super.onDestroy();
    }

    /**
     * Holders ask to play through this callback, but only a request whose mediaId matches the
     * media at playingPosition is honoured. Requests from pages already scrolled away are logged
     * and dropped. A match replaces the player entirely, binds it to a new Surface over the
     * holder's SurfaceTexture and prepares it asynchronously with quality "OD".
     */
    @Override
    public void onPlayRequested(@NonNull String mediaId, @NonNull String vid, @NonNull String playAuth) {
        L.d("BossMediaPlayerActivity", "Request mediaId: " + mediaId);
        if (isVideoAt(playingPosition)) {
            RecyclerView.ViewHolder holder = findViewHolderAt(playingPosition);
            if (holder != null) {
                ServerBossMediaBean media = adapter.getMedia(holder.getAdapterPosition());
                if (media != null && media.mediaId != null && media.mediaId.equals(mediaId)) {
                    stopPlayer();
                    initPlayer();
                    final SurfaceTexture surfaceTexture
                            = ((MediaPlayerAdapter.VideoH) holder).getSurfaceTexture();
                    // Without a texture no Surface can be made. The fresh player stays unprepared
                    // and nothing plays until another request arrives.
                    if (surfaceTexture == null) {
                        L.e("BossMediaPlayerActivity", "onPrepareVideo(...){surface == null}");
                    } else {
                        surface = new Surface(surfaceTexture);
                        player.setSurface(surface);

                        AliyunPlayAuth.AliyunPlayAuthBuilder authBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                        authBuilder.setVid(vid);
                        authBuilder.setPlayAuth(playAuth);
                        authBuilder.setQuality("OD");

                        player.prepareAsync(authBuilder.build());
                    }
                } else {
                    L.d("BossMediaPlayerActivity", "Discard this request, mediaId: " + (media != null ? media.mediaId : null));
                }
            }
        }
    }

    /**
     * Sends the like or unlike to the server and does nothing if the position has no media. The
     * callbacks only log, so the adapter's displayed state is not rolled back when the request
     * fails.
     */
    @Override
    public void onLikeChanged(int position, boolean like) {
        ServerBossMediaBean media = adapter.getMedia(position);
        if (media != null) {
            final BaseApiCallback<FavorMediaResponse> callback = new BaseApiCallback<FavorMediaResponse>() {
                @Override
                public void onSuccess(HttpResponse2<FavorMediaResponse> httpResponse) {
                    L.d("BossMediaPlayerActivity", String.format(Locale.getDefault(),
                            "success: %b", httpResponse.result.success));
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onFailed(ErrorReason errorReason) {
                    L.e("BossMediaPlayerActivity", errorReason.getErrReason());
                }
            };
            FavorMediaRequest request = new FavorMediaRequest(callback);
            // Reads the boss id again from the intent, which holds the same value stored in bossId
            // during onCreate.
            request.bossId = getIntent().getStringExtra("key_boss_id");
            request.favor = like;
            request.mediaId = media.mediaId;
            HttpExecutor.execute(request);
        }
    }
}
