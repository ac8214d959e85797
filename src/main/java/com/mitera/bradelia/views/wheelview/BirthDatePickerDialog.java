/*
 * Builds and shows a bottom dialog with two wheels for picking a birth year and month, and reports
 * the choice as two strings. The constructor fills the year and month lists once. show cuts a year
 * and month from the birthday string to preselect rows, inflates the layout, binds each list to a
 * wheel and opens the dialog. The wheels are kept in fields so onClick can read their current
 * rows, and those rows index the same lists directly.
 */
package com.mitera.bradelia.views.wheelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.utils.DateUtils;
import com.mitera.bradelia.views.ViewDialog;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.lordera.ui.wheel.WheelView;
import com.lordera.ui.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class BirthDatePickerDialog implements View.OnClickListener {

  /**
   * Year labels, newest first; the index of each label equals its row on the year wheel.
   */
  private final List<String> years = new ArrayList<>();
  private final List<String> months = new ArrayList<>();
  private OnBirthDatePickedListener listener;
  private ViewDialog dialog;
  private Context context;
  private WheelView yearWheel;
  private WheelView monthWheel;

  public interface OnBirthDatePickedListener {
    void onDatePicked(String year, String month);
  }

  public BirthDatePickerDialog(Context context) {
    this.context = context;
    // With current year Y, the list runs from Y-15 down to Y-49, which is 35 entries because the
    // loop includes both ends.
    int year = DateUtils.getCurrentYear() - 15;
    int limit = year - 34;
    for (int i = year; i >= limit; i--) {
      years.add(String.valueOf(i));
    }
    // Months are zero-padded to two digits, "01" to "12", so they match the two characters cut
    // from the birthday string in show.
    for (int i = 1; i < 13; i++) {
      if (i < 10) {
        months.add("0" + i);
      } else {
        months.add(String.valueOf(i));
      }
    }
  }

  public void setListener(OnBirthDatePickedListener listener) {
    this.listener = listener;
  }

  public void show(String birthday) {
    // A string shorter than six characters cannot yield a year and a month, so a fixed default is
    // used; it splits into "1992" and "06".
    if (LText.empty(birthday) || birthday.length() < 6) {
      birthday = "19920601";
    }

    String year = birthday.substring(0, 4);
    String month = birthday.substring(4, 6);

    // A year outside the 35-entry range is not found, so the year wheel falls back to row 0, the
    // newest year.
    int yearPosition = findPosition(year, years);
    int monthPosition = findPosition(month, months);

    View layout = LayoutInflater.from(context).inflate(R.layout.view_double_wheel, null);
    yearWheel = (WheelView) layout.findViewById(R.id.wv_left_wheel);
    monthWheel = (WheelView) layout.findViewById(R.id.wv_right_wheel);
    TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
    tv_title.setText("选择出生年月");

    yearWheel.setVisibleItems(5);
    yearWheel.setWheelBackground(R.drawable.bg_wheel_holo);
    yearWheel.setWheelForeground(R.drawable.bg_wheel_val_holo);
    yearWheel.setShadowColor(1895825407, 2013265919, 1895825407);
    yearWheel.setDrawShadows(true);
    yearWheel.setViewAdapter(new StringListAdapter(context, years));
    yearWheel.setCurrentItem(yearPosition);

    monthWheel.setVisibleItems(5);
    monthWheel.setWheelBackground(R.drawable.bg_wheel_holo);
    monthWheel.setWheelForeground(R.drawable.bg_wheel_val_holo);
    monthWheel.setShadowColor(1895825407, 2013265919, 1895825407);
    monthWheel.setDrawShadows(true);
    monthWheel.setViewAdapter(new StringListAdapter(context, months));
    monthWheel.setCurrentItem(monthPosition);

    layout.findViewById(R.id.tv_cancel).setOnClickListener(this);
    layout.findViewById(R.id.iv_ok).setOnClickListener(this);

    dialog = new ViewDialog(context, R.style.BottomViewTheme_Defalut, layout);
    dialog.setAnimationRes(R.style.BottomToTopAnim);
    dialog.show(true);
  }

  /**
   * Linear search for an exact string match that returns the first matching index. It returns 0
   * when the value is empty or absent, so the wheel always gets a usable row.
   */
  private int findPosition(String year, List<String> years) {
    if (LText.empty(year))
      return 0;
    else if (this.years != null) {
      int size = years.size();
      for (int i = 0; i < size; i++) {
        String listedYear = LList.getElement(years, i);
        if (listedYear != null && listedYear.equals(year))
          return i;
      }
    }
    return 0;
  }

  private void dismissDialog() {
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
  }

  @Override
  public void onClick(View v) {
    // Both buttons close the dialog first. Confirm then reports the labels at the wheels' current
    // rows, so the listener receives strings such as "1990" and "03" rather than indexes.
    switch (v.getId()) {
      case R.id.tv_cancel:
        dismissDialog();
        break;
      case R.id.iv_ok:
        dismissDialog();
        if (listener != null) {
          String year = LList.getElement(years, yearWheel.getCurrentItem());
          String month = LList.getElement(months, monthWheel.getCurrentItem());
          listener.onDatePicked(year, month);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Text adapter that shows a string list in the shared single-column item layout; the row count
   * and the row text both come straight from the list.
   */
  private static class StringListAdapter extends AbstractWheelTextAdapter {

    private List<String> items;

    protected StringListAdapter(Context context, List<String> items) {
      super(context, R.layout.item_single_column, 0);
      this.items = items;
      setItemTextResource(R.id.tv_item_name);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
      return super.getItem(index, cachedView, parent);
    }

    @Override
    public int getItemsCount() {
      return LList.getCount(items);
    }

    @Override
    protected CharSequence getItemText(int index) {
      return LList.getElement(items, index);
    }
  }
}
