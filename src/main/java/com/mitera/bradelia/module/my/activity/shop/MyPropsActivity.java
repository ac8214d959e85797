/*
 * Shows the current user's own items as cards in a pull-to-refresh list, under a header with a
 * role-specific subtitle, the remaining zhiDou balance and an empty view. onCreate creates an
 * ItemListLoader with this activity as its listener, attaches the header and starts an automatic
 * refresh. Refreshes reach onRefresh, which asks the loader for the list. The loader reports back
 * through onItemListLoaded, which fills the list, and onRequestFinish, which ends the refresh
 * animation. Tapping a card routes its useItemUrl through SchemeRouter, and tapping the balance
 * routes the role's intro URL.
 */
package com.mitera.bradelia.module.my.activity.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.ItemListLoader;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.announce.acticity.NoticeActivity;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.ItemBean;
import com.mitera.bradelia.module.my.adapter.ItemCardAdapter;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class MyPropsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ItemListLoader.ItemListCallback, SwipeRefreshListView.OnAutoLoadingListener {
    /**
     * Created in onCreate; its results come back through the ItemListCallback methods of this
     * activity.
     */
    private ItemListLoader presenter;

    /**
     * Read once when the activity is built and never re-read here, so the balance and intro URL
     * reflect the user at creation time.
     */
    private UserBean user = UserManager.getCurrentUser();

    private SwipeRefreshListView refreshList;

    private MTextView titleView;
    /**
     * Lives inside the header view, so it shows above the list rather than replacing it.
     */
    private LinearLayout emptyView;
    private ItemCardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_props);
        // The notification button in the title bar opens NoticeActivity with dataFrom set to -1.
        setTitleWithButton("", true, R.mipmap.ic_notify_white, new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt(AppConstants.dataFrom, -1);
                NoticeActivity.start(MyPropsActivity.this, bundle);
            }
        });

        presenter = new ItemListLoader();
        // Registered before the first refresh so results from loadItemList reach onItemListLoaded
        // and onRequestFinish.
        presenter.setListener(this);

        refreshList = (SwipeRefreshListView) findViewById(R.id.list_view);
        // The header is added here, before showItems ever sets an adapter.
        refreshList.addHeaderView(createHeaderView());
        refreshList.setOnPullRefreshListener(this);
        refreshList.getRefreshableView().setOnItemClickListener(this);

        // Must run after createHeaderView, because showZhiDou writes into titleView, which the
        // header assigns.
        refreshZhiDou();

        refreshList.doAutoRefresh();
    }

    private View createHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_my_props_header, null);
        MTextView subTitle = (MTextView) headerView.findViewById(R.id.tv_props_subtitle);
        subTitle.setSelected(true);
        if (UserManager.isBoss()) {
            subTitle.setText("多种维度直通牛人 招聘效率倍增");
        } else {
            subTitle.setText("深度洞悉意向职位 提高求职胜算");
        }
        titleView = (MTextView) headerView.findViewById(R.id.tv_title);
        titleView.setOnClickListener(this);

        emptyView = (LinearLayout) headerView.findViewById(R.id.ll_empty);
        return headerView;
    }

    private void refreshZhiDou() {
        // The balance is written only when the role matches its info block; otherwise the title
        // keeps its layout text.
        if (UserManager.getRole() == ROLE.BOSS && user.bossInfo != null) {
            showZhiDou(user.zhiDouAmount);
        } else if (UserManager.getRole() == ROLE.GEEK && user.geekInfo != null) {
            showZhiDou(user.zhiDouAmount);
        }
    }

    private void showZhiDou(int amount) {
        titleView.setText(getString(R.string.string_remaining_zhidou, amount));
    }

    @Override
    public void onRefresh() {
        presenter.loadItemList();
    }

    @Override
    public void onRequestFinish() {
        refreshList.onRefreshComplete();
    }

    @Override
    public void onItemListLoaded(List<ItemBean> items) {
        showItems(items);
    }

    private void showItems(List<ItemBean> items) {
        // The first result creates and attaches the adapter; later results replace its items and
        // notify it, so scroll state is kept.
        if (adapter == null) {
            adapter = new ItemCardAdapter(MyPropsActivity.this, items);
            refreshList.setAdapter(adapter);
        } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
        // An empty result shows the header's empty view, and a non-empty one hides it.
        emptyView.setVisibility(LList.isEmpty(items) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemBean child = (ItemBean) ((ListView) parent).getItemAtPosition(position);
        // A null item, such as one for a header row, is ignored.
        if (child != null) {
            // p2 is "2" on this screen and "1" in the shop list; p3 is "1" only when itemType is
            // 15.
            Analytics.create().setAction("tools-preview").addParam("p", String.valueOf(child.itemType)).addParam("p2", "2").addParam("p3", child.itemType == 15 ? "1" : "0").send();
            new SchemeRouter(this, child.useItemUrl).dispatch();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                // Stays empty when the role has no matching info block, and it is still
                // dispatched.
                String zhiDouUrl = "";
                if (UserManager.getRole() == ROLE.BOSS && user.bossInfo != null) {
                    zhiDouUrl = user.bossInfo.introUrl;
                } else if (UserManager.getRole() == ROLE.GEEK && user.geekInfo != null) {
                    zhiDouUrl = user.geekInfo.introUrl;
                }
                new SchemeRouter(this, zhiDouUrl).dispatch();
                break;
        }
    }
}
