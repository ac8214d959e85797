/*
 * Shows a brand's details as a vertical list of sections and reports analytics for what the user
 * does with them. The caller passes the data in through setBrandAndCompanyInfo before the view is
 * created. onViewCreated then builds the section items and binds a CompanyInfoAdapter whose
 * listener reacts to clicks. Those reactions open the image viewer, brand dialogs or a web page,
 * and can show a feedback dialog that removes the feedback row. Scrolling to rest checks whether
 * the last row is on screen, and sends a one-time bottom-reached event when it is.
 */
package com.mitera.bradelia.module.company.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.adapter.RenderableItem;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.company.adapter.CompanyInfoAdapter;
import com.mitera.bradelia.module.company.dialog.BrandAppDialog;
import com.mitera.bradelia.module.company.dialog.BrandSeniorDialog;
import com.mitera.bradelia.module.company.entity.AddressItem;
import com.mitera.bradelia.module.company.entity.AppItem;
import com.mitera.bradelia.module.company.entity.BrandAndCompanyInfoBean;
import com.mitera.bradelia.module.company.entity.BrandAppBean;
import com.mitera.bradelia.module.company.entity.BrandDetailBean;
import com.mitera.bradelia.module.company.entity.BrandIntroItem;
import com.mitera.bradelia.module.company.entity.BrandPicItem;
import com.mitera.bradelia.module.company.entity.BrandSeniorBean;
import com.mitera.bradelia.module.company.entity.BusinessInfoBean;
import com.mitera.bradelia.module.company.entity.BusinessInfoItem;
import com.mitera.bradelia.module.company.entity.FeedbackItem;
import com.mitera.bradelia.module.company.entity.ManagerItem;
import com.mitera.bradelia.module.company.entity.RelateBean;
import com.mitera.bradelia.module.company.entity.RelateItem;
import com.mitera.bradelia.module.company.entity.ReportItem;
import com.mitera.bradelia.module.company.entity.WebsiteItem;
import com.mitera.bradelia.module.company.views.FeedbackView;
import com.mitera.bradelia.module.imageviewer.ExtraParams;
import com.mitera.bradelia.module.imageviewer.Image;
import com.mitera.bradelia.module.imageviewer.ImageViewerBuilder;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

public class CompanyDetailFragment extends BaseFragment {

    /**
     * Set by setBrandAndCompanyInfo. If it is still null when the view is created, bindAdapter
     * returns early and the list gets no adapter.
     */
    private BrandAndCompanyInfoBean brandAndCompanyInfo;
    private RecyclerView recyclerView;
    /**
     * Value read from the arguments under AppConstants.dataString. Each analytics event sends it
     * as "p4", and the web page opened from a source link receives it as "key_lid".
     */
    private String lid;

    //到底部埋点
    private final int displayHeight = App.get().getDisplayHeight();
    /**
     * Reused buffer for getLocationOnScreen, so the idle-scroll check allocates nothing. Index 1
     * holds the view's top Y on screen.
     */
    private final int[] location = new int[2];
    /**
     * Latches once the bottom event has been sent, so each fragment instance reports it at most
     * once.
     */
    private boolean lowestReported = false;

