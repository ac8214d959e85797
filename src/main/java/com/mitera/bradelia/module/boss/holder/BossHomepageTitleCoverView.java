/*
 * Renders a boss profile header from one model: setData fills the name, a location and summary
 * line, the avatar, a blurred and darkened background, and a row of personal tag chips that always
 * ends with an "add label" chip. Taps on the name, edit icon, avatar and add chip all go to one
 * CoverActionListener, and each tap is dropped while no listener is set. The name starts fully
 * transparent and is left out of setAlphaChange. The title getters give the name's position and
 * width limit from the current layout.
 */
package com.mitera.bradelia.module.boss.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.flexbox.FlexboxLayout;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.module.boss.entity.ResumeInfoSubItemModel;
import com.mitera.bradelia.module.boss.entity.server.Labels;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;

import java.util.ArrayList;
import java.util.List;

/**
 * Child views are looked up once, in the constructor, and setData, onClick and the geometry
 * getters all work through those cached fields.
 */
public class BossHomepageTitleCoverView extends FrameLayout implements View.OnClickListener {

  private ImageView editIcon;
  private MTextView nameText;
  private MTextView titleText;
  private SimpleDraweeView avatarView;
  private SimpleDraweeView backgroundView;
  private FlexboxLayout labelsLayout;

  /**
   * Optional; every use checks it for null, so taps before a listener is set do nothing.
   */
  private CoverActionListener listener;
  private Context context;

  public BossHomepageTitleCoverView(@NonNull Context context) {
    this(context, null);
  }

