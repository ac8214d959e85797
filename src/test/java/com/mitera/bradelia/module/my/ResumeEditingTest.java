package com.mitera.bradelia.module.my;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.mitera.bradelia.CoreTestSupport;
import com.mitera.bradelia.R;
import com.mitera.bradelia.module.my.activity.ExpectPositionActivity;
import com.mitera.bradelia.module.my.activity.geek.AdvantageEditActivity;
import com.mitera.bradelia.module.common.JobDataShowActivity;
import com.mitera.bradelia.module.my.activity.geek.EduExpEditActivity;
import com.mitera.bradelia.module.my.activity.geek.GeekResumeCreateActivity;
import com.mitera.bradelia.module.my.activity.geek.GeekInfoEditActivity;
import com.mitera.bradelia.module.my.activity.geek.GeekResumeEditActivity;
import com.mitera.bradelia.module.my.activity.geek.JobIntentCreateActivity;
import com.mitera.bradelia.module.my.activity.geek.ProjectExpEditActivity;
import com.mitera.bradelia.module.my.activity.geek.WorkExpEditActivity;
import com.mitera.bradelia.module.my.activity.geek.jobintent.F3JobIntentCreateActivity;
import com.mitera.bradelia.module.my.activity.geek.resume.AttachmentResumeActivity;
import com.mitera.bradelia.module.my.activity.geek.resume.EmailUploadAttachmentResumeActivity;
import com.mitera.bradelia.module.my.activity.information.EditUserNameActivity;
import com.mitera.bradelia.module.my.activity.information.InformationEditLauncher;
import com.mitera.bradelia.module.my.activity.social.SocialHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.server.Screens2Endpoints;
import standin.server.Screens4Endpoints;
import standin.server.StandInServer;

