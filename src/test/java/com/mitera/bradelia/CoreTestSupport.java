package com.mitera.bradelia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.activity.GetStartedActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.SessionEndpoints;
import standin.server.StandInServer;

/** Waits for the app's asynchronous work, and logs in through the app's login entry. */
public final class CoreTestSupport {

    private CoreTestSupport() {
    }

    /**
     * Runs the main looper (moving its clock on by 20 ms a turn) until the condition holds, for
     * 1000 turns, or longer on a loaded machine: until 30 s have passed.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        for (int i = 0; (i < 1000 || System.nanoTime() < end) && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Phone, SMS code, then "I look for a job" (geek) or "I recruit" (boss), as a user does. */
    public static void login(String phone, boolean boss) throws Exception {
        login(Robolectric.buildActivity(GetStartedActivity.class).setup().get(), phone, boss);
    }

    public static void login(GetStartedActivity login, String phone, boolean boss) throws Exception {
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        StandInServer server = StandInServer.start();
        int asked = server.callsTo("phone/newVerifyCode").size();
        login.findViewById(R.id.btn_login_get_code).performClick();
        final SessionEndpoints session = server.part(SessionEndpoints.class);
        waitFor(() -> server.callsTo("phone/newVerifyCode").size() > asked);
        ((EditText) login.findViewById(R.id.et_login_code)).setText(session.lastCode(phone));
        login.findViewById(boss ? R.id.btn_login_boss : R.id.btn_login_geek).performClick();
        waitFor(() -> UserManager.getUserState() == 1 && server.accountByPhone(phone) != null
                && UserManager.getUid() == server.accountByPhone(phone).uid);
    }

    /** Ends the session here only (the server keeps it), and lets the calls still under way come back refused. */
    public static void logout() throws Exception {
        UserManager.logout(null, false);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /**
     * Loads the base data from the app's assets as the startup chain does at a new start. Robolectric
     * keeps the last test's BasicDataManager, which loads once per process, so a new one is made.
     */
    public static void loadBaseData() throws Exception {
        Field instance = BasicDataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Thread load = new Thread(() -> BasicDataManager.getInstance().updateLocalData());
        load.start();
        waitFor(() -> !load.isAlive() && !BasicDataManager.getInstance().getGeekFilters().isEmpty());
    }

    /** Clicks the view under root that shows the text. */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        view.performClick();
    }

    /**
     * Taps the view that shows the text as a user would: it must take room on the screen, and the
     * tap goes to it or to the row that holds it.
     */
    public static void tapText(View root, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        assertTrue(text + " takes no room", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    public static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