  public BossHomepageTitleCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BossHomepageTitleCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initViews();
  }

  private void initViews() {
    // With this view as root, the layout's children are attached directly under this FrameLayout,
    // and the returned root is this view.
    View pageRoot = LayoutInflater.from(context).inflate(R.layout.item_boss_header, this);
    editIcon = (ImageView) pageRoot.findViewById(R.id.iv_edit_icon);
    // The name text and edit icon share this view's onClick, which treats both the same way.
    editIcon.setOnClickListener(this);
    nameText = (MTextView) pageRoot.findViewById(R.id.bossNameText);
    nameText.setOnClickListener(this);
    titleText = (MTextView) pageRoot.findViewById(R.id.bossTitleText);
    avatarView = (SimpleDraweeView) pageRoot.findViewById(R.id.bossProfileImage);
    backgroundView = (SimpleDraweeView) pageRoot.findViewById(R.id.bossProfileBackgroundImage);
    labelsLayout = (FlexboxLayout) pageRoot.findViewById(R.id.labelsLayout);
  }

  public void setOnBossHomepageCoverActionClickListener(CoverActionListener listener) {
    this.listener = listener;
  }

  public interface CoverActionListener {
    // 点击名称或编辑图标
    void onTitleClick();
    // 点击头像
    void onAvatarClick(String imgUrl, View sharedElement);
    // 点击添加标签
    void onAddLabelClick(Labels labels);
  }

  public void setData(ResumeInfoSubItemModel resumeInfoSubItemModel) {
    nameText.setText(resumeInfoSubItemModel.title);
    // The name starts invisible, and setAlphaChange never touches it, so it stays at 0 unless its
    // alpha is changed elsewhere.
    nameText.setAlpha(0f);
    // 顶部展示最大宽度
    nameText.setMaxWidth(getTitleDisplayMaxWidth());
    titleText.setText(ImageUtils.joinWithSeparator(" · ", new String[]{resumeInfoSubItemModel.location, resumeInfoSubItemModel.summary}));
    editIcon.setVisibility(VISIBLE);
    // 头像
    String avatarUrl = resumeInfoSubItemModel.subtitle;
    // The avatar URL comes from the model's subtitle field, and the background URL comes from
    // period.
    avatarView.setImageURI(avatarUrl);
    // 背景
    String backgroundUrl = resumeInfoSubItemModel.period;
    // A null or empty background URL skips this block, so the background keeps whatever controller
    // and filter an earlier bind gave it.
    if (!TextUtils.isEmpty(backgroundUrl)) {
      // Fresco applies the box blur with radius 16 to the decoded bitmap before display.
      ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(backgroundUrl)).setPostprocessor(new IterativeBoxBlurPostProcessor(16)).build();
      // Passing the old controller lets Fresco reuse it instead of building a new one on every
      // bind.
      AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setOldController(backgroundView.getController()).build();
      backgroundView.setController(draweeController);
      // alpha , RGB color
      backgroundView.setColorFilter(0x40000000, PorterDuff.Mode.DARKEN);
    }
    // A new listener is set on each bind; it reads the listener field at tap time, so a listener
    // set after setData still gets avatar taps.
    avatarView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onAvatarClick(backgroundUrl, avatarView);
        }
      }
    });
    // 个人标签

    labelsLayout.removeAllViews();
    // When labels is null, no tag chips are drawn, but the add chip below is still appended.
    Labels labels = resumeInfoSubItemModel.labels;
    if (labels != null) {
      List<String> data = new ArrayList<>();

      // Character tags come before hobby tags; a string in both lists is shown twice.
      if (LList.getCount(labels.character) > 0) {
        data.addAll(labels.character);
      }
      if (LList.getCount(labels.hobby) > 0) {
        data.addAll(labels.hobby);
      }
      for (String labelRecord : data) {
        // Inflating with attachToRoot false gives the chip layout params from the FlexboxLayout
        // without adding it, and the next lines add it explicitly.
        MTextView labelText = (MTextView) LayoutInflater.from(context).inflate(R.layout.item_my_personality_tag, labelsLayout, false);
        labelText.setText(labelRecord);
        labelsLayout.addView(labelText);
      }
    }

    // Because removeAllViews ran first, each bind ends with exactly one add chip in the last
    // position.
    MTextView addTagView = createAddLabelView(labels);
    labelsLayout.addView(addTagView);
  }

  /**
   * Builds the trailing chip from the same tag layout, with a plus icon 3dp from the text and a
   * translucent light text color; labels may be null and reaches onAddLabelClick as it is.
   */
  private MTextView createAddLabelView(@Nullable Labels labels) {
    MTextView addTagView = (MTextView) LayoutInflater.from(context).inflate(R.layout.item_my_personality_tag, labelsLayout, false);
    addTagView.setText("添加标签");
    addTagView.setCompoundDrawablePadding(Scale.dip2px(getContext(), 3));
    addTagView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wplus, 0, 0, 0);
    addTagView.setTextColor(Color.parseColor("#AAEEEEEE"));
    addTagView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onAddLabelClick(labels);
        }
      }
    });
    return addTagView;
  }

  @Override
  public void onClick(View v) {
    // Only the name text and edit icon register this handler, and both ids lead to onTitleClick.
    switch (v.getId()) {
      case R.id.bossNameText:
      case R.id.iv_edit_icon:
        if (listener != null) {
          listener.onTitleClick();
        }
        break;
    }
  }

  public int getTitleStartMargin() {
    return nameText.getLeft();
  }

  public int getTitleBottomMargin() {
    // Space below the name view, plus the font descent. Example: height 600, name bottom 500,
    // descent 12 gives 112.
    return (int) (getMeasuredHeight() - nameText.getBottom() + nameText.getPaint().descent());
  }

  public int getTitleMaxLengthToRightEnd() {
    // Space left between the end of the widest allowed name and the right screen edge. Example:
    // width 1080, max width 672, name left 200 gives 208.
    return App.get().getDisplayWidth() - getTitleDisplayMaxWidth() - nameText.getLeft();
  }

  private int getTitleDisplayMaxWidth() {
    // Screen width minus avatar width, edit icon width and 60dp. Example at density 3: 1080 - 180
    // - 48 - 180 = 672. Before the first layout, getWidth returns 0, so only the 60dp is
    // subtracted.
    return App.get().getDisplayWidth() - avatarView.getWidth() - editIcon.getWidth() - Scale.dip2px(context, 2 * 30);
  }

  /**
   * 设置各个子View的透明度
   */
  public void setAlphaChange(float alpha) {
    // nameText is left out and keeps its own alpha.
    editIcon.setAlpha(alpha);
    titleText.setAlpha(alpha);
    labelsLayout.setAlpha(alpha);
    avatarView.setAlpha(alpha);
  }
}
