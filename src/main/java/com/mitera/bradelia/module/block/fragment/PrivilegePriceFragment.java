/*
 * Builds one price card in code: a padded vertical column with the card name, one line per
 * description and one tappable line per price. newInstance takes the card and its page position
 * from the arguments. A tap on a price clears the highlight on every price in this card,
 * highlights the tapped one and, if a callback is set, reports the page position and the price to
 * it. unselect is public, so code outside this fragment can clear the card's highlight too.
 */
package com.mitera.bradelia.module.block.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.block.a.PriceListCallback;
import com.zalsara.lbase.util.Scale;

import net.bradelia.api.bean.ServerPriceCardBean;
import net.bradelia.api.bean.ServerPriceListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One price card of the upgrade screen: its name, what it gives, and its prices. Choosing a price
 * selects this card and hands the price on to the callback.
 */
public class PrivilegePriceFragment extends Fragment {
    private PriceListCallback callback;
    /**
     * The page index read from AppConstants.dataInt. The callback receives it on every price tap.
     */
    private int position;
    private ServerPriceCardBean priceCard;
    /**
     * The price lines of the current view. onCreateView fills this list and unselect walks it.
     */
    private final List<TextView> priceViews = new ArrayList<>();

    public static PrivilegePriceFragment newInstance(Bundle arguments) {
        PrivilegePriceFragment fragment = new PrivilegePriceFragment();
        fragment.setArguments(arguments);
        // Position and card are copied into fields only here. onCreateView reads these fields, not
        // the arguments.
        fragment.position = arguments.getInt(AppConstants.dataInt);
        fragment.priceCard = (ServerPriceCardBean) arguments.getSerializable(AppConstants.dataEntity);
        return fragment;
    }

    public void setCallback(PriceListCallback callback) {
        this.callback = callback;
    }

    public int getPosition() {
        return position;
    }

    public void unselect() {
        for (TextView view : priceViews) {
            view.setSelected(false);
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 12dp in pixels, used both for the column's padding and for each price line's padding.
        int pad = Scale.dip2px(getContext(), 12);
        root.setPadding(pad, pad, pad, pad);
        // Without a card the fragment shows an empty padded column.
        if (priceCard == null) {
            return root;
        }
        TextView name = new TextView(getContext());
        name.setText(priceCard.name);
        name.setTextSize(18);
        root.addView(name);
        if (priceCard.descList != null) {
            for (String desc : priceCard.descList) {
                TextView descView = new TextView(getContext());
                descView.setText(desc);
                root.addView(descView);
            }
        }
        // Emptied so that a rebuilt view does not keep price lines from an earlier view.
        priceViews.clear();
        if (priceCard.priceList != null) {
            for (final ServerPriceListBean price : priceCard.priceList) {
                final TextView priceView = new TextView(getContext());
                priceView.setPadding(pad, pad, pad, pad);
                // For example, an expireName of "Month" and a unitDesc of "30/mo" with no discount
                // show "Month  30/mo". A discount text is appended after two more spaces.
                priceView.setText(price.expireName + "  " + price.unitDesc
                        + (price.discountDesc == null ? "" : "  " + price.discountDesc));
                priceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing first leaves only one price of this card selected at a time.
                        unselect();
                        priceView.setSelected(true);
                        priceView.setBackgroundColor(Color.parseColor("#3353CAC3"));
                        if (callback != null) {
                            // setPrice and setRemainBeans get the page position, and showPriceList
                            // gets the price bean. Without a callback, a tap only changes the
                            // highlight.
                            callback.setPrice(position);
                            callback.setRemainBeans(position);
                            callback.showPriceList(price);
                        }
                    }
                });
                priceViews.add(priceView);
                root.addView(priceView);
            }
        }
        return root;
    }
}
