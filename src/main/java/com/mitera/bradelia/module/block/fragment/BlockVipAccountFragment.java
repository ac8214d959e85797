/*
 * Shows the rights page for an existing member using a RightsBlockPresenter. onCreate builds the
 * presenter from the ServerBlockPage in the arguments, onViewCreated binds the views and calls
 * bindPage, and the RightsBlockView methods write titles, user info, two rights cards, a
 * description and buttons into the layout. Buttons are inflated from view stubs, and their clicks
 * go to openUrl, which opens payment or dispatches the URL as a scheme. A help icon in the title
 * bar and a black cover animation complete the page.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.block.c.RightsBlockPresenter;
import com.mitera.bradelia.module.block.c.RightsBlockView;
import com.mitera.bradelia.module.vip.view.BaseRightsView;
import com.mitera.bradelia.module.vip.view.ChatRightsView;
import com.mitera.bradelia.module.vip.view.VipItemRightsView;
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

public class BlockVipAccountFragment extends BlockBaseFragment implements RightsBlockView {
    /**
     * Built in onCreate before bindPage runs. Later it is asked for the business type and opens
     * the help page.
     */
    private RightsBlockPresenter presenter;

    private SimpleDraweeView avatarView;
    private MTextView userNameText;
    private MTextView privilegeDesc1;
    private MTextView privilegeDesc2;
    private ChatRightsView chatRightsView;
    private VipItemRightsView vipRightsView;
    private MTextView contactService;

    private MTextView titleText;
    private ImageView helpIcon;

    private BlockCoverAnimationView animationView;
    private LinearLayout headLayout;
    private LinearLayout rootLayout;

    private LinearLayout bottomLayout;
    private View bottomView;

    public static BlockVipAccountFragment newInstance(Bundle arguments) {
        BlockVipAccountFragment fragment = new BlockVipAccountFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        ServerBlockPage serverPage = arguments != null
                ? (ServerBlockPage) arguments.getSerializable(AppConstants.dataEntity) : null;
        // Without arguments the page is null, and the null still reaches the presenter.
        presenter = new RightsBlockPresenter(this.activity, serverPage, this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_block_vip_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // initViews runs first because every view method dereferences the fields it assigns.
        presenter.bindPage();
    }

    private void initViews(View view) {
        setTitleWithBack(view, "", true);
        view.findViewById(R.id.title_iv_back).setOnClickListener(this);
        ((FrameLayout) findView(view, R.id.fl_parent)).setBackgroundColor(0);

        // The first title-bar action button becomes the help icon; setHelpUrl decides whether it
        // is shown.
        helpIcon = findView(view, R.id.title_iv_btn_1);
        helpIcon.setImageResource(R.mipmap.ic_action_helper);

        titleText = findView(view, R.id.title_tv_text);
        avatarView = findView(view, R.id.iv_avatar);
        userNameText = findView(view, R.id.tv_user_name);
        privilegeDesc1 = findView(view, R.id.tv_privilege_desc_1);
        privilegeDesc2 = findView(view, R.id.tv_privilege_desc_2);
        contactService = findView(view, R.id.tv_contact_service);
        chatRightsView = findView(view, R.id.chat_rights_view);
        vipRightsView = findView(view, R.id.vip_rights_view);

        animationView = findView(view,R.id.animation_root);
        headLayout = findView(view, R.id.ll_head);
        rootLayout = findView(view, R.id.ll_root);
        bottomLayout = findView(view, R.id.ll_bottom);
        bottomView = findView(view,R.id.view_bottom);
    }

    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void setHelpUrl(String helpUrl) {
        // Only the URL's emptiness is checked here; it is not stored. A tap reaches onClick, which
        // asks the presenter to open the help page.
        if (TextUtils.isEmpty(helpUrl)) {
            helpIcon.setVisibility(View.GONE);
        } else {
            helpIcon.setVisibility(View.VISIBLE);
            helpIcon.setOnClickListener(this);
        }
    }

    @Override
    public void setAvatar(String avatar) {
        avatarView.setImageURI(ImageUtils.toUri(avatar));
    }

    @Override
    public void setUserName(String userName) {
        // Unlike the upgrade page, the name is set directly, even when it is empty.
        userNameText.setText(userName);
    }

    @Override
    public void setShortDescs(SpannableStringBuilder desc1, SpannableStringBuilder desc2) {
        privilegeDesc1.setText(desc1);
        privilegeDesc2.setText(desc2);
    }

    @Override
    public void setFirstRightsCard(BaseRightsView.RightsInfo rightsInfo) {
        // The first rights card goes to the VIP rights view and the second card to the chat rights
        // view. Each view becomes visible only when its data arrives, then renders it.
        vipRightsView.setVisibility(View.VISIBLE);
        vipRightsView.setRightsInfo(rightsInfo);
        vipRightsView.render();
    }

    @Override
    public void setSecondRightsCard(BaseRightsView.RightsInfo rightsInfo) {
        chatRightsView.setVisibility(View.VISIBLE);
        chatRightsView.setRightsInfo(rightsInfo);
        chatRightsView.render();
    }

    @Override
    public void setDescription(SpannableString description) {
        contactService.setText(description);
        contactService.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setButtons(List<ServerButtonBean> buttons, List<ServerButtonBean> secondaryButtons) {
        // Same choice as on the upgrade page: a secondary button gives a main button plus an
        // underlined link, one button gives a long button, two give a short and a long button, and
        // other counts show nothing.
        if (LList.isEmpty(secondaryButtons)) {
            int size = LList.getCount(buttons);
            if (size == 1) {
                ServerButtonBean button_1 = LList.getElement(buttons, 0);
                showLongButton(button_1);
            } else if (size == 2) {
                ServerButtonBean button_1 = LList.getElement(buttons, 0);
                ServerButtonBean button_2 = LList.getElement(buttons, 1);
                showShortAndLongButtons(button_1, button_2);
            }
        } else {
            ServerButtonBean button_1 = LList.getElement(buttons, 0);
            ServerButtonBean button_2 = LList.getElement(secondaryButtons, 0);
            showSecondaryButtons(button_1, button_2);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs for every click, including the back arrow. Only the help icon's id is
        // handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_iv_btn_1:
                presenter.openHelpPage();
                break;
        }
    }

    private void showSecondaryButtons(final ServerButtonBean button_1, final ServerButtonBean button_2) {
        if (button_1 == null || button_2 == null) return;

        View view = getView();
        if (view == null) return;

        // Each stub can be inflated only once per view, because inflating replaces the stub.
        ViewStub viewStub = view.findViewById(R.id.vs_button_2);
        View viewButton2 = viewStub.inflate();

        MButton btn_2 = viewButton2.findViewById(R.id.btn_style_2);
        MTextView tv_2 = viewButton2.findViewById(R.id.tv_style_2);
        tv_2.setPaintFlags(tv_2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        btn_2.setVisibility(View.VISIBLE);
        btn_2.setText(button_1.text);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(button_1.url);
            }
        });

        tv_2.setVisibility(View.VISIBLE);
        tv_2.setText(button_2.text);
        tv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(button_2.url);
            }
        });
    }

    private void showLongButton(final ServerButtonBean button) {
        if (button == null) return;

        View view = getView();
        if (view == null) return;
        ViewStub viewStub = view.findViewById(R.id.vs_button_1);
        View viewButton = viewStub.inflate();

        MButton btn_long = viewButton.findViewById(R.id.btn_style_1_long);
        btn_long.setVisibility(View.VISIBLE);
        btn_long.setText(button.text);
        btn_long.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(button.url);
            }
        });
    }

    private void showShortAndLongButtons(final ServerButtonBean button_1, final ServerButtonBean button_2) {
        if (button_1 == null || button_2 == null) return;

        View view = getView();
        if (view == null) return;
        ViewStub viewStub = view.findViewById(R.id.vs_button_1);
        // Shares vs_button_1 with showLongButton, so only one of those layouts can appear on a
        // view.
        View viewButton = viewStub.inflate();

        MButton btn_short = viewButton.findViewById(R.id.btn_style_1_short);
        MButton btn_long = viewButton.findViewById(R.id.btn_style_1_long);
        btn_short.setVisibility(View.VISIBLE);
        btn_short.setText(button_1.text);
        btn_short.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(button_1.url);
            }
        });

        btn_long.setVisibility(View.VISIBLE);
        btn_long.setText(button_2.text);
        btn_long.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(button_2.url);
            }
        });
    }

    private void openUrl(String url) {
        // An empty URL is ignored. For a block-pay scheme the price id is always 0, trial use
        // needs experience equal to 1, and the encoded ba value goes straight to
        // Analytics.sendEncoded. Any other scheme is dispatched by SchemeRouter.
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> params = SchemeRouter.SchemeParser.parseQuery(url);
            SchemeRouter scheme = new SchemeRouter(activity, url);

            if (scheme.isBlockPayAction()) {
                String ex = params.get("experience");
                boolean isTryUse = !TextUtils.isEmpty(ex) && LText.getInt(ex) == 1;
                openPayment(isTryUse, 0L, params.get("params"), presenter.getBusinessType(), null);
                Analytics.sendEncoded(params.get("ba"));
            } else {
                scheme.dispatch();
            }
        }
    }

    @Override
    public void releaseResources() {
    }

    /**
     * Hides the parent frame, the header and the bottom layout while the cover plays. At the end
     * it restores the frame and the header but leaves the bottom layout hidden.
     */
    private BlockCoverAnimationView.CoverAnimationListener animationListener =  new BlockCoverAnimationView.CoverAnimationListener() {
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

    @Override
    public void setAnimationText(String buttonText, String countDown) {
        // Targets and the listener are set before the animation starts so that start callbacks are
        // delivered. The cover here is the app black color.
        animationView.setHeadView(headLayout);
        animationView.setRootView(rootLayout);
        animationView.setCoverColor(ContextCompat.getColor(activity, R.color.app_black));
        animationView.setFootView(bottomLayout);
        animationView.setViewBottom(bottomView);
        animationView.setGifAnimationListener(animationListener);
        animationView.startCoverAnimation(buttonText, countDown);
    }
}
