/*
 * Shows colleagues at the user's company in a grid with a text header and a footer button.
 * onCreate wires the header and footer, then calls refreshMembers once on the empty list so the
 * adapter exists and the button starts hidden, and then fetches a single page. The response sets
 * the header text from the company name and appends the returned users to bossList. It also
 * records hasDiffComUser, which refreshMembers uses to show or hide the button. Tapping the button
 * opens HomePageMoreMembersActivity, and this screen requests no further pages.
 */
package com.mitera.bradelia.module.my.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.my.adapter.BossInfoAdapter;
import com.mitera.bradelia.views.HeaderFooterGridView;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.GetCompanyColleagueListRequest;
import net.bradelia.api.GetCompanyColleagueListResponse;
import net.bradelia.api.bean.ServerComUserInfoBean;
import net.bradelia.base.BaseApiCallback;

/**
 * @导语 同事列表
 */
public class HomePageMembersActivity extends BaseActivity implements View.OnClickListener {
    private HeaderFooterGridView mGridView;
    private MTextView mHeaderText;
    /**
     * The adapter receives this list through setData on each refresh, and the list is only
     * appended to, never cleared.
     */
    private final List<ServerComUserInfoBean> bossList = new ArrayList<ServerComUserInfoBean>();
    /**
     * The flag is false until a response arrives, which keeps the more button hidden on the first
     * refreshMembers call.
     */
    private boolean hasDiffComUser;
    private MButton mMoreButton;
    private BossInfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_members);
        setTitleWithBack("同事", true);

        initViews();
        refreshMembers();
        loadMembers();
    }

    private void initViews() {
        mGridView = (HeaderFooterGridView) findViewById(R.id.gridView);

        LayoutInflater inflater = LayoutInflater.from(this);

        View headerView = inflater.inflate(R.layout.view_member_header, null);
        if (headerView != null) {
            // mHeaderText is filled in later from the response, and the description line is made
            // visible on this header, while the more-members screen leaves it as the layout sets
            // it.
            mHeaderText = (MTextView) headerView.findViewById(R.id.tv_title);
            MTextView desc = (MTextView) headerView.findViewById(R.id.tv_desc);
            desc.setVisibility(View.VISIBLE);
            mGridView.addHeaderView(headerView);
        }

        View footerView = inflater.inflate(R.layout.view_member_footer, null);
        if (footerView != null) {
            // refreshMembers reads mMoreButton on every update, including the first call in
            // onCreate.
            mMoreButton = (MButton) footerView.findViewById(R.id.btn_more);
            mMoreButton.setOnClickListener(this);
            mGridView.addFooterView(footerView);
        }
    }

    private void loadMembers() {
        GetCompanyColleagueListRequest req = new GetCompanyColleagueListRequest(new BaseApiCallback<GetCompanyColleagueListResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog stays up until onComplete dismisses it.
                showProgressDialog("正在为您寻找同事");
            }

            @Override
            public void onSuccess(HttpResponse2<GetCompanyColleagueListResponse> respSuc) {
                GetCompanyColleagueListResponse resp = respSuc.data;
                if (resp != null) {
                    hasDiffComUser = resp.hasDiffComUser;
                    // With a company name, the header wraps that name in a second color between
                    // two grey phrases; otherwise it uses a single grey sentence without the name.
                    if (!TextUtils.isEmpty(resp.comName)) {
                        mHeaderText.setText(Html.fromHtml("<font color=#797979>以下是与您同在</font>" +
                                "<font color=#53CAC3>" + resp.comName + "</font>" +
                                "<font color=#797979>的同事，只有同公司全称的boss才可进入</font>"));
                    } else {
                        mHeaderText.setText(Html.fromHtml("<font color=#797979>以下是与您同在该公司的同事，只有同公司全称的boss才可进入</font>"));
                    }
                    // A null or empty user list leaves bossList unchanged, but refreshMembers
                    // still runs so the button follows hasDiffComUser.
                    if (!LList.isEmpty(resp.userInfoList)) {
                        bossList.addAll(resp.userInfoList);
                    }

                    refreshMembers();
                }
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errReason) {
                T.ss(errReason.getErrReason());
            }
        });
        // This always requests the first page with type 0, while the more-members screen uses type
        // 1 and paginates.
        req.type = 0;
        req.page = 1;

        HttpExecutor.execute(req);
    }

    private void refreshMembers() {
        // The adapter is created once, and later calls reuse it and only notify it of the changed
        // data.
        if (adapter == null) {
            adapter = new BossInfoAdapter();
            adapter.setData(bossList);
            mGridView.setAdapter(adapter);
        } else {
            adapter.setData(bossList);
            adapter.notifyDataSetChanged();
        }
        mMoreButton.setVisibility(hasDiffComUser ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_more:
                // The tap is reported to the event tracker before navigating.
                EventTracker.report("F3b_homepage_members_more");
                ActivityNavigator.startActivity(this, new Intent(this, HomePageMoreMembersActivity.class));
                break;
            default:
                break;
        }
    }
}
