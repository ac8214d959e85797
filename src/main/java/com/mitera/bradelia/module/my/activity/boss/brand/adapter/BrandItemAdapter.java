/*
 * Binds each TempBrandInfo in a list to a recycled row view. Each row shows a logo, the combined
 * brand name and description, the company full name, the Boss count and an avatar strip. A new row
 * view gets a ViewHolder stored as its tag, so recycled views skip the view lookups. The
 * description and avatar setup follow the same steps as the join confirmation screen's binding,
 * and the last row hides its divider.
 */
package com.mitera.bradelia.module.my.activity.boss.brand.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.TempBrandInfo;
import com.mitera.bradelia.module.my.activity.boss.brand.view.AvatarContainerView;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.adapter.LBaseAdapter;
import com.zalsara.lbase.util.LText;

public class BrandItemAdapter extends LBaseAdapter {
    @Override
    public View getView(int position, View currentView, Object item, LayoutInflater inflater) {
        // Items are cast to TempBrandInfo, so the adapter's data must hold only that type or the
        // cast throws.
        return bindView(position, currentView, (TempBrandInfo) item, inflater);
    }

    public View bindView(int position, View currentView, TempBrandInfo brandInfo, LayoutInflater inflater) {
        // A null currentView means a fresh row, which is inflated without a parent and keeps its
        // holder as the tag. A recycled view returns that holder instead.
        ViewHolder vh = null;
        if (currentView == null) {
            currentView = inflater.inflate(R.layout.view_brand_item, null);
            vh = new ViewHolder(currentView);
            currentView.setTag(vh);
        } else {
            vh = (ViewHolder) currentView.getTag();
        }

        // A null item leaves the row's views untouched.
        if (brandInfo != null) {
            ViewUtils.loadAvatar(vh.logoView, 0, brandInfo.logoUrl);
            String desc;
            // The separator 丨 is used only when the name and the description are both non-empty;
            // otherwise the non-null parts are joined directly.
            if (!LText.empty(brandInfo.brandName) && !LText.empty(brandInfo.brandDesc)) {
                desc = brandInfo.brandName + "丨" + brandInfo.brandDesc;
            } else {
                desc = (brandInfo.brandName == null ? "" : brandInfo.brandName) + (brandInfo.brandDesc == null ? "" : brandInfo.brandDesc);
            }
            vh.brandInfoView.setText(desc);
            vh.companyNameView.setText(brandInfo.companyName); // 公司全称
            vh.avatarCountView.setText(brandInfo.bossCount + "个Boss");
            //更新BOSS头像
            vh.avatarContainerView.setAvatarList(brandInfo.avatarList);
            vh.avatarContainerView.setAvatarSize(16);
            vh.avatarContainerView.setParentView(vh.containerParentView);
            vh.avatarContainerView.setTvAvatarCountDesc(vh.avatarCountView);
            // refresh runs after the list, size, parent and count label are set, so it uses this
            // row's values.
            vh.avatarContainerView.refresh();

            // The divider is hidden rather than removed, which keeps the last row the same height.
            // With 3 items, position 2 is INVISIBLE, and positions 0 and 1 are VISIBLE.
            vh.dividerView.setVisibility(getCount() - 1 == position ? View.INVISIBLE : View.VISIBLE);
        }
        return currentView;
    }

    /**
     * Caches the row's child views, which are found once when the row is inflated.
     */
    static class ViewHolder {

        private SimpleDraweeView logoView;
        private MTextView brandInfoView;
        private MTextView companyNameView;
        private MTextView avatarCountView;
        private LinearLayout containerParentView;
        private AvatarContainerView avatarContainerView;
        private View dividerView;

        public ViewHolder(View itemView) {
            logoView = (SimpleDraweeView) itemView.findViewById(R.id.iv_brand_logo);
            brandInfoView = (MTextView) itemView.findViewById(R.id.tv_brand_info);
            companyNameView = (MTextView) itemView.findViewById(R.id.tv_company_name);
            avatarCountView = (MTextView) itemView.findViewById(R.id.tv_avatar_count);
            containerParentView= (LinearLayout) itemView.findViewById(R.id.ll_container_parent);
            avatarContainerView= (AvatarContainerView) itemView.findViewById(R.id.avatar_container);
            dividerView = itemView.findViewById(R.id.view_divider);
        }
    }
}
