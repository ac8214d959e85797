/*
 * Shows a pickable list of countries or regions parsed from a JSON string resource, with a side
 * quick index for jumping between groups. onCreate prepares the views and starts a worker thread
 * running loadDataTask, which parses and flattens the entries and sends them in a Bundle to
 * dataHandler, whose callback calls setupCountryList to bind the adapter, section decorator and
 * index listener. The decorator, adapter and index listener all read the same flattened list,
 * where each entry's paramName holds its parent group name. The title back button and the back key
 * both close the screen with the same animation.
 */
package com.mitera.bradelia.module.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.login.adapter.CountryListAdapter;
import com.mitera.bradelia.module.login.views.CountrySectionItemDecorator;
import com.mitera.bradelia.module.login.views.QuickIndexView;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryListActivity extends BaseActivity implements View.OnClickListener {

  private MTextView overlayText;
  private RecyclerView countryRecyclerView;
  private QuickIndexView quickIndexView;

  /**
   * Starts this screen for a result with request code 0 and transition animation id 3.
   */
  public static void registerHomeKeyReceiver(Context context) {
    Intent it = new Intent(context, CountryListActivity.class);
    ActivityNavigator.startActivityForResultWithAnim(context, it, 0, 3);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_country_list);
    setTitleWithBack("选择国家或地区", true);
    findViewById(R.id.title_iv_back).setOnClickListener(this);
    countryRecyclerView = (RecyclerView) findViewById(R.id.rv_country);
    quickIndexView = (QuickIndexView) findViewById(R.id.quick_index_view);
    // A white background with its mutated drawable set to alpha 0 makes the bar transparent;
    // mutate() keeps that alpha from reaching other users of the same drawable.
    quickIndexView.setBackgroundColor(Color.WHITE);
    quickIndexView.getBackground().mutate().setAlpha(0);

    // These labels are matched against group names in the JSON, so a label with no matching group
    // is ignored when touched.
    quickIndexView.setIndexer(Arrays.asList(sectionIndexes));
    quickIndexView.setIndexTextColor(ContextCompat.getColor(this, R.color.app_green));
    quickIndexView.setIndexTextSize(Scale.dip2px(this, 9));
    overlayText = (MTextView) findViewById(R.id.tv_overlay);
    overlayText.setVisibility(View.GONE);
    // Parsing runs off the UI thread; the result comes back through dataHandler.
    ThreadUtils.newThread2(loadDataTask).start();
  }

  private void setupCountryList(final List<LevelBean> levels) {
    // With a null or empty list no layout manager or adapter is set, so the screen stays empty.
    if (LList.isEmpty(levels)) return;
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    countryRecyclerView.setLayoutManager(layoutManager);
    CountrySectionItemDecorator decorator = new CountrySectionItemDecorator(this);
    decorator.setSectionProvider(new CountrySectionItemDecorator.SectionTextProvider() {
      @Override
      public String getSectionTitle(int index) {
        // The decorator asks by adapter position, so this returns the parent group name of that
        // row, or an empty string for a null entry.
        LevelBean levelBean = levels.get(index);
        if (levelBean != null) {
          return levelBean.paramName;
        }
        return "";
      }
    });
    countryRecyclerView.addItemDecoration(decorator);
    CountryListAdapter adapter = new CountryListAdapter(this, levels);
    countryRecyclerView.setAdapter(adapter);

    quickIndexView.setOnIndexChangeListener(new QuickIndexView.QuickIndexListener() {
      @Override
      public void onIndexChanged(int index, String tag) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) countryRecyclerView.getLayoutManager();
        if (layoutManager != null) {
          // For example, touching "B" yields the first row whose paramName is "B"; if no group has
          // that name the result is -1 and neither scrolling nor the overlay happens.
          int position = findPositionOf(tag);
          if (position >= 0) {
            // Offset 0 puts the group's first row at the very top.
            layoutManager.scrollToPositionWithOffset(position, 0);
            // Index 0 is the first sectionIndexes label, which has two characters instead of one,
            // so it gets the smaller size.
            if (index == 0) {
              //热门的特殊处理
              overlayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            } else {
              overlayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            }
            overlayText.setVisibility(View.VISIBLE);
            overlayText.setText(tag);
          }
        }
      }

      @Override
      public void onIndexReleased() {
        // The overlay is shown only while the index is pressed.
        overlayText.setVisibility(View.GONE);
      }

      private int findPositionOf(String tag) {
        if (TextUtils.isEmpty(tag)) return -1;
        final int size = levels.size();
        // A linear scan where the first match wins, which is the start of a group because
        // flattening keeps each group's entries together.
        for (int i = 0; i < size; i++) {
          LevelBean levelBean = levels.get(i);
          if (levelBean != null && TextUtils.equals(tag, levelBean.paramName)) {
            return i;
          }
        }
        return -1;
      }
    });
  }

  private Runnable loadDataTask = new Runnable() {
    @Override
    public void run() {
      // The list goes into a Bundle and through dataHandler instead of touching views from this
      // thread.
      List<LevelBean> allLevel = loadCountryList();
      Bundle data = new Bundle();
      // loadCountryList always returns an ArrayList, so the Serializable cast holds.
      data.putSerializable(AppConstants.dataEntity, (Serializable) allLevel);
      Message msg = Message.obtain();
      msg.setData(data);
      dataHandler.sendMessage(msg);
    }
  };

  private Handler dataHandler = ThreadUtils.newMainHandler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      Bundle data = msg.getData();
      if (data != null) {
        // The unchecked cast holds because loadDataTask is the only sender and always stores an
        // ArrayList of LevelBean.
        List<LevelBean> levels = (List<LevelBean>) data.getSerializable(AppConstants.dataEntity);
        setupCountryList(levels);
      }
      // Returning true marks the message as handled.
      return true;
    }
  });


  /**
   * 27 labels: the special first group followed by A to Z.
   */
  private static final String[] sectionIndexes = new String[]{
      "热门", "A", "B", "C", "D", "E", "F", "G",
      "H", "I", "J", "K", "L", "M", "N", "O",
      "P", "Q", "R", "S", "T", "U", "V", "W",
      "X", "Y", "Z"};

  /**
   * Two passes: JSON groups are first parsed into realList, then only their sub-entries are
   * copied, in order, into the result. Because list is filled only after parsing finishes, a
   * JSONException returns an empty list, which setupCountryList ignores.
   */
  private List<LevelBean> loadCountryList() {
    List<LevelBean> list = new ArrayList<>();
    try {
      List<LevelBean> realList = new ArrayList<>();
      String countryListJson = this.getString(R.string.country_list);
      JSONArray array = new JSONArray(countryListJson);
      final int length = array.length();
      for (int i = 0; i < length; i++) {
        JSONObject object = array.optJSONObject(i);
        if (object != null) {
          LevelBean levelBean = new LevelBean();
          levelBean.name = object.optString("name");
          // Group-level fields are kept on the parent, but parents themselves never reach the
          // returned list.
          levelBean.code = object.optLong("code");
          JSONArray subArrays = object.optJSONArray("subLevelModeList");
          final int subLength = subArrays.length();
          for (int j = 0; j < subLength; j++) {
            JSONObject subObject = subArrays.optJSONObject(j);
            if (subObject != null) {
              LevelBean subLevel = new LevelBean();
              // the parent's name serves as the section title
              subLevel.paramName = levelBean.name;
              subLevel.name = subObject.optString("name");
              subLevel.code = subObject.optInt("code");
              levelBean.subLevelModeList.add(subLevel);
            }
          }
          realList.add(levelBean);
        }
      }

      // Group order is preserved, so all entries of one group stay adjacent in the flat list.
      for (LevelBean levelBean : realList) {
        if (levelBean != null && levelBean.subLevelModeList != null) {
          list.addAll(levelBean.subLevelModeList);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return list;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_iv_back:
        // Uses the same animation id 3 as registerHomeKeyReceiver used to open the screen.
        ActivityNavigator.finishActivityWithAnim(this, 3);
        break;
      default:
        break;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      ActivityNavigator.finishActivityWithAnim(this, 3);
      // Returning true consumes the key so the default back handling does not also finish the
      // activity.
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
