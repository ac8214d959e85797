/*
 * Drives the launch advert screen through Robolectric, first as StartupFlow starts it and then
 * through a full app start from WelcomeActivity. advertScreen builds an advert with a two-second
 * showTime and captures the intent the startup chain fires. nextScreen pops the next started
 * intent, so each call sees only screens started since the last one. The tests move the main
 * looper clock to watch the countdown, tap skip or the image, and check which screen follows. The
 * last test has the server hand out adverts, waits for Fresco to cache their images after login,
 * and starts the app repeatedly to check the daily show limit.
 */
package com.mitera.bradelia.module.launcher;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.mitera.bradelia.R;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.launcher.entity.ScreenAdvertBean;
import com.mitera.bradelia.module.launcher.entity.ScreenAdvertCountBean;
import com.mitera.bradelia.module.login.activity.GetStartedActivity;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.startup.work.StartupFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import standin.server.StartupAdEndpoints;
import standin.server.StandInServer;

/**
 * The launch advert counts down, can be skipped, and its image opens the advert's target; the
 * advert stored at login shows at the next start, as many times a day as it may.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherPopTest {

    /** The advert screen, started the way the startup chain's last step starts it. */
    private static LauncherPopActivity advertScreen(String target) {
        ScreenAdvertBean advert = new ScreenAdvertBean();
        advert.photo = "https://127.0.0.1/advert.png";
        advert.target = target;
        // A showTime of 2 is why the skip label starts at 2s and the countdown ends after two
        // seconds of looper time.
        advert.showTime = 2;
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        // Drains intents already recorded, since Robolectric keeps them on one shared list;
        // otherwise the next read could return the login's screen instead of the advert screen.
        while (shadowOf(splash).getNextStartedActivity() != null) {
            // screens started before (the login's), which share the one list of started screens
        }
        // With a null first argument and this advert, the step under test starts the advert
        // screen, and its intent is captured on the next line.
        StartupFlow.launch(splash, null, advert);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(LauncherPopActivity.class, intent).setup().get();
    }

    private static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing new was started, which the tests use to prove the countdown
        // has not yet moved on.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void countsDownThenGoesOn() {
        LauncherPopActivity pop = advertScreen("");
        View image = pop.findViewById(R.id.iv_pop_view);
        // More than half the root view's height is taken as proof that the image fills the screen.
        assertTrue("the advert is not full screen", image.getHeight() > image.getRootView().getHeight() / 2);
        TextView skip = pop.findViewById(R.id.tv_next);
        assertEquals("跳过 2s", skip.getText().toString());
        // Advancing the main looper by one second runs one countdown tick: the label drops from 2s
        // to 1s and no screen has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过 1s", skip.getText().toString());
        assertNull(nextScreen(pop));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second tick ends the countdown; with no login in this test, it leads to
        // GetStartedActivity.
        assertEquals(GetStartedActivity.class.getName(), nextScreen(pop));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three more seconds must start nothing, which catches a countdown that keeps firing after
        // it has already moved on.
        assertNull("launched twice", nextScreen(pop));
    }

    @Test
    public void skipGoesOnAtOnce() {
        LauncherPopActivity pop = advertScreen("");
        pop.findViewById(R.id.tv_next).performClick();
        // idle runs the work the click posted, so the navigation is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GetStartedActivity.class.getName(), nextScreen(pop));
    }

    @Test
    public void imageOpensTheTargetWhenLoggedIn() throws Exception {
        login("13800000021", false);
        // The target is a deep link; with a geek logged in, tapping the image starts MainActivity
        // and passes the link on in AppConstants.dataZpUrl.
        LauncherPopActivity pop = advertScreen("bosszp://bradelia.app/openwith?type=openpersonal");
        pop.findViewById(R.id.iv_pop_view).performClick();
        Intent next = shadowOf(pop).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("bosszp://bradelia.app/openwith?type=openpersonal", next.getStringExtra(AppConstants.dataZpUrl));
        // After the tap, three seconds of looper time must start nothing, so the tap has to stop
        // the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull("the countdown went on after the tap", nextScreen(pop));
    }

    /** Starts the app from its launcher and answers the permission request; the next screen. */
    private static String start() throws Exception {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Window focus is given by hand; the rest of this helper relies on it leading to the
        // permission request read below.
        splash.onWindowFocusChanged(true);
        while (shadowOf(splash).getNextStartedActivity() != null) {
            // screens started before, and the permission request
        }
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is answered as granted.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        // A one-element array lets the lambda store the class name, because a lambda can only
        // capture effectively final locals.
        String[] next = new String[1];
        waitFor(() -> {
            Intent started = shadowOf(splash).getNextStartedActivity();
            if (started != null) next[0] = started.getComponent().getClassName();
            return next[0] != null;
        });
        return next[0];
    }

    @Test
    public void theAdvertStoredAtLoginShowsAtTheNextStartAsOftenAsItMay() throws Exception {
        StandInServer server = StandInServer.start();
        // The photo is real PNG bytes from the app's resources stored on the server, so Fresco can
        // download and cache it.
        String photo = server.storeFile("advert.png", Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/avatar_1.png")));
        // showCount is 1, which is why the second start below skips the advert.
        Map<String, Object> advert = StandInServer.map("id", 7001L, "photo", photo, "target", "", "showTime", 2,
                "showType", 1, "showCount", 1);
        server.part(StartupAdEndpoints.class).adverts.add(advert);
        try {
            login("13800000022", false);
            // The key is built with Fresco's default factory, as the pipeline builds it, so hasKey
            // shows when the image stored at login has reached the disk cache.
            CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(photo), null);
            waitFor(() -> ImagePipelineFactory.getInstance().getMainFileCache().hasKey(key));

            assertEquals(LauncherPopActivity.class.getName(), start());
            // One showing is recorded in the local count table after the advert screen opens.
            assertEquals(1, ScreenAdvertCountBean.queryAllDatabase().get(0).showOffCount);
            // Shown as often as it may today: the next start goes to the main screen.
            assertEquals(MainActivity.class.getName(), start());

            // An advert the server adds later is fetched at a start, and shows at the next one.
            String laterPhoto = server.storeFile("later.png", Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/avatar_1.png")));
            Map<String, Object> later = StandInServer.map("id", 7002L, "photo", laterPhoto, "target", "", "showTime", 2,
                    "showType", 1, "showCount", 1);
            server.part(StartupAdEndpoints.class).adverts.add(later);
            // This start goes to the main screen because the first advert has used up its showing,
            // yet it fetches the newly added advert.
            assertEquals(MainActivity.class.getName(), start());
            CacheKey laterKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(laterPhoto), null);
            // The later image must be cached before the next start, which then shows the new
            // advert.
            waitFor(() -> ImagePipelineFactory.getInstance().getMainFileCache().hasKey(laterKey));
            assertEquals(LauncherPopActivity.class.getName(), start());
        } finally {
            // The adverts are cleared even on failure, so later tests on the same server get no
            // advert.
            server.part(StartupAdEndpoints.class).adverts.clear();
        }
    }
}
