/*
 * Lists boss search results. getView inflates item_posted_job_boss only when no recycled view is
 * given and caches its five views in a BossHolder. bindBoss then fills the avatar, certification
 * tag, name, a brand-and-title line and an HTML job-count line. setBosses swaps the list reference
 * without notifying.
 */
package com.mitera.bradelia.module.commend.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.module.commend.entity.SearchBossBean;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.List;

/**
 * 搜索Boss列表Adapter
 */

public class SearchBossAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SearchBossBean> bosses;
    private int accentColor;

    public SearchBossAdapter(Activity activity, List<SearchBossBean> bosses) {
        this.bosses = bosses;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        accentColor = ContextCompat.getColor(activity, R.color.app_green);
    }

    public void setBosses(List<SearchBossBean> bosses) {
        this.bosses = bosses;
    }

    @Override
    public int getCount() {
        return LList.getCount(bosses);
    }

    public SearchBossBean getBoss(int position) {
        return LList.getElement(bosses, position);
    }

    @Override
    public Object getItem(int position) {
        return getBoss(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BossHolder holder;

        if (convertView == null) {
            holder = new BossHolder();
            // Inflating with the parent but attachToRoot false applies the row's XML layout params
            // without attaching the row.
            convertView = inflater.inflate(R.layout.item_posted_job_boss, parent, false);

            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            holder.tag = (ImageView) convertView.findViewById(R.id.iv_tag);
            holder.name = (MTextView) convertView.findViewById(R.id.tv_boss_name);
            holder.position = (MTextView) convertView.findViewById(R.id.tv_boss_position);
            holder.info = (MTextView) convertView.findViewById(R.id.tv_position_info);

            convertView.setTag(holder);
        } else {
            holder = (BossHolder) convertView.getTag();
        }

        bindBoss(getBoss(position), holder);
        return convertView;
    }

    private void bindBoss(SearchBossBean boss, BossHolder holder) {
        // A null boss returns before the holder is touched, so a recycled row keeps its previous
        // content.
        if (boss == null) {
            return;
        }

        holder.avatar.setImageURI(boss.avatarUrl);
        // 认证状态为3时显示标识
        holder.tag.setVisibility(boss.certification == 3 ? View.VISIBLE : View.GONE);
        holder.name.showText(boss.bossName, View.GONE);

        // Brand and title are joined with " · ". Brand "A" with title "B" gives "A · B", brand
        // alone gives "A ·" after the trim, and title alone gives "B".
        String info = "";
        if (!LText.empty(boss.brandName)) {
            info = info + boss.brandName + " · ";
        }

        if (!LText.empty(boss.bossTitle)) {
            info = info + boss.bossTitle;
        }
        holder.position.setText(info.trim());

        // The count sits in a teal font between grey text, and a negative jobCount is shown as 0,
        // so -1 reads "发布了0个热招职位".
        String postText = "<font color='#aaaaaa'>发布了</font><font color='#2DB4B4'>"
                + (boss.jobCount < 0 ? 0 : boss.jobCount)
                + "</font><font color='#aaaaaa'>个热招职位</font>";
        holder.info.setText(Html.fromHtml(postText));
    }

    static class BossHolder {
        SimpleDraweeView avatar;
        ImageView tag;
        MTextView name;
        MTextView position;
        MTextView info;
    }
}
