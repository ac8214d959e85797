package com.mitera.bradelia.module.main.viewholder;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;

import net.bradelia.api.bean.ServerAdvertiseBean;

/**
 * An ad among the list's cards (R.layout.item_find_advertisement): its picture; a tap opens its
 * url through the list's presenter.
 */
public class AdvertisementViewHolder {
    private final SimpleDraweeView image;

    public AdvertisementViewHolder(View itemView) {
        image = (SimpleDraweeView) itemView.findViewById(R.id.iv_ad);
    }

    public void bindAdvertisement(ServerAdvertiseBean ad) {
        if (ad != null && ad.img != null) {
            image.setImageURI(ad.img);
        }
    }
}
