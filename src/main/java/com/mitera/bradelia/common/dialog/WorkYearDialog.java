/*
 * Shows an alert titled by setTitle. Its Pick button opens a WheelWorkYearPicker and passes the
 * picked date to the listener, and its Delete button, present only in mode 0, reports a deletion.
 * The server data is only checked for null. Title and mode are read when show runs, so their
 * setters must come first; the listener is read when a button or the picker fires.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mitera.bradelia.views.wheelview.WheelWorkYearPicker;

import net.bradelia.api.bean.ServerGeekModifyWorkYearDialog;

/**
 * Asks the geek to update the date work started. "Pick" opens the year and month wheels and hands
 * the date (yyyyMMdd, 0 for a fresh graduate) to the listener; mode 0 also offers "Delete".
 */
public class WorkYearDialog {

    private final Activity activity;
    private final ServerGeekModifyWorkYearDialog data;
    private String title;
    private int mode;
    private OnWorkYearSelectedListener listener;

    public WorkYearDialog(Activity activity, ServerGeekModifyWorkYearDialog data) {
        this.activity = activity;
        this.data = data;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(OnWorkYearSelectedListener listener) {
        this.listener = listener;
    }

    /** Whether the dialog was shown. */
    public boolean show() {
        // Returning false tells the caller that nothing appeared, for example when no dialog data
        // came from the server.
        if (activity == null || activity.isFinishing() || data == null) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setPositiveButton("Pick", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picker is a second step, opened after the alert has closed on the
                        // Pick click.
                        WheelWorkYearPicker picker = new WheelWorkYearPicker(activity);
                        picker.setListener(new WheelWorkYearPicker.OnWorkYearPickedListener() {
                            @Override
                            public void onWorkYearPicked(String next, long workDate, boolean isGraduation) {
                                if (listener != null) {
                                    // Only workDate is passed on, always with isDelete false; the
                                    // picker's text and graduation flag are not forwarded.
                                    listener.onSelected(workDate, false);
                                }
                            }
                        });
                        picker.show(0);
                    }
                });
        // mode defaults to 0, so Delete appears unless setMode was given another value.
        if (mode == 0) {
            builder.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        // Delete sends workTime 0 with isDelete true. Since 0 is also the
                        // fresh-graduate date, listeners must tell the two apart by the flag.
                        listener.onSelected(0, true);
                    }
                }
            });
        }
        builder.show();
        return true;
    }

    public interface OnWorkYearSelectedListener {
        void onSelected(long workTime, boolean isDelete);
    }
}
