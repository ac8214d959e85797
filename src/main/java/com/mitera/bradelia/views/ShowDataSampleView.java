/*
 * Displays sample entries, each an avatar, a title and a content string, and cycles to the next
 * entry when the exchange control is tapped. The layout is inflated in the constructor. The first
 * call to show(targetStep) builds the entry list from string-array resources chosen by that step.
 * Every later show or tap advances one entry and wraps at the end. hide and isShowing work only
 * through this view's visibility.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowDataSampleView extends LinearLayout implements View.OnClickListener {

    private MTextView exchangeView;
    private SimpleDraweeView avatarView;
    private MTextView nameView;
    private MTextView contentView;

    private List<SampleItem> items;
    /**
     * Holds the position of the next entry to display, not the one on screen. showNextItem
     * increments it after drawing.
     */
    private int index = 0;

    public ShowDataSampleView(Context context) {
        this(context, null);
    }

    public ShowDataSampleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowDataSampleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        final View root = LayoutInflater.from(context)
                .inflate(R.layout.view_show_work_sample, this);
        avatarView = (SimpleDraweeView) root.findViewById(R.id.iv_avatar);
        nameView = (MTextView) root.findViewById(R.id.tv_name);
        contentView = (MTextView) root.findViewById(R.id.tv_content);
        // This lookup searches this view rather than root; both work because inflate attached the
        // layout to this view.
        exchangeView = (MTextView) findViewById(R.id.tv_exchange);
        exchangeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        showNextItem();
    }

    private void showNextItem() {
        // Wraps before reading. With 3 items, successive calls show 0, 1, 2, then index 3 is reset
        // and item 0 shows again.
        if (index >= items.size()) {
            index = 0;
        }
        SampleItem item = items.get(index);
        avatarView.setImageURI(ImageUtils.resToUri(item.avatarRes));
        nameView.setText(item.title);
        contentView.setText(item.content);
        // Requests a redraw after the three child views change.
        invalidate();
        index ++;
    }

    /**
     * Steps 0 and 1 keep the default title array and swap only the contents. Steps 2 and 3 replace
     * both arrays. Any other step leaves contentList null, so items stays empty and show displays
     * nothing.
     */
    private void loadItems(int targetStep) {
        items = new ArrayList<>();
        final Resources resources = getResources();
        final int[] avatars = getAvatars();
        String[] titleList = resources.getStringArray(R.array.show_data_sample_title);
        String[] contentList = null;
        int count;
        // 工作经历
        if (targetStep == 0) {
            contentList = resources.getStringArray(R.array.show_data_sample_work_content);
        } else if (targetStep == 1) {
            contentList = resources.getStringArray(R.array.show_data_sample_advantage_content);
        }
        // 伯乐自身教育背景
        else if (targetStep == 2) {
            titleList = resources.getStringArray(R.array.show_data_sample_boss_edu_title);
            contentList = resources.getStringArray(R.array.show_data_sample_boss_edu_content);
        }
        // 伯乐自身工作背景
        else if (targetStep == 3) {
            titleList = resources.getStringArray(R.array.show_data_sample_boss_work_title);
            contentList = resources.getStringArray(R.array.show_data_sample_boss_work_content);
        }
        if (titleList.length > 0 && contentList != null && contentList.length > 0) {
            // The exchange control is hidden when there is only one content string, since there is
            // nothing to switch to.
            exchangeView.setVisibility(contentList.length == 1 ? View.GONE : View.VISIBLE);
            // Pairs titles and contents only up to the shorter array. For example, 5 titles and 3
            // contents give 3 items.
            count = titleList.length <= contentList.length ? titleList.length : contentList.length;
            for (int i = 0; i < count; i ++) {
                items.add(new SampleItem(
                        avatars[i % avatars.length],
                        titleList[i],
                        contentList[i]
                ));
            }
        }
    }

    /**
     * Builds the avatar resource table that loadItems indexes modulo its length.
     */
    private int[] getAvatars() {
        final int[] avatars = new int[10];
        avatars[0] = R.mipmap.avatar_1;
        avatars[1] = R.mipmap.avatar_2;
        avatars[2] = R.mipmap.avatar_3;
        avatars[3] = R.mipmap.avatar_4;
        avatars[4] = R.mipmap.avatar_5;
        avatars[5] = R.mipmap.avatar_6;
        avatars[6] = R.mipmap.avatar_7;
        avatars[7] = R.mipmap.avatar_8;
        avatars[8] = R.mipmap.avatar_9;
        return avatars;
    }

    public void show(int targetStep) {
        // Loads only once. items stays non-null afterwards, even when empty, so a later call with
        // a different step keeps the first step's entries.
        if (this.items == null) {
            loadItems(targetStep);
        }
        // Each show call also advances to the next entry rather than redisplaying the current one.
        if (this.items != null && !this.items.isEmpty()) {
            showNextItem();
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    private static final class SampleItem {
        int avatarRes;
        String title;
        String content;
        public SampleItem(int avatar, String title, String content) {
            this.avatarRes = avatar;
            this.title = title;
            this.content = content;
        }
    }
}
