/*
 * Shows a two-wheel cascading picker over a two-level list: the left wheel lists parent entries
 * and the right wheel lists the sub-entries of the chosen parent. setLevels, and optionally
 * setSelectedLevel, must be called before show. show copies the parents, locates the preselected
 * sub-entry by code, builds both wheels and wires a left-wheel listener that swaps the right
 * wheel's data. rightLevels holds the list the right wheel currently displays, so onClick can map
 * the right row back to an entry and hand it to the listener together with the position given at
 * construction.
 */
package com.mitera.bradelia.views.wheelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.ViewDialog;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.lordera.ui.wheel.OnWheelChangedListener;
import com.lordera.ui.wheel.WheelView;
import com.lordera.ui.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

//主要用于显示level类型的城市，该城市有二级
public class CityLevelWheelDialog implements View.OnClickListener {

  private LayoutInflater inflater;
  private Context context;
  private ViewDialog dialog;
  /**
   * Opaque caller value, passed back unchanged with every pick.
   */
  private int position;
  private List<LevelBean> levels;
  /**
   * When true, locateSelection prepends a clear entry to the left list; this field is read only
   * inside show.
   */
  private boolean showClearOption;
  private String title = "工作城市";
  private List<LevelBean> leftLevels;
  private List<LevelBean> rightLevels;
  private WheelView rightWheel;
  private LevelBean selectedLevel;
  private OnLevelPickedListener listener;

  public interface OnLevelPickedListener {
    void onLevelPicked(LevelBean level, int position);
  }

