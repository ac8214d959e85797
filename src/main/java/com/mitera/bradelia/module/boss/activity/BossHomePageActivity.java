/*
 * Shows the signed-in boss's own profile page: a collapsing header with name, avatar and labels,
 * and a list of filled-in sections followed by guidance entries for the sections still empty.
 * loadProfile fetches the page at creation, on pull-to-refresh, after an OK result from an editor
 * launched here, and on resume after a routed URL click. Each fetch rebuilds everything through
 * bindProfile. bindProfile also keeps the empty-section entries in extraItems, which the expand
 * click and the back-press check read later. Clicks from the adapter and the header open editors
 * with request codes 100 to 400, and onActivityResult maps those codes back to a reload.
 */
package com.mitera.bradelia.module.boss.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.adapter.RenderableItem;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.boss.adapter.BossHomePageAdapter;
import com.mitera.bradelia.module.boss.entity.BossTalentViewItemModel;
import com.mitera.bradelia.module.boss.entity.CheckableSubItemModel;
import com.mitera.bradelia.module.boss.entity.EducationalBackgroundItemModel;
import com.mitera.bradelia.module.boss.entity.FooterSubItemModel;
import com.mitera.bradelia.module.boss.entity.HeaderSubItemModel;
import com.mitera.bradelia.module.boss.entity.MyMediaItemModel;
import com.mitera.bradelia.module.boss.entity.PlaceholderSubItemModel;
import com.mitera.bradelia.module.boss.entity.ProfessionalBackgroundItemModel;
import com.mitera.bradelia.module.boss.entity.ResumeInfoSubItemModel;
import com.mitera.bradelia.module.boss.entity.SpacerSubItemModel;
import com.mitera.bradelia.module.boss.entity.TextSubItemModel;
import com.mitera.bradelia.module.boss.entity.server.BossHomeProfile;
import com.mitera.bradelia.module.boss.entity.server.BossProfilePage;
import com.mitera.bradelia.module.boss.entity.server.BossQuestInfo;
import com.mitera.bradelia.module.boss.entity.server.BrandInfo;
import com.mitera.bradelia.module.boss.entity.server.Labels;
import com.mitera.bradelia.module.boss.holder.BossHomepageTitleCoverView;
import com.mitera.bradelia.module.imageviewer.ExtraParams;
import com.mitera.bradelia.module.imageviewer.Image;
import com.mitera.bradelia.module.imageviewer.ImagePreviewActivity;
import com.mitera.bradelia.module.imageviewer.ImageViewerBuilder;
import com.mitera.bradelia.module.my.activity.boss.BossEditInfoActivity;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.SP;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.GetBossProfileRequest;
import net.bradelia.api.GetBossProfileResponse;
import net.bradelia.api.bean.ServerBossMediaBean;
import net.bradelia.base.BaseApiCallback;

/**
 * Boss主页
 */

@SuppressLint("Registered")
public class BossHomePageActivity extends BaseActivity implements BossHomePageAdapter.BossHomeListener {
    private View dividerView;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefresh;
    private BossHomepageTitleCoverView titleCoverView;
    private CollapsingToolbarLayout collapsingToolbar;
    private BossHomePageAdapter adapter;
    /**
     * Guidance entries for the sections the current profile lacks, rebuilt on each bind;
     * onAddMoreClick appends them to the list and hasFullExtraItems counts them.
     */
    private final List<RenderableItem> extraItems = new ArrayList<>();
    /**
     * Set once the user expands the guidance entries, and never reset, so later reloads in this
     * instance keep them expanded.
     */
    private boolean extraLoaded;
    /**
     * Set when a URL is routed away from this page, so the next onResume fetches the profile again
     * and then clears the flag.
     */
    private boolean needRefreshOnResume;
    /**
     * Whether the last bound profile had media; onBackPressed lets the user leave without the
     * dialog when this is true, even if every other section is empty.
     */
    private boolean hasMedia;
    /**
     * Last page passed to bindProfile; stays null until the first successful fetch, which the
     * avatar and user-id helpers fall back on.
     */
    private BossProfilePage profile;

