/*
 * Draws a row of round avatar images that overlap from left to right. setData rebuilds all
 * children from a list of image addresses and hides the view when the list is empty. Positions
 * come from left margins inside a FrameLayout, so later avatars are drawn over earlier ones.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;

import java.util.List;

@SuppressWarnings("JavaDoc")
public class AvatarGroupView extends FrameLayout {
    private int avatarSize;      // 头像实际大小
    private int overlapOffset;   // 每个头像重叠大小
    private int lastItemMargin;   // 最后一个头像右侧偏移
    private Context context;

    public AvatarGroupView(@NonNull Context context) {
        this(context,  null);
    }

    public AvatarGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarGroupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Sizes are fixed at 24dp per avatar, 5dp overlap and a 10dp trailing margin, converted to
        // pixels once for this context.
        avatarSize = Scale.dip2px(context, 24);
        overlapOffset = Scale.dip2px(context, 5);
        lastItemMargin = Scale.dip2px(context, 10);
    }

    /**
     * 设置数据
     */
    public void setData(List<String> avatarList) {
        // Clears old avatars first so repeated calls do not stack children.
        removeAllViews();
        if (LList.isEmpty(avatarList)) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        int size = avatarList.size();

        for (int i = 0; i < size; i++) {
            SimpleDraweeView item = createAvatarView(
                    avatarList.get(i),
                    avatarSize * i - overlapOffset * i, i == size - 1 ? lastItemMargin : 0);
            this.addView(item);
        }
    }

    /**
     * 创建头像控件
     *
     * @param avatar   头像
     * @param leftOffset 与左侧的偏移
     */
    private SimpleDraweeView createAvatarView(String avatar, int leftOffset, int rightOffset) {
        SimpleDraweeView sdv = new SimpleDraweeView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(avatarSize, avatarSize);
        lp.setMargins(leftOffset, 0, rightOffset, 0);
        sdv.setLayoutParams(lp);

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        builder.setFadeDuration(250);
        builder.setPlaceholderImage(R.mipmap.ic_head_photo_default);
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        roundingParams.setBorderWidth(Scale.dip2px(context, 1));
        roundingParams.setBorderColor(Color.WHITE);
        builder.setRoundingParams(roundingParams);

        sdv.setHierarchy(builder.build());
        // With an empty address no URI is set, so the default head placeholder stays visible.
        if (!TextUtils.isEmpty(avatar)) {
            sdv.setImageURI(ImageUtils.getUri(avatar));
        }
        return sdv;
    }

}
