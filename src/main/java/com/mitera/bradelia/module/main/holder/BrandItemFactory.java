package com.mitera.bradelia.module.main.holder;

import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;

/**
 * Inflates a company row of the search results (R.layout.item_company_brand) and fills the holder.
 */
public class BrandItemFactory {

    public View createView(LayoutInflater inflater, BrandHolder holder) {
        View view = inflater.inflate(R.layout.item_company_brand, null);
        holder.bind(view);
        return view;
    }
}
