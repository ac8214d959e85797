/*
 * Builds a membership upgrade page backed by a ChatBlockPresenter. onCreate reads a
 * ServerBlockPage from the arguments and builds the presenter, onViewCreated binds the views and
 * then calls bindPage, and the ChatBlockView methods each write one piece of page data into those
 * views. Price cards are child fragments in a paged MViewPager, and the current pager position
 * lives in selectedIndex, which swipes, setPrice and getPrice all share. Buttons come from view
 * stubs and send clicks to onButtonClick, which either opens payment and logs an analytics event
 * or dispatches the URL as a scheme. A cover animation hides the page content while it plays.
 */
package com.mitera.bradelia.module.block.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.block.adapter.PriceSelectAdapter;
import com.mitera.bradelia.module.block.a.PriceListCallback;
import com.mitera.bradelia.module.block.c.ChatBlockPresenter;
import com.mitera.bradelia.module.block.c.ChatBlockView;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.BlockCoverAnimationView;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.cycle.viewpager.MViewPager;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.bradelia.api.bean.ServerBlockPage;
import net.bradelia.api.bean.ServerButtonBean;
import net.bradelia.api.bean.ServerPriceCardBean;
import net.bradelia.api.bean.ServerPriceListBean;

import org.json.JSONObject;

/**
 * 开通页
 */
public class BlockUpgradeFragment extends BlockBaseFragment implements PriceListCallback, ChatBlockView {
    /**
     * Built in onCreate, so it exists before onViewCreated calls bindPage. Later it is asked for
     * chat style, the hint, the option tip and the business type.
     */
    private ChatBlockPresenter presenter;
    private MTextView titleText;

    private MTextView userNameText;
    private SimpleDraweeView avatarView;
    private MTextView privilegeDesc1;
    private MTextView privilegeDesc2;

    private MViewPager priceViewPager;
    private MTextView priceNotification;
    private LinearLayout chatVersionTip;
    private MTextView chatVersionHint;
    private List<PrivilegePriceFragment> priceFragments;
    /**
     * Stored by showPriceList. Its priceId goes into payment and into the analytics attribute p5;
     * while it is null, payment gets 0 and p5 is left out.
     */
    private ServerPriceListBean priceList;

    private MTextView cityAndPosition;
    private MTextView contactService;

    /**
     * Pager position of the current price card. The swipe listener, setPrice and setPriceCards
     * write it, and getPrice returns it.
     */
    private int selectedIndex;

    /**
     * True only after setPageIndex showed a non-empty option tip on a page other than 0. While
     * true, runBlockAction adds that tip as attribute p7.
     */
    private boolean validationShown;
    private BlockCoverAnimationView animationView;

    private LinearLayout headLayout;
    private LinearLayout rootLayout;
    private View bottomView;
    private LinearLayout bottomLayout;

