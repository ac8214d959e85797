/*
 * Lists the local contacts that the server reports as matching a given filter type. start packs
 * the title keyword, the source tag and the filter type into the intent. onCreate reads them back
 * before it sets the title, wires the list and sends the request. The server returns only friend
 * ids, and the rows come from the full local contact cache filtered by those ids, so a friend
 * missing from the local cache is not listed. Tapping a row opens its chat and logs an event
 * carrying the filter type and source.
 */
package com.mitera.bradelia.module.main.fragment.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.ContactSorter;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.contacts.activity.ChatBaseActivity;
import com.mitera.bradelia.module.main.fragment.contacts.adapter.ContactSearchAdapter;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.BossSearchGeekRequest;
import net.bradelia.api.BossSearchGeekResponse;
import net.bradelia.base.BaseApiCallback;

public class BossContactItemSearchActivity extends BaseActivity {

    private String keyword;
    private String source;
    private long filterType;

    private ListView resultListView;
    private TextView emptyView;

    public static void start(Context context, String name, String source, long filterType) {
        Intent intent = new Intent(context, BossContactItemSearchActivity.class);
        intent.putExtra(AppConstants.dataString, name);
        intent.putExtra(AppConstants.dataLong, filterType);
        intent.putExtra(AppConstants.dataString2, source);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_contact_item_search);
        readIntentExtras();

        setTitleWithBack(keyword, true);

        initViews();
        loadContacts();
    }

    private void readIntentExtras() {
        keyword = getIntent().getStringExtra(AppConstants.dataString);
        source = getIntent().getStringExtra(AppConstants.dataString2);
        // A missing extra yields filter type 0, which is still sent to the server unchanged.
        filterType = getIntent().getLongExtra(AppConstants.dataLong, 0);
    }

    private void initViews() {
        resultListView = (ListView) findViewById(R.id.listview);
        resultListView.setOnItemClickListener(itemClickListener);

        emptyView = (TextView) findViewById(R.id.tv_empty);
    }

    private void loadContacts() {
        showProgressDialog("加载中");
        BossSearchGeekRequest request = new BossSearchGeekRequest(new BaseApiCallback<BossSearchGeekResponse>() {
            @Override
            public void onSuccess(HttpResponse2<BossSearchGeekResponse> response) {

                List<Long> friendIds = response.resp.friendIdList;
                List<ContactBean> filteredContacts = new ArrayList<>();
                // An empty id list skips the local scan and falls through with an empty result,
                // which shows the empty text.
                if (LList.getCount(friendIds) > 0) {
                    //获取全量数据，然后根据friendIds过滤
                    List<ContactBean> contacts = ContactManager.getInstance().getAllContacts();
                    // Contacts are sorted before filtering, and the loop keeps their order, so
                    // results follow the local sort order, not the order of ids from the server.
                    // Each contact is checked with a linear contains on the id list, so the cost
                    // grows with contacts times ids.
                    ContactSorter.sortContacts(contacts);

                    for (ContactBean chatBean : contacts) {
                        if (friendIds.contains(chatBean.friendId)) {
                            filteredContacts.add(chatBean);
                        }
                    }
                }
                showResults(filteredContacts);
            }

            @Override
            public void onComplete() {
                // Dismisses the progress dialog that loadContacts opens before sending the
                // request.
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                // A failure only shows the error text as a toast, and the list and empty view keep
                // their previous state.
                T.ss(reason.getErrReason());
            }
        });
        request.filterType = filterType;
        HttpExecutor.execute(request);
    }

    private void showResults(List<ContactBean> contacts) {
        // A new adapter is built on each call rather than updating an existing one. The empty text
        // is visible exactly when there are no rows.
        ContactSearchAdapter adapter = new ContactSearchAdapter();
        adapter.setData(contacts);
        resultListView.setAdapter(adapter);
        emptyView.setVisibility(LList.getCount(contacts) > 0 ? View.GONE : View.VISIBLE);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ContactBean contactBean = (ContactBean) parent.getItemAtPosition(position);
            // Rows that yield no contact are ignored, so neither the chat nor the analytics event
            // fires for them.
            if (contactBean != null) {
                ChatBaseActivity.ChatIntentBuilder.from(BossContactItemSearchActivity.this)
                        .setFriendId(contactBean.friendId)
                        .setJobId(contactBean.jobId)
                        .setJobIntentId(contactBean.jobIntentId)
                        .start();

                Analytics.create()
                        .setAction("f2-search-click-detail")
                        .addParam("p2", String.valueOf(filterType))
                        .addParam("p", source)
                        .save();
            }
        }
    };
}
