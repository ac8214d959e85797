package com.mitera.bradelia.views.wheelview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lordera.ui.wheel.WheelView;
import com.lordera.ui.wheel.adapter.AbstractWheelTextAdapter;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with one wheel of levels (a degree, a company size, a job status); confirming tells the
 * callback the chosen level with the id of the field the picker was opened for.
 */
public class WheelPicker {

    public interface Callback {
        void onLevelSelected(LevelBean level, int resId);
    }

    private final Activity activity;
    private final int resId;
    private Callback callback;
    private List<LevelBean> data = new ArrayList<>();
    private String title;
    private LevelBean selected;

    public WheelPicker(Activity activity, int resId) {
        this.activity = activity;
        this.resId = resId;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setData(List<LevelBean> data) {
        this.data = data != null ? data : new ArrayList<LevelBean>();
    }

    public void setItems(List<LevelBean> data) {
        setData(data);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The level the wheel opens on (matched by code). */
    public void setSelected(LevelBean level) {
        selected = level;
    }

    public void setSelectedItem(LevelBean level) {
        setSelected(level);
    }

    public void setSelectedLevel(LevelBean level) {
        setSelected(level);
    }

    /** The kind of list shown (a degree, a status ...); the levels given with setData are shown as they are. */
    public void setType(int type) {
    }

    public void setMode(int mode) {
    }

    public void show() {
        if (activity.isFinishing()) return;
        final WheelView wheel = new WheelView(activity);
        wheel.setViewAdapter(new AbstractWheelTextAdapter(activity, android.R.layout.simple_list_item_1, android.R.id.text1) {
            @Override
            public int getItemsCount() {
                return data.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return data.get(index).name;
            }
        });
        for (int i = 0; selected != null && i < data.size(); i++) {
            if (data.get(i).code == selected.code) {
                wheel.setCurrentItem(i);
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(wheel)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LevelBean level = LList.getElement(data, wheel.getCurrentItem());
                        if (callback != null && level != null) {
                            callback.onLevelSelected(level, resId);
                        }
                    }
                })
                .show();
    }
}
