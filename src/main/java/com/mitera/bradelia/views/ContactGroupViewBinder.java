/*
 * Builds the header rows of a contact list: a followed-contacts header and a contacts header whose
 * form differs for the boss and geek sides. Each bind method follows the convertView pattern. It
 * reuses the passed view when its tag holds the matching holder type, and otherwise inflates the
 * layout and stores a new holder as the tag. It then resets the title, action label, styling and
 * click listener on every call, so a recycled row never keeps earlier state. The held activity
 * supplies the inflater, the colors and the context for launching screens.
 */
package com.mitera.bradelia.views;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.contacts.activity.AllTopContactActivity;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.position.BossJobQuickHandleActivity;
import com.mitera.bradelia.module.resume.GeekResumeQuickHandleActivity;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.LText;

public final class ContactGroupViewBinder {

    private Activity activity;

    public ContactGroupViewBinder(Activity activity) {
        this.activity = activity;
    }

    public View bindTopGroup(View convertView) {
        TopGroupHolder holder = null;
        // The instanceof test also catches a recycled view inflated for another kind of group,
        // whose tag holds a different holder; such a view is dropped and a fresh one is inflated.
        if (convertView == null || !(convertView.getTag() instanceof TopGroupHolder)) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_contact_top_group, null);
            holder = new TopGroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TopGroupHolder) convertView.getTag();
        }

        holder.titleView.setText("我的关注");

        // The URL decides both the visibility and the click target; it is captured as a final
        // local so the listener sees the value from this bind.
        final String url = getTopMoreUrl();
        final boolean isEmpty = LText.empty(url);
        holder.actionView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        holder.actionView.setText("全部");
        // A new listener is set on each bind, replacing any listener left on a recycled view with
        // an older URL.
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty URL opens the web page with the URL under the DATA_URL extra;
                // otherwise the click is logged and the full followed-contacts list is opened.
                if (!isEmpty) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("DATA_URL", url);
                    ActivityNavigator.startActivity(activity, intent);
                } else {
                    Analytics.create().setAction("item-toplimit-more").send();
                    Intent intent = new Intent(activity, AllTopContactActivity.class);
                    ActivityNavigator.startActivity(activity, intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Takes the more-link from the logged-in user's profile for the current role: bossInfo for
     * BOSS, geekInfo for GEEK. It returns the empty string when no user is logged in, when the
     * role is neither of these, or when the matching info object is null.
     */
    private String getTopMoreUrl() {
        String moreUrl = "";
        UserBean user = UserManager.getLoginUser();
        if (user != null) {
            if (UserManager.getUserRole() == ROLE.BOSS) {
                if (user.bossInfo != null) {
                    moreUrl = user.bossInfo.contactTopMoreUrl;
                }
            } else if (UserManager.getUserRole() == ROLE.GEEK) {
                if (user.geekInfo != null) {
                    moreUrl = user.geekInfo.contactTopMoreUrl;
                }
            }
        }
        return moreUrl;
    }

    /**
     * Binds the boss-side contacts header; count is the number shown beside the quick-processing
     * label. Above zero the action turns green, shows the label and count passed to
     * ImageUtils.join with the " · " separator, and opens the quick resume handling screen. At
     * zero or below the action is gray, shows the bare label and has no listener.
     */
    public View bindBossGroup(View convertView, final int count) {
        BossGroupHolder holder = null;
        if (convertView == null || !(convertView.getTag() instanceof BossGroupHolder)) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_boss_contacts_group, null);
            holder = new BossGroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BossGroupHolder) convertView.getTag();
        }

        holder.titleView.setText("联系人");
        if (count > 0) {
            holder.actionView.setText(ImageUtils.join(" · ", new String[]{"极速处理", String.valueOf(count)}));
            holder.actionView.setTextColor(ContextCompat.getColor(activity, R.color.app_green));
            holder.actionView.setBackgroundResource(R.drawable.bg_green_empty_corner);
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the count as p and a fixed "1" as p2 before opening the screen; count
                    // is a final parameter, so the value from this bind is reported.
                    Analytics.create().setAction("quick-process-click")
                            .addParam("p", String.valueOf(count))
                            .addParam("p2", "1").send();

                    GeekResumeQuickHandleActivity.start(activity);
                }
            });
        } else {
            holder.actionView.setText("极速处理");
            holder.actionView.setTextColor(ContextCompat.getColor(activity, R.color.text_c2));
            holder.actionView.setBackgroundResource(R.drawable.bg_gray_empty_corner);
            // Clearing the listener keeps a recycled view from still launching the screen with an
            // old count.
            holder.actionView.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Same flow as bindBossGroup, but it uses the geek layout, the tv_chat action view and the
     * quick job handling screen as the target.
     */
    public View bindGeekGroup(View convertView, final int count) {
        GeekGroupHolder holder = null;
        if (convertView == null || !(convertView.getTag() instanceof GeekGroupHolder)) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_geek_contacts_group, null);
            holder = new GeekGroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GeekGroupHolder) convertView.getTag();
        }

        holder.titleView.setText("联系人");
        if (count > 0) {
            holder.actionView.setBackgroundResource(R.drawable.bg_green_empty_corner);
            holder.actionView.setTextColor(ContextCompat.getColor(activity, R.color.app_green));
            holder.actionView.setText(ImageUtils.join(" · ", new String[]{"极速处理", String.valueOf(count)}));

            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.create().setAction("quick-process-click")
                            .addParam("p", String.valueOf(count))
                            .addParam("p2", "1").send();

                    BossJobQuickHandleActivity.start(activity);
                }
            });
        } else {
            holder.actionView.setBackgroundResource(R.drawable.bg_gray_empty_corner);
            holder.actionView.setTextColor(ContextCompat.getColor(activity, R.color.text_c2));
            holder.actionView.setText("极速处理");
            holder.actionView.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Each holder caches the title and action text views, looked up once at inflate time; the
     * three holders differ only in the action view's id.
     */
    private static class BossGroupHolder {
        MTextView titleView;
        MTextView actionView;

        public BossGroupHolder(View root) {
            titleView = (MTextView) root.findViewById(R.id.tv_group_name);
            actionView = (MTextView) root.findViewById(R.id.tv_handler);
        }
    }

    private static class GeekGroupHolder {
        MTextView titleView;
        MTextView actionView;

        private GeekGroupHolder(View root) {
            titleView = (MTextView) root.findViewById(R.id.tv_group_name);
            actionView = (MTextView) root.findViewById(R.id.tv_chat);
        }
    }

    private static class TopGroupHolder {
        MTextView titleView;
        MTextView actionView;

        private TopGroupHolder(View root) {
            titleView = (MTextView) root.findViewById(R.id.tv_group_name);
            actionView = (MTextView) root.findViewById(R.id.tv_all);
        }
    }
}
