/*
 * Keeps the block dialog and block page sent by the server for one activity, and decides whether
 * and when to show each. Callers store the data through the setters first. They then call the
 * immediate show methods, and later the delayed ones; each returns true only if something was
 * shown or opened. An immediate dialog cannot be cancelled, and it finishes the host activity when
 * its tracker's onStart fires. Only one dialog is held at a time, and showing a new one dismisses
 * the previous one.
 */
package com.mitera.bradelia.common;

import android.app.Activity;

import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.dialog.BlockDialog;
import com.mitera.bradelia.common.interaction.EventTracker;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.block.BlockActivity;

import net.bradelia.api.bean.ServerBlockDialog;
import net.bradelia.api.bean.ServerBlockPage;

/**
 * 弹窗辅助类
 */
public class BlockDialogManager {
    private Activity activity;
    /**
     * The dialog created last. It is kept so that a second show call can dismiss it before
     * building a replacement.
     */
    private BlockDialog currentDialog;
    private ServerBlockDialog blockDialog;
    private ServerBlockPage blockPage;
    /**
     * Passed unchanged to BlockActivity together with blockPage; this class never reads it.
     */
    private long blockTime;

    public void setBlockDialog(ServerBlockDialog blockDialog) {
        this.blockDialog = blockDialog;
    }

    public void setBlockPage(ServerBlockPage blockPage, long blockTime) {
        this.blockPage = blockPage;
        this.blockTime = blockTime;
    }

    public BlockDialogManager(Activity activity) {
        this.activity = activity;
    }

    public boolean hasBlockDialog() {
        return blockDialog != null;
    }

    /**
     * This and isDialogDelayed split on the same flag, so at most one of them is true, and both
     * are false when no dialog is set.
     */
    public boolean isDialogImmediate() {
        return hasBlockDialog() && blockDialog.isShowImmediately();
    }

    public boolean isDialogDelayed() {
        return hasBlockDialog() && !blockDialog.isShowImmediately();
    }

    public boolean showImmediateDialog() {
        if (isDialogImmediate()) {
            return showDialog(blockDialog, true);
        }
        return false;
    }

    public boolean showImmediatePage() {
        // The page opens only if it is marked blocked and flagged immediate. showDelayedPage
        // checks the opposite flag, so a stored page can open in only one of the two calls.
        if (blockPage != null && blockPage.isBlocked() && blockPage.isShowImmediately()) {
            openBlockPage(blockPage, blockTime, true);
            return true;
        }
        return false;
    }

    public boolean showDelayedDialog() {
        if (isDialogDelayed()) {
            return showDialog(blockDialog, false);
        }
        return false;
    }

    public boolean showDelayedPage() {
        if (blockPage != null && blockPage.isBlocked() && !blockPage.isShowImmediately()) {
            openBlockPage(blockPage, blockTime, false);
            return true;
        }
        return false;
    }

    private boolean showDialog(final ServerBlockDialog dialog, final boolean immediate) {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        currentDialog = new BlockDialog(activity, new EventTracker() {
            @Override
            public void onExposure(long friendId, int noPermission, long geekId, long bossId, int source) {

            }

            @Override
            public void onStart() {
                // For an immediate dialog the host activity is finished when the dialog reports
                // onStart; a delayed dialog leaves the activity open.
                if (immediate) {
                    ActivityNavigator.finishActivity(activity);
                }
            }

            @Override
            public void onReport(int reportId, long exposureId, long friendId, int noPermission, String reportType) {

            }
        });
        // Only immediate dialogs are made non-cancelable; delayed ones keep the dialog's default.
        if (immediate) {
            currentDialog.setCancelable(false);
        }
        currentDialog.setTitle(dialog.title);
        currentDialog.setContent(dialog.content);
        currentDialog.setButtons(dialog.buttonList);
        // If canShow refuses, nothing is displayed and no analytics are sent, but currentDialog
        // still holds the unshown dialog until the next call dismisses it.
        if (currentDialog.canShow()) {
            currentDialog.show();
            // Sends the dialog's analytics payload only after show() has been called.
            Analytics.sendEncoded(dialog.ba);
            return true;
        }
        return false;
    }

    private void openBlockPage(ServerBlockPage page, long time, boolean immediate) {
        BlockActivity.start(activity, page, time, immediate);
    }
}
