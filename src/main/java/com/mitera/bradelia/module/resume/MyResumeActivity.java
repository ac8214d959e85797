package com.mitera.bradelia.module.resume;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.resume.adapter.MyResumeAdapter;
import com.mitera.bradelia.module.resume.listener.ResumeRefreshListener;

/**
 * The logged-in geek's own resume, as bosses see it.
 */
public class MyResumeActivity extends BaseActivity {
    private MyResumeAdapter adapter;

    /**
     * Opens the screen (the name is kept from its callers).
     */
    public static void registerHomeKeyReceiver(Context context) {
        ActivityNavigator.startActivity(context, new Intent(context, MyResumeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_resume);
        setTitleWithBack(getString(R.string.string_my_resume), true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyResumeAdapter(this, UserManager.getLoginUser(), 0);
        adapter.setRefreshListener(new ResumeRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.updateResume(UserManager.getLoginUser(), 0);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
