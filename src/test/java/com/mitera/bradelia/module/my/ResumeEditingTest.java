/*
 * Drives the geek's resume screens under Robolectric against the StandInServer. Each test logs in,
 * builds a screen, types into its fields and clicks its buttons, then reads the server's
 * MeTabEndpoints.Resume record for the uid to see what was saved. That record is live: tests also
 * seed it directly before a screen loads. Screens that open other screens are chained by building
 * the next activity from the intent the current one started. Their answers are fed back with
 * receiveResult, in the order the real back stack would deliver them. The private helpers type,
 * next, pickBeijing, confirmPicker and addFirstEducation carry the steps that recur across tests.
 */
package com.mitera.bradelia.module.my;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mitera.bradelia.CoreTestSupport;
import com.mitera.bradelia.R;
import com.lordera.ui.wheel.WheelView;
import com.mitera.bradelia.module.my.activity.ExpectPositionActivity;
import com.mitera.bradelia.module.commend.activity.search.CitySelectActivity;
import com.mitera.bradelia.module.common.InputMatchListActivity;
import com.mitera.bradelia.module.login.activity.GetStartedActivity;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.module.my.activity.geek.AdvantageCreateActivity;
import com.mitera.bradelia.module.my.activity.ExpectPositionSubActivity;
import com.mitera.bradelia.module.my.activity.InputActivity;
import com.mitera.bradelia.module.my.activity.geek.AdvantageEditActivity;
import com.mitera.bradelia.module.common.JobDataShowActivity;
import com.mitera.bradelia.module.my.activity.geek.EduExpCreateActivity;
import com.mitera.bradelia.module.my.activity.geek.EduExpEditActivity;
import com.mitera.bradelia.module.my.activity.geek.GeekResumeCreateActivity;
import com.mitera.bradelia.module.my.activity.geek.GeekInfoEditActivity;
import com.mitera.bradelia.module.my.activity.geek.GeekJobIntentManageActivity;
import com.mitera.bradelia.module.my.activity.geek.GeekResumeEditActivity;
import com.mitera.bradelia.module.my.activity.geek.JobIntentCreateActivity;
import com.mitera.bradelia.module.my.activity.geek.ProjectExpEditActivity;
import com.mitera.bradelia.module.my.activity.geek.WorkExpEditActivity;
import com.mitera.bradelia.module.my.activity.geek.jobintent.F3JobIntentCreateActivity;
import com.mitera.bradelia.module.my.activity.geek.resume.AttachmentResumeActivity;
import com.mitera.bradelia.module.my.activity.geek.resume.EmailUploadAttachmentResumeActivity;
import com.mitera.bradelia.module.my.activity.geek.resume.EmailUploadAttachmentResumeReplyActivity;
import com.mitera.bradelia.module.my.activity.geek.resume.SendResumeToEmailActivity;
import com.mitera.bradelia.module.my.activity.information.EditUserNameActivity;
import com.mitera.bradelia.module.my.activity.information.InformationEditLauncher;
import com.mitera.bradelia.module.my.activity.social.SocialHomeActivity;
import com.mitera.bradelia.module.resume.MyResumeActivity;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.zalsara.lbase.util.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import standin.server.AttachmentResumeEndpoints;
import standin.server.MeTabEndpoints;
import standin.server.StandInServer;

