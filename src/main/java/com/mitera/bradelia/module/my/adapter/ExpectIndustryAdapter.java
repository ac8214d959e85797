/*
 * Shows expected-industry rows, each with a class name, a badge and a single line of its sub-level
 * names cut to fit the screen width. The LevelBean list is replaceable, and getView fetches each
 * row's entry through getLevel. The row is inflated on demand and its views are looked up on every
 * bind. Each row's sub-level names are gathered into a list, and ImageUtils.getFitWidthText builds
 * the displayed text from that list and a pixel width.
 */
package com.mitera.bradelia.module.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;

import java.util.ArrayList;
import java.util.List;

public class ExpectIndustryAdapter extends BaseAdapter {

    private Context context;
    private List<LevelBean> levelList;

    @Override
    public Object getItem(int position) {
        return getLevel(position);
    }

    public ExpectIndustryAdapter(Context context, List<LevelBean> levelList) {
        this.context = context;
        this.levelList = levelList;
    }

    public void setLevelList(List<LevelBean> levelList) {
        this.levelList = levelList;
    }

    @Override
    public int getCount() {
        return LList.getCount(levelList);
    }

    public LevelBean getLevel(int position) {
        return LList.getElement(levelList, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expect_industry, null);
        }

        MTextView classView  = (MTextView) convertView.findViewById(R.id.tv_position_class);
        MTextView positionsView = (MTextView) convertView.findViewById(R.id.tv_positions);
        MTextView dianzhangzhipin = (MTextView) convertView.findViewById(R.id.tv_dianzhangzhipin);
        LevelBean level = getLevel(position);
        // When no entry exists for the position, a fresh empty View is returned instead of the
        // inflated or recycled row.
        if (level == null) {
            return new View(context);
        }

        // Only an entry whose code equals -2 shows the extra badge view, and all other entries
        // hide it, so recycled rows are reset either way.
        if (LText.equal(level.code, -2L)) {
            dianzhangzhipin.setVisibility(View.VISIBLE);
        } else {
            dianzhangzhipin.setVisibility(View.GONE);
        }

        classView.setText(level.name);
        // subLevelModeList is dereferenced without a null check, so every entry must carry a
        // non-null sub-level list. An empty list yields an empty name list.
        List<LevelBean> positionList = level.subLevelModeList;
        List<String> positionNameList = new ArrayList<>();
        for (int index = 0; index < positionList.size(); ++index) {
            positionNameList.add(positionList.get(index).name);
        }

        // The available width is the display width minus 20dp converted to pixels. For example, on
        // a 1080px-wide screen at density 3, this gives 1080 - 60 = 1020px.
        CharSequence positionNameSq = ImageUtils.getFitWidthText(
                positionsView,
                positionNameList,
                App.get().getDisplayWidth() - Scale.dip2px(context, 20.0F));
        positionsView.setText(positionNameSq);

        return convertView;
    }
}
