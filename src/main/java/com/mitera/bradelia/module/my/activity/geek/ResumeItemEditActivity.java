package com.mitera.bradelia.module.my.activity.geek;

import android.view.View;
import android.widget.EditText;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.module.my.activity.geek.util.ResumeWorkDateUtil;
import com.mitera.bradelia.views.AppTitleView;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

/**
 * A screen that adds or edits one entry of the geek's resume (dates as yyyyMM): a title with a
 * back button, the entry's fields, a save button and a delete button shown when the entry may be
 * deleted.
 */
public abstract class ResumeItemEditActivity extends BaseActivity {

    protected abstract void save();

    protected abstract void delete();

    /** Sets the layout and its title, and binds the save button. */
    protected void initViews(int layoutRes, int titleRes) {
        setContentView(layoutRes);
        AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.setTitle(getString(titleRes));
        titleView.setBackClickListener();
        findViewById(R.id.btn_resume_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** Finds a field and shows the entry's value in it. */
    protected EditText initEdit(int id, String text) {
        EditText edit = (EditText) findViewById(id);
        edit.setText(text);
        return edit;
    }

    protected static String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    protected void showDelete() {
        View delete = findViewById(R.id.btn_resume_delete);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
    }

    /** Whether the required fields are filled and the dates make a range; tells the user if not. */
    protected boolean isComplete(int start, int end, String... required) {
        for (String value : required) {
            if (LText.empty(value)) {
                T.ss(getString(R.string.resume_item_incomplete));
                return false;
            }
        }
        if (!ResumeWorkDateUtil.isValidRange(start, end)) {
            T.ss(getString(R.string.resume_item_bad_dates));
            return false;
        }
        return true;
    }
}
