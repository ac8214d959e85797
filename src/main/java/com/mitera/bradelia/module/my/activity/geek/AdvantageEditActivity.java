/*
 * Edits the geek's advantage text. The text is prefilled from the intent's string extra and
 * trimmed on save. Empty input is refused with a toast, and anything else is handed to a new
 * DescriptionUpdater that is given this activity.
 */
package com.mitera.bradelia.module.my.activity.geek;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.my.activity.geek.dialog.DescriptionUpdater;
import com.mitera.bradelia.views.AppTitleView;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

/**
 * Edits the geek's personal advantage (the resume's self description); the text comes in as
 * AppConstants.dataString and is saved through DescriptionUpdater, which closes the screen.
 */
public class AdvantageEditActivity extends BaseActivity {
    private EditText advantageEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advantage_edit);
        AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.setTitle(getString(R.string.advantage_title));
        titleView.setBackClickListener();
        advantageEdit = (EditText) findViewById(R.id.et_advantage);
        // A missing extra gives null here, which leaves the field empty.
        advantageEdit.setText(getIntent().getStringExtra(AppConstants.dataString));
        findViewById(R.id.btn_resume_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input made only of spaces counts as empty and is refused.
                String text = advantageEdit.getText().toString().trim();
                if (LText.empty(text)) {
                    T.ss(getString(R.string.resume_item_incomplete));
                    return;
                }
                // Each click builds a new updater and passes it this screen, so it can act on the
                // screen once the save finishes.
                DescriptionUpdater updater = new DescriptionUpdater();
                updater.setActivity(AdvantageEditActivity.this);
                updater.updateDescription(text);
            }
        });
    }
}
