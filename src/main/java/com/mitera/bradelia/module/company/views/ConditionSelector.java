/*
 * Renders a list of condition items as check boxes in a caller-supplied LinearLayout and makes
 * them behave as a single-choice group. Callers set the items and the listener, then call render.
 * render clears the container and adds one box per item, tagged with its list index. When the user
 * taps a box, the item is looked up by that tag and reported with the new checked state, and then
 * every other box is unchecked. ConditionItem is the value type, built through its nested builder;
 * only its selectedIndex can change after building.
 */
package com.mitera.bradelia.module.company.views;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.company.entity.CodeNamePair;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class ConditionSelector implements CompoundButton.OnCheckedChangeListener {

    private final LayoutInflater inflater;
    private LinearLayout container;

    /**
     * Sets every child except selectedBtn to unchecked. Each child must be a CompoundButton, which
     * holds as long as only render adds views to the container. These boxes are not being pressed,
     * so the onCheckedChanged calls they trigger are filtered out and never reach the listener.
     */
    private void uncheckOthers(CompoundButton selectedBtn) {
        final int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            CompoundButton btn = (CompoundButton) container.getChildAt(i);
            if (btn != selectedBtn) {
                btn.setChecked(false);
            }
        }
    }

    public interface OnConditionCheckedListener {
        void onItemChecked(CompoundButton view, @NonNull ConditionItem conditionItem, boolean checked);
    }

    private OnConditionCheckedListener listener;
    private List<ConditionItem> items;

    public ConditionSelector setListener(OnConditionCheckedListener listener) {
        this.listener = listener;
        return this;
    }

    public ConditionSelector setItems(List<ConditionItem> items) {
        this.items = items;
        return this;
    }

    public ConditionSelector(@NonNull LinearLayout container) {
        this.inflater = LayoutInflater.from(container.getContext());
        this.container = container;
    }

    /**
     * Returns null, not this, when setItems has not been given a list, and in that case the
     * container is left as it was.
     */
    public ConditionSelector render() {
        if (items == null) {
            return null;
        }

        // Clearing first means a second render replaces the boxes instead of appending another
        // set.
        container.removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.layout_condition_selector,
                    container, false);
            checkBox.setText(items.get(i).name);
            // The tag is the index into items that onCheckedChanged reads back, so items must stay
            // the same list until the next render.
            checkBox.setTag(i);
            checkBox.setOnCheckedChangeListener(this);
            container.addView(checkBox);
        }
        return this;
    }

    /**
     * 获取条件项
     *
     * @param index 按index获取
     * @return ConditionItem
     */
    @Nullable
    public ConditionItem getItem(int index) {
        return LList.getElement(items, index);
    }

    /**
     * 取消已选项
     */
    public void clearSelection() {
        // Unchecks every box. These changes are not presses, so the listener is not told about
        // them.
        final int size = container.getChildCount();
        for (int i = 0; i < size; i++) {
            ((CompoundButton) container.getChildAt(i)).setChecked(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user taps pass this check, which keeps uncheckOthers and clearSelection from
        // feeding back into the listener. For example, with three boxes and a tap on the second,
        // tag 1 selects items.get(1), the listener gets it with checked true, and boxes 0 and 2
        // are then unchecked. Tapping a box that is already checked reports checked false and
        // leaves all boxes clear.
        if (buttonView.isPressed()) {
            if (listener == null) {
                L.e("请设置OnDropDownClickListener监听器");
                // With no listener set, the tap is only logged and uncheckOthers is skipped, so
                // other boxes keep their state.
                return;
            }
            int index = (int) buttonView.getTag();
            ConditionItem currentSelectedItem = items.get(index);
            listener.onItemChecked(buttonView, currentSelectedItem, isChecked);
            //滤掉其他选项
            uncheckOthers(buttonView);
        }
    }


    public static class ConditionItem {

        /**
         * Marked transient, so Java serialization skips it. It starts at -1 until setSelectedIndex
         * is called.
         */
        private transient int selectedIndex = -1;
        private boolean enabled;
        private int code;
        private String name;
        private List<CodeNamePair> pairs;
        private List<String> tags;

        private ConditionItem(ConditionItemBuilder builder) {
            code = builder.code;
            name = builder.name;
            pairs = builder.pairs;
            tags = builder.tags;
            enabled = builder.enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public List<CodeNamePair> getPairs() {
            return pairs;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public static ConditionItemBuilder newBuilder() {
            return new ConditionItemBuilder();
        }

        /**
         * Fields left unset keep Java defaults when build runs: code 0, enabled false, and name,
         * pairs and tags null. The lists are stored by reference, not copied.
         */
        public static final class ConditionItemBuilder {
            private int code;
            private String name;
            private List<CodeNamePair> pairs;
            private List<String> tags;
            private boolean enabled;

            public ConditionItemBuilder setName(String name) {
                this.name = name;
                return this;
            }

            public ConditionItemBuilder setCode(int code) {
                this.code = code;
                return this;
            }

            public ConditionItemBuilder setPairs(List<CodeNamePair> pairs) {
                this.pairs = pairs;
                return this;
            }

            public ConditionItemBuilder setTags(List<String> tags) {
                this.tags = tags;
                return this;
            }

            public ConditionItemBuilder setEnabled(boolean enabled) {
                this.enabled = enabled;
                return this;
            }

            public ConditionItem build() {
                return new ConditionItem(this);
            }
        }
    }
}
