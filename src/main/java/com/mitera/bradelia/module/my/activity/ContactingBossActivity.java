/*
 * Shows a paged list of job cards fetched with a job-tag request, with pull-to-refresh and
 * automatic loading of later pages. onCreate starts a refresh. onRefresh and onLoadMore set the
 * page and call loadJobs. Its callback merges the cards into jobCards and calls updateList, which
 * binds the adapter, switches auto-loading on or off and shows the empty view. The page, shownPage
 * and hasMore fields carry state between requests, and the empty view's text holds a link that
 * broadcasts a tab change and opens MainActivity.
 */
package com.mitera.bradelia.module.my.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.adapter.JobCardAdapter;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.module.position.BossJobActivity;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.GeekGetJobListByJobTagRequest;
import net.bradelia.api.GeekGetJobListByJobTagResponse;
import net.bradelia.api.bean.ServerJobCardBean;
import net.bradelia.base.BaseApiCallback;

/**
 * 和BOSS沟通过的职位
 */
public class ContactingBossActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadingListener {

    private SwipeRefreshListView listView;
    private JobCardAdapter adapter;
    private LinearLayout emptyView;

    private List<ServerJobCardBean> jobCards = new ArrayList<>();

    /**
     * hasMore decides whether updateList keeps this activity registered for auto-loading; it
     * starts true but has no effect until the first successful response.
     */
    private boolean hasMore = true;
    /**
     * page is the page the next request asks for; page 1 means a refresh that replaces jobCards.
     */
    private int page = 1;
    /** The last page shown; a failed request goes back to it. */
    private int shownPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacting);

        AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.setTitle("沟通过的职位");
        titleView.setTitleStyle(Typeface.BOLD);
        titleView.setBackButton("BACK_ICON", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.finishActivity(ContactingBossActivity.this);
            }
        });

        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
        // The empty view's description gets its clickable link once here, before any data arrives.
        highlightRecommendLink((MTextView) emptyView.findViewById(R.id.tv_desc));

        listView = (SwipeRefreshListView) findViewById(R.id.listview);
        listView.setOnPullRefreshListener(this);
        // Only the pull-refresh listener is registered before this call; auto-loading is attached
        // later by updateList, once a response has arrived.
        listView.startRefresh();
    }

    private void highlightRecommendLink(MTextView mTextView) {
        String desc1 = "快来看看";
        String link = "\"推荐列表\"";
        String desc2 = "吧,Boss们在等着你哦~";
        String content = desc1 + link + desc2;

        // index is where the quoted link starts inside content, so the span covers exactly the
        // link text: desc1 has four characters, so the link runs from 4 to 4 + 6 = 10.
        int index = content.indexOf(link);

        SpannableString spanString = new SpannableString(content);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setColor(ContextCompat.getColor(ContactingBossActivity.this, R.color.app_green));
            }

            @Override
            public void onClick(View widget) {
                // Tapping the link first broadcasts the main-tab change with index 0, then brings
                // up MainActivity.
                Intent intent1 = new Intent(AppConstants.receiverChangeMainSelectIndexAction);
                intent1.putExtra(AppConstants.dataInt, 0);
                sendBroadcast(intent1);

                Intent intent2 = new Intent(ContactingBossActivity.this, MainActivity.class);
                ActivityNavigator.startActivityWithOptions(ContactingBossActivity.this, intent2, true, 0);
            }
        }, index, (index + link.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpan would not receive taps; the transparent
        // highlight color below hides the tint shown while the link is pressed.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTextView.setText(spanString);
        mTextView.setHighlightColor(ContextCompat.getColor(this,R.color.transparent));

    }

    private void updateList() {
        // The adapter and the item click listener are created only on the first successful
        // response; later responses reuse the adapter and refresh it with the current list.
        if (adapter == null) {
            adapter = new JobCardAdapter(this, jobCards);
            listView.setAdapter(adapter);
            listView.getRefreshableView().setOnItemClickListener(this);
        } else {
            adapter.setData(jobCards);
            adapter.notifyDataSetChanged();
        }

        // Registering null detaches auto-loading when the server reports no more pages, so
        // onLoadMore stops firing until a later response sets hasMore again.
        listView.setOnAutoLoadingListener(hasMore ? this : null);
        // The empty view shows whenever jobCards has no entries, for example after a refresh
        // returns an empty card list.
        emptyView.setVisibility(LList.isEmpty(jobCards) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; the page it asks for decides append versus replace.
        page++;
        loadJobs();
    }

    @Override
    public void onRefresh() {
        // A refresh restarts from page 1, whose response clears jobCards before adding cards.
        page = 1;
        loadJobs();
    }

    private void loadJobs() {
        // requestPage freezes the page this request asks for, because page may change again before
        // the callback runs.
        final int requestPage = page;
        GeekGetJobListByJobTagRequest request = new GeekGetJobListByJobTagRequest(new BaseApiCallback<GeekGetJobListByJobTagResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GeekGetJobListByJobTagResponse> httpResponse2) {
                GeekGetJobListByJobTagResponse response = httpResponse2.resp;
                // A null response leaves jobCards, hasMore and shownPage untouched.
                if (response != null) {
                    // Page 1 replaces the list; any other page appends to it.
                    if (requestPage == 1) {
                        jobCards.clear();
                    }

                    hasMore = response.hasMore;
                    // shownPage records the last page that succeeded, so a later failure can roll
                    // page back to it.
                    shownPage = requestPage;

                    List<ServerJobCardBean> list = response.cardList;
                    if (list != null) {
                        jobCards.addAll(list);
                    }

                    updateList();
                }
            }

            @Override
            public void onComplete() {
                listView.completeRefresh();
            }

            @Override
            public void onFailed(ErrorReason errReason) {
                // Rolls page back only if no newer request has moved it. With page 2 shown,
                // onLoadMore sets page to 3; if that request fails, page returns to 2 and the next
                // load asks for 3 again. If a refresh had set page to 1 in the meantime, it is
                // left alone.
                if (page == requestPage) {
                    page = shownPage;
                }
                T.ss(errReason.getErrReason());
            }
        });
        request.page = page;
        // The tag is fixed at 5 for this list.
        request.tag = 5;
        HttpExecutor.execute(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ServerJobCardBean jobCard = (ServerJobCardBean) listView.getRefreshableView().getItemAtPosition(position);
        // A null item means there is no card at that position, so nothing opens.
        if (jobCard != null) {
            // Copies the card's job and boss fields into a ParamBean for BossJobActivity, with
            // hasJobClosed taken from isJobInvalid.
            ParamBean paramBean = new ParamBean();
            paramBean.jobId = jobCard.jobId;
            paramBean.userId = jobCard.bossId;
            paramBean.lid = jobCard.lid;
            paramBean.jobName = jobCard.jobName;
            paramBean.degreeName = jobCard.jobDegree;
            paramBean.experienceName = jobCard.jobExperience;
            paramBean.hasJobClosed = jobCard.isJobInvalid();
            BossJobActivity.start(this, paramBean);
        }
    }

}
