/*
 * Item shop screen that lists every item available to the current user's role, taken from the
 * cached UserBean rather than fetched. It shows the zhiDou balance, refreshed on each resume. Ad
 * banners are requested from the server only when that list is non-empty. The list carries two
 * header views: the first, with subtitle, balance and a link to MyPropsActivity, is added at once.
 * The banner header is inflated early but joins the list only when banner data arrives. Clicks
 * lead to notices, an invoice web page, a contact dialog, the user's own items or an item's detail
 * URL.
 */
package com.mitera.bradelia.module.my.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.announce.NoticeInfo;
import com.mitera.bradelia.module.announce.acticity.NoticeActivity;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.ItemBean;
import com.mitera.bradelia.module.my.adapter.ShoppingListAdapter;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.cycle.viewpager.CycleBean;
import com.mitera.bradelia.views.cycle.viewpager.CycleViewPager;
import com.mitera.bradelia.views.cycle.viewpager.OnItemPositionListener;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.GetAdvBannerListRequest;
import net.bradelia.api.GetAdvBannerListResponse;
import net.bradelia.api.bean.ServerBannerBean;
import net.bradelia.base.BaseApiCallback;

public class ShopActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Reassigned in onResume, so click handlers use the latest user; it may be null, which
     * refreshItems and the title click both check.
     */
    private UserBean user = UserManager.getCurrentUser();

    private ImageView emptyView;
    private ListView listView;

    /**
     * 包含了banner和header的布局
     */
    private View headerView;
    /**
     * Sits inside headerView and is sized and filled in showBanners.
     */
    private CycleViewPager bannerPager;

    private MTextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        initViews();

        // Runs only once, from onCreate; later resumes refresh the balance but not the item list.
        refreshItems();
    }

    private void initViews() {
        emptyView = (ImageView) findViewById(R.id.iv_empty);
        listView = (ListView) findViewById(R.id.list_view);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_notice).setOnClickListener(this);

        listView.setOnItemClickListener(this);
        // This first header is added before refreshItems sets the adapter.
        listView.addHeaderView(createHeaderView());

        // Must follow setContentView and the lookup of listView, because the banner header is
        // inflated against listView for its layout params.
        initHeaderBanner();

        findViewById(R.id.btn_contract).setOnClickListener(this);
        findViewById(R.id.btn_recipes).setOnClickListener(this);

        // Only bosses get this action row made visible; for others it keeps the visibility set by
        // the layout.
        if (UserManager.isBoss()) {
            findViewById(R.id.ll_boss_items_action).setVisibility(View.VISIBLE);
        }
    }

    private View createHeaderView() {
        // Inflated with no parent, so the root's layout params from the XML are not applied.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_props_header, null);
        MTextView subTitle = (MTextView) headerView.findViewById(R.id.tv_props_subtitle);
        subTitle.setSelected(true);
        if (UserManager.isBoss()) {
            subTitle.setText("购买道具 提升招聘效率");
        } else {
            subTitle.setText("深度洞悉意向职位 提高求职胜算");
        }
        MTextView title = (MTextView) headerView.findViewById(R.id.tv_my_props);
        titleView = (MTextView) headerView.findViewById(R.id.tv_title);
        titleView.setOnClickListener(this);
        title.setOnClickListener(this);
        return headerView;
    }

    private void initHeaderBanner() {
        // Passing listView with attachToRoot false gives the view list layout params without
        // attaching it; showBanners adds it later.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_store_head_layout, listView, false);
        bannerPager = (CycleViewPager) headerView.findViewById(R.id.view_pager);
    }

    private void showBanners(List<ServerBannerBean> data) {
        // The first banner's ratio sets the height for the whole pager; 0.38 is used when it is
        // missing or not positive.
        ServerBannerBean banner = LList.getElement(data, 0);
        float ratio = 0.38f;
        if (banner != null && banner.ratio > 0.0) {
            ratio = (float) banner.ratio;
        }

        // Width is the display width minus 20dp; for example, on a 1080px display at density 3
        // that is 1080 - 60 = 1020, and a ratio of 0.38 gives a height of 387.6, truncated to 387.
        float width = App.get().getDisplayWidth() - Scale.dip2px(this, 20.0F);
        float height = width * ratio;

        ViewGroup.LayoutParams lp = bannerPager.getLayoutParams();
        lp.width = (int) width;
        lp.height = (int) height;
        bannerPager.setLayoutParams(lp);

        bannerPager.setIndicatorImages(R.mipmap.ic_dot_focus, R.mipmap.ic_dot_unfocus);
        bannerPager.setAutoJump(true);
        // Auto-advance interval in milliseconds.
        bannerPager.setAutoJumpTime(3000L);
        bannerPager.setOnCycleClickListener(new OnItemPositionListener() {
            @Override
            public void onItemPositioned(Object tag, int position) {
                // The tag is the ServerBannerBean stored in the loop below, so a tap routes that
                // banner's url.
                if (tag != null && tag instanceof ServerBannerBean) {
                    ServerBannerBean cycle = (ServerBannerBean) tag;
                    new SchemeRouter(ShopActivity.this, cycle.url).dispatch();
                }
            }
        });
        bannerPager.setParentView(listView);
        bannerPager.setViewWidth((int) width);
        bannerPager.setViewHeight((int) height);

        List<CycleBean> cycles = new ArrayList<>();
        // Each banner becomes a CycleBean whose photo is its img and whose tag is the bean itself,
        // which the click listener reads back.
        for (ServerBannerBean p : data) {
            CycleBean c = new CycleBean();
            c.photoUrl = p.img;
            c.tag = p;
            cycles.add(c);
        }
        bannerPager.setData(cycles);
        bannerPager.startCycle();
        // The banner header joins the list only after data exists, so no blank banner area appears
        // when none are returned.
        listView.addHeaderView(headerView);
        headerView.setVisibility(View.VISIBLE);
    }

    private void refreshItems() {
        // Without a user nothing is shown: no adapter is set and the empty view keeps its layout
        // state.
        if (user == null) {
            return;
        }

        // Stays null when the role and its info block do not match, which leads to the empty view
        // below.
        ArrayList<ItemBean> childs = null;
        if (UserManager.getRole() == ROLE.BOSS && user.bossInfo != null) {
            childs = user.bossInfo.allItemList;
        } else if (UserManager.getRole() == ROLE.GEEK && user.geekInfo != null) {
            childs = user.geekInfo.allItemList;
        }

        ShoppingListAdapter adapter = (ShoppingListAdapter) listView.getAdapter();
        if (adapter == null) {
            adapter = new ShoppingListAdapter(this, childs);
            listView.setAdapter(adapter);
        } else {
            adapter.setItemList(childs);
            adapter.notifyDataSetChanged();
        }

        // A null or empty item list shows the empty image and skips the banner request.
        if (LList.getCount(childs) > 0) {
            emptyView.setVisibility(View.GONE);
            loadBanners();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void loadBanners() {
        GetAdvBannerListRequest request = new GetAdvBannerListRequest(new BaseApiCallback<GetAdvBannerListResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetAdvBannerListResponse> res) {
                GetAdvBannerListResponse response = res.data;
                // A missing or empty result leaves the banner header out of the list, and failures
                // are ignored.
                if (response != null && !LList.isEmpty(response.result)) {
                    showBanners(response.result);
                }
            }

            @Override
            public void onFailed(ErrorReason reason) {

            }

            @Override
            public void onComplete() {
            }
        });
        request.dataType = 8;
        HttpExecutor.execute(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so the balance and the intro URL used on taps follow the current
        // user.
        user = UserManager.getCurrentUser();
        if (user != null) {
            showZhiDou(user.zhiDouAmount);
        }
    }

    private void showZhiDou(int amount) {
        titleView.setText(getString(R.string.string_remaining_zhidou, amount));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                // With no user the tap does nothing.
                if (user != null) {
                    String zhiDouUrl = "";
                    if (UserManager.getRole() == ROLE.BOSS && user.bossInfo != null) {
                        zhiDouUrl = user.bossInfo.introUrl;
                    } else if (UserManager.getRole() == ROLE.GEEK && user.geekInfo != null) {
                        zhiDouUrl = user.geekInfo.introUrl;
                    }
                    new SchemeRouter(this, zhiDouUrl).dispatch();
                }
                break;
            case R.id.iv_back:
                ActivityNavigator.finishActivity(this);
                break;
            case R.id.btn_recipes:
                // The event is reported before the invoice page opens in WebViewActivity with the
                // invoice edit URL.
                EventTracker.reportWithParam("F3b_invoice", "n", "3");
                Intent invoiceIntent = new Intent(this, WebViewActivity.class);
                invoiceIntent.putExtra("DATA_URL", ApiUrls.invoiceEditUrl);
                ActivityNavigator.startActivityWithAnim(this, invoiceIntent, 1);
                break;
            case R.id.iv_notice:
                Bundle bundle = new Bundle();
                // Notices are filtered by the item-notice type id here, unlike the notification
                // button in MyPropsActivity, which passes dataFrom.
                bundle.putLong("NOTICE_TYPE", NoticeInfo.ITEM_NOTICE.id);

                NoticeActivity.start(this, bundle);
                break;
            case R.id.btn_contract:
                showContactDialog();
                break;
            case R.id.tv_my_props:
                ActivityNavigator.startActivity(this, new Intent(this, MyPropsActivity.class));
                Analytics.create().setAction("item-mine").send();
                break;
        }
    }

    private void showContactDialog() {
        // The confirm button's handler shows a toast and sends an analytics event, and the cancel
        // button dials the service number.
        new CommonDialog.Builder(this).setCustomType(1)
                .setTitleRes(R.string.warm_prompt)
                .setMessageRes(R.string.string_contact_service_desc)
                .setConfirmButtonRes(R.string.string_recruit_contact, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        T.ss("已通知招聘顾问与您联系，请耐心等待");
                        Analytics.create().setAction("sale-assisant-contact").send();
                    }
                })
                .setCancelButtonRes(R.string.string_dial_service_number, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageUtils.dialServiceNumber(ShopActivity.this);
                    }
                })
                .create().show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemBean child = (ItemBean) ((ListView) parent).getItemAtPosition(position);
        // A null item, such as one for a header row, is ignored.
        if (child != null) {
            // Same event as in MyPropsActivity, but with p2 "1", and the item's detailUrl is
            // routed instead of its useItemUrl.
            Analytics.create().setAction("tools-preview").addParam("p", String.valueOf(child.itemType)).addParam("p2", "1").addParam("p3", child.itemType == 15 ? "1" : "0").send();
            new SchemeRouter(this, child.detailUrl).dispatch();
        }
    }
}