  public CityLevelWheelDialog(Context context, int position) {
    this.context = context;
    this.position = position;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public void setListener(OnLevelPickedListener listener) {
    this.listener = listener;
  }

  public void setLevels(List<LevelBean> levels) {
    this.levels = levels;
  }

  public void setSelectedLevel(LevelBean selectedLevel) {
    this.selectedLevel = selectedLevel;
  }

  public void show() {
    // With no levels nothing is shown at all, so the caller gets no callback.
    if (LList.getCount(levels) > 0) {
      //1、构建级联选择器的左轮数据源以及右轮数据源
      leftLevels = new ArrayList<LevelBean>();
      // Copying into a fresh list lets locateSelection insert the clear entry without changing the
      // caller's list.
      for (LevelBean level : levels) {
        leftLevels.add(level);
      }
      int[] selectedIndexs = locateSelection(selectedLevel, showClearOption);

      View root = inflater.inflate(R.layout.view_double_wheel, null);
      MTextView tv_title = (MTextView) root.findViewById(R.id.tv_title);
      tv_title.setText(title);
      //2、初始化左轮
      WheelView leftWheel = (WheelView) root.findViewById(R.id.wv_left_wheel);
      LevelWheelAdapter leftAdapter = new LevelWheelAdapter(context, leftLevels);
      //3、初始化右轮
      rightWheel = (WheelView) root.findViewById(R.id.wv_right_wheel);
      // The right wheel opens on the sub-list of the parent found by locateSelection, so both
      // preselected indexes refer to matching lists.
      rightLevels = leftLevels.get(selectedIndexs[0]).subLevelModeList;
      LevelWheelAdapter rightAdapter = new LevelWheelAdapter(context, rightLevels);
      //初始化两个轮之间的关系
      leftWheel.addChangingListener(new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
          //将级联选择右轮切换为左轮当前项的子级列表
          rightLevels = leftLevels.get(newValue).subLevelModeList;
          bindSubWheel(rightWheel, rightLevels);
        }
      });
      leftWheel.setVisibleItems(5);
      leftWheel.setWheelBackground(R.drawable.bg_wheel_holo);
      leftWheel.setWheelForeground(R.drawable.bg_wheel_val_holo);
      leftWheel.setShadowColor(1895825407, 2013265919, 1895825407);
      leftWheel.setDrawShadows(true);
      leftWheel.setViewAdapter(leftAdapter);
      leftWheel.setCurrentItem(selectedIndexs[0]);
      //设置右轮的显示及初始选中项
      rightWheel.setVisibleItems(5);
      rightWheel.setWheelBackground(R.drawable.bg_wheel_holo);
      rightWheel.setWheelForeground(R.drawable.bg_wheel_val_holo);
      rightWheel.setShadowColor(1895825407, 2013265919, 1895825407);
      rightWheel.setDrawShadows(true);
      rightWheel.setViewAdapter(rightAdapter);
      rightWheel.setCurrentItem(selectedIndexs[1]);

      root.findViewById(R.id.tv_cancel).setOnClickListener(this);
      root.findViewById(R.id.iv_ok).setOnClickListener(this);
      dialog = new ViewDialog(context, R.style.BottomViewTheme_Defalut, root);
      dialog.setAnimationRes(R.style.BottomToTopAnim);
      dialog.show(true);
    }
  }

  private void dismissDialog() {
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
  }

  private void bindSubWheel(WheelView wheel, List<LevelBean> levels) {
    wheel.setViewAdapter(new LevelWheelAdapter(context, levels));
    wheel.setCurrentItem(0);
  }

  @Override
  public void onClick(View v) {
    // Any click closes the dialog. Only the confirm button reports, and only when a listener is
    // set; the result is the sub-entry, not its parent.
    if (listener != null) {
      switch (v.getId()) {
        case R.id.iv_ok:
          // 记住用户对所设置的级联菜单的操作结果，并回调监听器
          int cityIndex = rightWheel.getCurrentItem();
          listener.onLevelPicked(LList.getElement(rightLevels, cityIndex), position);
          break;
        default:
          break;
      }
    }

    dismissDialog();
  }

  /**
   * Scans parents in order and returns {parentIndex, subIndex} for the first sub-entry whose code
   * equals the selected entry's code. It returns {0, 0} when nothing is selected, the name is
   * empty or no code matches. Example: parents [A, B] where B has subs [x, y]; selecting y's code
   * gives {1, 1}.
   */
  private int[] locateSelection(LevelBean selectedLevel, boolean showClearOption) {
    int[] result = new int[]{0, 0};
    if (selectedLevel != null && !LText.empty(selectedLevel.name)) {
      // The clear entry is inserted only on this path, so it exists only when a named selection
      // was supplied. It carries code 0 and one blank sub-entry, so the right wheel still has a
      // row.
      if (showClearOption) {
        LevelBean cityNames = new LevelBean();
        cityNames.code = 0L;
        cityNames.name = "清空";
        LevelBean subLevel = new LevelBean();
        subLevel.code = 0L;
        subLevel.name = "";
        cityNames.subLevelModeList.add(subLevel);
        leftLevels.add(0, cityNames);
      }
      for (int i = 0; i < leftLevels.size(); i++) {
        List<LevelBean> subLevels = leftLevels.get(i).subLevelModeList;
        int size = LList.getCount(subLevels);
        if (size > 0) {
          for (int j = 0; j < size; j++) {
            LevelBean lvModel = subLevels.get(j);
            if (LText.equal(selectedLevel.code, lvModel.code)) {
              return new int[]{i, j};
            }
          }
        }
      }
    }
    return result;
  }

  private static class LevelWheelAdapter extends AbstractWheelTextAdapter {

    private String[] labels;

    /**
     * Builds the labels once. An entry with an empty name or code keeps a null label in its slot,
     * so rows still line up with the list.
     */
    protected LevelWheelAdapter(Context context, List<LevelBean> levels) {
      super(context, R.layout.item_single_column, 0);
      List<LevelBean> tempList = levels;
      if (tempList == null) {
        tempList = new ArrayList<LevelBean>();
      }
      labels = new String[tempList.size()];
      for (int i = 0; i < tempList.size(); i++) {
        final LevelBean lm = tempList.get(i);
        if (!LText.empty(lm.name) && !LText.empty(lm.code)) {
          labels[i] = lm.name;
        }
      }
      // An empty or null list still yields one blank row, so the wheel always has an item.
      if (labels.length == 0) {
        labels = new String[1];
      }
      setItemTextResource(R.id.tv_item_name);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
      return super.getItem(index, cachedView, parent);
    }

    @Override
    public int getItemsCount() {
      return labels.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
      return labels[index];
    }
  }
}
