/*
 * The static startForResult packs the current skills text into the launch intent. onCreate builds
 * a vertical layout in code with an edit field prefilled from that text and a done button. The
 * button returns the trimmed text as RESULT_OK and closes the screen.
 */
package com.mitera.bradelia.module.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.zalsara.lbase.util.Scale;

/**
 * Edits the skills a job asks for, as text; they go back as "com.mitera.bradelia.SELECTED_RESULT".
 */
public class SkillActivity extends BaseActivity {
    private static final String EXTRA_POSITION = "com.mitera.bradelia.SKILL_POSITION";
    private static final String EXTRA_SKILLS = "com.mitera.bradelia.SKILL_TEXT";

    public static void startForResult(Activity activity, String positionCode, String skills, int requestCode) {
        Intent intent = new Intent(activity, SkillActivity.class);
        intent.putExtra(EXTRA_POSITION, positionCode);
        intent.putExtra(EXTRA_SKILLS, skills);
        ActivityNavigator.startActivityForResult(activity, intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Scale.dip2px(this, 16);
        root.setPadding(pad, pad, pad, pad);
        final EditText skillsEdit = new EditText(this);
        skillsEdit.setHint(R.string.hint_skills);
        // A missing extra leaves the field empty, so the hint shows.
        skillsEdit.setText(getIntent().getStringExtra(EXTRA_SKILLS));
        root.addView(skillsEdit);
        Button done = new Button(this);
        done.setText(R.string.input_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The text is trimmed, so blank input comes back as an empty string rather than
                // null. The result is OK even when nothing was changed.
                data.putExtra("com.mitera.bradelia.SELECTED_RESULT", skillsEdit.getText().toString().trim());
                setResult(RESULT_OK, data);
                // Leaving by back instead of this button sends no data, and the result stays at
                // the platform default of RESULT_CANCELED.
                ActivityNavigator.finishActivity(SkillActivity.this);
            }
        });
        root.addView(done);
        setContentView(root);
    }
}
