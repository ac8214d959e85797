/*
 * Checks SchemeRouter's two rules with no server. defaultUrl picks a bosszp link from the sender
 * id when the given link is null or empty, and keeps a non-empty one. dispatch turns a link into
 * an action on a bare Activity. The three constants are the links the default rule returns in
 * these cases.
 */
package com.mitera.bradelia.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.Robolectric;

import java.util.List;

/**
 * Where a pushed message leads: a message without a link gets one from its sender's id range, and
 * a link is a web page, a phone number or one of the app's own bosszp:// actions.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeRouteRulesTest {

    private static final String NOTICE = "bosszp://bradelia.app/openwith?type=opennotice";
    private static final String PERSONAL = "bosszp://bradelia.app/openwith?type=openpersonal";
    private static final String CONTACT = "bosszp://bradelia.app/openwith?type=opencontact";

    @Test
    public void missingLinkFollowsTheSenderAndTheLinkKindPicksTheAction() {
        assertEquals(NOTICE, SchemeRouter.defaultUrl(760, null));
        // An empty link counts as missing, like null, so the sender id still decides.
        assertEquals(PERSONAL, SchemeRouter.defaultUrl(720, ""));
        assertEquals(PERSONAL, SchemeRouter.defaultUrl(993, null));
        assertEquals(CONTACT, SchemeRouter.defaultUrl(800, null));
        assertEquals("https://m.example.com/a", SchemeRouter.defaultUrl(760, "https://m.example.com/a"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        new SchemeRouter(activity, "www.example.com/job").dispatch();
        Intent web = shadow.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.example.com/job", web.getStringExtra("DATA_URL"));

        new SchemeRouter(activity, "tel:10086").dispatch();
        // A tel: link starts the dial action instead of the web view.
        assertEquals(Intent.ACTION_DIAL, shadow.getNextStartedActivity().getAction());

        // The personal link sends a broadcast that changes the main tab to index 3, read here from
        // the latest broadcast.
        new SchemeRouter(activity, PERSONAL).dispatch();
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent tab = broadcasts.get(broadcasts.size() - 1);
        assertEquals(AppConstants.receiverChangeMainSelectIndexAction, tab.getAction());
        assertEquals(3, tab.getIntExtra(AppConstants.dataInt, -1));
    }
}
