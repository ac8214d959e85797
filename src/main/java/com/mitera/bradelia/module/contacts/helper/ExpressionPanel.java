/*
 * Builds a paged expression picker in which five grids, one per icon group from
 * ExpressionResources, become the pages of a ViewPager. Tapping a cell inserts that group's
 * expression name at the input's cursor, except for a grid's last cell, which deletes the
 * character before the cursor. A row of dots is rebuilt on each page change to mark the current
 * page. bindExpressionPanel does all the wiring in one call, using the Context given to the
 * constructor to inflate grids and create dots.
 */
package com.mitera.bradelia.module.contacts.helper;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import com.mitera.bradelia.R;
import com.mitera.bradelia.utils.ExpressionResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ExpressionPanel {
    /**
     * One grid per expression group; the size 5 must match the five hard-coded cases in both
     * switches below.
     */
    private GridView[] gridViews = new GridView[5];

    private Context context;

    public ExpressionPanel(Context context) {
        this.context = context;
    }

    /**
     * Inflates new grids on every call and overwrites the array, so the pager and listeners set
     * here refer only to the newest grids.
     */
    public void bindExpressionPanel(final EditText mInputView, ViewPager expressionView,
                                    final LinearLayout pageIndicator) {

        final List<GridView> list = new ArrayList<GridView>();
        LayoutInflater factory = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //进行数据填充，显示表情的内容
        for (int i = 0; i < gridViews.length; i++) {
            gridViews[i] = (GridView) factory.inflate(R.layout.item_expression_grid, null);
        }

        for (int i = 0; i < 5; i++) {
            int[] groupIcons = null;
            switch (i) {
                case 0:
                    groupIcons = ExpressionResources.expressionIconsGroup1;
                    break;
                case 1:
                    groupIcons = ExpressionResources.expressionIconsGroup2;
                    break;
                case 2:
                    groupIcons = ExpressionResources.expressionIconsGroup3;
                    break;
                case 3:
                    groupIcons = ExpressionResources.expressionIconsGroup4;
                    break;
                case 4:
                    groupIcons = ExpressionResources.expressionIconsGroup5;
                    break;
            }
            // A group with no icons keeps a grid without an adapter, and that grid's click
            // listener then does nothing because it checks for a null adapter.
            if (groupIcons == null) {
                continue;
            }

            // Each map's "icon" value, an int drawable id, is bound to the cell's image view; a
            // cell's position here is the index later used to look up its expression name.
            List<Map<String, Object>> listGroupIcons = new ArrayList<Map<String, Object>>();
            for (int groupIcon : groupIcons) {
                Map<String, Object> showitem = new HashMap<String, Object>();
                showitem.put("icon", groupIcon);
                listGroupIcons.add(showitem);
            }
            SimpleAdapter saItemsGroupIcons = new SimpleAdapter(context, listGroupIcons, R.layout.item_expression_icon,
                    new String[]{"icon"}, new int[]{R.id.iv_express_icon});
            gridViews[i].setAdapter(saItemsGroupIcons);
        }

        //配置
        for (int i = 0; i < gridViews.length; i++) {
            // Final copy of the loop index so the listener can capture which group's name array to
            // read.
            final int pageIndex = i;
            //监听
            gridViews[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos,
                                        long id) {
                    ListAdapter adapter = gridViews[pageIndex].getAdapter();
                    if (adapter != null) {
                        int count = adapter.getCount();
                        // The last cell of each grid acts as backspace, and any other position p
                        // reads entry p of that page's name array, so each name array needs at
                        // least count - 1 entries.
                        if (mInputView != null) {
                            //退格
                            if (pos == (count - 1)) {
                                int selection = mInputView.getSelectionStart();
                                // Returns when the cursor lies beyond the text; a cursor of 0
                                // falls through but deletes nothing.
                                if (selection > mInputView.getText().toString().length()) {
                                    return;
                                }
                                if (selection > 0) {
                                    // Rebuilds the text without the character before the cursor,
                                    // so "abc" with the cursor at 2 becomes "ac". Replacing the
                                    // text moves the cursor, so it is set back one place left,
                                    // here to 1.
                                    mInputView.setText(new StringBuilder()
                                            .append(mInputView.getText().toString())
                                            .deleteCharAt(selection - 1));
                                    mInputView
                                            .setSelection(selection - 1);
                                }
                            } else {
                                String expressionName = "";
                                switch (pageIndex) {
                                    case 0:
                                        expressionName = ExpressionResources.expressionNamesGroup1[pos];
                                        break;
                                    case 1:
                                        expressionName = ExpressionResources.expressionNamesGroup2[pos];
                                        break;
                                    case 2:
                                        expressionName = ExpressionResources.expressionNamesGroup3[pos];
                                        break;
                                    case 3:
                                        expressionName = ExpressionResources.expressionNamesGroup4[pos];
                                        break;
                                    case 4:
                                        expressionName = ExpressionResources.expressionNamesGroup5[pos];
                                        break;
                                }

                                //输入表情到输入框
                                Editable edit = mInputView.getEditableText();
                                // Inserts at the cursor only when it lies inside the text. A
                                // cursor at the end, such as 3 in "abc", or a negative one appends
                                // instead.
                                SpannableString spannableString = new SpannableString(expressionName);
                                int startIndex = mInputView.getSelectionStart();

                                if (startIndex >= 0 && startIndex < mInputView.length()) {
                                    edit.insert(startIndex, spannableString);//添加表情
                                } else {
                                    edit.append(spannableString);
                                }
                            }
                        }
                    }
                }
            });

            // Pages follow group order, so a page's position equals the pageIndex used for its
            // name lookup.
            list.add(gridViews[i]);
        }

        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Uses the grid built above as the page and returns it as its key, which
                // isViewFromObject matches by identity.
                container.addView(list.get(position));
                return list.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (position < list.size()) {
                    container.removeView(list.get(position));
                }
            }
        };

        // Without a pager nothing is bound and no dots are drawn.
        if (expressionView != null) {
            expressionView.setAdapter(pagerAdapter);
            expressionView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    updatePageIndicator(context, pageIndicator, list.size(), position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Draws the dots for the first page here, because onPageSelected fires only on later
            // page changes.
            updatePageIndicator(context, pageIndicator, list.size(), 0);
        }
    }

    /**
     * 根据当前选中的页刷新表情面板的页码指示点
     */
    private void updatePageIndicator(Context context, LinearLayout pageIndicator, int pageCount, int selectedPostion) {
        // Re-creates one dot per page on every call and colours only the selected index green, so
        // pageCount 5 with index 2 gives a green third dot. It returns early when the index is out
        // of range or there is no indicator layout.
        if (selectedPostion >= pageCount || pageIndicator == null) {
            return;
        }
        pageIndicator.removeAllViews();
        // Dot size and margins are raw pixels shared by all dots: 10x10 with 3 on each side.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
        params.leftMargin = 3;
        params.rightMargin = 3;
        for (int i = 0; i < pageCount; i++) {
            View iv = new View(context);
            iv.setLayoutParams(params);
            if (selectedPostion == i) {
                iv.setBackgroundResource(R.mipmap.ic_point_green);
            } else {
                iv.setBackgroundResource(R.mipmap.ic_point_gray);
            }
            pageIndicator.addView(iv);
        }
    }

}
