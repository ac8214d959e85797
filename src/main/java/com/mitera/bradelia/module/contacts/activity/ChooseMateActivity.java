/*
 * Lets the user search colleagues by keyword and returns the tapped one to the calling activity as
 * its result. Each text change bumps a generation counter and requests page 1 from the server with
 * the keyword as typed, and requestMates drops replies that belong to an older generation. Server
 * results are filtered again locally by filterMates, which appends matches to the shared mates
 * list and sets highlight ranges and a label on each bean. While the server reports hasMore,
 * auto-loading fetches further pages into the same list, sharing the keyword, page and mates
 * fields with the text watcher.
 */
package com.mitera.bradelia.module.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.contacts.adapter.MateAdapter;
import com.mitera.bradelia.module.contacts.entity.CompanyMateBean;
import com.mitera.bradelia.module.contacts.entity.HighLight;
import com.mitera.bradelia.utils.PinyinUtils;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.GetMateListV2Request;
import net.bradelia.api.GetMateListV2Response;
import net.bradelia.base.BaseApiCallback;

/**
 * 选择Contact界面[带搜索功能]
 */
public class ChooseMateActivity extends BaseActivity implements SwipeRefreshListView.OnAutoLoadingListener {
    /**
     * Matches currently shown: showSearchResult clears it for each first page and showMoreResult
     * appends later pages to it.
     */
    private final List<CompanyMateBean> mates = new ArrayList<>();
    private SwipeRefreshListView listView;
    private EditText searchInput;
    private ImageView clearButton;
    private LinearLayout emptyLayout;
    private MateAdapter adapter;
    /**
     * Page last requested, starting at 1; reset for each new keyword, pre-incremented by
     * onLoadMore and stepped back when a load-more request fails.
     */
    private int page = 1;
    /**
     * The keyword is stored as typed. filterMates lowercases it along with names, positions and
     * mails.
     */
    private String keyword = "";
    /**
     * Incremented on every text change; requestMates captures it so a request's success or failure
     * is delivered only if no newer text was typed meanwhile.
     */
    private int searchGeneration;

    private BaseApiCallback<GetMateListV2Response> searchCallback = new BaseApiCallback<GetMateListV2Response>() {
        @Override
        public void onSuccess(HttpResponse2<GetMateListV2Response> response) {
            GetMateListV2Response.MateResult mateResult = response.resp.result;
            // A null result leaves the list as it was.
            if (mateResult != null) showSearchResult(mateResult);
        }

        @Override
        public void onComplete() {
            // Ends the list's loading state whether the request succeeded or failed.
            listView.doComplete();
        }

        @Override
        public void onFailed(ErrorReason errorReason) {
            T.ss(errorReason.getErrReason());
        }
    };

