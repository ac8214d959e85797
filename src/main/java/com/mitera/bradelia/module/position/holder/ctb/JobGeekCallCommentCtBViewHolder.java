/*
 * Shows the boss's comment, prefixed with the logged-in user's name in the app_green_dark color
 * when a name is available.
 */
package com.mitera.bradelia.module.position.holder.ctb;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.position.entity.JobGeekCallCommentInfo;
import com.mitera.bradelia.views.MTextView;

public class JobGeekCallCommentCtBViewHolder extends RecyclerView.ViewHolder {
    private MTextView commentView;

    public JobGeekCallCommentCtBViewHolder(View itemView) {
        super(itemView);
        commentView = itemView.findViewById(R.id.tv_geek_call_comment);
    }

    /**
     * commentInfo must be non-null. Its bossComment may be null.
     */
    public void bind(Activity activity, JobGeekCallCommentInfo commentInfo) {
        commentView.setText(buildComment(activity, commentInfo.bossComment));
    }

    /**
     * Returns a builder whose first name.length() characters carry the color span. Example: name
     * "Li" and comment "Good" give "Li，Good", with the span over indexes 0 and 1.
     */
    private SpannableStringBuilder buildComment(Activity activity, String commentContent) {
        String name = "";
        // No logged-in user, or a user with an empty name, leaves name empty, so there is no
        // prefix.
        UserBean userBean = UserManager.getLoginUser();
        if (userBean != null && !TextUtils.isEmpty(userBean.name)) {
            name = userBean.name;
        }

        // prefix the comment with the user's name, which gets highlighted
        String replaceComment = commentContent != null ? commentContent : "";
        // A null comment becomes an empty string.
        if (!TextUtils.isEmpty(name)) {
            replaceComment = name + "，" + replaceComment;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(replaceComment);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.app_green_dark));
        // With an empty name the span covers zero characters and nothing is colored.
        // SPAN_INCLUSIVE_EXCLUSIVE extends the color to text inserted at the start but not at the
        // end.
        builder.setSpan(span, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
