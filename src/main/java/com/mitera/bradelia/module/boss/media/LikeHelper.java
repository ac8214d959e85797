/*
 * Keeps a media bean's like flag and like count consistent and shows the count in a text view;
 * both methods write the adjusted values back into the bean before setting the text.
 */
package com.mitera.bradelia.module.boss.media;

import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;

import net.bradelia.api.bean.ServerBossMediaBean;

public class LikeHelper {
    public static void refreshLikeState(MTextView tvLike, ServerBossMediaBean mediaBean) {
        boolean isLike = mediaBean.liked;
        long likeCount = LText.getLong(mediaBean.likeCount);

        // A liked item with a count of 0 or less becomes unliked with 0; an unliked one with a
        // negative count becomes 0. Example: liked, "-3" gives false, "0".
        if (isLike && likeCount <= 0) {
            isLike = false;
            likeCount = 0;
        } else if (!isLike && likeCount < 0) {
            likeCount = 0;
        }

        mediaBean.liked = isLike;
        mediaBean.likeCount = String.valueOf(likeCount);
        tvLike.setText(ImageUtils.formatCount(likeCount));
    }

    public static void toggleLike(MTextView tvLike, ServerBossMediaBean mediaBean) {
        boolean isLike = mediaBean.liked;
        int likeCount = LText.getInt(mediaBean.likeCount);

        // Flips the flag and moves the count by one, with no clamping. Example: liked, "5" gives
        // false, "4".
        if (isLike) {
            isLike = false;
            likeCount--;
        } else {
            isLike = true;
            likeCount++;
        }

        mediaBean.liked = isLike;
        mediaBean.likeCount = String.valueOf(likeCount);
        // The count is shown in the formatCount form.
        tvLike.setText(ImageUtils.formatCount(likeCount));
    }
}