    private BaseApiCallback<GetMateListV2Response> loadMoreCallback = new BaseApiCallback<GetMateListV2Response>() {
        @Override
        public void onSuccess(HttpResponse2<GetMateListV2Response> response) {
            GetMateListV2Response.MateResult mateResult = response.resp.result;

            if (mateResult != null) showMoreResult(mateResult);
        }

        @Override
        public void onComplete() {
            listView.doComplete();
        }

        @Override
        public void onFailed(ErrorReason errorReason) {
            // Undoes the pre-increment in onLoadMore, e.g. a failed page 2 sets page back to 1 so
            // the next auto-load asks for page 2 again.
            page--;
            T.ss(errorReason.getErrReason());
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_clear:
                    // Setting empty text fires onTextChanged, whose empty branch hides the list
                    // and clears highlights.
                    searchInput.setText("");
                    break;
                case R.id.tv_cancel:
                    // Hides the keyboard before the activity closes.
                    ActivityNavigator.hideSoftInput(ChooseMateActivity.this, searchInput);
                    ActivityNavigator.finishActivity(ChooseMateActivity.this);
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CompanyMateBean bean = (CompanyMateBean) parent.getItemAtPosition(position);
            if (bean != null) {
                Intent intent = new Intent();
                // The bean must be Parcelable for this cast; the caller reads it under
                // AppConstants.dataEntity with RESULT_OK.
                intent.putExtra(AppConstants.dataEntity, (Parcelable) bean);
                setResult(RESULT_OK, intent);
                ActivityNavigator.finishActivity(ChooseMateActivity.this);
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                String text = s.toString();
                keyword = text;
                // Bumped before any request so a reply still in flight for the previous text is
                // ignored, e.g. after typing "a" then "ab" the reply for "a" is dropped.
                searchGeneration++;
                if (LText.empty(text)) {
                    clearButton.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    // Only highlight fields are reset; the beans stay in mates until the next
                    // first page clears them.
                    clearHighLights();
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    // A new keyword restarts paging from the first page.
                    page = 1;
                    requestMates(text, searchCallback, page);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The picked colleague comes back to the caller's onActivityResult under requestCode.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, ChooseMateActivity.class);
        ActivityNavigator.startActivityForResultWithAnim(context, intent, requestCode, 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_mate);
        initViews();
    }

    private void initViews() {
        listView = (SwipeRefreshListView) findViewById(R.id.listview);
        searchInput = (EditText) findViewById(R.id.ed_input);
        searchInput.addTextChangedListener(textWatcher);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        clearButton.setOnClickListener(clickListener);
        listView.getRefreshableView().setOnItemClickListener(itemClickListener);
        adapter = new MateAdapter();
        listView.setAdapter(adapter);
        // No pull-refresh handler is set, so new data arrives only through typing and
        // auto-loading.
        listView.setOnPullRefreshListener(null);
        listView.setOnAutoLoadingListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
    }

    private void showSearchResult(@NonNull GetMateListV2Response.MateResult mateResult) {
        mates.clear();
        // With an empty keyword the cleared list is shown without filtering.
        if (TextUtils.isEmpty(keyword)) {//输入框为空,表示在清空
            adapter.notifyDataSetChanged();
        } else {
            if (LList.getCount(mateResult.mateList) > 0) {
                filterMates(keyword, mateResult.mateList);
                // The adapter is handed the list only when the server returned mates.
                adapter.setData(mates);
            }
            adapter.notifyDataSetChanged();
            // Auto-loading stays attached only while the server reports hasMore, so onLoadMore
            // stops after the last page.
            listView.setOnAutoLoadingListener(mateResult.hasMore ? this : null);

            // The empty layout appears both when the server returned nothing and when local
            // filtering kept nothing.
            if (LList.isEmpty(mates)) {
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showMoreResult(@NonNull GetMateListV2Response.MateResult mateResult) {
        if (LList.getCount(mateResult.mateList) > 0) {
            // Appends to mates without clearing, filtering with the current keyword field.
            filterMates(keyword, mateResult.mateList);
        }
        adapter.notifyDataSetChanged();
        listView.setOnAutoLoadingListener(mateResult.hasMore ? this : null);
    }

    private void requestMates(String queryParams, BaseApiCallback<GetMateListV2Response> callback, int page) {
        // Captured at send time and compared with the field when the reply arrives.
        final int generation = searchGeneration;
        final BaseApiCallback<GetMateListV2Response> target = callback;
        GetMateListV2Request request = new GetMateListV2Request(new BaseApiCallback<GetMateListV2Response>() {
            @Override
            public void onSuccess(HttpResponse2<GetMateListV2Response> response) {
                if (generation == searchGeneration) target.onSuccess(response);
            }

            @Override
            public void onComplete() {
                // Forwarded even for stale replies so the list's loading indicator is always
                // finished.
                target.onComplete();
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
                if (generation == searchGeneration) target.onFailed(errorReason);
            }
        });
        request.page = page;
        // Fixed page size of 50 mates per request.
        request.pageSize = 50;
        request.queryParams = queryParams;
        HttpExecutor.execute(request);
    }


    /**
     * Builds the label for beans that are not associate friends, choosing the mail prefix if the
     * mail contains the keyword and the name prefix otherwise; associate friends keep their
     * existing label. The keyword arrives already lowercased from filterMates.
     */
    private void highlightNameOrMail(CompanyMateBean bean, String keyword) {
        if (bean.isAssociateFriend)
            return;

        // A null mail always falls to the name prefix.
        String prefix = bean.mail == null || !bean.mail.toLowerCase().contains(keyword) ? "姓名与" : "邮箱与";
        String temp = prefix + keyword + "相关";

        // With the three-character prefix, a keyword such as "ab" gives "姓名与ab相关", so index is 3
        // and end is 5. The index is taken from the prefix length, so a keyword such as "与" is
        // still placed after the prefix.
        int index = prefix.length();
        int end = index + keyword.length();

        bean.unAssociateMate = new SpannableString(temp);
        // The span colours only the keyword inside the label, end exclusive.
        bean.unAssociateMate.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.app_green)), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * Same label with the mail prefix; for a pinyin match on the mail the label still shows the
     * typed keyword, not the matched pinyin.
     */
    private void highlightMail(CompanyMateBean bean, String keyword) {
        if (bean.isAssociateFriend)
            return;

        String prefix = "邮箱与";
        String temp = prefix + keyword + "相关";

        int index = prefix.length();
        int end = index + keyword.length();

        bean.unAssociateMate = new SpannableString(temp);
        bean.unAssociateMate.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.app_green)), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    /**
     * Same label with the position prefix, used when the position contains the keyword.
     */
    private void highlightPosition(CompanyMateBean bean, String keyword) {
        if (bean.isAssociateFriend)
            return;

        String prefix = "职务与";
        String temp = prefix + keyword + "相关";

        int index = prefix.length();
        int end = index + keyword.length();

        bean.unAssociateMate = new SpannableString(temp);
        bean.unAssociateMate.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.app_green)), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Tests each bean in order: name text, name pinyin, position, mail, then mail against the
     * keyword's pinyins. The first test that passes adds the bean and skips the rest via continue,
     * so a bean is added at most once per call. Highlight ranges come from indexOf on lowercased
     * text, with end exclusive.
     */
    private void filterMates(String keyword, List<CompanyMateBean> sources) {
        // Pinyins are taken from the keyword as typed, before lowercasing, and may be null, which
        // skips the last test.
        List<String> pinyins = PinyinUtils.getPinyins(keyword);
        keyword = keyword.toLowerCase();
        for (CompanyMateBean bean : sources) {
            if (bean.name != null) {
                String lowerName = bean.name.toLowerCase();
                if (lowerName.contains(keyword)) {
                    bean.nameHighLight = new HighLight();
                    // For name "Wang Li" and keyword "li", lowerName is "wang li", so index is 5
                    // and end is 7.
                    int index = lowerName.indexOf(keyword);
                    bean.nameHighLight.setStart(index);

                    int end = bean.nameHighLight.getStart() + keyword.length();
                    bean.nameHighLight.setEnd(end);
                    highlightNameOrMail(bean, keyword);
                    mates.add(bean);
                    continue;
                }
            }

            // A pinyin match on the name sets no nameHighLight, only the label.
            if (matchPinyin(keyword, bean)) {
                highlightNameOrMail(bean, keyword);
                mates.add(bean);
                continue;
            }

            if (bean.position != null) {
                String p = bean.position.toLowerCase();
                if (p.contains(keyword)) {
                    bean.positionHighLight = new HighLight();
                    int index = p.indexOf(keyword);
                    bean.positionHighLight.setStart(index);

                    int end = bean.positionHighLight.getStart() + keyword.length();
                    bean.positionHighLight.setEnd(end);
                    highlightPosition(bean, keyword);
                    mates.add(bean);
                    continue;
                }
            }

            if (bean.mail != null) {
                String p = bean.mail.toLowerCase();
                if (p.contains(keyword)) {
                    bean.mailHighLight = new HighLight();
                    int index = p.indexOf(keyword);
                    bean.mailHighLight.setStart(index);

                    int end = bean.mailHighLight.getStart() + keyword.length();
                    bean.mailHighLight.setEnd(end);
                    highlightMail(bean, keyword);
                    mates.add(bean);
                    continue;
                }
            }

            //邮箱与关键字的拼音匹配
            if (bean.mail != null && pinyins != null) {
                // Each pinyin of the keyword is tried in order; the first found in the mail sets
                // the range using that pinyin's length, and break stops after one add.
                for (String s : pinyins) {
                    if (bean.mail.toLowerCase().contains(s.toLowerCase())) {
                        bean.mailHighLight = new HighLight();
                        int index = bean.mail.toLowerCase().indexOf(s.toLowerCase());
                        bean.mailHighLight.setStart(index);
                        int end = bean.mailHighLight.getStart() + s.length();
                        bean.mailHighLight.setEnd(end);
                        highlightMail(bean, keyword);
                        mates.add(bean);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns true if any of the bean's name pinyin strings contains the already-lowercased
     * keyword; namePinYin is iterated directly, so it is expected to be non-null.
     */
    private boolean matchPinyin(String keyword, CompanyMateBean bean) {
        boolean flag = false;
        for (String s : bean.namePinYin) {
            if (s.toLowerCase().contains(keyword)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
    public void onLoadMore() {
        // Pre-increments so page holds the page requested, searching with the current keyword.
        requestMates(keyword, loadMoreCallback, ++page);
    }

    /**
     * Clears the highlight ranges of the shown beans but leaves their labels and the mates list
     * untouched.
     */
    private void clearHighLights() {
        for (CompanyMateBean bean : mates) {
            if (bean != null) {
                bean.nameHighLight = null;
                bean.positionHighLight = null;
                bean.mailHighLight = null;
            }
        }
    }
}
