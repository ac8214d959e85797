/*
 * Shows social profile links, each row an icon plus URL text, where tapping the icon opens the URL
 * in WebViewActivity. getView inflates or reuses the row, fills it from getSocial and decides from
 * the position and the count whether the center divider shows. The list is held by reference, and
 * setSocials only swaps it.
 */
package com.mitera.bradelia.module.my.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.commend.entity.SocialBean;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.List;

public class SocialAdapter extends BaseAdapter {

    private Activity activity;
    private List<SocialBean> socials = new ArrayList<>();

    public SocialAdapter(Activity activity, List<SocialBean> socials) {
        this.activity = activity;
        this.socials = socials;
    }

    public void setSocials(List<SocialBean> socials) {
        this.socials = socials;
    }

    @Override
    public int getCount() {
        return socials == null ? 0 : socials.size();
    }

    @Override
    public Object getItem(int position) {
        return getSocial(position);
    }

    /**
     * Returns null for a null or empty list; otherwise the element at position.
     */
    public SocialBean getSocial(int position) {
        return socials != null && socials.size() > 0 ? socials.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_social_homepage, null);
        }

        ImageView iconImage = (ImageView) convertView.findViewById(R.id.iv_social);
        MTextView urlText = (MTextView) convertView.findViewById(R.id.tv_url);
        View centerDivider = convertView.findViewById(R.id.divider_center);

        final SocialBean bean = getSocial(position);
        if (bean != null) {
            // Captured as a final local so the click listener opens the URL of the bean bound at
            // this moment, not a later one.
            final String url = bean.socialUrl;
            if (!LText.empty(url)) {
                // The icon resource is chosen from the URL by ImageUtils; when it is 0 the URL
                // text is cleared while the click listener is still attached.
                int iconId = ImageUtils.getSocialIconResId(url);
                if (iconId != 0) {
                    urlText.setText(url);
                } else {
                    urlText.setText("");
                }
                iconImage.setImageResource(iconId);
                iconImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("DATA_URL", url);
                        ActivityNavigator.startActivity(activity, intent);
                    }
                });
            } else {
                // Clears text, image and listener so a recycled row that showed another link keeps
                // no stale data.
                urlText.setText("");
                iconImage.setImageDrawable(null);
                iconImage.setOnClickListener(null);
            }
        }

        // Divider rule: hidden for a single row; otherwise shown on the first and middle rows and
        // hidden only on the last, e.g. with three rows positions 0 and 1 show it and 2 hides it.
        if (getCount() == 1) {
            centerDivider.setVisibility(View.GONE);
        } else {
            if (position <= 0) {
                centerDivider.setVisibility(View.VISIBLE);
            } else if (position >= getCount() - 1) {
                centerDivider.setVisibility(View.GONE);
            } else {
                centerDivider.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }


}
