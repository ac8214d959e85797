package com.mitera.bradelia.module.main;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.tapText;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.session.LoginDataLoader;
import com.mitera.bradelia.module.main.activity.JobSatisfactionActivity;
import com.mitera.bradelia.module.main.activity.LocationSelectionActivity;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.module.my.activity.GeneralSettingsActivity;
import com.mitera.bradelia.module.my.entity.LevelBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Account;
import standin.server.Screens1Endpoints;
import standin.server.Screens2Endpoints;
import standin.server.Screens4Endpoints;
import standin.server.StandInServer;

/** Jobs 10-15: the main screen's recommendation lists, the companies tab and the city pick. */
@RunWith(RobolectricTestRunner.class)
public class MainListsTest {

    /** Makes an account through the app's login and logs it out again. */
    private static Account account(String phone, boolean boss) throws Exception {
        login(phone, boss);
        Account account = StandInServer.start().account(UserManager.getUid());
        UserManager.logout(null, false);
        return account;
    }

    private static View mainScreen() {
        return Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
    }

    @Test
    public void aGeekSeesRecommendedJobsOnTabZero() throws Exception {
        StandInServer server = StandInServer.start();
        server.part(Screens2Endpoints.class).addJob(account("13800000101", true), "Kotlin developer");
        login("13800000102", false);
        View root = mainScreen();
        waitFor(() -> shows(root, "Kotlin developer"));
    }

    @Test
    public void aBossSeesRecommendedGeeksAndRatesThem() throws Exception {
        StandInServer server = StandInServer.start();
        Account geek = account("13800000111", false);
        geek.name = "Lin Wei";
        JsonObject intent = new JsonObject();
        intent.addProperty("jobIntentId", server.newId());
        intent.addProperty("positionClassName", "Designer");
        intent.addProperty("lowSalary", 10);
        intent.addProperty("highSalary", 15);
        server.part(Screens4Endpoints.class).resumeOf(geek.uid).intents.add(intent);
        login("13800000112", true);
        Screens2Endpoints.Job job = server.part(Screens2Endpoints.class).addJob(server.account(UserManager.getUid()), "Designer");
        new LoginDataLoader().loadUserInfo(); // the account reloads, as after publishing a job
        waitFor(() -> !UserManager.getJobList(UserManager.getLoginUser()).isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        waitFor(() -> shows(root, "Lin Wei"));

        // Job 12: the satisfaction card's "not well" opens the rating, whose answer reaches the server.
        waitFor(() -> root.findViewById(R.id.btn_satisfaction_bad) != null);
        root.findViewById(R.id.btn_satisfaction_bad).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(JobSatisfactionActivity.class.getName(), next.getComponent().getClassName());
        JobSatisfactionActivity rating = Robolectric.buildActivity(JobSatisfactionActivity.class, next).setup().get();
        ((ViewGroup) rating.findViewById(R.id.flow_layout)).getChildAt(0).performClick(); // "Wrong position"
        rating.findViewById(R.id.btn_confirm).performClick();
        Screens1Endpoints part = server.part(Screens1Endpoints.class);
        waitFor(() -> part.feedback.containsKey(job.jobId));
        assertEquals("3", part.feedback.get(job.jobId).get("status"));
        assertEquals("Wrong position", part.feedback.get(job.jobId).get("labels"));
    }

    @Test
    public void aGeekBrowsesTheCompaniesTab() throws Exception {
        StandInServer server = StandInServer.start();
        server.part(Screens2Endpoints.class).addBrand(account("13800000141", true), "Acme Robotics");
        login("13800000142", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_main_1).performClick();
        View root = main.getWindow().getDecorView();
        waitFor(() -> shows(root, "Acme Robotics"));
        // The me tab's settings entry opens the settings.
        main.findViewById(R.id.tab_main_3).performClick();
        waitFor(() -> shows(root, main.getString(R.string.settings)));
        tapText(root, main.getString(R.string.settings));
        assertEquals(GeneralSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Job 15: a city is picked from the cities the server's base data holds (the map's own
     * location and search need the map SDK's server, which this machine can't reach).
     */
    @Test
    public void aCityIsPickedFromTheBaseData() throws Exception {
        StandInServer.start();
        new Thread(() -> BasicDataManager.getInstance().updateLocalData()).start(); // as the startup chain does
        waitFor(() -> BasicDataManager.getInstance().getCityLevelsWithAll().size() > 2);
        LocationSelectionActivity picker = Robolectric.buildActivity(LocationSelectionActivity.class).setup().get();
        ListView provinces = picker.findViewById(R.id.lv_province);
        waitFor(() -> provinces.getAdapter() != null);
        int shanghai = 0;
        while (!"Shanghai".equals(((LevelBean) provinces.getItemAtPosition(shanghai)).name)) {
            shanghai++;
        }
        provinces.performItemClick(null, shanghai, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cities = picker.findViewById(R.id.lv_city);
        cities.getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_city).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(101020100L, ((LevelBean) result.getSerializableExtra(AppConstants.dataEntity)).code);
    }
}
