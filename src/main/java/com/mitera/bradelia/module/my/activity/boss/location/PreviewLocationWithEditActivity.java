/*
 * Previews a job's place on the map and adds a bottom-centred button that opens the location
 * editor. Before the parent screen sets itself up, the job's address and coordinates are copied
 * from the serialized job into this activity's own intent. The edit button forwards all of those
 * extras to EditLocationActivity. An OK result from the editor becomes this screen's result, and
 * the screen closes, so the edited place reaches whoever opened the preview.
 */
package com.mitera.bradelia.module.my.activity.boss.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.main.entity.JobBean;

/**
 * A job's work place on the map (the job comes as AppConstants.dataEntity), with a button that
 * edits it; the edited place goes back to the job editor.
 */
public class PreviewLocationWithEditActivity extends PreviewLocationActivity {
    /**
     * Request code used to tell the editor's result apart in onActivityResult.
     */
    private static final int REQ_EDIT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are written before super.onCreate, so they are already in the intent when the
        // parent's setup runs. Without a job, the intent is left as it came.
        JobBean job = (JobBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        if (job != null) {
            getIntent().putExtra("com.mitera.BUNDLE_ADDRESS", job.workAddress);
            // The coordinate keys are inherited from PreviewLocationActivity, so the preview and
            // the editor read the same extras.
            getIntent().putExtra(latitudeExtra, job.latitude).putExtra(longitudeExtra, job.longitude);
        }
        super.onCreate(savedInstanceState);
        // The button is built in code and laid over the parent's content with addContentView,
        // rather than coming from a layout file.
        Button edit = new Button(this);
        edit.setText(R.string.location_edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PreviewLocationWithEditActivity.this, EditLocationActivity.class);
                // Copies every extra of this intent, including the job and the address and
                // coordinates added above, so the editor starts from the same place.
                intent.putExtras(getIntent());
                ActivityNavigator.startActivityForResult(PreviewLocationWithEditActivity.this, intent, REQ_EDIT);
            }
        });
        addContentView(edit, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit, or any other request code, leaves the preview open and sets no result.
        if (requestCode == REQ_EDIT && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            ActivityNavigator.finishActivity(this);
        }
    }
}
