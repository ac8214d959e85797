/*
 * Binds the company card from the brand bean in a JobComInfo: the company name, a line joining
 * stage, scale and industry, and the logo. The arrow and the item click are enabled only for a
 * positive brand id.
 */
package com.mitera.bradelia.module.position.holder.ctb;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.module.position.entity.JobComInfo;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;

import net.bradelia.api.bean.job.ServerBrandComInfoBean;

public class JobComInfoCtBViewHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView logoView;
    private MTextView nameView;
    private MTextView infoView;
    private ImageView arrowView;

    public JobComInfoCtBViewHolder(View itemView) {
        super(itemView);
        logoView = itemView.findViewById(R.id.iv_logo);
        nameView = itemView.findViewById(R.id.tv_com_name);
        infoView = itemView.findViewById(R.id.tv_com_info);
        arrowView = itemView.findViewById(R.id.iv_arrow);
    }

    /**
     * comInfo.brand is dereferenced without a check, so it must be non-null.
     */
    public void bind(JobComInfo comInfo, View.OnClickListener listener) {
        final ServerBrandComInfoBean brand = comInfo.brand;

        // brand name and logo
        StringBuilder builder = new StringBuilder();
        // Up to three parts are joined with " • ". "A • B • C • " has its final bullet removed at
        // length - 2, leaving "A • B • C" followed by two spaces. With all three parts empty the
        // info line is set to an empty string.
        if (!LText.empty(brand.stageName)) {
            builder.append(brand.stageName).append(" • ");
        }
        if (!LText.empty(brand.scaleName)) {
            builder.append(brand.scaleName).append(" • ");
        }
        if (!LText.empty(brand.industryName)) {
            builder.append(brand.industryName).append(" • ");
        }
        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length() - 2);
        }
        infoView.setText(builder.toString());
        nameView.setText(brand.comName);
        // An empty logo clears any image from an earlier bind.
        if (!LText.empty(brand.logo)) {
            logoView.setImageURI(ImageUtils.toImageUri(brand.logo));
        } else {
            logoView.setImageURI((Uri) null);
        }

        // the arrow and the item click only apply when a brand id is present.
        if (brand.brandId > 0) {
            // The else branch sets null so a recycled holder does not keep a click from an earlier
            // brand.
            arrowView.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(listener);
        } else {
            arrowView.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
        }
    }
}