    /**
     * Starts this page with FLAG_ACTIVITY_NEW_TASK, so it can be launched from a context that is
     * not an activity.
     */
    public static void registerHomeKeyReceiver(Context context) {
        Intent intent = new Intent(context, BossHomePageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_home_page);

        dividerView = findViewById(R.id.divider_view);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.mipmap.ic_action_back_white);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(SwipeRefreshListView.COLOR_SCHEME);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadProfile();
            }
        });
        titleCoverView = findViewById(R.id.boss_title_cover_view);
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        // Drives the header as the app bar collapses: the cover fades, pull-to-refresh works only
        // when fully expanded, and the divider and dark back icon show only when fully collapsed.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int scrollx = appBarLayout.getTotalScrollRange();
                L.d("verticalOffset", "verticalOffset = " + verticalOffset);
                if (scrollx > 0) {
                    // Fades linearly with the collapse, e.g. a range of 300 px at offset -150
                    // gives alpha 1 - 150/300 = 0.5; the scrollx > 0 check avoids dividing by
                    // zero.
                    float alpha = 1 - Math.abs(verticalOffset) * 1.0f / scrollx;
                    L.d("verticalOffset", "alpha = " + alpha);
                    titleCoverView.setAlphaChange(alpha);
                }
                // Offsets are 0 when expanded and negative while collapsing, so a pull gesture can
                // start a refresh only at the top.
                swipeRefresh.setEnabled(verticalOffset >= 0);
                // With a scroll range of 0 this test is always true, so the divider then shows at
                // any offset.
                dividerView.setVisibility(Math.abs(verticalOffset) >= scrollx ? View.VISIBLE : View.GONE);
                if (verticalOffset == 0) {
                    toolbar.setNavigationIcon(R.mipmap.ic_action_back_white);
                } else {
                    if (Math.abs(verticalOffset) >= scrollx) {
                        toolbar.setNavigationIcon(R.mipmap.ic_action_back_black);
                    } else {
                        toolbar.setNavigationIcon(R.mipmap.ic_action_back_white);
                    }
                }
            }
        });
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(this, R.color.text_c6));
        collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(this, R.color.app_white));

        RecyclerView recyclerView = findViewById(R.id.rv_list);
        // The adapter starts with no items and this activity as its click listener; bindProfile
        // supplies the items once the first fetch succeeds.
        adapter = new BossHomePageAdapter(null, this, this);
        recyclerView.setAdapter(adapter);

        loadProfile();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call sends a new request: the spinner turns on in onStart and off in onComplete, a
     * non-null page is bound on success, and a failure shows the error reason as a toast.
     */
    private void loadProfile() {
        GetBossProfileRequest request = new GetBossProfileRequest(new BaseApiCallback<GetBossProfileResponse>() {

            @Override
            public void onStart() {
                swipeRefresh.setRefreshing(true);
            }

            @Override
            public void onSuccess(HttpResponse2<GetBossProfileResponse> response) {
                // A response without a page leaves the current screen unchanged.
                BossProfilePage bossProfilePage = response.resp.bossProfilePage;
                if (bossProfilePage != null){
                    bindProfile(bossProfilePage);
                }
            }

            @Override
            public void onComplete() {
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFailed(ErrorReason error) {
                T.ss(error.getErrReason());
            }
        });
        HttpExecutor.execute(request);
    }

    /**
     * Rebuilds the header and the whole list from one profile page. Filled sections go into
     * mainItems in a fixed order (media, work, education, quests). Each empty section adds one
     * guidance entry to extraItems, and missing labels add a spacer. The final list depends on
     * whether anything is filled and whether the guidance entries are expanded.
     */
    private void bindProfile(@NonNull BossProfilePage page) {
        profile = page;
        BossHomeProfile homeProfile = page.bossHomeProfile;
        BrandInfo brandInfo = page.brand;
        // Returns before clearing extraItems, so a page without a home profile updates only the
        // stored page and keeps the previous list and guidance entries.
        if (homeProfile == null) return;
        extraItems.clear();
        String userName = page.name;
        String title = page.title;
        // The cover gets the name as title, the tiny and large fields, the job title as location,
        // the brand name or an empty string, and the labels.
        ResumeInfoSubItemModel itemModel = ResumeInfoSubItemModel.builder().title(userName)
                .subtitle(page.tiny)
                .period(page.large)
                .location(title)
                .summary(brandInfo != null ? brandInfo.name : "")
                .labels(homeProfile.labels)
                .build();
        titleCoverView.setData(itemModel);
        titleCoverView.setOnBossHomepageCoverActionClickListener(new BossHomepageTitleCoverView.CoverActionListener() {
            @Override
            public void onAvatarClick(String imgUrl, View sharedView) {
                BossHomePageActivity.this.previewImage(imgUrl, sharedView);
            }

            @Override
            public void onAddLabelClick(Labels labels) {
                BossHomePageActivity.this.onPersonalityTagClick(labels);
                Analytics.create()
                        .setAction("boss-profile-plus")
                        .addParam("p", "1")
                        .addParam("p2", labels != null && (LList.getCount(labels.character) != 0 || LList.getCount(labels.hobby) != 0) ? "1" : "0")
                        .send();
            }

            @Override
            public void onTitleClick() {
                BossHomePageActivity.this.openEditInfo();
                Analytics.create()
                        .setAction("boss-profile-edit-info")
                        .send();
            }
        });
        // Deferred with post so the expanded-title margins are read from the cover view on a later
        // pass of the UI thread, after setData has taken effect.
        collapsingToolbar.post(new Runnable() {
            @Override
            public void run() {
                collapsingToolbar.setExpandedTitleMarginBottom(titleCoverView.getTitleBottomMargin());
                collapsingToolbar.setExpandedTitleMarginStart(titleCoverView.getTitleStartMargin());
                collapsingToolbar.setExpandedTitleMarginEnd(titleCoverView.getTitleMaxLengthToRightEnd());
            }
        });
        toolbar.setTitle(userName);
        collapsingToolbar.setTitle(userName);

        // 标签
        boolean hasLabels = false;
        // Labels count as filled when either the character or the hobby list has an entry;
        // otherwise a spacer entry is added, and hasLabels stays false.
        if (homeProfile.labels == null || (LList.getCount(homeProfile.labels.character) == 0 && LList.getCount(homeProfile.labels.hobby) == 0)) {
            extraItems.add(new SpacerSubItemModel());
        } else {
            hasLabels = true;
        }
        // 已填写的资料项
        final List<RenderableItem> mainItems = new ArrayList<>();

        // 1) 个人相册
        List<MyMediaItemModel.MMSubItemModel> mediaList = homeProfile.bossMedia;
        // Media never adds a guidance entry, so it changes only the list and hasMedia, not the
        // size of extraItems.
        if (!LList.isEmpty(mediaList)) {
            mainItems.add(new MyMediaItemModel(mediaList));
            hasMedia = true;
        } else {
            hasMedia = false;
        }

        // 2) 工作经历
        List<ProfessionalBackgroundItemModel.PBSubItemModel> workModelList = homeProfile.bossWorkExperiences;
        if (LList.getCount(workModelList) > 0) {
            mainItems.add(new ProfessionalBackgroundItemModel(workModelList));
        } else {
            extraItems.add(new FooterSubItemModel());
        }

        // 3) 教育经历
        List<EducationalBackgroundItemModel.EBSubItemModel> eduModelList = homeProfile.bossEduExperiences;
        if (LList.getCount(eduModelList) > 0) {
            mainItems.add(new EducationalBackgroundItemModel(eduModelList));
        } else {
            extraItems.add(new PlaceholderSubItemModel());
        }

        // 4) Boss任务
        BossQuestInfo bossQuestInfo = homeProfile.bossQuestInfo;
        // Missing quest info or an empty quest list both add a text entry; the URL comes from the
        // quest info when present, else from the profile's QA URL.
        if (bossQuestInfo != null) {
            if (LList.getCount(bossQuestInfo.questList) > 0) {
                mainItems.add(new BossTalentViewItemModel(bossQuestInfo.questList, bossQuestInfo.moreQuest, bossQuestInfo.url));
            } else {
                extraItems.add(new TextSubItemModel(bossQuestInfo.url));
            }
        } else {
            extraItems.add(new TextSubItemModel(homeProfile.bossQAUrl));
        }

        // With nothing filled and no labels, the page shows a header plus every guidance entry.
        // Otherwise the filled sections come first; if any guidance entries exist, a toggle
        // follows them. The entries are added after the toggle, with checked false, only on a
        // first visit or once already expanded. Otherwise only the toggle is added, with checked
        // true, and onAddMoreClick adds the entries later.
        final List<RenderableItem> items = new ArrayList<>();
        // 没有任何已填写的资料时，只展示引导项
        if (mainItems.size() == 0 && !hasLabels) {
            items.add(new HeaderSubItemModel());
            items.addAll(extraItems);
        } else {
            if (extraItems.size() > 0) {
                items.addAll(mainItems);
                CheckableSubItemModel smt = new CheckableSubItemModel();
                // 首次进入或已展开时直接展示全部引导项
                if (isFirstTimeEnter() || extraLoaded) {
                    smt.checked = false;
                    items.add(smt);
                    items.addAll(extraItems);
                } else {
                    smt.checked = true;
                    items.add(smt);
                }
            } else {
                items.addAll(mainItems);
            }
        }

        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Stored per user id and true when the key was never written; only markFirstTimeEntered sets
     * it to false.
     */
    private boolean isFirstTimeEnter() {
        return SP.get().getBoolean("key_is_first_time_enter_" + UserManager.getUserId(), true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including a cancelled editor, leaves the page as it is.
        if (resultCode != RESULT_OK) return;

        // These codes are the ones passed by the launch methods below: 100 for labels, 200 for
        // work, 300 for education and 400 for both media screens.
        switch (requestCode) {
            case 100: // 标签返回
            case 200: // 工作经历
            case 300: // 教育经历
            case 400:
                loadProfile();
                break;
        }
    }

    public void openEditInfo() {
        Intent intent = new Intent(this, BossEditInfoActivity.class);
        ActivityNavigator.startActivity(this, intent);
    }

    public void previewImage(@NonNull String url, @NonNull View sharedView) {
        // The preview opens only when UserManager.isVip() returns false; otherwise the click does
        // nothing.
        boolean isVip = UserManager.isVip();
        if (!isVip){
            Image img = new Image(url);
            // The shared view's on-screen position is passed with index 0 so the viewer can start
            // from the tapped avatar.
            ExtraParams params = new ExtraParams(0, ViewUtils.getViewPosition(this, sharedView));
            Intent intent = ImageViewerBuilder.with(this)
                    .image(img)
                    .extraParams(params)
                    .build();
            ImagePreviewActivity.start(this,intent);
        }
    }

    @Override
    public void onPersonalityTagClick(@Nullable Labels labels) {
        // Either list is passed as null when no labels are known yet; the result returns with
        // request code 100 and triggers a reload.
        BossEditPersonalityActivity.launch(this, labels != null ? labels.hobby : null, labels != null ? labels.character : null, 100);
    }

    @Override
    public void onMediaClick(ArrayList<ServerBossMediaBean> mediaList, int position) {
        // Both media screens report back with request code 400, which reloads the profile.
        BossMediaPlayerActivity.startForResult(this, mediaList, position, getUserIdText(), getAvatarUrl(), 10, 400);
    }

    @Override
    public void onAddMediaClick() {
        BossMediaListActivity.start(this, getUserIdText(), getAvatarUrl(), 6, 400);
    }

    /**
     * Prefers the large image and falls back to the tiny one; returns null before the first bind
     * or when both are null.
     */
    @Nullable
    private String getAvatarUrl() {
        String avatarUrl = null;
        if (profile != null) {
            String large = profile.large;
            String tiny = profile.tiny;
            if (large != null) {
                avatarUrl = large;
            } else if (tiny != null) {
                avatarUrl = tiny;
            }
        }
        return avatarUrl;
    }

    private String getUserIdText() {
        // Before any profile has been bound, the signed-in user's id is used instead of the
        // page's.
        return profile != null ? String.valueOf(profile.userId) : String.valueOf(UserManager.getUserId());
    }

    @Override
    public void onProfessionalBackgroundClick(@Nullable ProfessionalBackgroundItemModel.PBSubItemModel wrapper) {
        BossEditWorkExpActivity.launch(this, wrapper, 200);
    }

    @Override
    public void onEducationalBackgroundClick(@Nullable EducationalBackgroundItemModel.EBSubItemModel wrapper) {
        BossEditEduExpActivity.start(this,wrapper,300);
    }

    @Override
    public void onUrlClick(@Nullable String questUrl) {
        // A null URL is only logged, and no reload is scheduled.
        if (questUrl == null) L.e(BossHomePageActivity.class.getSimpleName(), "questUrl不能为null");
        else {
            SchemeRouter sr = new SchemeRouter(this, questUrl);
            sr.dispatch();
            needRefreshOnResume = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefreshOnResume) {
            loadProfile();
            needRefreshOnResume = false;
        }
    }

    @Override
    public void onAddMoreClick(@NonNull CheckableSubItemModel model) {
        // Marks the entries as expanded for later rebuilds, then appends the same extraItems
        // instances directly to the adapter's current list.
        extraLoaded = true;
        model.checked = false;
        adapter.getItems().addAll(extraItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key through onBackPressed so the leave-page dialog applies to
        // it too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The dialog appears only when all four guidance entries are present and there is no
        // media, i.e. no labels, work, education or quest list were filled. For example, a profile
        // with media only still leaves at once and marks the first visit as done.
        if (!hasFullExtraItems() || hasMedia) {
            markFirstTimeEntered();
            super.onBackPressed();
            return;
        }

        // The confirm button finishes the page without marking the first visit, so the guidance
        // entries show expanded again next time; the cancel button only dismisses the dialog.
        new CommonDialog.Builder(this)
                .setDefaultCustomType()
                .setTitleRes(R.string.string_friendly_prompt)
                .setMessage("至少添加一个子集才算开通主页哦，你确定放弃？")
                .setConfirmButtonRes(R.string.string_give_up, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.finishActivity(BossHomePageActivity.this);
                    }
                })
                .setCancelTextRes(R.string.string_wrong_click)
                .create().show();
    }

    private void markFirstTimeEntered() {
        SP.get().putBoolean("key_is_first_time_enter_" + UserManager.getUserId(), false);
    }

    private boolean hasFullExtraItems() {
        // Four is every entry bindProfile can add (spacer, footer, placeholder and text), which
        // happens only when no labels, work, education or quest list are present.
        return extraItems.size() == 4;
    }
}