    /**
     * The arguments should carry a ServerBlockPage under AppConstants.dataEntity, which onCreate
     * reads back.
     */
    public static BlockUpgradeFragment newInstance(Bundle arguments) {
        BlockUpgradeFragment fragment = new BlockUpgradeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the page is null, and the null is still handed to the presenter.
        ServerBlockPage serverPage = arguments != null
                ? (ServerBlockPage) arguments.getSerializable(AppConstants.dataEntity) : null;
        presenter = new ChatBlockPresenter(activity, serverPage, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_block_upgrade, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // bindPage runs after initViews because the view methods below use the fields that
        // initViews assigns.
        presenter.bindPage();
    }


    private void initViews(View view) {
        setTitleWithBack(view, "", true);
        view.findViewById(R.id.title_iv_back).setOnClickListener(this);

        titleText = findView(view, R.id.title_tv_text);
        userNameText = findView(view, R.id.tv_user_name);
        avatarView = findView(view, R.id.iv_avatar);
        privilegeDesc1 = findView(view, R.id.tv_privilege_desc_1);
        privilegeDesc2 = findView(view, R.id.tv_privilege_desc_2);

        priceViewPager = findView(view, R.id.vp_price_list);
        priceViewPager.setIsWrapContent(true);
        LinearLayout layoutContent = findView(view, R.id.ll_content);
        priceViewPager.addNestedParent(layoutContent);
        int screenWidth = App.get().getDisplayWidth();
        // A negative page margin pulls neighbouring cards into view. For example, with a width of
        // 1080 px and 15 dp equal to 45 px, the margin is -(360 - 45) = -315 px.
        priceViewPager.setPageMargin(-(screenWidth / 3 - Scale.dip2px(activity, 15)));

        priceNotification = findView(view, R.id.tv_privilege_price_notification);
        chatVersionTip = findView(view, R.id.ll_chat_version_tip);
        // Stays hidden until setPageIndex(0) finds a non-empty hint.
        chatVersionTip.setVisibility(View.GONE);
        chatVersionHint = findView(view, R.id.tv_chat_version_hint);

        cityAndPosition = findView(view, R.id.tv_city_and_position);
        contactService = findView(view, R.id.tv_contact_service);

        animationView = findView(view, R.id.animation_view);
        headLayout = findView(view, R.id.ll_head);
        rootLayout = findView(view, R.id.ll_root);
        bottomView = findView(view, R.id.view_bottom);
        bottomLayout = findView(view, R.id.ll_bottom_layout);
    }

    /**
     * 顶部标题
     */
    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * 用户头像
     */
    @Override
    public void setAvatar(String avatar) {
        avatarView.setImageURI(ImageUtils.toUri(avatar));
    }

    /**
     * 用户名
     */
    @Override
    public void setUserName(String userName) {
        userNameText.showText(userName, View.GONE);
    }

    /**
     * 特权描述
     */
    @Override
    public void setShortDescs(SpannableStringBuilder desc1, SpannableStringBuilder desc2) {
        privilegeDesc1.showText(desc1, View.GONE);
        privilegeDesc2.showText(desc2, View.GONE);
    }

    /**
     * 价格卡片列表
     */
    @Override
    public void setPriceCards(List<ServerPriceCardBean> priceCards) {
        // An empty list returns before any fragment or adapter is made, so the pager and
        // priceFragments stay as they were.
        if (LList.isEmpty(priceCards)) return;

        int priceCount = priceCards.size();
        priceFragments = new ArrayList<>();
        for (int i = 0; i < priceCount; i++) {
            ServerPriceCardBean priceCard = priceCards.get(i);
            // Null cards are skipped, but each fragment keeps its list index i. With cards [A,
            // null, B], the pager holds positions 0 and 1, whose fragments carry indices 0 and 2.
            if (priceCard == null) continue;

            Bundle arguments = new Bundle();
            arguments.putInt(AppConstants.dataInt, i);
            arguments.putSerializable(AppConstants.dataEntity, priceCard);
            PrivilegePriceFragment priceFragment = PrivilegePriceFragment.newInstance(arguments);
            priceFragment.setCallback(this);
            priceFragments.add(priceFragment);
        }
        // The child fragment manager ties the card fragments to this fragment's lifecycle.
        PriceSelectAdapter pagerAdapter = new PriceSelectAdapter(getChildFragmentManager(), priceFragments);
        priceViewPager.setAdapter(pagerAdapter);
        // Chat style starts on the second card when the list yields at least two pages.
        // Otherwise it starts on the first.
        if (presenter.isChatStyle() && priceFragments.size() > 1) {
            selectedIndex = 1;
        } else {
            selectedIndex = 0;
        }
        priceViewPager.setCurrentItem(selectedIndex);
        // Only onPageSelected matters: it keeps selectedIndex equal to the page the user swiped
        // to.
        priceViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectedIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void setHint(String hint) {
        chatVersionHint.setText(hint);
    }

    @Override
    public int getPrice() {
        // Returns the selected pager position, not an amount.
        return selectedIndex;
    }

    /**
     * 更新价格页信息
     */
    @Override
    public void setRemainBeans(int remainBeans) {
        // Reads the argument as a card position. Every non-null card fragment at a different
        // position is unselected, and the card at that position is left alone.
        if (!LList.isNull(priceFragments)) {
            for (PrivilegePriceFragment fragment : priceFragments) {
                if (fragment == null) continue;
                if (fragment.getPosition() != remainBeans) {
                    fragment.unselect();
                }
            }
        }
    }

    /**
     * 首页，展示聊天引导文案
     */
    @Override
    public void setPageIndex(int pageIndex) {
        // Page 0 clears validationShown and shows the hint row only when the presenter's hint is
        // non-empty. The notification always goes back to the default text.
        if (0 == pageIndex) {
            validationShown = false;
            String hint = presenter.getHint();
            if (TextUtils.isEmpty(hint)) {
                chatVersionTip.setVisibility(View.GONE);
            } else {
                chatVersionTip.setVisibility(View.VISIBLE);
                chatVersionHint.setVisibility(View.VISIBLE);
                setHint(hint);
            }
            priceNotification.setText(R.string.string_privilege_price_notification_default);
        } else {
            // On other pages the hint row is hidden. A non-empty option tip is formatted into the
            // notification and sets validationShown; an empty tip leaves validationShown
            // unchanged.
            chatVersionTip.setVisibility(View.GONE);
            String optionTip = presenter.getOptionTip();
            if (TextUtils.isEmpty(optionTip)) {
                priceNotification.setText(R.string.string_privilege_price_notification_default);
            } else {
                validationShown = true;
                String formatTip = activity.getString(R.string.string_privilege_price_notification_with_validation_info, optionTip);
                priceNotification.setText(formatTip);
            }
        }
    }

    /**
     * 设置选中页
     */
    @Override
    public void setPrice(int price) {
        // Moves the pager only on a change. If selectedIndex is 1 and price is 1, setCurrentItem
        // is not called.
        if (this.selectedIndex != price) {
            this.selectedIndex = price;
            priceViewPager.setCurrentItem(this.selectedIndex);
        }
    }

    /**
     * 价格列表对象
     */
    @Override
    public void showPriceList(ServerPriceListBean priceList) {
        // Only stores the list; the pager is not redrawn here.
        this.priceList = priceList;
    }

    /**
     * 城市和岗位信息
     */
    @Override
    public void setBottomDesc(String desc) {
        cityAndPosition.setText(desc);
    }

    /**
     * 服务协议
     */
    @Override
    public void setDescription(SpannableString description) {
        contactService.setText(description);
        // LinkMovementMethod lets clickable spans in the description respond to taps.
        contactService.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 按钮
     */
    @Override
    public void setButtons(List<ServerButtonBean> buttons, List<ServerButtonBean> secondaryButtons) {
        // Any secondary button selects the stub with a main button plus an underlined text link.
        // Otherwise one button gives a long button, two give a short and a long button, and any
        // other count shows nothing.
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

    /**
     * The first button fills the main button and the second fills the underlined text. Nothing is
     * shown unless both buttons are present and the view exists.
     */
    private void showSecondaryButtons(final ServerButtonBean button_1, final ServerButtonBean button_2) {
        if (button_1 == null
                || button_2 == null) return;

        View view = getView();
        if (view == null) return;

        // A ViewStub replaces itself when it inflates, so each stub can be inflated only once per
        // view.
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
                onButtonClick(button_1);
            }
        });

        tv_2.setVisibility(View.VISIBLE);
        tv_2.setText(button_2.text);
        tv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(button_2);
            }
        });
    }

    /**
     * 展示左右按钮
     */
    private void showShortAndLongButtons(final ServerButtonBean button_1, final ServerButtonBean button_2) {
        if (button_1 == null
                || button_2 == null) return;

        View view = getView();
        if (view == null) return;
        ViewStub viewStub = view.findViewById(R.id.vs_button_1);
        // Uses the same vs_button_1 stub as showLongButton, so only one of the two layouts can be
        // inflated on a given view.
        View viewButton = viewStub.inflate();

        MButton btn_short = viewButton.findViewById(R.id.btn_style_1_short);
        MButton btn_long = viewButton.findViewById(R.id.btn_style_1_long);
        btn_short.setVisibility(View.VISIBLE);
        btn_short.setText(button_1.text);
        btn_short.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(button_1);
            }
        });

        btn_long.setVisibility(View.VISIBLE);
        btn_long.setText(button_2.text);
        btn_long.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(button_2);
            }
        });
    }

    /**
     * 展示底部的长按钮
     */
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
                onButtonClick(button);
            }
        });
    }

    /**
     * 按钮事件
     */
    protected void onButtonClick(ServerButtonBean button) {
        // An empty URL does nothing. A block-pay scheme opens payment with the URL's query values;
        // any other scheme is dispatched by SchemeRouter.
        if (!TextUtils.isEmpty(button.url)) {
            String url = button.url;
            Map<String, String> params = SchemeRouter.SchemeParser.parseQuery(url);
            SchemeRouter schemeRouter = new SchemeRouter(activity, url);

            if (schemeRouter.isBlockPayAction()) {
                String payUrl = params.get("params");
                // Stays 0 when showPriceList has not supplied a list.
                long priceId = priceList != null ? priceList.priceId : 0;

                String experience = params.get("experience");
                // Trial use only when experience parses to 1. For example, "experience=1" gives
                // true, while "experience=0" or no experience value gives false.
                boolean isTryUse = !TextUtils.isEmpty(experience) && LText.getInt(experience) == 1;

                openPayment(isTryUse, priceId, payUrl, presenter.getBusinessType(), "");
                // The analytics event is sent after payment has been started, using the encoded
                // JSON in the ba query value.
                runBlockAction(params.get("ba"));
            } else {
                schemeRouter.dispatch();
            }
        }
    }

    /**
     * Decodes blockAction into JSON. The value of the key "action" becomes the event name, and
     * every other key becomes an attribute next to p5 and p7. For example, {"action":"x","p2":"3"}
     * with priceId 12 sends action "x" with attributes {p5:"12", p2:"3"}.
     */
    public void runBlockAction(String blockAction) {
        if (!TextUtils.isEmpty(blockAction)) {
            // Any exception from decoding or sending is swallowed, so a bad payload just sends no
            // event.
            try {
                JSONObject jsonObject = Analytics.decodeJson(blockAction);
                if (jsonObject != null) {
                    Iterator<String> keys = jsonObject.keys();
                    // Stays empty when the JSON has no "action" key.
                    String bossAction = "";
                    Map<String, String> attrs = new HashMap<>();
                    // p5 and p7 are added before the loop, so a JSON key with the same name
                    // replaces them.
                    if (priceList != null) {
                        attrs.put("p5", String.valueOf(priceList.priceId));
                    }
                    if (validationShown) {
                        attrs.put("p7", presenter.getOptionTip());
                    }
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = jsonObject.opt(key).toString();
                        if (TextUtils.equals(key, "action")) {
                            bossAction = value;
                        } else {
                            attrs.put(key, value);
                        }
                    }
                    Log.d("blockBgAction", attrs.toString());
                    Analytics.create().setAction(bossAction)
                            .addParams(attrs).send();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * While the cover animation plays, the parent frame, the header and the bottom layout are
     * hidden. At the end the frame and the header come back.
     */
    private BlockCoverAnimationView.CoverAnimationListener animationListener = new BlockCoverAnimationView.CoverAnimationListener() {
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
            // bottomLayout is not made visible again here.
            headLayout.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void setAnimationText(String buttonText, String countDown) {
        // All target views and the listener are set before startCoverAnimation, so callbacks fired
        // by the start call reach the listener. The cover uses the app green color.
        animationView.setHeadView(headLayout);
        animationView.setRootView(rootLayout);
        animationView.setViewBottom(bottomView);
        animationView.setCoverColor(ContextCompat.getColor(activity, R.color.app_green));
        animationView.setFootView(bottomLayout);
        animationView.setGifAnimationListener(animationListener);
        animationView.startCoverAnimation(buttonText, countDown);
    }

    @Override
    public void releaseResources() {
    }
}