/**
 * Jobs 54 to 62: the geek's resume items, saved through their editors to the server, which
 * hands them back in the geek's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumeEditingTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void workEducationProjectAndAdvantageAreSaved() throws Exception {
        login("13900000057", false);
        Screens4Endpoints.Resume resume = StandInServer.start().part(Screens4Endpoints.class)
                .resumeOf(com.mitera.bradelia.data.account.UserManager.getUid());

        WorkExpEditActivity work = Robolectric.buildActivity(WorkExpEditActivity.class).setup().get();
        type(work, R.id.et_work_company, "Acme");
        type(work, R.id.et_work_position, "Engineer");
        type(work, R.id.et_work_start, "201907");
        type(work, R.id.et_work_end, "201806");
        work.findViewById(R.id.btn_resume_save).performClick();
        assertFalse("an end before the start is refused", work.isFinishing());
        type(work, R.id.et_work_end, "");
        work.findViewById(R.id.btn_resume_save).performClick();
        waitFor(work::isFinishing);
        assertEquals("Acme", resume.works.get(0).get("company").getAsString());
        assertEquals(201907, resume.works.get(0).get("startDate").getAsInt());
        // Job 54: the resume hub shows what the server now holds.
        GeekResumeEditActivity hub = Robolectric.buildActivity(GeekResumeEditActivity.class).setup().get();
        waitFor(() -> CoreTestSupport.shows(hub.findViewById(R.id.ll_work), "Acme"));
        // A saved entry's row opens its editor.
        shadowOf(hub).clearNextStartedActivities();
        CoreTestSupport.tapText(hub.findViewById(R.id.ll_work), "Acme");
        assertEquals(WorkExpEditActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        EduExpEditActivity edu = Robolectric.buildActivity(EduExpEditActivity.class).setup().get();
        type(edu, R.id.et_edu_school, "Tech University");
        type(edu, R.id.et_edu_major, "Physics");
        type(edu, R.id.et_edu_degree, "Bachelor");
        type(edu, R.id.et_edu_start, "201509");
        type(edu, R.id.et_edu_end, "201906");
        edu.findViewById(R.id.btn_resume_save).performClick();
        waitFor(edu::isFinishing);
        assertEquals("201906", resume.edus.get(0).get("endDate").getAsString());

        ProjectExpEditActivity project = Robolectric.buildActivity(ProjectExpEditActivity.class).setup().get();
        type(project, R.id.et_project_name, "Search");
        type(project, R.id.et_project_role, "Lead");
        type(project, R.id.et_project_start, "202001");
        project.findViewById(R.id.btn_resume_save).performClick();
        waitFor(project::isFinishing);
        assertEquals("Lead", resume.projects.get(0).get("projectRole").getAsString());

        AdvantageEditActivity advantage = Robolectric.buildActivity(AdvantageEditActivity.class).setup().get();
        type(advantage, R.id.et_advantage, "Fast learner");
        advantage.findViewById(R.id.btn_resume_save).performClick();
        waitFor(advantage::isFinishing);
        assertEquals("Fast learner", resume.baseInfo.get("advantageTitle"));
    }

    @Test
    public void aJobIntentionIsAdded() throws Exception {
        login("13900000061", false);
        F3JobIntentCreateActivity create = Robolectric.buildActivity(F3JobIntentCreateActivity.class).setup().get();
        create.findViewById(R.id.tv_intent_position).performClick();
        Intent picker = shadowOf(create).getNextStartedActivity();
        assertEquals(ExpectPositionActivity.class.getName(), picker.getComponent().getClassName());
        Intent chosen = new Intent().putExtra("com.mitera.bradelia.SELECTED_POSITION_TYPE", "Java")
                .putExtra("com.mitera.bradelia.SELECTED_POSITION_CODE", 100101L);
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, chosen);
        type(create, R.id.et_intent_city, "Beijing");
        type(create, R.id.et_intent_salary, "15-25");
        create.findViewById(R.id.btn_intent_save).performClick();
        waitFor(create::isFinishing);
        Screens4Endpoints.Resume resume = StandInServer.start().part(Screens4Endpoints.class)
                .resumeOf(com.mitera.bradelia.data.account.UserManager.getUid());
        assertEquals(100101L, resume.intents.get(0).get("positionClassIndex").getAsLong());
        assertEquals(25, resume.intents.get(0).get("highSalary").getAsInt());
    }

    @Test
    public void attachmentResumesAreListedOrAsked() throws Exception {
        login("13900000062", false);
        AttachmentResumeActivity none = Robolectric.buildActivity(AttachmentResumeActivity.class).setup().get();
        waitFor(() -> CoreTestSupport.shows(none.getWindow().getDecorView(), none.getString(R.string.attachment_resume_by_email)));
        CoreTestSupport.clickText(none.getWindow().getDecorView(), none.getString(R.string.attachment_resume_by_email));
        assertEquals(EmailUploadAttachmentResumeActivity.class.getName(),
                shadowOf(none).getNextStartedActivity().getComponent().getClassName());

        StandInServer.start().part(Screens2Endpoints.class).resumes.put(com.mitera.bradelia.data.account.UserManager.getUid(),
                new java.util.concurrent.CopyOnWriteArrayList<>(java.util.Collections.singletonList(
                        StandInServer.map("resumeId", 7L, "customName", "my-cv", "suffixName", "pdf"))));
        AttachmentResumeActivity one = Robolectric.buildActivity(AttachmentResumeActivity.class).setup().get();
        waitFor(() -> CoreTestSupport.shows(one.getWindow().getDecorView(), "my-cv.pdf"));
    }

    /** Job 56: the geek's name, edited from the resume. */
    @Test
    public void theNameIsChanged() throws Exception {
        login("13900000056", false);
        Activity host = Robolectric.buildActivity(AdvantageEditActivity.class).setup().get();
        InformationEditLauncher.launchEditName(host);
        Intent edit = shadowOf(host).getNextStartedActivity();
        EditUserNameActivity name = Robolectric.buildActivity(EditUserNameActivity.class, edit).setup().get();
        waitFor(() -> name.findViewById(R.id.title_iv_btn_2).getVisibility() == View.VISIBLE);
        type(name, R.id.et_information_input, "Li Lei");
        name.findViewById(R.id.title_iv_btn_2).performClick();
        waitFor(name::isFinishing);
        assertEquals("Li Lei", StandInServer.start().account(com.mitera.bradelia.data.account.UserManager.getUid()).name);
    }

    /** Job 55: finishing the first resume without a job intention goes on to ask for one. */
    @Test
    public void theFirstResumeGoesOnToAJobIntention() throws Exception {
        login("13900000055", false);
        GeekResumeCreateActivity create = Robolectric.buildActivity(GeekResumeCreateActivity.class).setup().get();
        shadowOf(create).clearNextStartedActivities();
        create.findViewById(R.id.tv_finish).performClick();
        Intent data = shadowOf(create).getNextStartedActivity();
        assertEquals(JobDataShowActivity.class.getName(), data.getComponent().getClassName());
        JobDataShowActivity show = Robolectric.buildActivity(JobDataShowActivity.class, data).setup().get();
        assertEquals(JobIntentCreateActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 60: a social homepage link is added and saved; the server gives it its id. */
    @Test
    public void aSocialLinkIsSaved() throws Exception {
        login("13900000060", false);
        SocialHomeActivity social = Robolectric.buildActivity(SocialHomeActivity.class).setup().get();
        type(social, R.id.et_url, "example.org/me");
        social.findViewById(R.id.fl_check_url).performClick();
        social.findViewById(R.id.tv_complete).performClick();
        waitFor(social::isFinishing);
        Screens4Endpoints.Resume resume = StandInServer.start().part(Screens4Endpoints.class)
                .resumeOf(com.mitera.bradelia.data.account.UserManager.getUid());
        assertEquals("http://example.org/me", resume.socials.get(0).get("socialUrl").getAsString());
        assertEquals(resume.socials.get(0).get("socialId").getAsLong(),
                com.mitera.bradelia.data.account.UserManager.getUser().geekInfo.socialURLs.get(0).socialId);
    }

    /** Job 56: a photo picked from the gallery and cropped is uploaded as the avatar, whose url the user keeps. */
    @Test
    public void aPickedAvatarIsUploaded() throws Exception {
        login("13100000056", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GeekInfoEditActivity info = Robolectric.buildActivity(GeekInfoEditActivity.class).setup().get();
        info.findViewById(R.id.ll_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_gallery).performClick();
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(info).getNextStartedActivity();
        Files.copy(photo.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        StandInServer server = StandInServer.start();
        waitFor(() -> server.callsTo("user/editimg").size() == 1 && !android.text.TextUtils.isEmpty(com.mitera.bradelia.data.account.UserManager.getUser().avatar));
        assertTrue(server.file(com.mitera.bradelia.data.account.UserManager.getUser().avatar).bytes.length > 0);
    }
}