    /**
     * The bundle should carry the string under AppConstants.dataString, because readArguments
     * reads it from getArguments() with no null check.
     */
    public static CompanyDetailFragment newInstance(Bundle bundle) {
        CompanyDetailFragment fragment = new CompanyDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must be called before onViewCreated. The value is only read when the adapter is bound there,
     * so setting it later does not rebuild the list.
     */
    public void setBrandAndCompanyInfo(BrandAndCompanyInfoBean info) {
        brandAndCompanyInfo = info;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The RecyclerView must be found before bindAdapter sets its adapter. The listener reads
        // lid when an event fires rather than when it is built, so readArguments only needs to run
        // before any user interaction.
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
        readArguments();
        bindAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the image viewer started in onPictureClicked, and -1 is
        // Activity.RESULT_OK. The picture strip can only be the first row, because buildItems adds
        // BrandPicItem first, so the holder at position 0 is checked by type. The strip scrolls to
        // the last image viewed, falling back to index 0 when the extra is absent.
        if (requestCode == 100 && resultCode == -1 && data != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
            if (holder instanceof CompanyInfoAdapter.BrandPictureRenderer.Holder) {
                int pos = data.getIntExtra("key_current_index", 0);
                ((CompanyInfoAdapter.BrandPictureRenderer.Holder) holder).pictureList.smoothScrollToPosition(pos);
            }
        }

    }

    /**
     * The scroll listener checks the bottom row only when scrolling comes to rest, not on every
     * scroll frame.
     */
    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        //到底部埋点
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkLowestVisible();
                }
            }
        });
    }

    private void readArguments() {
        lid = getArguments().getString(AppConstants.dataString);
    }

    private void bindAdapter() {
        // Any missing level (bundle, detail or brand info) leaves the list without an adapter.
        // checkLowestVisible then stops at its adapter null check.
        if (brandAndCompanyInfo == null) return;
        BrandDetailBean brandDetail = brandAndCompanyInfo.brandDetailBean;
        if (brandDetail == null) return;
        final BrandInfoBean brandInfo = brandDetail.brandInfoBean;
        if (brandInfo == null) return;

        ArrayList<RenderableItem> items = new ArrayList<>();
        buildItems(brandDetail, items);

        CompanyInfoAdapter.CompanyActionListener listener = new CompanyInfoAdapter.CompanyActionListener() {
            // The text of the bad-feedback dialog is kept here across dialog openings. Text typed
            // before a cancel is restored when the dialog opens again.
            private String reasonText;

            @Override
            public void onPictureClicked(ArrayList<String> pictureUrls, int currentIndex, View view) {
                ArrayList<Image> images = new ArrayList<>();
                for (String url : pictureUrls) {
                    images.add(new Image(url));
                }

                // The viewer receives the whole URL list and opens at the tapped index. The result
                // returns through onActivityResult with request code 100.
                Intent intent = ImageViewerBuilder.with(getActivity())
                        .setImages(images)
                        .setExtraParams(new ExtraParams(currentIndex, null))
                        .build();
                startActivityForResult(intent, 100);
                // Passing 0 for both animations turns off the activity transition when the viewer
                // opens.
                getActivity().overridePendingTransition(0, 0);

                // Every analytics call in this listener is wrapped so that a failure while sending
                // is swallowed. Navigation and dialogs have already started before the event, so a
                // failed send never blocks them.
                try {
                    Analytics.create()
                            .setAction("detail-brand-info")
                            .addParam("p", String.valueOf(brandInfo.brandId))
                            .addParam("p2", getComId())
                            .addParam("p3", "7")
                            .addParam("p4", lid)
                            .addParam("p5", String.valueOf(currentIndex + 1))
                            .send();
                } catch (Exception e) {
                }

            }

            /**
             *品牌图片滑动埋点
             */
            @Override
            public void onManagerScrolled(int position) {
                try {
                    Analytics.create()
                            .setAction("brand-slide-info")
                            .addParam("p", String.valueOf(brandInfo.brandId))
                            .addParam("p2", String.valueOf(position))
                            .send();
                } catch (Exception e) {
                }

            }

            @NonNull
            private String getComId() {
                // Falls back to "0" when there is no business info, so "p2" is never null.
                return brandAndCompanyInfo.businessInfoBean != null ?
                        String.valueOf(brandAndCompanyInfo.businessInfoBean.comId) : "0";
            }

            @Override
            public void onAllExpanded() {
                try {
                    Analytics.create()
                            .setAction("detail-brand-info")
                            .addParam("p", String.valueOf(brandInfo.brandId))
                            .addParam("p2", getComId())
                            .addParam("p3", "1")
                            .addParam("p4", lid)
                            .send();
                } catch (Exception e) {
                }

            }

            @Override
            public void onManagerClicked(BrandSeniorBean seniorBean, int position) {
                new BrandSeniorDialog(getActivity(), seniorBean).show();
                try {
                    Analytics.create().setAction("detail-brand-info")
                            .addParam("p", String.valueOf(brandInfo.brandId))
                            .addParam("p2", getComId())
                            .addParam("p3", "3")
                            .addParam("p4", lid)
                            .addParam("p5", String.valueOf(position + 1))
                            .send();
                } catch (Exception e) {
                }
            }

            @Override
            public void onAppClicked(BrandAppBean app, int position) {
                new BrandAppDialog(getActivity(), app).show();
                try {
                    Analytics.create()
                            .setAction("detail-brand-info")
                            .addParam("p", String.valueOf(brandInfo.brandId))
                            .addParam("p2", getComId())
                            .addParam("p3", "2")
                            .addParam("p4", lid)
                            .addParam("p5", String.valueOf(position + 1))
                            .send();
                } catch (Exception e) {
                }
            }

            @Override
            public void onAddressClicked(int position) {
                try {
                    Analytics.create()
                            .setAction("detail-brand-info")
                            .addParam("p", String.valueOf(brandInfo.brandId))
                            .addParam("p2", getComId())
                            .addParam("p3", "4")
                            .addParam("p4", lid)
                            .addParam("p6", String.valueOf(position))
                            .send();
                } catch (Exception e) {
                }
            }

            @Override
            public void onAddressItemClicked(int position) {
                try {
                    Analytics.create().setAction("detail-brand-info")
                            .addParam("p", String.valueOf(brandInfo.brandId))
                            .addParam("p2", getComId())
                            .addParam("p3", "8")
                            .addParam("p4", lid)
                            .addParam("p5", String.valueOf(position))
                            .send();
                } catch (Exception e) {
                }
            }

            @Override
            public void onPictureScrolled() {
                try {
                    Analytics.create()
                            .setAction("detail-brand-info")
                            .addParam("p", String.valueOf(brandInfo.brandId))
                            .addParam("p2", getComId())
                            .addParam("p3", "5")
                            .addParam("p4", lid)
                            .send();
                } catch (Exception e) {
                }
            }

            @Override
            public void onAddressExpanded() {
                try {
                    Analytics.create()
                            .setAction("detail-brand-info")
                            .addParam("p", String.valueOf(brandInfo.brandId))
                            .addParam("p2", getComId())
                            .addParam("p3", "6")
                            .addParam("p4", lid)
                            .send();
                } catch (Exception e) {
                }
            }

            @Override
            public void onReportClicked(BrandAndCompanyInfoBean.RelatedLink relatedLink) {

                try {
                    Analytics create = Analytics.create();
                    // "p3" is "2" for a report link and "1" for a related item in onRelateClicked.
                    // Both send the link's URL and source name.
                    create.setAction("brand-related").addParam("p", String.valueOf(brandInfo.brandId))
                            .addParam("p2", getComId())
                            .addParam("p3", "2").addParam("p4", lid).addParam("p5", relatedLink.url).addParam("p6", relatedLink.sourceName).send();
                } catch (Exception e) {
                }

            }

            @Override
            public void onRelateClicked(RelateBean relateItem) {

                try {
                    Analytics create = Analytics.create();
                    create.setAction("brand-related").addParam("p", String.valueOf(brandInfo.brandId))
                            .addParam("p2", getComId()).addParam("p4", lid).addParam("p3", "1")
                            .addParam("p5", relateItem.moreUrl).addParam("p6", relateItem.sourceName).send();
                } catch (Exception e) {
                }

            }

            @Override
            public void onSourceClicked(String url, String  feedbackSource) {

                // Opens the source URL in WebViewActivity. The extras ask that page to show its
                // feedback module and pass along the brand, company, list id and feedback source
                // it needs to submit feedback.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("DATA_URL", url);
                intent.putExtra("key_should_open_feedback_module", true);
                intent.putExtra("key_brand_id", String.valueOf(brandInfo.brandId));
                intent.putExtra("key_com_id", getComId());
                intent.putExtra("key_lid", lid);
                intent.putExtra("key_feedback_source",feedbackSource);
                startActivity(intent);
            }

            @Override
            public void onFeedback(final boolean feelsGood) {
                final String brandId = String.valueOf(brandInfo.brandId);
                // Positive feedback removes the feedback row at once with no dialog. Negative
                // feedback opens a dialog asking for a reason, and the row is removed only when
                // the user submits.
                if (feelsGood) {
                    removeFeedbackItem();
                } else {
                    AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                    View v = LayoutInflater.from(getActivity()).inflate(R.layout.view_feels_bad_reason, null);
                    ab.setView(v);
                    final AlertDialog ad = ab.create();

                    MTextView tvCancel = (MTextView) v.findViewById(R.id.tv_cancel);
                    final MTextView tvSubmit = (MTextView) v.findViewById(R.id.tv_submit);
                    final MEditText et = (MEditText) v.findViewById(R.id.et_reason);
                    final MTextView mtvIndicator = (MTextView) v.findViewById(R.id.mtv_indicator);

                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog(ad, et);
                        }
                    });

                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row is removed before submission, so the list changes whatever
                            // the submit call does. The brand id and "2" are sent along with the
                            // typed text.
                            removeFeedbackItem();
                            FeedbackView.submitFeedback(brandId, "2", "", et.getTextContent());

                            // The keyboard is hidden before the dialog is dismissed, while the
                            // EditText is still attached.
                            dismissDialog(ad, et);
                        }
                    });

                    // Starts the counter at 0 of 1000. The setText call below re-fires the watcher
                    // with the restored text.
                    mtvIndicator.setText(getString(R.string.string_indicator, 0, 1000));

                    et.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (s != null) {
                                // The counter uses the trimmed length. With "  ok  " it shows 2,
                                // and whitespace alone leaves submit disabled.
                                reasonText = s.toString().trim();
                                mtvIndicator.setText(getString(R.string.string_indicator, reasonText.length(), 1000));
                                // Submit is enabled only while the trimmed text is non-empty. The
                                // watcher is registered before et.setText below, so restoring
                                // earlier text also sets this state and the counter.
                                tvSubmit.setEnabled(!TextUtils.isEmpty(reasonText) ? true : false);
                            }
                        }
                    });

                    et.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                        @Override
                        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                            // Returning false here cancels the text-selection action mode, so no
                            // copy and paste menu appears on the reason field.
                            return false;
                        }

                        @Override
                        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                            return false;
                        }

                        @Override
                        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                            return false;
                        }

                        @Override
                        public void onDestroyActionMode(ActionMode mode) {
                        }
                    });

                    // On the first opening reasonText is null, and TextView treats null as empty
                    // text. The cursor is then placed after any restored text.
                    et.setText(reasonText);
                    et.setSelection(et.getText().length());

                    // The keyboard is requested only once the dialog is showing, so the field is
                    // attached to a window when it is focused.
                    ad.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            ActivityNavigator.showSoftInput(getActivity(), et);
                        }
                    });

                    ad.show();
                }
                // Sent for both answers as soon as the user chooses. For a bad answer this happens
                // when the dialog opens, before any submit. "p3" is "1" for bad and "0" for good.
                try {
                    Analytics.create()
                            .setAction("brand-related-feedback")
                            .addParam("p", String.valueOf(brandDetail.brandInfoBean.brandId))
                            .addParam("p2", getComId())
                            .addParam("p3", !feelsGood ? "1" : "0")
                            .addParam("p4", lid)
                            .addParam("p5", "详情页")
                            .send();
                } catch (Exception e) {
                }
            }

            private void dismissDialog(Dialog d, View v) {
                ActivityNavigator.hideSoftInput(getActivity(), v);
                d.dismiss();
            }

            // The feedback entry is always the last item of the list
            private void removeFeedbackItem() {
                // Removes whatever sits at the last adapter position by changing the adapter's own
                // list in place. notifyItemRemoved then animates only that row away instead of
                // rebinding the whole list.
                CompanyInfoAdapter adapter = (CompanyInfoAdapter) recyclerView.getAdapter();
                int lastPos = adapter.getItemCount() - 1;
                adapter.getItems().remove(lastPos);
                adapter.notifyItemRemoved(lastPos);
                T.ss("感谢你的反馈，我们会继续努力");
            }


        };

        recyclerView.setAdapter(new CompanyInfoAdapter(getContext(), items, listener));
    }

    /**
     * The order of additions sets the order of sections on screen: pictures, intro, apps,
     * managers, addresses, website, reports, business info, related items and feedback.
     * onActivityResult relies on the pictures being first, and removeFeedbackItem on feedback
     * being last.
     */
    private void buildItems(BrandDetailBean brandDetail, List<RenderableItem> items) {
        // Each list-backed section is added only when its list still has a count above zero after
        // null elements are removed. A null or all-null list adds no row.
        if (LList.getCount(LList.removeAllNullElements(brandDetail.brandPicList)) > 0)
            items.add(new BrandPicItem(brandDetail.brandPicList));
        BrandInfoBean brandInfo = brandDetail.brandInfoBean;
        String introduce = brandInfo.introduce;
        long brandId = brandInfo.brandId;
        // The intro needs both non-empty text and a positive brand id, so an intro with brandId 0
        // is left out.
        if (!LText.empty(introduce) && brandId > 0){
            items.add(new BrandIntroItem(brandInfo));
        }
        if (LList.getCount(LList.removeAllNullElements(brandDetail.appList)) > 0)
            items.add(new AppItem(brandDetail.appList));
        if (LList.getCount(LList.removeAllNullElements(brandDetail.brandSeniorBeanList)) > 0)
            items.add(new ManagerItem(brandDetail.brandSeniorBeanList));
        if (LList.getCount(LList.removeAllNullElements(brandAndCompanyInfo.addressDetailList)) > 0)
            items.add(new AddressItem(brandAndCompanyInfo.addressDetailList));
        if(!TextUtils.isEmpty(brandInfo.website))
            items.add(new WebsiteItem(brandInfo.website));
        if (LList.getCount(LList.removeAllNullElements(brandAndCompanyInfo.reportList)) > 0)
            items.add(new ReportItem(brandAndCompanyInfo.reportList));

        if (hasBusinessInfo(brandAndCompanyInfo))
            items.add(new BusinessInfoItem(brandAndCompanyInfo.businessInfoBean));

        if (LList.getCount(LList.removeAllNullElements(brandAndCompanyInfo.relateList)) > 0)
            items.add(new RelateItem(brandAndCompanyInfo.relateList));

        // The feedback row is appended last and only when feedback is not hidden for the user.
        if (!UserManager.isFeedbackHidden())
            items.add(new FeedbackItem());
    }

    /**
     * Returns true when the business info exists and at least one of start date, legal person or
     * registered capital is non-empty. Other fields alone do not make the section appear.
     */
    private boolean hasBusinessInfo(BrandAndCompanyInfoBean info) {
        BusinessInfoBean businessInfo = info.businessInfoBean;
        return businessInfo != null &&
                (!LText.empty(businessInfo.startDate) ||
                        !LText.empty(businessInfo.legalPerson) ||
                        !LText.empty(businessInfo.regCapital));
    }

    /**
     * Sends the brand id and lid only. Like the other events, any exception while sending is
     * swallowed.
     */
    private void sendLowestEvent() {
        try {
            Analytics.create()
                    .setAction("brand-lowest")
                    .addParam("p", String.valueOf(brandAndCompanyInfo.brandDetailBean.brandInfoBean.brandId))
                    .addParam("p4", lid)
                    .send();
        } catch (Exception e) {
        }
    }

    /**
     * Public so it can also be called from outside the scroll listener. The guards make it a no-op
     * until the list has a layout manager and an adapter, and once the event has been sent.
     */
    public void checkLowestVisible() {
        if (lowestReported) return;
        if (recyclerView == null) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) return;
        // findViewByPosition returns null unless the last row is currently laid out, so nothing is
        // reported until the list has been scrolled near its end.
        View lastView = layoutManager.findViewByPosition(adapter.getItemCount() - 1);
        if (lastView != null) {
            lastView.getLocationOnScreen(location);
            int y = location[1];
            // The bottom edge is compared against displayHeight + 120. With displayHeight 1920, a
            // last row whose top is at 1800 and height is 200 ends at 2000, which is within 2040,
            // so the event fires and the latch is set.
            if (y + lastView.getHeight() <= displayHeight - 200 + 320) {
                sendLowestEvent();
                lowestReported = true;
            }
        }
    }

}
