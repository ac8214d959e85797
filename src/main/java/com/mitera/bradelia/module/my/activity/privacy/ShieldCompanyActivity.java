/*
 * Shows the user's shielded companies in a pull-to-refresh list with the total in a header, and
 * each row can be unshielded through its delete icon. A refresh loads page 1 through
 * refreshCallback and replaces the rows. Auto-loading advances the shared page field and adds the
 * next page through appendCallback. After each response, auto-loading is switched on or off by
 * comparing the rows held with the total the server reports, and a RESULT_OK from the search
 * screen reloads page 1 so newly shielded companies appear.
 */
package com.mitera.bradelia.module.my.activity.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.my.entity.Mask;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.DelMaskCompanyRequest;
import net.bradelia.api.MaskCompanyListRequest;
import net.bradelia.api.MaskCompanyListResponse;
import net.bradelia.api.SuccessResponse;
import net.bradelia.base.BaseApiCallback;

public class ShieldCompanyActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadingListener {
    private static final String TAG = MaskAdapter.class.getSimpleName();
    private SwipeRefreshListView listView;
    private MaskAdapter adapter;
    private View emptyView;

    /**
     * 屏蔽公司总数
     */
    private int shieldedCount;
    private MTextView shieldedCountText;

    /**
     * Holds the last page requested. onAutoLoading advances it before each request,
     * reloadFirstPage resets it to 1, and a failed append steps it back.
     */
    private int page = 1;
    /**
     * Adds a page to the rows already shown. Whether the request succeeds or fails, onComplete
     * ends the list's loading state.
     */
    private BaseApiCallback<MaskCompanyListResponse> appendCallback = new BaseApiCallback<MaskCompanyListResponse>() {
        @Override
        public void onSuccess(HttpResponse2<MaskCompanyListResponse> response) {
            MaskCompanyListResponse r = response.data;
            if (r != null) {
                appendMasks(r);
            }
        }

        @Override
        public void onComplete() {
            listView.completeRefresh();
        }

        @Override
        public void onFailed(ErrorReason reason) {
            // A refresh meanwhile has set page back to 1; then nothing is stepped back.
            if (page > 1) {
                // Undoes the advance from onAutoLoading so the next auto-load asks for the same
                // page again. For example, a failed request for page 3 leaves page at 2, and the
                // retry requests page 3.
                page--;
            }
            T.ss(reason.getErrReason());
        }
    };
    /**
     * Replaces the whole list with page 1. A response without a body leaves the rows as they were.
     */
    private BaseApiCallback<MaskCompanyListResponse> refreshCallback = new BaseApiCallback<MaskCompanyListResponse>() {
        @Override
        public void onSuccess(HttpResponse2<MaskCompanyListResponse> response) {
            MaskCompanyListResponse r = response.data;
            if (r != null) {
                showRefreshedMasks(r);
            }
        }

        @Override
        public void onComplete() {
            listView.completeRefresh();
        }

        @Override
        public void onFailed(ErrorReason reason) {
            T.ss(reason.getErrReason());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shield_company);
        // The title bar's help button opens the shield-company help page in the web view screen.
        setTitleWithButton(getString(R.string.string_shield_companies), true, R.mipmap.ic_action_helper, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShieldCompanyActivity.this, WebViewActivity.class);
                intent.putExtra("DATA_URL", "https://docs.example/H5/html/protocol/shield-company.html");
                ActivityNavigator.startActivity(ShieldCompanyActivity.this,intent);
            }
        });
        initViews();
        bindListeners();
        setupAdapter();
    }

    private void initViews() {
        listView = (SwipeRefreshListView) findViewById(R.id.list_view);
        emptyView = findViewById(R.id.layout_empty_view);
        View header = LayoutInflater.from(this).inflate(R.layout.view_shield_company_title, null);
        shieldedCountText = (MTextView) header.findViewById(R.id.tv_number_of_shielded_companies);
        // Added as a non-selectable header, so the count row cannot be selected as a list item.
        listView.addHeaderView(header, null, false);
    }

    private void bindListeners() {
        findViewById(R.id.tv_add_shield_companies).setOnClickListener(this);
        listView.setOnPullRefreshListener(this);
    }

    private void setupAdapter() {
        adapter = new MaskAdapter();
        listView.setAdapter(adapter);
        // No request is made directly here; the first load is left to the list's refresh.
        listView.startRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_shield_companies:
                // 添加屏蔽公司
                Intent intent = new Intent(this, ShieldCompaniesSearchActivity.class);
                // onActivityResult matches request code 0 to reload the list.
                ActivityNavigator.startActivityForResult(this, intent, 0);
                Analytics.create().setAction("geek-mask-company").send();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful add, which the search screen reports as RESULT_OK, leads to a reload.
        // A cancelled search returns without a request.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                reloadFirstPage();
                break;
        }
    }

    // region：自动加载更多相关

    @Override
    public void onAutoLoading() {
        // Pre-increment: with page 1 loaded, this asks for page 2 and leaves page at 2.
        requestPage(++page, appendCallback);
    }

    private void reloadFirstPage() {
        page = 1;
        requestPage(page, refreshCallback);
    }

    /**
     * 请求分页数据
     *
     * @param page     分页数
     * @param callback 请求回掉对象
     */
    private void requestPage(int page, BaseApiCallback<MaskCompanyListResponse> callback) {
        MaskCompanyListRequest request = new MaskCompanyListRequest(callback);
        // The page parameter shadows the field, so the value passed in is the one sent.
        request.page = page;
        HttpExecutor.execute(request);
    }

    /**
     * 展示刷新好的屏蔽公司数据
     *
     * @param response 屏蔽公司响应数据
     */
    private void showRefreshedMasks(@NonNull MaskCompanyListResponse response) {
        // The header total comes from the server's count, not from the number of rows received,
        // and the same count is sent as the analytics parameter.
        shieldedCount = response.maskCount;
        Analytics.create().setAction("list-mask").addParam("p", String.valueOf(shieldedCount)).send();
        updateShieldedCount();
        List<Mask> masks = response.maskList;
        int size = LList.getCount(masks);
        if (size > 0) {
            adapter.setMasks(masks);
            // Auto-load stays on only while the total exceeds the rows loaded. For example, a
            // total of 25 with 20 rows keeps it, while 20 of 20 removes it. An empty page clears
            // the list and removes it.
            listView.setOnAutoLoadingListener(shieldedCount > size ? this : null);
        }
        else {
            adapter.setMasks(null);
            listView.setOnAutoLoadingListener(null);
        }
        // The empty view is attached only after a successful refresh, so it can appear only once a
        // load has actually come back empty.
        listView.getRefreshableView().setEmptyView(emptyView);
    }

    /**
     * 更新屏蔽公司数量
     */
    private void updateShieldedCount() {
        shieldedCountText.setText(getString(R.string.string_shielded_companies, shieldedCount));
    }

    /**
     * 追加展示分页内容
     *
     * @param response 屏蔽公司响应数据
     */
    private void appendMasks(@NonNull MaskCompanyListResponse response) {
        List<Mask> masks = response.maskList;
        if (masks != null && masks.size() > 0) {
            adapter.appendMasks(masks);
            int count = adapter.getCount();
            // Auto-loading stops once the rows held reach the server's total; for example, pages
            // of 20, 20 and 5 rows against a total of 45 stop it after the third page. An empty
            // page stops it too.
            if (count >= response.maskCount) {
                listView.setOnAutoLoadingListener(null);
            }
        }
        else {
            listView.setOnAutoLoadingListener(null);
        }
    }

    @Override
    public void onPullRefresh() {
        reloadFirstPage();
    }

    // endregion

    public class MaskAdapter extends BaseAdapter {

        /**
         * Keeps the list reference it is given. appendMasks adds onto that list, and creates a new
         * list first if none was set.
         */
        private List<Mask> masks;

        @Override
        public Object getItem(int position) {
            return getMask(position);
        }

        public void setMasks(List<Mask> masks) {
            this.masks = masks;
            notifyDataSetChanged();
        }

        public void appendMasks(List<Mask> masks) {
            if (this.masks == null) {
                this.masks = new ArrayList<>();
            }
            this.masks.addAll(masks);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return LList.getCount(masks);
        }

        public Mask getMask(int position) {
            return LList.getElement(masks, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MaskViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shield_company, parent, false);
                holder = new MaskViewHolder(convertView);
                convertView.setTag(holder);
            }
            else {
                holder = (MaskViewHolder) convertView.getTag();
            }

            final Mask mask = getMask(position);
            if (mask != null) {
                holder.nameText.setText(mask.comName);
                // A new listener is set on each bind, so a recycled row's delete icon acts on the
                // mask that row now shows.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteMask(mask);
                    }
                });
            }
            return convertView;
        }

        /**
         * 删除屏蔽公司
         */
        private void deleteMask(final Mask mask) {
            DelMaskCompanyRequest request = new DelMaskCompanyRequest(new BaseApiCallback<SuccessResponse>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog("解除屏蔽中...");
                }

                @Override
                public void onSuccess(HttpResponse2<SuccessResponse> response) {
                    L.d(TAG, "删除成功");
                    T.ss("解除屏蔽成功");
                    // On success the header total is lowered by one and the row is removed
                    // locally, without reloading any page.
                    --shieldedCount;
                    updateShieldedCount();
                    masks.remove(mask);
                    MaskAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void onComplete() {
                    dismissProgressDialog();
                }

                @Override
                public void onFailed(ErrorReason reason) {
                    if (reason != null) {
                        T.ss(reason.getErrReason());
                    }
                }
            });
            request.comIds = String.valueOf(mask.comId);
            HttpExecutor.execute(request);
        }

        class MaskViewHolder {
            MTextView nameText;
            ImageView deleteButton;

            public MaskViewHolder(View itemView) {
                nameText = (MTextView) itemView.findViewById(R.id.tv_name);
                deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
            }
        }
    }
}
