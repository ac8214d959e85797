/*
 * Shows one category of selectable string tags. bindData hides the whole view for an empty list;
 * otherwise it sets the category title, builds a StringTagAdapter seeded with the preselected
 * items, and wires the create-tag button. The selection limit comes from the TagFlowLayout, and
 * the same "at most N tags" toast appears both when the adapter rejects an extra pick and when
 * create-tag is tapped at the limit. getCurrentSelectItems reads the selection back from the
 * adapter.
 */
package com.mitera.bradelia.module.boss.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.ui.flexbox.StringTagAdapter;
import com.lordera.ui.flexbox.callbacks.OnMultiItemSelectListener;
import com.lordera.ui.flexbox.widget.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class BossPersonalityView extends FrameLayout {

  private MTextView categoryTitle;
  private TagFlowLayout flowLayout;
  private MTextView createTagText;

  private Context context;
  /**
   * Optional; while it is null, a create-tag tap under the limit does nothing.
   */
  private CustomTagListener customListener;

  public BossPersonalityView(@NonNull Context context) {
    this(context, null);
  }

  public BossPersonalityView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BossPersonalityView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initViews();
  }

  public void setOnBossPersonalityCustomListener(CustomTagListener listener) {
    this.customListener = listener;
  }

  private void initViews() {
    View pageRoot = LayoutInflater.from(context).inflate(R.layout.item_personality_tag, this);
    categoryTitle = (MTextView) pageRoot.findViewById(R.id.tv_category_title);
    flowLayout = (TagFlowLayout) pageRoot.findViewById(R.id.flow_layout);
    createTagText = (MTextView) pageRoot.findViewById(R.id.tv_create_tag);
  }

  public void bindData(String title, List<String> data, List<String> preSelectedItemList) {
    if (LList.isEmpty(data)) {
      // Only visibility changes here, so the previous title and adapter stay in place while
      // hidden.
      setVisibility(GONE);
    } else {
      setVisibility(VISIBLE);
      categoryTitle.setText(title);
      setupAdapter(data, preSelectedItemList);
      createTagText.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Example: with a maximum of 3 and 3 tags selected, the tap shows "该问题最多3个标签" instead of
          // calling onCreateTagClick.
          if (LList.getCount(getCurrentSelectItems()) >= flowLayout.getMaxSelection()) {
            T.ss("该问题最多" + flowLayout.getMaxSelection() + "个标签");
          } else if (customListener != null) {
            customListener.onCreateTagClick();
          }
        }
      });
    }
  }

  private void setupAdapter(final List<String> data, List<String> preSelectedItemList) {
    // Each bind installs a new adapter, so the selection restarts from preSelectedItemList.
    StringTagAdapter tagAdapter = new StringTagAdapter(context, data, preSelectedItemList);
    flowLayout.setAdapter(tagAdapter);
    tagAdapter.setOnMultiItemSelectListener(new OnMultiItemSelectListener<String>() {
      // onItemSelected does nothing; the selection is read on demand through
      // getCurrentSelectItems.
      @Override
      public void onItemSelected(List<String> selectItems) {
      }

      @Override
      public void onMaxItemSelectedToast(int maxItemSelection) {
        T.ss("该问题最多" + maxItemSelection + "个标签");
      }
    });
  }

  public List<String> getCurrentSelectItems() {
    if (flowLayout.getAdapter() != null && flowLayout.getAdapter() instanceof StringTagAdapter) {
      // Returns the adapter's own selected list. With no adapter, or another adapter type, a new
      // empty list is returned.
      return ((StringTagAdapter) flowLayout.getAdapter()).getSelectedList();
    }
    return new ArrayList<>();
  }

  public interface CustomTagListener {
    void onCreateTagClick();
  }
}
