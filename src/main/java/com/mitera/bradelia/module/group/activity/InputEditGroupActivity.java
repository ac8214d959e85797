package com.mitera.bradelia.module.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.zalsara.lbase.widget.T;

import java.io.Serializable;

/**
 * Edits one text, as InputActionBean describes, and hands it back under AppConstants.dataString.
 */
public class InputEditGroupActivity extends BaseActivity implements View.OnClickListener {

    private InputActionBean bean;
    private EditText inputView;

    public static class InputActionBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public boolean canEdit;
        public boolean canSaveEmpty;
        public int maxLength;
        public String title;
        public String defHintText;
        public String defInputText;
        public int replayMethod;
        public long replayReasonType;
        public int requestType;
    }

    public static void startForResult(Activity activity, InputActionBean bean, int requestCode) {
        Intent intent = new Intent(activity, InputEditGroupActivity.class);
        intent.putExtra(AppConstants.dataEntity, bean);
        ActivityNavigator.startActivityForResult(activity, intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (InputActionBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        if (bean == null) bean = new InputActionBean();
        setContentView(R.layout.activity_input_edit_group);
        setTitleWithBack(bean.title, true);
        inputView = (EditText) findViewById(R.id.et_input);
        inputView.setHint(bean.defHintText);
        inputView.setText(bean.defInputText);
        inputView.setEnabled(bean.canEdit);
        if (bean.maxLength > 0) inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(bean.maxLength)});
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String text = inputView.getText().toString().trim();
        if (text.isEmpty() && !bean.canSaveEmpty) {
            T.ss(R.string.input_edit_empty);
            return;
        }
        Intent data = new Intent();
        data.putExtra(AppConstants.dataString, text);
        setResult(RESULT_OK, data);
        finish();
    }
}
