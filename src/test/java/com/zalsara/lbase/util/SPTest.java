/*
 * Checks that SP keeps a boolean, a long and a string across SP.reload. The test also checks what
 * SP returns for a key that was never written: the caller's default, or an empty string when
 * getString is called without one.
 */
package com.zalsara.lbase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalsara.lbase.AppBuildConfig;
import com.zalsara.lbase.LBase;
import com.zalsara.lbase.application.LApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Flags and timestamps the app keeps in SP survive a reload (the chat service's start reloads
 * it), and keys never written read as the caller's default.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LApplication.class)
public class SPTest {

    @Test
    public void valuesSurviveReloadAndMissingKeysGiveDefaults() {
        // SP.get() is only used after LBase.init has run with the test application.
        LBase.init((LApplication) RuntimeEnvironment.getApplication(), new AppBuildConfig(false), null);
        SP.get().putBoolean("com.mitera.bradelia_UPDATE_DB_TO_V6_0_5", false);
        SP.get().putLong("first_open", 1234L);
        SP.get().putString("history", "a,b");

        // The reads below must come from what was stored, not from values held before the reload.
        SP.reload();

        assertFalse(SP.get().getBoolean("com.mitera.bradelia_UPDATE_DB_TO_V6_0_5", true));
        assertEquals(1234L, SP.get().getLong("first_open", -1));
        assertEquals("a,b", SP.get().getString("history"));
        assertTrue(SP.get().getBoolean("never_written", true));
        // getString without a default gives "" for a missing key.
        assertEquals("", SP.get().getString("never_written"));
        assertEquals(-1L, SP.get().getLong("never_written", -1));
    }
}
