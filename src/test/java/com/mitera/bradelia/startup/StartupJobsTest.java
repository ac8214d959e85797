/*
 * Two Robolectric tests of app start-up. The first grants permissions and sets a device id, drives
 * the splash activity until it finishes, then polls for what the background jobs leave behind:
 * basic data in BasicDataManager, an activate call to the server carrying that id, a registered
 * NetTypeReceiver and a scheduled alarm. The second checks that the main process was set up when
 * the application started, and that the installed default uncaught-exception handler stores a
 * crash as a CrashBean row. The names helper turns a LevelBean list into the names the first test
 * searches.
 */
package com.mitera.bradelia.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lordera.report.ReportManager;
import com.mitera.bradelia.CoreTestSupport;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.exception.CrashBean;
import com.mitera.bradelia.module.launcher.WelcomeActivity;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.receiver.NetTypeReceiver;
import com.mitera.bradelia.startup2.ProcessDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** The background work of the startup chain, and the per-process initialisation and crashes. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    /**
     * Created per test instance; the first test later reads the calls it recorded through callsTo.
     */
    private final StandInServer server = StandInServer.start();

    @Test
    public void startupChainLoadsBasicDataActivatesTheDeviceAndWatchesTheNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the splash screen has nothing to ask and no
        // permission result is needed for the chain to run.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.GET_TASKS,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The same id is matched in the activate call further down.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000042");
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Focus is delivered explicitly rather than relying on setup() to give the window focus.
        activity.onWindowFocusChanged(true);
        // The chain ends at CompleteWork, which leaves the splash screen.
        CoreTestSupport.waitFor(() -> activity.isFinishing());

        // ManagerInitWork: the basic data the server holds.
        CoreTestSupport.waitFor(() -> names(BasicDataManager.getInstance().getDegreeLevels()).contains("本科"));
        // ImeiWork: the device is activated with its IMEI.
        CoreTestSupport.waitFor(() -> server.callsTo("app/activate").stream()
                .anyMatch(call -> "860000000000042".equals(call.get("imei"))));
        // NetReceiverWork and AlarmWork: the network watcher, and the reminder for a user never logged in.
        boolean watching = false;
        // Any one NetTypeReceiver among the registered receivers makes this true; the other
        // receivers are ignored.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            watching |= wrapper.broadcastReceiver instanceof NetTypeReceiver;
        }
        assertTrue(watching);
        // Only checks that some alarm is pending, not its time or its intent.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void mainProcessGetsTheMainSetUpAndKeepsACrash() {
        // Nothing is driven here: the checks rely on the set-up done when the runner created the
        // application, in the main process.
        assertTrue(ProcessDispatcher.isMainProcess());
        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(ReportManager.getDatabase());

        // The handler is called directly with a new, never-started thread named "worker", so no
        // real thread dies and the stored thread name can be checked exactly.
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(new Thread("worker"), new IllegalStateException("lost the list"));
        List<CrashBean> crashes = App.get().db().queryAll(CrashBean.class);
        // Exactly one row, which needs an empty crash table at the start of the test.
        assertEquals(1, crashes.size());
        assertEquals("worker", crashes.get(0).currentThreadName);
        assertTrue(crashes.get(0).crashContent.contains("lost the list"));
    }

    /**
     * Keeps the input order; an empty list gives an empty list, so the contains check in the first
     * test keeps polling.
     */
    private static List<String> names(List<LevelBean> levels) {
        List<String> names = new ArrayList<>();
        for (LevelBean level : levels) {
            names.add(level.name);
        }
        return names;
    }
}
