/*
 * Collects an interview invitation for one chat contact and hands the work to
 * InterviewInviteHelper. onCreate reads the contact, binds the form, and lets the helper pick a
 * starting job, ask for the geek's status and load the boss's appointments. The helper reports
 * back through the InterviewListView methods, which here only relabel parts of the form. A
 * different job is picked through ValidPositionPickActivity and comes back in onActivityResult;
 * sending the invitation is left to the helper once a job is set.
 */
package com.mitera.bradelia.module.interview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.interview.detail.InterviewInviteHelper;
import com.mitera.bradelia.module.interview.detail.InterviewListView;
import com.mitera.bradelia.module.main.entity.JobBean;

/**
 * A boss invites the geek of a chat to an interview: picks the job, the date and the time (the
 * interviews already set show on the wheels), adds a note, and sends the invitation.
 */
public class InterviewCreateActivity extends BaseActivity implements InterviewListView, View.OnClickListener {

    private static final int REQUEST_JOB = 1;

    private InterviewInviteHelper helper;
    private TextView jobText;
    private TextView dateText;
    private TextView timeText;
    private TextView creditText;
    private EditText additionInput;

    /**
     * The contact travels as a Serializable extra, which onCreate reads back under the same key.
     */
    public static void start(Activity activity, ContactBean contact) {
        Intent intent = new Intent(activity, InterviewCreateActivity.class);
        intent.putExtra(AppConstants.dataEntity, contact);
        ActivityNavigator.startActivity(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContactBean contact = (ContactBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        // Without a contact there is no one to invite; the return stops onCreate before
        // setContentView and before any view or helper is set.
        if (contact == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_interview_create);
        setTitleWithBack(getString(R.string.interview_create_title), true);
        jobText = (TextView) findViewById(R.id.tv_job);
        dateText = (TextView) findViewById(R.id.tv_date);
        timeText = (TextView) findViewById(R.id.tv_time);
        creditText = (TextView) findViewById(R.id.tv_credit);
        additionInput = (EditText) findViewById(R.id.et_addition);
        jobText.setOnClickListener(this);
        dateText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        findViewById(R.id.btn_invite).setOnClickListener(this);

        helper = new InterviewInviteHelper(this, this);
        // The helper picks the starting job from the contact; a null job leaves the label on its
        // prompt and skips the credit request.
        JobBean job = helper.selectContactJob(contact);
        showJob(job);
        // The geek's interview credit is asked for once a job is set: its report names the job.
        if (job != null) helper.loadGeekStatus(contact.friendId);
        helper.loadAppointments();
    }

    private void showJob(JobBean job) {
        jobText.setText(job != null ? job.positionName : getString(R.string.interview_create_pick_job));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_job) {
            ValidPositionPickActivity.start(this, REQUEST_JOB);
        } else if (id == R.id.tv_date) {
            helper.showDatePicker();
        } else if (id == R.id.tv_time) {
            helper.showTimePicker();
        } else if (id == R.id.btn_invite) {
            // With no job the invite is not sent; the job label is reset to its prompt instead.
            if (helper.getJob() == null) {
                showJob(null);
            } else {
                helper.onInviteClick();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a job entity, changes nothing. A new job replaces
        // the helper's job, relabels the form and asks again for the geek's credit for that job.
        if (requestCode == REQUEST_JOB && resultCode == RESULT_OK && data != null) {
            JobBean job = (JobBean) data.getSerializableExtra(AppConstants.dataEntity);
            if (job != null) {
                helper.setJob(job);
                showJob(job);
                helper.loadGeekStatus(helper.getContact().friendId);
            }
        }
    }

    /**
     * The geek's interview credit: 2 means the geek has missed interviews.
     */
    @Override
    public void showListStatus(int credit) {
        creditText.setVisibility(credit == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showListState(boolean showWarning, String text) {
        // A warning or a null text puts the pick-a-time prompt back in place of a chosen time.
        timeText.setText(showWarning || text == null ? getString(R.string.interview_create_pick_time) : text);
    }

    @Override
    public void showListTip(String text) {
        dateText.setText(text);
    }

    @Override
    public String getListTag() {
        // Hands the note to the helper with its surrounding spaces trimmed.
        return additionInput.getText().toString().trim();
    }
}
