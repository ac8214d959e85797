/*
 * Shows the user's competitiveness for a job: a description with chat counts and rank, an optional
 * tag, and a button whose click goes to the caller's listener. The description takes one of four
 * forms, chosen by hasChat and by whether the analyzer has been used. When it has been used, the
 * numbers are colored with HTML font tags. When it has not, every -1 in the template is replaced
 * by an img tag, and an ImageGetter draws each one as the ic_blur_img drawable sized to the text.
 * A null competition bean leaves the views as they were.
 */
package com.mitera.bradelia.module.position.holder.ctb;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.position.entity.JobCompetitiveInfo;
import com.mitera.bradelia.views.MTextView;

import net.bradelia.api.bean.job.ServerCompetitiveInfoBean;

public class JobCompetitiveCtBViewHolder extends RecyclerView.ViewHolder {
    private MTextView descView;
    private MTextView viewDataView;
    public MTextView tagView;

    public JobCompetitiveCtBViewHolder(View itemView) {
        super(itemView);
        descView = itemView.findViewById(R.id.tv_job_competitive_desc);
        viewDataView = itemView.findViewById(R.id.tv_view_data);
        tagView = itemView.findViewById(R.id.tv_competition_tag);
    }

    /**
     * competitiveInfo must be non-null. Its competitionBean may be null.
     */
    public void bind(final Activity act, JobCompetitiveInfo competitiveInfo, View.OnClickListener listener) {
        final ServerCompetitiveInfoBean competitionBean = competitiveInfo.competitionBean;
        if (competitionBean != null) {
            boolean hasChat = competitiveInfo.hasChat;

            // competitiveness display
            // special tag
            viewDataView.setText(competitionBean.used ? "查看完整数据" : "使用竞争力分析器");
            tagView.setVisibility(competitionBean.used ? View.VISIBLE : View.GONE);

            Spanned compitiveSpanned = null;
            // With hasChat, the text also includes chatNum, the user's own position among those
            // who chatted. The other branch shows only chatCount and rank.
            if (hasChat) {
                // competitiveness display
                compitiveSpanned =
                        competitionBean.used ? Html.fromHtml("<font color=#797979>目前共有</font><font color=#53cac3>" + competitionBean.chatCount + "</font>" +
                                "<font color=#797979>个牛人沟通过该职位，您是第</font><font color=#53cac3>" + competitionBean.chatNum + "</font>" +
                                "<font color=#797979>个<br />您在当前竞聘者中综合竞争力排名是第</font><font color=#53cac3>" + competitionBean.rank + "</font>" +
                                "<font color=#797979>名</font>") :
                                Html.fromHtml("目前共有-1个牛人沟通过该职位，您是第-1个<br />您在当前竞聘者中综合竞争力排名是第-1名。".replace("-1", "<img src='2130903272'/>"), new Html.ImageGetter() {
                                    @Override
                                    public Drawable getDrawable(String source) {
                                        // The img source string is ignored, so every placeholder
                                        // gets the same drawable. Its bounds are a square 1.3
                                        // times the description's text size; 36px text gives 46px
                                        // (46.8 truncated).
                                        Drawable blurIcon = null;
                                        Resources resource = act.getResources();
                                        blurIcon = ResourcesCompat.getDrawable(resource, R.mipmap.ic_blur_img, act.getTheme());
                                        float width = descView.getTextSize() * 1.3f;
                                        // Bounds are set only when the drawable exists and the
                                        // width is positive. A null drawable is returned as it is.
                                        if (blurIcon != null && width > 0)
                                            blurIcon.setBounds(0, 0, (int) width, (int) width);
                                        return blurIcon;
                                    }
                                }, null);
                descView.setText(compitiveSpanned);
            } else {
                // Without an earlier chat, the unused template has two -1 placeholders, and the
                // replace turns both into img tags.
                compitiveSpanned = competitionBean.used ?
                        Html.fromHtml("<font color=#797979>目前共有</font><font color=#53cac3>" + competitionBean.chatCount + "</font>" +
                                "<font color=#797979>个牛人沟通过该职位，相比他们，你的综合竞争力排名为第</font><font color=#53cac3>" + competitionBean.rank + "</font>" +
                                "<font color=#797979>名</font>") :
                        Html.fromHtml("目前共有-1个牛人沟通过该职位，相比他们，你的综合竞争力排名为第-1名。".replace("-1", "<img src='2130903272'/>"), new Html.ImageGetter() {
                            @Override
                            public Drawable getDrawable(String source) {
                                // Same drawable and sizing as the hasChat branch, with descView's
                                // text size read when Html.fromHtml requests each image.
                                Drawable blurIcon = null;
                                Resources resource = act.getResources();
                                blurIcon = ResourcesCompat.getDrawable(resource, R.mipmap.ic_blur_img, act.getTheme());
                                float width = descView.getTextSize() * 1.3f;
                                if (blurIcon != null && width > 0)
                                    blurIcon.setBounds(0, 0, (int) width, (int) width);
                                return blurIcon;
                            }
                        }, null);
                descView.setText(compitiveSpanned);
            }
            // Set on every bind, whatever the used flag is.
            viewDataView.setOnClickListener(listener);
        }
    }
}
