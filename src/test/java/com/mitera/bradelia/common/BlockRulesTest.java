/*
 * Checks how BlockDialogManager splits server block pages and dialogs between its immediate and
 * its delayed show calls, under Robolectric. Each test builds a GetStartedActivity as host and
 * gives the manager one page or dialog with a set call. It then asserts which show call returns
 * true and what opens: a started BlockActivity for pages, or the latest dialog for dialogs. The
 * assertions rely on each set call deciding what the next show calls see.
 */
package com.mitera.bradelia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mitera.bradelia.module.block.BlockActivity;
import com.mitera.bradelia.module.login.activity.GetStartedActivity;

import net.bradelia.api.bean.ServerBlockDialog;
import net.bradelia.api.bean.ServerBlockPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Which block pages and dialogs open at once and which wait until the user acts. */
@RunWith(RobolectricTestRunner.class)
public class BlockRulesTest {

    /**
     * Builds a bare page with only the two fields the manager's choice is tested on; every other
     * field keeps its default.
     */
    private static ServerBlockPage page(int templateId, int actionType) {
        ServerBlockPage page = new ServerBlockPage();
        page.templateId = templateId;
        page.actionType = actionType;
        return page;
    }

    /** Templates 1 and 7 block nothing; a blocked page opens either at once or only when delayed, per actionType. */
    @Test
    public void aBlockedPageOpensOnlyOnItsOwnStep() {
        GetStartedActivity host = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        // Drops the activities started while the host was set up, so the later null check proves
        // that showImmediatePage started nothing.
        shadowOf(host).clearNextStartedActivities();
        BlockDialogManager manager = new BlockDialogManager(host);

        // Both price templates go in with actionType 0, and neither show call returns true for
        // either.
        for (int template : new int[]{ServerBlockPage.TEMPLATE_VIP_PRICE, ServerBlockPage.TEMPLATE_JOB_CHAT_PRICE}) {
            manager.setBlockPage(page(template, 0), 1L);
            assertFalse(manager.showImmediatePage());
            assertFalse(manager.showDelayedPage());
        }

        // actionType 1 makes the page delayed: the immediate call refuses it and starts nothing,
        // and only the delayed call opens BlockActivity.
        manager.setBlockPage(page(ServerBlockPage.TEMPLATE_DELAY, 1), 1L);
        assertFalse(manager.showImmediatePage());
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(manager.showDelayedPage());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BlockActivity.class.getName(), started.getComponent().getClassName());
        // The default of true makes this assertion fail if the extra is absent, so it shows the
        // delayed page was started with the flag set to false.
        assertFalse(started.getBooleanExtra(com.mitera.bradelia.config.AppConstants.dataBoolean, true));

        // actionType 0 with the new-VIP template is the reverse case: the delayed call refuses it
        // and the immediate call shows it.
        manager.setBlockPage(page(ServerBlockPage.TEMPLATE_NEW_VIP, 0), 1L);
        assertFalse(manager.showDelayedPage());
        assertTrue(manager.showImmediatePage());
    }

    /** An immediate dialog can't be cancelled; a dialog without a title is not shown. */
    @Test
    public void anImmediateDialogCannotBeDismissedAndAnEmptyOneIsNotShown() {
        GetStartedActivity host = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        BlockDialogManager manager = new BlockDialogManager(host);

        // No fields are set, so the title is null and the immediate call rejects the dialog.
        ServerBlockDialog empty = new ServerBlockDialog();
        manager.setBlockDialog(empty);
        assertFalse(manager.showImmediateDialog());

        ServerBlockDialog delayed = new ServerBlockDialog();
        delayed.title = "Upgrade to chat";
        // actionType 1 makes the dialog a delayed one, which is shown cancelable.
        delayed.actionType = 1;
        manager.setBlockDialog(delayed);
        assertFalse(manager.showImmediateDialog());
        assertTrue(manager.showDelayedDialog());
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());

        // actionType keeps its default of 0, so the dialog is immediate and is shown not
        // cancelable.
        ServerBlockDialog immediate = new ServerBlockDialog();
        immediate.title = "Upgrade to chat";
        manager.setBlockDialog(immediate);
        assertFalse(manager.showDelayedDialog());
        assertTrue(manager.showImmediateDialog());
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }
}
