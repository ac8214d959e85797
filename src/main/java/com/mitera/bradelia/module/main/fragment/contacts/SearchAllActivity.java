package com.mitera.bradelia.module.main.fragment.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.contacts.activity.ChatBaseActivity;
import com.mitera.bradelia.module.group.activity.GroupChatActivity;
import com.mitera.bradelia.module.main.fragment.contacts.adapter.ContactHighlightAdapter;
import com.mitera.bradelia.module.main.fragment.contacts.adapter.GroupSearchAdapter;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.F2ContactSearchListView;

import java.io.Serializable;
import java.util.List;

public class SearchAllActivity extends BaseActivity {
    public static void start(Context context, List<F2ContactSearchListView.InnerBean> list, boolean isGroup) {
        Intent intent = new Intent(context, SearchAllActivity.class);
        intent.putExtra(AppConstants.dataEntity, (Serializable) list);
        intent.putExtra(AppConstants.dataBoolean, isGroup);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all);
        List<F2ContactSearchListView.InnerBean> list = (List<F2ContactSearchListView.InnerBean>) getIntent().getSerializableExtra(AppConstants.dataEntity);
        final boolean isGroup = getIntent().getBooleanExtra(AppConstants.dataBoolean, false);
        AppTitleView title = (AppTitleView) findViewById(R.id.title_view);
        title.init();
        title.setTitle(isGroup ? "群聊" : "联系人");
        ListView listView = (ListView) findViewById(R.id.list_view);
        if (isGroup) {
            GroupSearchAdapter adapter = new GroupSearchAdapter();
            adapter.setData(list);
            listView.setAdapter(adapter);
        } else {
            ContactHighlightAdapter adapter = new ContactHighlightAdapter();
            adapter.setData(list);
            listView.setAdapter(adapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                F2ContactSearchListView.InnerBean bean = (F2ContactSearchListView.InnerBean) parent.getItemAtPosition(position);
                if (isGroup) GroupChatActivity.start(SearchAllActivity.this, bean.groupId);
                else ChatBaseActivity.ChatIntentBuilder.from(SearchAllActivity.this)
                        .setFriendId(bean.friendId)
                        .setJobId(bean.jobId)
                        .setJobIntentId(bean.jobIntentId)
                        .start();
            }
        });
    }
}
