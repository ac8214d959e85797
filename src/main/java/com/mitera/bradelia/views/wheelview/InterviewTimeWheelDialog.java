/*
 * Shows a single-wheel picker over a list of interview time entries and returns the chosen entry.
 * Callers set the times, the title and an optional preselection before show. show resolves the
 * starting row with findTimeIndex, turns each entry into a label stored in the labels field, and
 * binds the inner adapter, which reads that field. onClick maps the wheel row back into times, so
 * labels and times must keep the same length and order.
 */
package com.mitera.bradelia.views.wheelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.interview.entity.InterviewDateTimeSelectBean;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.ViewDialog;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.lordera.ui.wheel.WheelView;
import com.lordera.ui.wheel.adapter.AbstractWheelTextAdapter;

import java.util.List;

public class InterviewTimeWheelDialog implements View.OnClickListener {

  private LayoutInflater inflater;
  private Context context;
  private ViewDialog dialog;
  private String title;
  /**
   * Opaque caller value, echoed back with each pick.
   */
  private int position;
  /**
   * Fallback starting row, used when selectedTime is absent or not found; show overwrites it with
   * the resolved row.
   */
  private int selectedIndex;
  private List<InterviewDateTimeSelectBean> times;
  private WheelView wheel;
  private InterviewDateTimeSelectBean selectedTime;
  private OnInterviewTimePickedListener listener;
  private String[] labels;

  public interface OnInterviewTimePickedListener {
    void onTimePicked(InterviewDateTimeSelectBean time, int position);
  }


  public InterviewTimeWheelDialog(Context context, int position) {
    this.context = context;
    this.position = position;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public void setListener(OnInterviewTimePickedListener listener) {
    this.listener = listener;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setTimes(List<InterviewDateTimeSelectBean> times) {
    this.times = times;
  }

  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }

  public void setSelectedTime(InterviewDateTimeSelectBean selectedTime) {
    this.selectedTime = selectedTime;
  }

  public void show() {
    // With an empty or null list nothing is shown and no callback follows.
    if (LList.getCount(times) > 0) {
      selectedIndex = findTimeIndex(times, selectedIndex, selectedTime);
      View root = inflater.inflate(R.layout.view_single_wheel, null);
      MTextView tv_title = (MTextView) root.findViewById(R.id.tv_title);
      tv_title.setText(title);
      labels = new String[times.size()];
      for (int i = 0; i < labels.length; i++) {
        InterviewDateTimeSelectBean time = times.get(i);
        // An entry with an empty content or timestamp keeps a null label, which leaves a blank row
        // in place so indexes still match times.
        if (!LText.empty(time.content) && !LText.empty(time.timestamp)) {
          labels[i] = time.content;
        }
      }
      InterviewTimeWheelDialog.InterviewTimeAdapter adapter = new InterviewTimeWheelDialog.InterviewTimeAdapter(context);
      wheel = (WheelView) root.findViewById(R.id.wv_wheelview);
      wheel.setVisibleItems(5);
      wheel.setWheelBackground(R.drawable.bg_wheel_holo);
      wheel.setWheelForeground(R.drawable.bg_wheel_val_holo);
      wheel.setShadowColor(1895825407, 2013265919, 1895825407);
      wheel.setDrawShadows(true);
      wheel.setViewAdapter(adapter);
      wheel.setCurrentItem(selectedIndex);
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

  @Override
  public void onClick(View v) {
    // Every click closes the dialog. Only confirm with a listener set reports, and it passes the
    // full entry from times, not its label.
    if (listener != null) {
      switch (v.getId()) {
        case R.id.iv_ok:
          InterviewDateTimeSelectBean selectedTime = times.get(wheel.getCurrentItem());
          listener.onTimePicked(selectedTime, position);
          break;
        default:
          break;
      }
    }
    dismissDialog();
  }

  /**
   * 寻找刚刚选择过的时间索引
   */
  private int findTimeIndex(List<InterviewDateTimeSelectBean> times, int selectedIndex, InterviewDateTimeSelectBean context) {
    // A timestamp match takes priority over the stored index. Otherwise the index is clamped from
    // above only: with three times, an index of 5 becomes 2.
    if (context != null) {
      for (int i = 0; i < times.size(); i++) {
        if (LText.equal(context.timestamp, times.get(i).timestamp)) {
          return i;
        }
      }
    }
    if (selectedIndex > times.size() - 1)
      selectedIndex = times.size() - 1;
    return selectedIndex;
  }

  /**
   * Non-static so it can read the outer labels array; its row count and texts therefore follow
   * whatever show built last.
   */
  private class InterviewTimeAdapter extends AbstractWheelTextAdapter {

    protected InterviewTimeAdapter(Context context) {
      super(context, R.layout.item_single_column, 0);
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
