/*
 * Shows a bottom dialog listing report reasons from BasicDataManager with a trailing cancel row.
 * It passes the chosen reason's code to a listener, together with the friend and job ids given
 * when the dialog was opened. Each call first closes any dialog still open, so only one is shown
 * at a time. A tap always closes the dialog, and only entries with a positive code reach the
 * listener.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.ViewDialog;
import com.zalsara.lbase.adapter.LBaseAdapter;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class BlacklistHelper {
    private ViewDialog dialog;
    private BlacklistListener listener;

    /**
     * Renders LevelBean rows; LBaseAdapter hands over the row's item as an Object, which is cast
     * here.
     */
    private static class ReasonAdapter extends LBaseAdapter {

        public ReasonAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, Object data, LayoutInflater inflater) {
            return bindView(position, convertView, (LevelBean) data, inflater);
        }

        public View bindView(int position, View convertView, LevelBean data, LayoutInflater inflater) {
            ReasonHolder holder;
            // New rows get a ReasonHolder stored in the view's tag, and recycled rows reuse it.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_report_data_view, null);
                holder = new ReasonHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ReasonHolder) convertView.getTag();
            }
            if (data != null) {
                holder.text.setText(data.name);
                // the cancel entry (code <= 0) is shown in blue
                if (data.code <= 0) {
                    holder.text.setTextColor(Color.BLUE);
                } else {
                    holder.text.setTextColor(ContextCompat.getColor(getContext(), R.color.text_c6));
                }
            }
            return convertView;
        }

        static class ReasonHolder {
            MTextView text;

            ReasonHolder(View view) {
                text = (MTextView) view.findViewById(R.id.tv_report_name);
            }
        }
    }

    public void setListener(BlacklistListener listener) {
        this.listener = listener;
    }

    public void showReasons(Context context, final long friendId, final long jobId) {

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // A null or finishing activity gets no dialog; any earlier one has already been closed
        // above.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }

        List<LevelBean> reports = BasicDataManager.getInstance().getReports();
        // The cancel row is added only when LList.isEmpty reports entries, so an empty or missing
        // list gets no cancel row.
        if (!LList.isEmpty(reports)) {
            // trailing cancel entry; code 0 is ignored on click
            reports.add(new LevelBean(0L, "取消"));
        }

        View dialogView = LayoutInflater.from(context).inflate(R.layout.view_report_dialog, null);
        ListView itemsView = (ListView) dialogView.findViewById(R.id.list_view);
        ReasonAdapter adapter = new ReasonAdapter(context, reports);
        itemsView.setAdapter(adapter);
        itemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closing comes first, so the dialog goes away even for the cancel row, whose code
                // 0 then fails the positive check below.
                dialog.dismiss();
                Object item = parent.getItemAtPosition(position);
                if (item != null && item instanceof LevelBean) {
                    LevelBean bean = (LevelBean) item;
                    // listener is read at tap time, so setListener called after showing still
                    // applies; position is the row index in the list view.
                    if (listener != null && bean.code > 0) {
                        listener.onReasonSelected(position, friendId, jobId, bean.code);
                    }
                }
            }
        });

        dialog = new ViewDialog(context, R.style.BottomViewTheme_Defalut, dialogView);
        dialog.setAnimationRes(R.style.BottomToTopAnim);
        dialog.show(true);
    }

    /** Told the reason chosen (the screens name it onReasonSelected or onSelected). */
    public interface BlacklistListener {
        /**
         * Calling onReasonSelected ends in onSelected unless it is overridden, so an
         * implementation may override either name.
         */
        default void onReasonSelected(int position, long friendId, long jobId, long code) {
            onSelected(position, friendId, jobId, code);
        }

        default void onSelected(int position, long friendId, long jobId, long code) {
        }
    }

    /**
     * Same as showReasons.
     */
    public void show(Context context, long friendId, long jobId) {
        showReasons(context, friendId, jobId);
    }
}
