/*
 * Shows a pull-to-refresh list of one boss's pictures and videos, fetched by the boss id from the
 * launch intent, and lets the user open, delete or like items. onCreate reads the extras, picks
 * the title from the context bit flags and calls refreshList; loads themselves start only from
 * onPullRefresh, the list widget's pull callback. A successful load fills the adapter, and
 * onComplete ends the refresh indicator. Deleting goes through a confirmation dialog and removes
 * the row only after the server reports success, while liking just sends a request and logs the
 * outcome. Coming back from the player with RESULT_OK reloads the list, and going back reports
 * RESULT_OK to the caller.
 */
package com.mitera.bradelia.module.boss.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.boss.adapter.MediaListAdapter;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshRecyclerView;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.bradelia.api.FavorMediaRequest;
import net.bradelia.api.FavorMediaResponse;
import net.bradelia.api.bean.ServerBossMediaBean;
import net.bradelia.base.BaseApiCallback;
import net.bradelia.base.DelMediaRequest;
import net.bradelia.base.DelMediaResponse;
import net.bradelia.base.GetBossMediaRequest;
import net.bradelia.base.GetBossMediaResponse;

/**
 * 图片/视频列表页 Ta的、自己的（BOSS）
 **/
public class BossMediaListActivity extends BaseActivity implements MediaListAdapter.OnMediaActionListener, SwipeRefreshRecyclerView.OnPullRefreshListener {

    /**
     * Request code passed to the player screen; onActivityResult reloads only when this code comes
     * back together with RESULT_OK.
     */
    private static final int REMOVE_MEDIA_RESULT_CODE = 100;

    /**
     * Extra keys written by createIntent; the boss id is read again from the intent on each load,
     * like, delete-free open and player launch rather than being cached.
     */
    private static final String KEY_BOSS_ID = "key_boss_id";
    private static final String KEY_BOSS_PROFILE = "key_boss_profile";
    private static final String KEY_CONTEXT = "key_context";

    //展示类型(自己BOSS，Ta的BOSS)
    private int contextFlags;

    private SwipeRefreshRecyclerView mediaRecyclerView;
    private MediaListAdapter mediaAdapter;
    /**
     * Stays true until the first response is applied, so the bottom-entry layout animation is set
     * up once and not on every later pull refresh.
     */
    private boolean needsLayoutAnimation;
    /**
     * Kept in a field so the shared cancelListener can dismiss the most recently built
     * confirmation dialog.
     */
    private CommonDialog confirmDialog;

    /**
     * Returns the context bits read in onCreate; before onCreate runs it is still 0.
     */
    public int getContextFlags() {
        return contextFlags;
    }

    /**
     * The caller receives RESULT_OK when the user leaves through back, because onBackPressed
     * always sets it; contextType becomes contextFlags here.
     */
    public static void start(Activity activity, String bossId, @Nullable String bossProfile, int contextType, int requestCode) {
        Intent intent = createIntent(activity, bossId, bossProfile, contextType);
        ActivityNavigator.startActivityForResult(activity, intent, requestCode);
    }

    @NonNull
    private static Intent createIntent(Activity activity, String bossId, @Nullable String bossProfile, int contextType) {
        Intent result = new Intent(activity, BossMediaListActivity.class);
        result.putExtra(KEY_BOSS_ID, bossId);
        result.putExtra(KEY_BOSS_PROFILE, bossProfile);
        result.putExtra(KEY_CONTEXT, contextType);
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_media_list);

        // Defaults to 1, the other user's view, when the extra is missing. Bit 1 is tested first,
        // so 3 gets the "Ta的" title, and a value with neither bit, such as 0 or 4, leaves the
        // layout's title unchanged.
        contextFlags = getIntent().getIntExtra(KEY_CONTEXT, 1);

        AppTitleView appTitleView = (AppTitleView) findViewById(R.id.appTitleView);
        if ((contextFlags & 1) != 0) {
            appTitleView.setTitle("Ta的图片/视频");
        } else if ((contextFlags & 2) != 0) {
            appTitleView.setTitle("我的图片/视频");
        }
        appTitleView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mediaRecyclerView = (SwipeRefreshRecyclerView) findViewById(R.id.mediaRecyclerView);
        mediaRecyclerView.setOnPullRefreshListener(this);

        // The adapter starts with no media; its list is filled later by applyMedias.
        mediaAdapter = new MediaListAdapter(this, this, null);
        mediaRecyclerView.setAdapter(mediaAdapter);
        refreshList();

