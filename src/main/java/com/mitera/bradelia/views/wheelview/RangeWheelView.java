/*
 * Builds its rows from the abstract getLevels on each show and keeps them in levels, so the first
 * wheel, subLevels and the confirm handler all index the same list. A change on the first wheel
 * swaps the second wheel's adapter to the new row's sub-levels and resets that wheel to row 0.
 * Opening maps the given codes to rows through getPosition and getSubPosition, placing the second
 * wheel only after the first. It then builds a fresh dialog around the two reused wheels, and
 * confirming checks isSelectable before calling the listener.
 */
package com.mitera.bradelia.views.wheelview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lordera.ui.wheel.OnWheelChangedListener;
import com.lordera.ui.wheel.WheelView;
import com.lordera.ui.wheel.adapter.AbstractWheelTextAdapter;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with two wheels: the first shows the levels of getLevels (a year, a start), the second
 * the sub-levels of the level chosen in the first (a month, an end). Confirming a pair that
 * isSelectable accepts tells the listener.
 */
public abstract class RangeWheelView {

    /** Told the chosen pair (the screens name it onSelected or onRangeSelected). */
    public interface Listener {
        /**
         * Callers use onSelected, whose default forwards to onRangeSelected, which does nothing by
         * default, so an implementation overrides one of the two.
         */
        default void onSelected(LevelBean first, LevelBean second) {
            onRangeSelected(first, second);
        }

        default void onRangeSelected(LevelBean first, LevelBean second) {
        }
    }

    protected final Context context;
    protected final WheelView firstWheel;
    protected final WheelView secondWheel;
    private Listener listener;
    /**
     * Empty until the first show, so subLevels yields an empty list before then.
     */
    private List<LevelBean> levels = new ArrayList<>();

    public RangeWheelView(Context context) {
        this.context = context;
        firstWheel = new WheelView(context);
        secondWheel = new WheelView(context);
        firstWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Without this the second wheel would keep showing the sub-levels of the previous
                // first row.
                secondWheel.setViewAdapter(new LevelAdapter(subLevels()));
                secondWheel.setCurrentItem(0);
            }
        });
    }

    public abstract List<LevelBean> getLevels();

    public abstract boolean isSelectable(LevelBean firstLevel, LevelBean secondLevel);

    /** The first wheel's row of a code. */
    public abstract int getPosition(int code);

    /** The second wheel's row of a code, under the first wheel's current row. */
    public abstract int getSubPosition(int code);

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setOnSelectedListener(Listener listener) {
        setListener(listener);
    }

    private List<LevelBean> subLevels() {
        LevelBean first = LList.getElement(levels, firstWheel.getCurrentItem());
        // A missing first row yields an empty list, so the second wheel shows no rows instead of
        // failing.
        return first != null ? first.subLevelModeList : new ArrayList<LevelBean>();
    }

    /** Opens on the code (both wheels read their row from it). */
    public void show(int code, String title) {
        show(code, code, title);
    }

    /** Opens on the first and second level of the list given. */
    public void show(List<LevelBean> selected, String title) {
        LevelBean first = LList.getElement(selected, 0);
        LevelBean second = LList.getElement(selected, 1);
        // A missing entry in the list opens on code 0.
        show(first != null ? (int) first.code : 0, second != null ? (int) second.code : 0, title);
    }

    private void show(int firstCode, int secondCode, String title) {
        levels = getLevels();
        firstWheel.setViewAdapter(new LevelAdapter(levels));
        // The first wheel's row is set before the second wheel's adapter is built, because
        // subLevels and getSubPosition both read firstWheel.getCurrentItem(); a negative row from
        // a subclass is raised to 0.
        firstWheel.setCurrentItem(Math.max(getPosition(firstCode), 0));
        secondWheel.setViewAdapter(new LevelAdapter(subLevels()));
        secondWheel.setCurrentItem(Math.max(getSubPosition(secondCode), 0));
        for (WheelView wheel : new WheelView[]{firstWheel, secondWheel}) {
            // The wheels are reused across shows and can still sit in the previous dialog's
            // layout. Adding a view that already has a parent throws IllegalStateException, so
            // each wheel is detached first.
            if (wheel.getParent() instanceof ViewGroup) ((ViewGroup) wheel.getParent()).removeView(wheel);
        }
        LinearLayout wheels = new LinearLayout(context);
        // Zero width with weight 1 splits the row evenly between the two wheels.
        wheels.addView(firstWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(secondWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(wheels)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LevelBean first = LList.getElement(levels, firstWheel.getCurrentItem());
                        LevelBean second = LList.getElement(subLevels(), secondWheel.getCurrentItem());
                        // isSelectable gets the two looked-up levels unchecked, so it must handle
                        // a null itself; a pair it rejects closes the dialog without telling the
                        // listener.
                        if (listener != null && isSelectable(first, second)) {
                            listener.onSelected(first, second);
                        }
                    }
                })
                .show();
    }

    private class LevelAdapter extends AbstractWheelTextAdapter {
        private final List<LevelBean> items;

        LevelAdapter(List<LevelBean> items) {
            super(RangeWheelView.this.context, android.R.layout.simple_list_item_1, android.R.id.text1);
            this.items = items;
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
