/*
 * Checks the splash screen's routing for a logged-out user. The test builds WelcomeActivity, gives
 * it focus, and expects a permission request that includes READ_PHONE_STATE. It answers that
 * request with every permission denied. It then pumps the main looper until an explicit intent is
 * started, and expects GetStartedActivity with the splash activity finishing.
 */
package com.mitera.bradelia.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.mitera.bradelia.module.launcher.WelcomeActivity;
import com.mitera.bradelia.module.login.activity.GetStartedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

/** The splash screen asks its permissions, runs the startup chain and routes on. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeStartTest {

    @Test
    public void splashAsksPermissionsThenRoutesToLoginEntryWhenLoggedOut() throws Exception {
        // Unlike the start-up jobs test, no permissions are granted, so a request must be made.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        activity.onWindowFocusChanged(true);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));

        // The user denies: the chain runs all the same.
        int[] denied = new int[request.requestedPermissions.length];
        // -1 is the denied result code; the array has one entry per requested permission, as
        // onRequestPermissionsResult expects.
        Arrays.fill(denied, -1);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        Intent next = null;
        // At most 200 rounds of 50 ms looper time each, so about 10 s of main-thread time, with a
        // short real sleep so that background work can finish between rounds.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            next = shadow.getNextStartedActivity();
            // Only an intent naming a component counts; getNextStartedActivity removes each intent
            // it returns, so a skipped one is not seen again.
            if (next != null && next.getComponent() == null) {
                next = null; // the permission request itself
            }
        }
        assertNotNull("the splash screen routed nowhere", next);
        assertEquals(GetStartedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
