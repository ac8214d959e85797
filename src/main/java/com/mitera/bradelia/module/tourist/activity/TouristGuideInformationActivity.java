/*
 * Lets a tourist choose a job position before anything else. It loads a list of hot positions into
 * a grid and shows a loading animation while it waits. On failure it shows a retry panel with an
 * error message. A grid tap opens the guide list at once. The "view all" action opens a
 * three-level position picker and opens the guide list with the chosen result. Whether back may
 * leave the screen depends on the canGoBack intent flag. Leaving by back also clears the
 * guide-shown state in TouristStatusManager.
 */
package com.mitera.bradelia.module.tourist.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.common.ThreeLevelPositionPickActivity;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.module.tourist.BaseTouristActivity;
import com.mitera.bradelia.module.tourist.TouristStatusManager;
import com.mitera.bradelia.module.tourist.adapter.JobClassAdapter;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.HeaderFooterGridView;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.List;

import net.bradelia.api.GetTouristHotPositionListRequest;
import net.bradelia.api.GetTouristHotPositionListResponse;
import net.bradelia.base.BaseApiCallback;

public class TouristGuideInformationActivity extends BaseTouristActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView loadingView;
    private AnimationDrawable loadingAnimation;
    private HeaderFooterGridView jobGrid;
    private View footerView;
    private MTextView viewAllView;
    private LinearLayout failedLayout;
    private MTextView errorText;

    /**
     * False by default; when false, neither the title back button nor the back key gets handling
     * from this activity.
     */
    private boolean canGoBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Read before initViews, which decides from it how the title back button behaves.
        canGoBack = intent.getBooleanExtra(AppConstants.dataBoolean, false);

        setContentView(R.layout.activity_tourist_guide_information);

        initViews();

        loadHotPositions();

        Analytics.create().setAction("choose-position-visitor").send();
    }

    private void initViews() {
        AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.showBackButton();
        if (canGoBack) {
            titleView.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guide-shown flag is cleared before finishing, and onKeyDown does the
                    // same for the hardware back key.
                    TouristStatusManager.getInstance().setGuideShown(false);
                    finish();
                }
            });
        } else {
            titleView.setBackClickListener(null);
        }

        MTextView titleText = (MTextView) findViewById(R.id.tv_tourist_guide_title);
        MTextView descText = (MTextView) findViewById(R.id.tv_tourist_guide_desc);
        jobGrid = (HeaderFooterGridView) findViewById(R.id.gv_list);
        jobGrid.setOnItemClickListener(this);

        loadingView = (ImageView) findViewById(R.id.iv_loading);
        // The cast requires the layout's loading image drawable to be an AnimationDrawable; the
        // null checks below cover a missing drawable.
        loadingAnimation = (AnimationDrawable) loadingView.getDrawable();

        viewAllView = (MTextView) findViewById(R.id.tv_view_all);
        viewAllView.setOnClickListener(this);
        failedLayout = (LinearLayout) findViewById(R.id.ll_load_failed);
        errorText = (MTextView) findViewById(R.id.tv_load_error_text);

        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying runs the whole request again, and onStart hides the failure panel
                // before loading starts.
                loadHotPositions();
            }
        });

        // The heading depends on whether the current user is a boss.
        if (UserManager.isBoss()) {
            titleText.setText(R.string.string_tourist_guide_title_to_recommend_geek);
        } else {
            titleText.setText(R.string.string_tourist_guide_title_to_recommend_position);
        }

        descText.setText(R.string.string_tourist_guide_desc);
    }

    private void loadHotPositions() {
        HttpExecutor.execute(new GetTouristHotPositionListRequest(new BaseApiCallback<GetTouristHotPositionListResponse>() {

            @Override
            public void onStart() {
                // The failure panel is hidden before loading so that a retry does not show the old
                // error next to the spinner.
                failedLayout.setVisibility(View.GONE);
                showLoading();
            }

            @Override
            public void onSuccess(HttpResponse2<GetTouristHotPositionListResponse> response) {
                GetTouristHotPositionListResponse datas = response.data;
                // A null body or an empty result goes down the same path as a network failure,
                // only with a different message.
                if (datas == null || LList.isEmpty(datas.result)) {
                    showPositions(null, "数据异常，请稍后再试吧～");
                } else {
                    showPositions(datas.result);
                }
            }

            @Override
            public void onComplete() {
                // Stops the animation that onStart started, after a success or a failure.
                hideLoading();
            }

            @Override
            public void onFailed(ErrorReason errReason) {
                showPositions(null, "网络异常，请稍后再试吧～");
            }
        }));
    }

    /**
     * An empty error text is passed because the list is not empty on this path, so the error text
     * is never shown.
     */
    private void showPositions(List<LevelBean> datas) {
        showPositions(datas, "");
    }

    /**
     * Rebuilds the grid for either outcome: an empty or null list shows the failure panel with the
     * given text, and otherwise the grid shows the positions plus one form of the "view all"
     * action.
     */
    private void showPositions(List<LevelBean> datas, String error) {
        // The old footer is removed first so that repeated loads never stack a second footer onto
        // the grid.
        if (footerView != null) {
            jobGrid.removeFooterView(footerView);
            footerView = null;
        }

        if (LList.isEmpty(datas)) {
            viewAllView.setVisibility(View.GONE);
            failedLayout.setVisibility(View.VISIBLE);
            errorText.setText(error);
        } else {
            failedLayout.setVisibility(View.GONE);
            // When the items will not fit, the fixed "view all" text outside the grid is shown;
            // when they fit, the same action is added as a footer inside the grid so it sits just
            // below the items.
            if (isGridOverflow(datas)) {
                viewAllView.setVisibility(View.VISIBLE);
            } else {
                viewAllView.setVisibility(View.GONE);
                footerView = createViewAllFooter();
                jobGrid.addFooterView(footerView, null, false);
            }
        }
        // A new adapter is set every time, even for an empty list, which clears items left from a
        // previous load.
        JobClassAdapter contentAdapter = new JobClassAdapter(this, datas);
        jobGrid.setAdapter(contentAdapter);
    }

    /**
     * Builds the footer in code: a full-width frame holding centred text with 24dp padding that
     * opens the position picker.
     */
    private View createViewAllFooter() {
        FrameLayout viewAllGroup = new FrameLayout(this);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        viewAllGroup.setLayoutParams(layoutParams);

        MTextView text = new MTextView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        text.setLayoutParams(lp);
        int padding = Scale.dip2px(this, 24);
        text.setPadding(padding, padding, padding, padding);
        text.setTextColor(ContextCompat.getColor(this, R.color.text_c3));
        text.setText("查看全部");
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPositionPicker();
            }
        });
        viewAllGroup.addView(text);
        return viewAllGroup;
    }

    // Estimated height of three-column rows (55dp each) plus 10dp per item, compared with the grid's height
    private boolean isGridOverflow(List<LevelBean> datas) {
        int itemCount = LList.getCount(datas);
        int height = jobGrid.getHeight();
        // Worked example: 7 items need ceil(7 / 3) = 3 rows, giving 3 × 55dp + 7 × 10dp = 235dp,
        // converted to px. If the grid has not been laid out yet, its height is 0, so any
        // non-empty list counts as overflowing.
        double heightSum = Math.ceil(itemCount * 1.0d / 3) * Scale.dip2px(this, 55) + itemCount * Scale.dip2px(this, 10);
        return (int) heightSum > height;
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        // Grid entries that are not a LevelBean are ignored; instanceof is already false for null.
        if (obj == null || !(obj instanceof LevelBean)) {
            return;
        }
        // A grid tap passes false for needSave, while a picker result passes true.
        openGuideList((LevelBean) obj, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_view_all:
                openPositionPicker();
                break;
            default:
                break;
        }
    }

    private void openPositionPicker() {
        Intent intent = new Intent(this, ThreeLevelPositionPickActivity.class);
        // Request code 200 must match the case in onActivityResult.
        ActivityNavigator.startActivityForResult(this, intent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result intent is ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 200:
                // The picker's chosen third-level position is read under this extra key; a missing
                // value means nothing is opened.
                LevelBean levelBean = (LevelBean) data.getSerializableExtra("com.mitera.bradelia.SELECTED_THIRD_POSITION_ITEM");
                if (levelBean != null) {
                    openGuideList(levelBean, true);
                }
                break;
        }
    }

    /**
     * Records the chosen position with TouristStatusManager before navigating, then passes the
     * same position and needSave to the guide list screen.
     */
    private void openGuideList(LevelBean levelBean, boolean needSave) {
        TouristStatusManager.getInstance().saveEntry(levelBean, needSave);

        Intent intent = new Intent(this, TouristGuideListActivity.class);
        intent.putExtra(TouristGuideListActivity.EXTRA_POSITION, levelBean);
        intent.putExtra(TouristGuideListActivity.EXTRA_NEED_SAVE, needSave);
        ActivityNavigator.startActivity(this, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super skips the default back handling, so the back
            // key does not leave this screen when going back is not allowed.
            if (!canGoBack) {
                return false;
            }
            TouristStatusManager.getInstance().setGuideShown(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops an animation that is still running, for example if the activity is destroyed
        // before the request completes.
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }
}
