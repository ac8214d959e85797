/*
 * Screen that creates a group. onClick checks the trimmed name, then sends a CreateGroupRequest
 * with the name and introduction through HttpExecutor. The callback shows a progress dialog in
 * onStart and dismisses it in onComplete. On success it stores the returned group locally, tells
 * MainGroupActivity that pending joins changed, opens the invite screen for the new id and closes
 * itself. A failure, or a response without a usable group, only shows a toast and leaves the form
 * open for another try.
 */
package com.mitera.bradelia.module.group.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.db.entry.GroupInfoBean;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.CreateGroupRequest;
import net.bradelia.api.CreateGroupResponse;
import net.bradelia.api.bean.ServerGroupInfoBean;
import net.bradelia.base.BaseApiCallback;

/**
 * Creates a group from a name and an introduction, then goes on to invite its first members.
 */
public class CreateGroupActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameView;
    private EditText introduceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        setTitleWithBack(getString(R.string.group_create_title), true);
        nameView = (EditText) findViewById(R.id.et_group_name);
        introduceView = (EditText) findViewById(R.id.et_group_introduce);
        findViewById(R.id.btn_create).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = nameView.getText().toString().trim();
        // An empty or whitespace-only name stops here before any request is built; the
        // introduction may be empty and is sent as an empty string.
        if (name.isEmpty()) {
            T.ss(R.string.group_create_name_empty);
            return;
        }
        CreateGroupRequest request = new CreateGroupRequest(new BaseApiCallback<CreateGroupResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("正在创建");
            }

            @Override
            public void onSuccess(HttpResponse2<CreateGroupResponse> response) {
                ServerGroupInfoBean group = response.data != null ? response.data.group : null;
                // Missing data, a missing group, or a group id of zero or less is treated as bad
                // data: nothing is saved, no invite screen opens and this screen stays open.
                if (group == null || group.groupId <= 0) {
                    T.ss("数据异常");
                    return;
                }
                GroupCardStore.getInstance().saveGroupInfo(GroupInfoBean.fromServerGroupInfoBean(group));
                MainGroupActivity.notifyPendingJoinGroupChanged();
                InviteMemberActivity.start(CreateGroupActivity.this, group.groupId);
                finish();
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        request.name = name;
        request.introduction = introduceView.getText().toString().trim();
        HttpExecutor.execute(request);
    }
}
