/*
 * Supplies image pages for a ViewPager from a list of CycleBean and repeats them so the pager can
 * scroll without end. With more than one bean, getCount reports Integer.MAX_VALUE and each pager
 * position maps to a bean by position modulo the bean count. instantiateItem inflates a page,
 * loads the bean's photo at the given size and registers the view by pager position; destroyItem
 * removes it by the same key. Clicks report the bean's tag and its index in the list to the
 * listener.
 */
package com.mitera.bradelia.views.cycle.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.LList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CycleAdapter extends PagerAdapter {
    private List<CycleBean> beans;
    private int itemWidth;
    private int itemHeight;
    /**
     * Read once in the constructor and used as the modulus for every position.
     */
    private int count;

    /**
     * Live page views keyed by pager position, so destroyItem can find the view to remove.
     */
    private Map<Integer, View> views;

    private LayoutInflater inflater;
    private OnItemPositionListener listener;

    CycleAdapter(Context context, List<CycleBean> beans, int itemWidth, int itemHeight, OnItemPositionListener listener) {
        this.beans = beans;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.listener = listener;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        count = LList.getCount(beans);
        views = new HashMap<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Maps the unbounded pager position to a list index: with 3 beans, position 101 gives 101
        // % 3 = 2.
        final CycleBean bean = LList.getElement(beans, (position % count));
        if (bean == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.view_cycle_fragment_view, container, false);
        SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.image);
        // Sizes the image to the carousel's width and height rather than to the inflated layout's
        // values.
        image.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        image.setImageURI(ImageUtils.getUri(bean.photoUrl));
        container.addView(view);
        views.put(position, view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the list index rather than the pager position, so listeners see 0 to
                    // count - 1.
                    listener.onItemPositioned(bean.tag, position % count);
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.remove(position));
    }

    @Override
    public int getCount() {
        // Zero or one bean gives that exact count, so a single image does not scroll; more beans
        // give Integer.MAX_VALUE, which makes the list effectively endless.
        return count <= 1 ? count : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }
}