        // Set after refreshList so the first response applied by applyMedias consumes it.
        needsLayoutAnimation = true;
    }

    private void refreshList() {
        mediaRecyclerView.startRefresh();
    }

    @Override
    public void onPullRefresh() {
        loadMedias();
    }

    /**
     * Fetches media for the boss id from the intent. Success replaces the adapter content, a
     * failure shows a toast with the reason, and the refresh indicator is ended in onComplete.
     */
    private void loadMedias() {
        GetBossMediaRequest request = new GetBossMediaRequest(
                new BaseApiCallback<GetBossMediaResponse>() {

                    @Override
                    public void onSuccess(HttpResponse2<GetBossMediaResponse> response2) {
                        GetBossMediaResponse response = response2.data;
                        // medias may be null here; applyMedias is marked @Nullable and passes it
                        // straight to the adapter.
                        applyMedias(response.medias);
                    }

                    @Override
                    public void onComplete() {
                        mediaRecyclerView.finishRefresh();
                    }

                    @Override
                    public void onFailed(ErrorReason reason) {
                        T.ss(reason.getErrReason());
                    }
                }
        );
        request.bossId = getIntent().getStringExtra(KEY_BOSS_ID);
        HttpExecutor.execute(request);
    }

    private void applyMedias(@Nullable List<ServerBossMediaBean> medias) {
        mediaAdapter.setMediaList(medias);
        mediaRecyclerView.notifyAdapterChanged();
        // Only the first successful load sets the animation; clearing the flag means later
        // refreshes and reloads after the player skip it.
        if (needsLayoutAnimation) {
            playLayoutAnimation();
            needsLayoutAnimation = false;
        }
    }

    /**
     * Only assigns the controller to the inner RecyclerView; nothing here starts it explicitly.
     */
    private void playLayoutAnimation() {
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_bottom);
        mediaRecyclerView.getRecyclerView().setLayoutAnimation(animation);
    }

    @Override
    public void onMediaClicked(ArrayList<ServerBossMediaBean> mediaList, int pos) {
        // Passes the whole list with the tapped index, plus the boss id, profile and context, so
        // the player can page through the same items.
        BossMediaPlayerActivity.startForResult(this, mediaList, pos, getIntent().getStringExtra(KEY_BOSS_ID),
                getIntent().getStringExtra(KEY_BOSS_PROFILE), contextFlags, REMOVE_MEDIA_RESULT_CODE);
    }

    @Override
    public void onMediaDeleted(final int position) {
        // position is captured when the dialog is built, and the row is removed only in onSuccess,
        // after the server confirms the deletion.
        confirmDialog = new CommonDialog.Builder(this).setDefaultCustomType()
                .setTitleRes(R.string.string_friendly_prompt)
                .setMessage((CharSequence) "确认要删除该图片/视频？")
                .setConfirmButtonRes(R.string.string_yes,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DelMediaRequest request = new DelMediaRequest(
                                        new BaseApiCallback<DelMediaResponse>() {

                                            @Override
                                            public void onStart() {
                                                super.onStart();
                                                showProgressDialog("删除中...");
                                            }

                                            @Override
                                            public void onSuccess(HttpResponse2<DelMediaResponse> response2) {
                                                // Removes from the adapter data first, then tells
                                                // the wrapper adapter that the same position is gone
                                                // so the row animates out.
                                                mediaAdapter.removeMedia(position);
                                                mediaRecyclerView.getAdapterWrapper().notifyItemRemoved(position);
                                            }

                                            @Override
                                            public void onComplete() {
                                                dismissProgressDialog();
                                            }

                                            @Override
                                            public void onFailed(ErrorReason reason) {
                                                T.ss(reason.getErrReason());
                                            }
                                        }
                                );
                                // The item is looked up when the user confirms; if getMedia gives
                                // null for that position, no request is sent and no progress
                                // dialog appears.
                                ServerBossMediaBean item = mediaAdapter.getMedia(position);
                                if (item != null) {
                                    request.mediaId = item.mediaId;
                                    // videoId takes the item's media field while mediaId takes its
                                    // id.
                                    request.videoId = item.media;
                                    HttpExecutor.execute(request);
                                }
                            }
                        }
                ).setCancelButtonRes(R.string.string_cancel, cancelListener).create();
        confirmDialog.show();
    }

    /**
     * Shared by every delete dialog; it does nothing when no dialog has been built yet.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key through onBackPressed so the result is set the same way as
        // with the title bar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Set before finishing, so the caller gets RESULT_OK whether or not anything was deleted.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed; any other request code, or a cancelled return from the player,
        // leaves the current list as it is.
        if (resultCode == RESULT_OK && requestCode == REMOVE_MEDIA_RESULT_CODE) {
            refreshList();
        }
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public void onLikeChanged(int position, final boolean liked) {
        FavorMediaRequest request = new FavorMediaRequest(
                new BaseApiCallback<FavorMediaResponse>() {
                    @Override
                    public void onSuccess(HttpResponse2<FavorMediaResponse> response2) {
                        FavorMediaResponse response = response2.data;
                        L.d("BossMediaListActivity",
                                String.format(Locale.getDefault(), "success: %b", response.success));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onFailed(ErrorReason reason) {
                        L.e("BossMediaListActivity", reason.getErrReason());
                    }
                }
        );
        // Same null guard as delete: without an item at that position, no request is sent.
        ServerBossMediaBean item = mediaAdapter.getMedia(position);
        if (item != null) {
            request.bossId = getIntent().getStringExtra(KEY_BOSS_ID);
            request.favor = liked;
            request.mediaId = item.mediaId;
            HttpExecutor.execute(request);
        }
    }
}
