/*
 * Shows a two-wheel picker for a degree and a second degree entry, both drawn from the same list.
 * setSelection must be called with non-null entries before show, because both entries are
 * dereferenced by code. show builds and styles the view, then setupWheels loads the degree list
 * from BasicDataManager, finds the left row, builds the right list with loadSubLevels and binds
 * both wheels. levelIndex, subIndex and subLevels are shared state that these steps and the
 * left-wheel listener update in turn, and confirm reports the entries under both wheels' rows.
 */
package com.mitera.bradelia.views.wheelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.ViewDialog;
import com.lordera.ui.wheel.OnWheelChangedListener;
import com.lordera.ui.wheel.WheelView;
import com.lordera.ui.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class EducationWheelDialog implements View.OnClickListener {

  private Context context;
  private List<LevelBean> levels;
  /**
   * Current rows of the left and right wheels, as set by setupWheels and the change listener; they
   * keep their values between shows.
   */
  private int levelIndex, subIndex;
  private LevelBean selectedLevel, selectedSubLevel;
  private List<LevelBean> subLevels;
  private ViewDialog dialog;
  private View contentView;
  private WheelView leftWheel;
  private WheelView rightWheel;
  private EducationWheelDialog.OnEducationPickedListener listener;
  private LevelListAdapter levelAdapter, subAdapter;

  public interface OnEducationPickedListener {
    void onEducationPicked(LevelBean selectedLevel, LevelBean selectedSubLevel);
  }

  public EducationWheelDialog(Context mContext) {
    this.context = mContext;
  }

  public void setListener(EducationWheelDialog.OnEducationPickedListener listener) {
    this.listener = listener;
  }

  public void setSelection(LevelBean selectedLevel, LevelBean selectedSubLevel) {
    this.selectedLevel = selectedLevel;
    this.selectedSubLevel = selectedSubLevel;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_cancel:
        dismissDialog();
        break;
      case R.id.iv_ok:
        dismissDialog();
        if (listener != null) {
          LevelBean levelBean = levels.get(leftWheel.getCurrentItem());
          LevelBean subLevelMode = subLevels.get(rightWheel.getCurrentItem());
          listener.onEducationPicked(levelBean, subLevelMode);
        }
        break;
      default:
        break;
    }
  }

  public void show() {
    buildView();
    setupWheels();
    // Closes any dialog left from an earlier show before the field is overwritten.
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
    dialog = new ViewDialog(context, R.style.BottomViewTheme_Defalut, contentView);
    dialog.setAnimationRes(R.style.BottomToTopAnim);
    dialog.show(true);
  }

  private void buildView() {
    contentView = LayoutInflater.from(context).inflate(R.layout.view_double_wheel, null);
    leftWheel = (WheelView) contentView.findViewById(R.id.wv_left_wheel);
    rightWheel = (WheelView) contentView.findViewById(R.id.wv_right_wheel);
    MTextView tv_title = (MTextView) contentView.findViewById(R.id.tv_title);
    tv_title.setText("选择学历");

    leftWheel.setVisibleItems(5);
    leftWheel.setWheelBackground(R.drawable.bg_wheel_holo);
    leftWheel.setWheelForeground(R.drawable.bg_wheel_val_holo);
    leftWheel.setShadowColor(1895825407, 2013265919, 1895825407);
    leftWheel.setDrawShadows(true);

    rightWheel.setVisibleItems(5);
    rightWheel.setWheelBackground(R.drawable.bg_wheel_holo);
    rightWheel.setWheelForeground(R.drawable.bg_wheel_val_holo);
    rightWheel.setShadowColor(1895825407, 2013265919, 1895825407);
    rightWheel.setDrawShadows(true);

    contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
    contentView.findViewById(R.id.iv_ok).setOnClickListener(this);
  }

  private void setupWheels() {
    findLevelIndex();
    // Passing true lets loadSubLevels move subIndex onto the preselected second entry; the
    // listener passes false after resetting subIndex itself.
    loadSubLevels(true);
    bindLevelWheel();
    bindSubWheel();
    leftWheel.addChangingListener(new OnWheelChangedListener() {
      @Override
      public void onChanged(WheelView wheel, int oldValue, int newValue) {
        LevelBean levelBean = levels.get(newValue);
        //通过code找到父对象在父列表中的索引
        int size = levels.size();
        for (int index = 0; index < size; index++) {
          LevelBean level = levels.get(index);
          if (level != null && level.code == levelBean.code) {
            levelIndex = index;
            // The matched parent becomes the second selection, so loadSubLevels tests its code to
            // decide which list to build.
            selectedSubLevel = level;
            break;
          }
        }
        subIndex = 0;
        loadSubLevels(false);
        bindSubWheel();
      }

    });
  }

  private void bindLevelWheel() {
    levelAdapter = new LevelListAdapter(context, levels);
    leftWheel.setViewAdapter(levelAdapter);
    leftWheel.setCurrentItem(levelIndex);
  }

  private void bindSubWheel() {
    subAdapter = new LevelListAdapter(context, subLevels);
    rightWheel.setViewAdapter(subAdapter);
    rightWheel.setCurrentItem(subIndex);
  }

  /**
   * 寻找父对象在父列表中的索引
   */
  private void findLevelIndex() {
    // When no code matches, levelIndex keeps its earlier value, which is 0 at first.
    levels = BasicDataManager.getInstance().getDegreeLevels();
    int size = levels.size();
    for (int i = 0; i < size; i++) {
      LevelBean level = levels.get(i);
      if (level != null && level.code == selectedLevel.code) {
        levelIndex = i;
        break;
      }
    }

  }

  /**
   * @param jumpIndex 是否需要移动子对象在子列表中的索引
   */
  private void loadSubLevels(boolean jumpIndex) {
    // A positive code builds the right list from the parent's row to the end of the degree list,
    // skipping null entries. Otherwise the right wheel gets the whole list at row 0.
    if (selectedSubLevel.code > 0) {
      subLevels = new ArrayList<LevelBean>();
      boolean append = false;
      boolean breakFlag = false;
      int size = levels.size();
      for (int index = 0; index < size; index++) {
        LevelBean level = levels.get(index);
        if (level == null) {
          continue;
        }
        if (index == levelIndex) {
          append = true;
          // code为201时只加入该项后结束
          if (level.code == 201L) {
            breakFlag = true;
          }
        }
        if (append) {
          subLevels.add(level);
        }
        // Example: codes [a, b, c, d], levelIndex 1 and a second code of d give the right list [b,
        // c, d] and subIndex 2. A match before levelIndex gives subIndex 0, because the list is
        // still empty at that point.
        if (jumpIndex && level.code == selectedSubLevel.code) {
          // On the match subLevels ends with that entry, so subIndex is its row in the right list.
          subIndex = subLevels.size() == 0 ? 0 : subLevels.size() - 1;
        }
        if (breakFlag) {
          break;
        }
      }
    } else {
      subIndex = 0;
      subLevels = BasicDataManager.getInstance().getDegreeLevels();
    }
  }

  private void dismissDialog() {
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
  }

  private static class LevelListAdapter extends AbstractWheelTextAdapter {

    private List<LevelBean> items;

    protected LevelListAdapter(Context context, List<LevelBean> items) {
      super(context, R.layout.item_single_column, 0);
      // A null list shows as an empty wheel instead of failing in getItemsCount.
      this.items = items == null ? new ArrayList<LevelBean>() : items;
      setItemTextResource(R.id.tv_item_name);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
      return super.getItem(index, cachedView, parent);
    }

    @Override
    public int getItemsCount() {
      return items.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
      return items.get(index).name;
    }

  }

}