/**
 * The geek's resume items, saved through their editors to the server, which
 * hands them back in the geek's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumeEditingTest {

    /**
     * The cast fails with ClassCastException if the id is not an EditText; setText runs the
     * field's text watchers as typing would.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The server's basic data, loaded as the startup chain does; each test has a new app, so a new manager. */
    @Test
    public void workEducationProjectAndAdvantageAreSaved() throws Exception {
        login("13900000057", false);
        CoreTestSupport.loadBaseData();
        // The record is read after each save below, so it must be the server's live record for
        // this uid and not a copy.
        MeTabEndpoints.Resume resume = StandInServer.start().part(MeTabEndpoints.class)
                .resumeOf(com.mitera.bradelia.data.account.UserManager.getUid());

        WorkExpEditActivity work = Robolectric.buildActivity(WorkExpEditActivity.class).setup().get();
        type(work, R.id.et_work_company, "Acme");
        type(work, R.id.et_work_position, "Engineer");
        type(work, R.id.et_work_start, "201907");
        // The end is a month earlier than the start (201806 against 201907), so the save is
        // refused and the screen stays open.
        type(work, R.id.et_work_end, "201806");
        work.findViewById(R.id.btn_resume_save).performClick();
        assertFalse("an end before the start is refused", work.isFinishing());
        // An empty end is accepted, which lets the same screen save on the second click.
        type(work, R.id.et_work_end, "");
        work.findViewById(R.id.btn_resume_save).performClick();
        waitFor(work::isFinishing);
        assertEquals("Acme", resume.works.get(0).get("company").getAsString());
        // The typed "201907" is stored as a number, so it is read back with getAsInt.
        assertEquals(201907, resume.works.get(0).get("startDate").getAsInt());
        // The resume hub shows what the server now holds.
        GeekResumeEditActivity hub = Robolectric.buildActivity(GeekResumeEditActivity.class).setup().get();
        waitFor(() -> CoreTestSupport.shows(hub.findViewById(R.id.ll_work), "Acme"));
        // A saved entry's row opens its editor.
        shadowOf(hub).clearNextStartedActivities();
        CoreTestSupport.tapText(hub.findViewById(R.id.ll_work), "Acme");
        assertEquals(WorkExpEditActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // Its questions and answers, and its help, open the service's pages.
        CoreTestSupport.tapText(hub.getWindow().getDecorView(), hub.getString(R.string.string_qa_title));
        WebViewActivity qa = Robolectric.buildActivity(WebViewActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        assertTrue(SettingsAndToolsTest.served(qa).contains("<title>Questions and answers</title>"));
        CoreTestSupport.tapText(hub.getWindow().getDecorView(), hub.getString(R.string.label_tv_help));
        WebViewActivity help = Robolectric.buildActivity(WebViewActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        assertTrue(SettingsAndToolsTest.served(help).contains("<title>Help with your resume</title>"));

        EduExpEditActivity edu = Robolectric.buildActivity(EduExpEditActivity.class).setup().get();
        type(edu, R.id.et_edu_school, "Tech University");
        type(edu, R.id.et_edu_major, "Physics");
        edu.findViewById(R.id.et_edu_degree).performClick();
        AlertDialog degrees = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) shadowOf(degrees).getView()).setCurrentItem(4);
        degrees.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that work posted by the dialog's button has run before the
        // field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("本科", ((EditText) edu.findViewById(R.id.et_edu_degree)).getText().toString());
        type(edu, R.id.et_edu_start, "201509");
        type(edu, R.id.et_edu_end, "201906");
        edu.findViewById(R.id.btn_resume_save).performClick();
        waitFor(edu::isFinishing);
        assertEquals("201906", resume.edus.get(0).get("endDate").getAsString());
        assertEquals(203, resume.edus.get(0).get("degreeIndex").getAsInt());

        ProjectExpEditActivity project = Robolectric.buildActivity(ProjectExpEditActivity.class).setup().get();
        type(project, R.id.et_project_name, "Search");
        type(project, R.id.et_project_role, "Lead");
        type(project, R.id.et_project_start, "202001");
        // No end date is typed here; a start alone is enough for the project to save.
        project.findViewById(R.id.btn_resume_save).performClick();
        waitFor(project::isFinishing);
        assertEquals("Lead", resume.projects.get(0).get("projectRole").getAsString());

        AdvantageEditActivity advantage = Robolectric.buildActivity(AdvantageEditActivity.class).setup().get();
        type(advantage, R.id.et_advantage, "Fast learner");
        advantage.findViewById(R.id.btn_resume_save).performClick();
        waitFor(advantage::isFinishing);
        // The base info holds plain strings, so the value is compared without a JSON getter.
        assertEquals("Fast learner", resume.baseInfo.get("advantageTitle"));
    }

    /** The preview of a long resume shows each project's content, scrolled to, though one project has none. */
    @Test
    public void thePreviewShowsEveryProjectsContent() throws Exception {
        login("13900000154", false);
        MeTabEndpoints.Resume resume = StandInServer.start().part(MeTabEndpoints.class)
                .resumeOf(com.mitera.bradelia.data.account.UserManager.getUid());
        // Twelve projects are put straight into the server's record; project 1 gets an empty
        // description, which is why the check below starts at 2.
        for (int i = 1; i <= 12; i++) {
            JsonObject project = new JsonObject();
            project.addProperty("projectName", "Project " + i);
            project.addProperty("startData", "202001");
            project.addProperty("projectDescription", i == 1 ? "" : "Built part " + i);
            resume.projects.add(project);
        }
        GeekResumeEditActivity hub = Robolectric.buildActivity(GeekResumeEditActivity.class).setup().get();
        // Waiting for all 12 projects on the logged-in user makes sure the hub's load has finished
        // before the preview is opened from it.
        waitFor(() -> com.mitera.bradelia.data.account.UserManager.getLoginUser().geekInfo.projectList.size() == 12);
        shadowOf(hub).clearNextStartedActivities();
        hub.findViewById(R.id.btn_preview).performClick();
        Activity preview = Robolectric.buildActivity(MyResumeActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        RecyclerView list = preview.findViewById(R.id.rv_list);
        // The preview is scrolled to its last item and the looper is advanced so that item is laid
        // out, since the expand-all text is only clicked once it has been bound.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        CoreTestSupport.clickText(list, preview.getString(R.string.string_expand_all_project_experience, "12"));
        Set<String> seen = new HashSet<>();
        // A RecyclerView binds only the items near the scroll position, so every position is
        // scrolled to in turn and the texts shown at each stop are gathered into one set.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            shownTexts(list, seen);
        }
        for (int i = 2; i <= 12; i++) {
            assertTrue("shows the content of project " + i, seen.contains("内容：Built part " + i));
        }
    }

    /**
     * Walks the view tree depth-first and collects the text of each TextView that isShown, which
     * requires it and all its ancestors to be visible. EditText and Button subclasses count too.
     */
    private static void shownTexts(View view, Set<String> seen) {
        if (view instanceof TextView && view.isShown()) {
            seen.add(((TextView) view).getText().toString());
        }
        // The ViewGroup check sits in the loop condition, so a leaf view ends the loop before the
        // cast is tried.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownTexts(((ViewGroup) view).getChildAt(i), seen);
        }
    }

    /** A position picked through the picker's pages comes back to the form; the job-hunting status stays after a reload. */
    @Test
    public void aJobIntentionIsAdded() throws Exception {
        login("13900000061", false);
        CoreTestSupport.loadBaseData();
        F3JobIntentCreateActivity create = Robolectric.buildActivity(F3JobIntentCreateActivity.class).setup().get();
        create.findViewById(R.id.tv_intent_position).performClick();
        Intent pick = shadowOf(create).getNextStartedActivity();
        ExpectPositionActivity picker = Robolectric.buildActivity(ExpectPositionActivity.class, pick).setup().get();
        // The picker's search: what is typed is matched against the positions the server has.
        ((EditText) picker.findViewById(R.id.et_search)).setText("Jav");
        ListView found = picker.findViewById(R.id.lv_search);
        // The adapter is null until the first search result arrives, so it is checked before the
        // count; "Jav" must match exactly one position.
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        ListView levels = picker.findViewById(R.id.listview);
        waitFor(() -> levels.getAdapter().getCount() > 1);
        // Tapping the second category row opens the sub-list screen for that category.
        levels.performItemClick(null, 1, 0);
        Intent third = shadowOf(picker).getNextStartedActivity();
        ExpectPositionSubActivity sub = Robolectric.buildActivity(ExpectPositionSubActivity.class, third).setup().get();
        CoreTestSupport.clickText(sub.getWindow().getDecorView(), "Java");
        // Results are passed back innermost first: the picker receives the sub screen's result
        // before its own result is read and handed to the form, as the back stack would deliver
        // them.
        shadowOf(picker).receiveResult(third, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        shadowOf(create).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Java", ((TextView) create.findViewById(R.id.tv_intent_position)).getText().toString());
        pickBeijing(create);
        // A range is typed; the saved highSalary of 25 is its upper bound.
        type(create, R.id.et_intent_salary, "15-25");
        create.findViewById(R.id.btn_intent_save).performClick();
        waitFor(create::isFinishing);
        StandInServer server = StandInServer.start();
        MeTabEndpoints.Resume resume = server.part(MeTabEndpoints.class)
                .resumeOf(com.mitera.bradelia.data.account.UserManager.getUid());
        assertEquals(100101L, resume.intents.get(0).get("positionClassIndex").getAsLong());
        assertEquals(25, resume.intents.get(0).get("highSalary").getAsInt());
        assertEquals("the base data's code of the city picked", 101010100L, resume.intents.get(0).get("locationIndex").getAsLong());

        GeekJobIntentManageActivity manage = Robolectric.buildActivity(GeekJobIntentManageActivity.class).setup().get();
        manage.findViewById(R.id.rl_position_status).performClick();
        AlertDialog status = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) shadowOf(status).getView()).setCurrentItem(1);
        status.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "3".equals(resume.baseInfo.get("currentWorkStatus")));
        // The number of detail loads so far is counted first, so the wait below can prove that the
        // hub fetched the detail again.
        int loads = server.callsTo("geek/getDetail").size();
        Robolectric.buildActivity(GeekResumeEditActivity.class).setup();
        waitFor(() -> server.callsTo("geek/getDetail").size() > loads);
        // A new manage screen is built only after that reload, so its status row shows what came
        // back from the server, not the earlier in-memory choice.
        GeekJobIntentManageActivity reloaded = Robolectric.buildActivity(GeekJobIntentManageActivity.class).setup().get();
        waitFor(() -> reloaded.getString(R.string.apply_status_3).contentEquals(((TextView) reloaded.findViewById(R.id.tv_position_status)).getText()));
    }

    /** A fresh graduate's status row offers, in a simple dialog, to change the work start first. */
    @Test
    public void aFreshGraduateIsSentToTheWorkStartFirst() throws Exception {
        login("13900000061", false);
        // The flag is set on the in-memory user before the screen is built, so the status row
        // opens the graduate dialog instead of the wheel.
        com.mitera.bradelia.data.account.UserManager.getLoginUser().geekInfo.graduate = 1;
        GeekJobIntentManageActivity manage = Robolectric.buildActivity(GeekJobIntentManageActivity.class).setup().get();
        manage.findViewById(R.id.rl_position_status).performClick();
        CoreTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "前往");
        assertEquals(GeekInfoEditActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
    }

    /** A resume uploaded by email is listed, then renamed, sent to an address and deleted from its row's menu. */
    @Test
    public void attachmentResumesAreListedOrAsked() throws Exception {
        login("13900000062", false);
        StandInServer server = StandInServer.start();
        AttachmentResumeActivity list = Robolectric.buildActivity(AttachmentResumeActivity.class).setup().get();
        View root = list.getWindow().getDecorView();
        waitFor(() -> CoreTestSupport.shows(root, list.getString(R.string.attachment_resume_by_email)));
        // The list's earlier intents are cleared, so the next intent read is the email upload
        // screen's.
        shadowOf(list).clearNextStartedActivities();
        CoreTestSupport.clickText(root, list.getString(R.string.attachment_resume_by_email));
        Intent byMail = shadowOf(list).getNextStartedActivity();
        EmailUploadAttachmentResumeActivity mail = Robolectric.buildActivity(EmailUploadAttachmentResumeActivity.class, byMail).setup().get();
        type(mail, R.id.et_input, "li@example.org");
        shadowOf(mail).clearNextStartedActivities();
        mail.findViewById(R.id.tv_next_action).performClick();
        // The next step starts its screen only after a server round trip, so the test waits until
        // an intent is queued before taking it.
        waitFor(() -> shadowOf(mail).peekNextStartedActivity() != null);
        EmailUploadAttachmentResumeReplyActivity reply = Robolectric.buildActivity(EmailUploadAttachmentResumeReplyActivity.class,
                shadowOf(mail).getNextStartedActivity()).setup().get();
        // The mail is registered on the server before reply is pressed, so the list's reload finds
        // the file.
        server.part(AttachmentResumeEndpoints.class).mailArrived("li@example.org", "my-cv.pdf");
        reply.findViewById(R.id.btn_reply).performClick();
        waitFor(reply::isFinishing);
        waitFor(() -> CoreTestSupport.shows(root, "my-cv.pdf"));

        // The first iv_more found is used, which works because the list holds a single resume
        // here.
        root.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_rename).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("cv-2024");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new name is typed without an extension, and the list shows it with ".pdf" added
        // back.
        waitFor(() -> CoreTestSupport.shows(root, "cv-2024.pdf"));

        shadowOf(list).clearNextStartedActivities();
        root.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send_email).performClick();
        SendResumeToEmailActivity send = Robolectric.buildActivity(SendResumeToEmailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The title bar, with its send button, is at the top; the email field says what it takes.
        assertTrue(send.findViewById(R.id.appTitleView2).getBottom() <= send.findViewById(R.id.ll_resume).getTop());
        assertEquals(send.getString(R.string.email), ((EditText) send.findViewById(R.id.et_email)).getHint().toString());
        type(send, R.id.et_email, "hr@example.org");
        CoreTestSupport.clickText(send.getWindow().getDecorView(), "发送");
        waitFor(send::isFinishing);
        // Each sent entry ends with a colon followed by the address, so only the suffix is
        // checked.
        assertTrue(server.part(AttachmentResumeEndpoints.class).sent.get(0).endsWith(":hr@example.org"));

        root.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        // Once the only resume is deleted, the list falls back to the upload-by-email prompt.
        waitFor(() -> CoreTestSupport.shows(root, list.getString(R.string.attachment_resume_by_email)));
    }

    /** The geek's name, edited from the resume. */
    @Test
    public void theNameIsChanged() throws Exception {
        login("13900000056", false);
        // The advantage screen only serves as a host activity for the launcher to start from.
        Activity host = Robolectric.buildActivity(AdvantageEditActivity.class).setup().get();
        InformationEditLauncher.launchEditName(host);
        Intent edit = shadowOf(host).getNextStartedActivity();
        EditUserNameActivity name = Robolectric.buildActivity(EditUserNameActivity.class, edit).setup().get();
        // The save button becomes visible only after the screen has loaded, so typing waits for
        // it.
        waitFor(() -> name.findViewById(R.id.title_iv_btn_2).getVisibility() == View.VISIBLE);
        type(name, R.id.et_information_input, "Li Lei");
        name.findViewById(R.id.title_iv_btn_2).performClick();
        waitFor(name::isFinishing);
        assertEquals("Li Lei", StandInServer.start().account(com.mitera.bradelia.data.account.UserManager.getUid()).name);
    }

    /** The next screen the activity starts, once it does. */
    private static Intent next(Activity activity) throws Exception {
        // The one-slot array lets the lambda keep an intent it has already found. The
        // short-circuit stops later polls from calling getNextStartedActivity again, which would
        // take a further intent off the queue and lose the first one.
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The first resume's education: the first school that the server suggests for the typed text
     * (the count and the first of the suggestions are checked), the degree and time range that the
     * pickers offer first, and a major; saved.
     */
    private static void addFirstEducation(EduExpCreateActivity edu, String typed, int suggestions, String first,
            MeTabEndpoints.Resume resume) throws Exception {
        // The school row opens a match screen; the typed text is matched against the server's
        // schools.
        edu.findViewById(R.id.rl_school).performClick();
        Intent pickSchool = next(edu);
        InputMatchListActivity schools = Robolectric.buildActivity(InputMatchListActivity.class, pickSchool).setup().get();
        type(schools, R.id.et_input, typed);
        ListView suggested = schools.findViewById(R.id.lv_match);
        // Both the number of suggestions and the first one are awaited, so a half-loaded list is
        // never clicked.
        waitFor(() -> suggested.getCount() == suggestions && first.equals(suggested.getItemAtPosition(0)));
        suggested.performItemClick(null, 0, 0);
        // The match screen's result is delivered by hand, since no back stack runs here.
        shadowOf(edu).receiveResult(pickSchool, Activity.RESULT_OK, shadowOf(schools).getResultIntent());
        edu.findViewById(R.id.rl_degree).performClick();
        confirmPicker();
        edu.findViewById(R.id.rl_major).performClick();
        // The major is given as a result intent built by the test, not typed in a screen.
        shadowOf(edu).receiveResult(next(edu), Activity.RESULT_OK,
                new Intent().putExtra(InputMatchListActivity.KEY_RESULT_TEXT, "Physics"));
        edu.findViewById(R.id.rl_time_range).performClick();
        confirmPicker();
        edu.findViewById(R.id.tv_save).performClick();
        // The wait ends once the server holds an education, which the callers then read.
        waitFor(() -> !resume.edus.isEmpty());
    }

    /** A job intention's city, picked from the base data's cities with the app's city picker. */
    private static void pickBeijing(Activity form) throws Exception {
        // The city field starts the picker as a new screen, whose intent next() waits for.
        form.findViewById(R.id.et_intent_city).performClick();
        Intent pick = next(form);
        CitySelectActivity cities = Robolectric.buildActivity(CitySelectActivity.class, pick).setup().get();
        // The window is given focus, as it would be once shown, and only then is the city list
        // awaited.
        cities.onWindowFocusChanged(true);
        waitFor(() -> CoreTestSupport.shows(cities.findViewById(R.id.list_view), "北京"));
        CoreTestSupport.tapText(cities.findViewById(R.id.list_view), "北京");
        shadowOf(form).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
    }

    /**
     * The latest dialog is cast to AlertDialog, so a plain Dialog here would throw
     * ClassCastException. Pressing positive accepts whatever the picker shows first.
     */
    private static void confirmPicker() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button posted before the caller reads any field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A new geek makes the first resume after the login: basic information, education,
     * advantage, the resume's page, a job intention; then the main screen.
     */
    @Test
    public void aNewGeekMakesTheFirstResumeBeforeTheMainScreen() throws Exception {
        // The server is started before the login screen is built, so the login and every later
        // save reach it.
        StandInServer.start();
        CoreTestSupport.loadBaseData(); // as the startup chain does
        GetStartedActivity login = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        CoreTestSupport.login(login, "13900000055", false);
        // After login a new geek gets the basic-info panel, which becomes visible only once the
        // login's calls have returned.
        waitFor(() -> login.findViewById(R.id.ll_login_basic_info).getVisibility() == View.VISIBLE);
        type(login, R.id.et_login_name, "Wang Fang");
        login.findViewById(R.id.btn_login_basic_info_next).performClick();
        EduExpCreateActivity edu = Robolectric.buildActivity(EduExpCreateActivity.class, next(login)).setup().get();
        long uid = com.mitera.bradelia.data.account.UserManager.getUid();
        MeTabEndpoints.Resume resume = StandInServer.start().part(MeTabEndpoints.class).resumeOf(uid);
        // The name must already be on the server once the education screen opens, so it is saved
        // when next is pressed.
        assertEquals("Wang Fang", StandInServer.start().account(uid).name);
        addFirstEducation(edu, "Tech", 2, "Beijing Institute of Technology", resume);
        assertEquals("the degree picker offers 不限", 207, resume.edus.get(0).get("degreeIndex").getAsInt());
        assertEquals("初中及以下", resume.edus.get(0).get("degreeName").getAsString());
        assertEquals(10003, resume.edus.get(0).get("schoolId").getAsLong());

        // Saving the education starts the advantage screen, so next(edu) yields that screen's
        // intent.
        AdvantageCreateActivity advantage = Robolectric.buildActivity(AdvantageCreateActivity.class, next(edu)).setup().get();
        type(advantage, R.id.et_advantage, "Fast learner");
        advantage.findViewById(R.id.btn_resume_save).performClick();
        waitFor(advantage::isFinishing);

        // The controller is kept so the page can be paused and resumed later, once the job
        // intention exists.
        ActivityController<GeekResumeCreateActivity> page = Robolectric.buildActivity(GeekResumeCreateActivity.class, next(advantage)).setup();
        page.get().findViewById(R.id.tv_finish).performClick();
        JobDataShowActivity show = Robolectric.buildActivity(JobDataShowActivity.class, next(page.get())).setup().get();
        JobIntentCreateActivity intent = Robolectric.buildActivity(JobIntentCreateActivity.class, next(show)).setup().get();
        intent.findViewById(R.id.tv_intent_position).performClick();
        // The position picker's result is built by the test from the two extras the form reads.
        shadowOf(intent).receiveResult(next(intent), Activity.RESULT_OK, new Intent()
                .putExtra("com.mitera.bradelia.SELECTED_POSITION_TYPE", "Java").putExtra("com.mitera.bradelia.SELECTED_POSITION_CODE", 100101L));
        pickBeijing(intent);
        intent.findViewById(R.id.btn_intent_save).performClick();
        waitFor(intent::isFinishing);

        // Resuming the page lets it see the saved job intention; its finish button then opens the
        // main screen instead of the job preview.
        page.pause().resume();
        page.get().findViewById(R.id.tv_finish).performClick();
        assertEquals(MainActivity.class.getName(), next(page.get()).getComponent().getClassName());
        assertEquals("Fast learner", resume.baseInfo.get("advantageTitle"));
        assertTrue(com.mitera.bradelia.data.account.UserManager.isGeekInfoComplete(
                com.mitera.bradelia.data.account.UserManager.getLoginUser()));
    }

    /** Back within the first second of the job preview leaves it: no job intention screen opens later. */
    @Test
    public void backOnTheJobPreviewOpensNothingLater() throws Exception {
        login("13900000056", false);
        // Preview data with two jobs is stored first, so the preview screen has jobs to show when
        // it opens.
        SP.get().putString("com.mitera.bradelia.PUBLIC_PREVIEW_JOB_DATA_KEY", "{\"jobSearchResult\":{\"jobSearchInfoList\":"
                + "[{\"jobId\":1,\"positionName\":\"Java\"},{\"jobId\":2,\"positionName\":\"Go\"}]}}");
        GeekResumeCreateActivity page = Robolectric.buildActivity(GeekResumeCreateActivity.class).setup().get();
        page.findViewById(R.id.tv_finish).performClick();
        ActivityController<JobDataShowActivity> show = Robolectric.buildActivity(JobDataShowActivity.class, next(page)).setup();
        // Right after setup nothing has been started, so any later intent can only come from a
        // delayed step.
        assertEquals("the preview shows", null, shadowOf(show.get()).peekNextStartedActivity());
        show.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        show.pause().stop().destroy();
        // The clock moves two seconds past the back press, beyond the first second that back must
        // cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, shadowOf(show.get()).getNextStartedActivity());
    }

    /** A social homepage link is added and saved; the server gives it its id, and the hub shows its icon. */
    @Test
    public void aSocialLinkIsSaved() throws Exception {
        login("13900000060", false);
        SocialHomeActivity social = Robolectric.buildActivity(SocialHomeActivity.class).setup().get();
        type(social, R.id.et_url, "example.org/me");
        // The URL is checked before it is completed.
        social.findViewById(R.id.fl_check_url).performClick();
        social.findViewById(R.id.tv_complete).performClick();
        waitFor(social::isFinishing);
        MeTabEndpoints.Resume resume = StandInServer.start().part(MeTabEndpoints.class)
                .resumeOf(com.mitera.bradelia.data.account.UserManager.getUid());
        assertEquals("http://example.org/me", resume.socials.get(0).get("socialUrl").getAsString());
        // The id comes from the server, and the in-memory user holds the same id once the save
        // returns.
        assertEquals(resume.socials.get(0).get("socialId").getAsLong(),
                com.mitera.bradelia.data.account.UserManager.getUser().geekInfo.socialURLs.get(0).socialId);
        // The resume hub's social row shows the link's icon.
        GeekResumeEditActivity hub = Robolectric.buildActivity(GeekResumeEditActivity.class).setup().get();
        ViewGroup icons = hub.findViewById(R.id.al_sociality_avatar);
        waitFor(() -> icons.getChildCount() == 1);
    }

    /** A photo picked from the gallery and cropped is uploaded as the avatar, whose url the user keeps. */
    @Test
    public void aPickedAvatarIsUploaded() throws Exception {
        login("13100000056", false);
        // The read permission is granted up front, so the gallery opens without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GeekInfoEditActivity info = Robolectric.buildActivity(GeekInfoEditActivity.class).setup().get();
        info.findViewById(R.id.ll_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_gallery).performClick();
        // A 40 by 40 PNG is written to a temp file to serve as the photo picked from the gallery.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // Accepting the gallery result makes the screen start the crop app with a content uri.
        Intent crop = shadowOf(info).getNextStartedActivity();
        // The crop app gets content uris (a file uri throws FileUriExposedException from Android 7).
        assertEquals("content", crop.getData().getScheme());
        // The photo is copied into the app cache under the file name of the crop's output uri, so
        // a file is there when the crop result arrives.
        Files.copy(photo.toPath(), new File(com.mitera.bradelia.base.App.get().getAppCacheDir(),
                ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // The crop result carries no data; the screen reads the output file it named itself.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        StandInServer server = StandInServer.start();
        // The wait ends only when exactly one upload was made and the user has a non-empty avatar
        // url.
        waitFor(() -> server.callsTo("user/editimg").size() == 1 && !android.text.TextUtils.isEmpty(com.mitera.bradelia.data.account.UserManager.getUser().avatar));
        assertTrue(server.file(com.mitera.bradelia.data.account.UserManager.getUser().avatar).bytes.length > 0);

        // The WeChat typed in the input screen is saved there.
        info.findViewById(R.id.rl_weixin).performClick();
        InputActivity input = Robolectric.buildActivity(InputActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        type(input, R.id.et_input, "liwei_hr");
        input.findViewById(R.id.title_tv_btn_3).performClick();
        waitFor(input::isFinishing);
        assertEquals("liwei_hr", server.part(MeTabEndpoints.class).resumeOf(com.mitera.bradelia.data.account.UserManager.getUid()).baseInfo.get("weixin"));
        assertEquals("liwei_hr", com.mitera.bradelia.data.account.UserManager.getLoginUser().geekInfo.weixin);

        // The birthday (where the picker opens) and "fresh graduate" (the first row; it needs an education) are kept.
        MeTabEndpoints.Resume resume = server.part(MeTabEndpoints.class).resumeOf(com.mitera.bradelia.data.account.UserManager.getUid());
        // An empty education is added on the server and the user info is reloaded, so the local
        // education list is not empty when the screen is built again.
        resume.edus.add(new com.google.gson.JsonObject());
        new com.mitera.bradelia.module.login.session.LoginDataLoader().loadUserInfo();
        waitFor(() -> !com.mitera.bradelia.data.account.UserManager.getLoginUser().geekInfo.eduList.isEmpty());
        GeekInfoEditActivity again = Robolectric.buildActivity(GeekInfoEditActivity.class).setup().get();
        again.findViewById(R.id.rl_birthday).performClick();
        // Pressing iv_ok accepts the value each picker opens on without changing it.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_ok).performClick();
        again.findViewById(R.id.rl_work_year).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_ok).performClick();
        waitFor(() -> "19920601".equals(resume.baseInfo.get("birthday")) && "1".equals(resume.baseInfo.get("graduate")));
    }

    /**
     * The main screen asks a geek to check an education whose years don't fit its
     * degree; then, a fresh graduate of an earlier year, to give the work start; then, as the school
     * picked from the suggestions is abroad, tells of the study abroad.
     */
    @Test
    public void theMainScreenAsksTheGeekAboutTheResume() throws Exception {
        login("13900000158", false);
        StandInServer server = StandInServer.start();
        MeTabEndpoints.Resume resume = server.part(MeTabEndpoints.class).resumeOf(com.mitera.bradelia.data.account.UserManager.getUid());
        // Base data is loaded before the education is added, since the degree and time pickers
        // offer values from it.
        CoreTestSupport.loadBaseData();
        addFirstEducation(Robolectric.buildActivity(EduExpCreateActivity.class).setup().get(), "Leeds", 1, "University of Leeds", resume);
        resume.edus.get(0).addProperty("endDate", "201812"); // ended in an earlier year (the time picker starts at this one)
        // The record is changed after the save, so the reload below brings these values into the
        // logged-in user.
        resume.baseInfo.put("graduate", "1");
        new com.mitera.bradelia.module.login.session.LoginDataLoader().loadUserInfo();
        waitFor(() -> !com.mitera.bradelia.data.account.UserManager.getLoginUser().geekInfo.eduList.isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && CoreTestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                main.getString(R.string.string_edu_exp_single_dialog_desc)));
        // The education check on the main screen must report to the server exactly once.
        waitFor(() -> server.callsTo("geek/confirmEduDegree").size() == 1);
        // Each tap on the first tab shows the next prompt in turn: first the work-start prompt,
        // then the study-abroad one.
        main.findViewById(R.id.tab_main_0).performClick();
        assertEquals("更新参加工作时间", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        main.findViewById(R.id.tab_main_0).performClick();
        assertEquals("Studied abroad?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        waitFor(() -> server.callsTo("geek/updateStudyAbroadCertGuide").size() == 1);
    }
}
