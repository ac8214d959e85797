/*
 * Builds its whole layout in code: an EditText and a Done button inside a padded vertical
 * LinearLayout. On Done it returns RESULT_OK with the typed name, the LevelBean it was started
 * with, and a dataBoolean of false. Leaving any other way sets no result, so the caller gets
 * Android's default, RESULT_CANCELED.
 */
package com.mitera.bradelia.module.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;

/**
 * Names a position that the dictionary's "other" entry stands for. The name goes back as
 * "com.mitera.bradelia.SELECTED_POSITION_NAME", with the chosen level, for the picker to submit.
 */
public class ExpectPositionOtherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the starting intent under dataEntity. It may be null and is passed back
        // unchanged either way.
        final LevelBean level = (LevelBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels; for example, 48 px at a density of 3.
        int pad = Scale.dip2px(this, 16);
        root.setPadding(pad, pad, pad, pad);
        final EditText nameEdit = new EditText(this);
        nameEdit.setHint(R.string.hint_position_name);
        root.addView(nameEdit);
        Button done = new Button(this);
        done.setText(R.string.input_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                // A name that is blank after trimming keeps the screen open with a toast.
                if (LText.empty(name)) {
                    T.ss(getString(R.string.input_empty));
                    return;
                }
                Intent data = new Intent();
                data.putExtra("com.mitera.bradelia.SELECTED_POSITION_NAME", name);
                data.putExtra(AppConstants.dataEntity, level);
                // This screen always returns false under dataBoolean.
                data.putExtra(AppConstants.dataBoolean, false);
                setResult(RESULT_OK, data);
                // setResult is called before finishing, so the caller receives the data when this
                // activity closes.
                ActivityNavigator.finishActivity(ExpectPositionOtherActivity.this);
            }
        });
        root.addView(done);
        setContentView(root);
    }
}
