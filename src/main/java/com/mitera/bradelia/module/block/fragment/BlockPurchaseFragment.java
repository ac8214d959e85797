/*
 * Shows a purchase block page with a fixed price instead of a price picker. onCreate builds an
 * ExtendedBlockPresenter from the serialized page in the arguments. onViewCreated binds the views
 * and calls bindPage, and the presenter fills them through the ExtendedBlockView setters: benefit
 * list, price label, current price, upgrade note and tag image. setButtons picks one of two
 * ViewStub layouts, depending on whether secondary buttons exist. Every button click goes through
 * onButtonClick, where block pay actions open payment with price id 0 and send the encoded "ba"
 * value, and other URLs are dispatched by SchemeRouter.
 */
package com.mitera.bradelia.module.block.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.block.c.ExtendedBlockPresenter;
import com.mitera.bradelia.module.block.c.ExtendedBlockView;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.BlockCoverAnimationView;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.List;
import java.util.Map;

import net.bradelia.api.bean.ServerBlockPage;
import net.bradelia.api.bean.ServerButtonBean;

public class BlockPurchaseFragment extends BlockBaseFragment
        implements ExtendedBlockView {
    private MTextView titleView;
    private SimpleDraweeView avatarView;
    private MTextView userNameView;

    private MTextView privilegeTitleView;
    private ImageView privilegeTagView;

    private MTextView privilegeDesc1View;
    private MTextView privilegeDesc2View;
    private LinearLayout privilegeListLayout;

    private MTextView priceTitleView;
    private MTextView priceView;
    private MTextView discountView;

    private MTextView cityPositionView;
    private MTextView contactServiceView;

    private LinearLayout headLayout;//头部
    private LinearLayout bottomLayout;
    private LinearLayout rootLayout;
    private BlockCoverAnimationView animationView;
    private View bottomView;
    private ExtendedBlockPresenter presenter;

    /**
     * Same hide-and-restore pattern as the delay-time page: the footer is hidden at the start and
     * is not made visible again by this listener.
     */
    private BlockCoverAnimationView.CoverAnimationListener coverListener = new BlockCoverAnimationView.CoverAnimationListener() {
        @Override
        public void onAnimationStart() {
            View view = getView();
            if (view != null) {
                findView(view, R.id.fl_parent).setVisibility(View.INVISIBLE);
            }
            headLayout.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationEnd() {
            View view = getView();
            if (view != null) {
                findView(view, R.id.fl_parent).setVisibility(View.VISIBLE);
            }
            headLayout.setVisibility(View.VISIBLE);
        }
    };

    public static BlockPurchaseFragment newInstance(Bundle args) {
        BlockPurchaseFragment fragment = new BlockPurchaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        ServerBlockPage page = (bundle != null)
                ? (ServerBlockPage) bundle.getSerializable(AppConstants.dataEntity) : null;
        // Arguments without a page give the presenter a null page; the presenter exists before
        // onViewCreated needs it.
        presenter = new ExtendedBlockPresenter(activity, page, this);
    }

    @Override
    public void releaseResources() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_block_purchase, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The setters use the fields assigned here, so bindViews must run before bindPage.
        bindViews(view);
        presenter.bindPage();
    }

    private void bindViews(View root) {
        setTitleWithBack(root, "", true);
        View backButton = root.findViewById(R.id.title_iv_back);
        backButton.setOnClickListener(this);
        titleView = (MTextView) findView(root, R.id.title_tv_text);
        userNameView = (MTextView) findView(root, R.id.tv_user_name);
        avatarView = (SimpleDraweeView) findView(root, R.id.iv_avatar);

        privilegeTitleView = (MTextView) findView(root, R.id.tv_privilege_title);
        privilegeTagView = (ImageView) findView(root, R.id.iv_privilege_tag);
        privilegeDesc1View = (MTextView) findView(root, R.id.tv_privilege_desc_1);
        privilegeDesc2View = (MTextView) findView(root, R.id.tv_privilege_desc_2);
        privilegeListLayout = (LinearLayout) findView(root, R.id.ll_privilege_list);

        priceTitleView = (MTextView) findView(root, R.id.tv_privilege_price_title);
        priceView = (MTextView) findView(root, R.id.tv_privilege_price);
        discountView = (MTextView) findView(root, R.id.tv_privilege_discount);

        cityPositionView = (MTextView) findView(root, R.id.tv_city_and_position);
        contactServiceView = (MTextView) findView(root, R.id.tv_contact_service);
        headLayout = (LinearLayout) findView(root, R.id.ll_head);
        rootLayout = (LinearLayout) findView(root, R.id.ll_root);
        bottomLayout = (LinearLayout) findView(root, R.id.ll_bottom);
        bottomView = findView(root, R.id.view_bottom);
        animationView = (BlockCoverAnimationView) findView(root, R.id.view_animation);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setAvatar(String avatar) {
        avatarView.setImageURI(ImageUtils.getUri(avatar));
    }

    @Override
    public void setUserName(String userName) {
        userNameView.showText(userName, View.GONE);
    }

    @Override
    public void setShortDescs(SpannableStringBuilder leftText, SpannableStringBuilder rightText) {
        // Plain setText is used here, so these views keep their layout visibility whatever text
        // arrives.
        privilegeDesc1View.setText(leftText);
        privilegeDesc2View.setText(rightText);
    }

    @Override
    public void setPriceTitle(String title) {
        privilegeTitleView.showText(title, View.GONE);
    }

    @Override
    public void setTagRes(int resId) {
        privilegeTagView.setImageResource(resId);
    }

    @Override
    public void setUpgradeDescWithVisibility(String desc, int visibility) {
        discountView.setText(desc);
        // The presenter chooses the visibility, so the note can be hidden while still holding
        // text.
        discountView.setVisibility(visibility);
    }

    @Override
    public void setDescList(List<String> list) {
        // Clearing first makes repeated calls replace rows instead of appending. A null or empty
        // list hides the container. For example, ["a", "", "b"] produces two rows.
        privilegeListLayout.removeAllViews();
        if (LList.isEmpty(list)) {
            privilegeListLayout.setVisibility(View.GONE);
        } else {
            privilegeListLayout.setVisibility(View.VISIBLE);
            for (String item : list) {
                if (!TextUtils.isEmpty(item)) {
                    View view = LayoutInflater.from(activity)
                            .inflate(R.layout.view_privilege_item, null);
                    MTextView advantageView = (MTextView) view
                            .findViewById(R.id.tv_privilege_advantage);
                    advantageView.setText(item);
                    privilegeListLayout.addView(view);
                }
            }
        }
    }

    @Override
    public void setPriceLabel(String priceLabel) {
        priceTitleView.showText(priceLabel, View.GONE);
    }

    @Override
    public void setCurrentPriceDesc(String priceDesc) {
        priceView.showText(priceDesc, View.GONE);
    }

    @Override
    public void setBottomDesc(String desc) {
        cityPositionView.showText(desc, View.GONE);
    }

    @Override
    public void setDescription(SpannableString description) {
        contactServiceView.setText(description);
        contactServiceView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setButtons(List<ServerButtonBean> primaryButtons,
                           List<ServerButtonBean> secondaryButtons) {
        // When secondary buttons exist, style 2 is used: the first primary button plus the first
        // secondary button as underlined text. Otherwise one primary gives a long button, two give
        // short plus long, and any other count adds nothing.
        if (LList.isEmpty(secondaryButtons)) {
            int count = LList.getCount(primaryButtons);
            if (count == 1) { //长按钮
                bindStyle1LongButton(LList.getElement(primaryButtons, 0));
            } else if (count == 2) { //短按钮+长按钮
                bindStyle1Buttons(LList.getElement(primaryButtons, 0),
                        LList.getElement(primaryButtons, 1));
            }
        } else { //按钮+文案
            bindStyle2Buttons(LList.getElement(primaryButtons, 0),
                    LList.getElement(secondaryButtons, 0));
        }
    }

    private void bindStyle2Buttons(final ServerButtonBean primaryBean,
                                   final ServerButtonBean secondaryBean) {
        // If either bean is null, the stub is not inflated and no button appears.
        if (primaryBean != null && secondaryBean != null) {
            View $fragmentRoot = getView();
            if ($fragmentRoot != null) {
                // ViewStub.inflate swaps the stub for its layout and returns the inflated root, so
                // the buttons are looked up inside that root. A stub can be inflated only once, so
                // each stub supports one setButtons call per view.
                View root = ((ViewStub) $fragmentRoot.findViewById(R.id.vs_button_2)).inflate();
                MButton primaryButton = (MButton) root.findViewById(R.id.btn_style_2);
                MTextView secondButton = (MTextView) root.findViewById(R.id.tv_style_2);
                // OR-ing the flag adds underlining while keeping the paint flags already set.
                secondButton.setPaintFlags(secondButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                primaryButton.setVisibility(View.VISIBLE);
                primaryButton.setText(primaryBean.text);
                primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onButtonClick(primaryBean.url);
                    }
                });
                secondButton.setVisibility(View.VISIBLE);
                secondButton.setText(secondaryBean.text);
                secondButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onButtonClick(secondaryBean.url);
                    }
                });
            }
        }
    }

    @Override
    public void setAnimationText(String leftText, String rightText) {
        animationView.setHeadView(headLayout);
        animationView.setRootView(rootLayout);
        // Same set-up as the delay-time page but with the green cover colour.
        animationView.setCoverColor(ContextCompat.getColor(activity, R.color.app_green));
        animationView.setFootView(bottomLayout);
        animationView.setViewBottom(bottomView);
        animationView.setGifAnimationListener(coverListener);
        animationView.playAnimation(leftText, rightText);
    }

    private void bindStyle1LongButton(final ServerButtonBean buttonBean) {
        if (buttonBean != null) {
            View $fragmentRoot = getView();
            if ($fragmentRoot != null) {
                // Both style-1 methods inflate vs_button_1; setButtons calls only one of them per
                // invocation.
                View root = ((ViewStub) $fragmentRoot.findViewById(R.id.vs_button_1)).inflate();
                MButton longButton = (MButton) root.findViewById(R.id.btn_style_1_long);
                longButton.setVisibility(View.VISIBLE);
                longButton.setText(buttonBean.text);
                longButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onButtonClick(buttonBean.url);
                    }
                });
            }
        }
    }

    private void bindStyle1Buttons(final ServerButtonBean shortButtonBean,
                                   final ServerButtonBean longButtonBean) {
        if (shortButtonBean != null && longButtonBean != null) {
            View $fragmentRoot = getView();
            if ($fragmentRoot != null) {
                View root = ((ViewStub) $fragmentRoot.findViewById(R.id.vs_button_1)).inflate();
                MButton shortButton = (MButton) root.findViewById(R.id.btn_style_1_short);
                MButton longButton = (MButton) root.findViewById(R.id.btn_style_1_long);

                shortButton.setVisibility(View.VISIBLE);
                shortButton.setText(shortButtonBean.text);
                shortButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onButtonClick(shortButtonBean.url);
                    }
                });
                longButton.setVisibility(View.VISIBLE);
                longButton.setText(longButtonBean.text);
                longButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onButtonClick(longButtonBean.url);
                    }
                });
            }
        }
    }

    private void onButtonClick(String schemeUrl) {
        // An empty URL makes the click do nothing.
        if (!TextUtils.isEmpty(schemeUrl)) {
            Map<String, String> params = SchemeRouter.SchemeParser.parseQuery(schemeUrl);
            SchemeRouter router = new SchemeRouter(activity, schemeUrl);

            if (router.isBlockPayAction()) {
                String exp = params.get("experience");
                String schemeParams = params.get("params");
                String userAction = params.get("ba");
                // This local shadows the inherited field. "experience=1" gives true; missing or
                // empty gives false.
                boolean experienceMode = !TextUtils.isEmpty(exp) && LText.getInt(exp) == 1;

                // No price is selected on this page, so 0 is passed as the price id.
                openPayment(experienceMode, 0, schemeParams, presenter.getBusinessType(), null);
                // Unlike the delay-time page, the "ba" value is passed to Analytics still encoded,
                // with no p5 price parameter added.
                Analytics.sendEncoded(userAction);
            } else {
                router.dispatch();
            }
        }
    }

}
