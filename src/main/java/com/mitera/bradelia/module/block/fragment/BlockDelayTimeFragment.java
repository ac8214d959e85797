/*
 * Shows a block page where the user picks one of several price options and then acts through
 * server-supplied buttons. onCreate builds a BasicBlockPresenter from the serialized page in the
 * arguments. onViewCreated binds the views and calls bindPage, and the presenter fills the page
 * back through the BasicBlockView setters. Price rows come from the price card, and tapping a row
 * moves selectedPrice and refreshes the check marks. Button clicks parse the button URL through
 * SchemeRouter: block pay actions open payment with the selected price and send a tracking event
 * built from the "ba" parameter, while other URLs are dispatched by the router.
 */
package com.mitera.bradelia.module.block.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.block.c.BasicBlockPresenter;
import com.mitera.bradelia.module.block.c.BasicBlockView;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.BlockCoverAnimationView;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.bradelia.api.bean.ServerBlockPage;
import net.bradelia.api.bean.ServerButtonBean;
import net.bradelia.api.bean.ServerPriceCardBean;
import net.bradelia.api.bean.ServerPriceListBean;

import org.json.JSONObject;

public class BlockDelayTimeFragment extends BlockBaseFragment
        implements BasicBlockView {

    private MTextView titleView;
    private SimpleDraweeView avatarView;
    private MTextView userNameView;
    private MTextView privilegeDesc1View;
    private MTextView privilegeDesc2View;
    private MTextView privilegeVersionTitleView;
    private LinearLayout privilegeListLayout;
    private MTextView privilegeDescView;
    private MTextView cityPositionView;
    private MTextView contactServiceView;
    private MButton shortButton;
    private MButton longButton;
    private BlockCoverAnimationView animationView;
    private LinearLayout rootLayout;
    private LinearLayout headLayout;//头部
    private LinearLayout bottomLayout;
    private View bottomView;
    /**
     * Set to the first entry of each rendered price list and changed by row taps. It stays null
     * until a non-empty list is rendered, in which case a pay click sends price id 0.
     */
    private ServerPriceListBean selectedPrice;
    private BasicBlockPresenter presenter;
    /**
     * While the cover animation runs, the content frame, header and footer are hidden. At the end
     * only the frame and header are made visible again, so this listener leaves the footer
     * invisible.
     */
    private BlockCoverAnimationView.CoverAnimationListener coverListener = new BlockCoverAnimationView.CoverAnimationListener() {
        @Override
        public void onAnimationStart() {
            View view = getView();
            if (view != null) {
                findView(view, R.id.fl_parent).setVisibility(View.INVISIBLE);
            }
            // Only the frame lookup is null-checked. headLayout and bottomLayout are assigned in
            // bindViews, and this listener is attached only in setAnimationText, after the views
            // are bound.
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments without a page give the presenter a null page.
        ServerBlockPage page = (bundle != null)
                ? (ServerBlockPage) bundle.getSerializable(AppConstants.dataEntity) : null;
        presenter = new BasicBlockPresenter(activity, page, this);
    }

    @Override
    public void releaseResources() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_block_delay_time, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view setters dereference the fields that bindViews assigns, so binding must come
        // before bindPage.
        bindViews(view);
        presenter.bindPage();
    }

    public static BlockDelayTimeFragment newInstance(Bundle args) {
        BlockDelayTimeFragment fragment = new BlockDelayTimeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View root) {
        setTitleWithBack(root, "", true);
        View backButton = root.findViewById(R.id.title_iv_back);
        // The inherited onClick handles this button, returning the experience flag to the caller.
        backButton.setOnClickListener(this);
        titleView = (MTextView) findView(root, R.id.title_tv_text);
        userNameView = (MTextView) findView(root, R.id.tv_user_name);
        avatarView = (SimpleDraweeView) findView(root, R.id.iv_avatar);

        privilegeDesc1View = (MTextView) findView(root, R.id.tv_privilege_desc_1);
        privilegeDesc2View = (MTextView) findView(root, R.id.tv_privilege_desc_2);
        privilegeVersionTitleView = (MTextView) findView(root, R.id.tv_privilege_version_title);
        privilegeListLayout = (LinearLayout) findView(root, R.id.ll_privilege_list);//可选item的ViewGroup

        privilegeDescView = (MTextView) findView(root, R.id.tv_privilege_desc);//权益描述
        cityPositionView = (MTextView) findView(root, R.id.tv_city_and_position);
        contactServiceView = (MTextView) findView(root, R.id.tv_contact_service);

        shortButton = (MButton) findView(root, R.id.btn_short);
        longButton = (MButton) findView(root, R.id.btn_long);
        animationView = (BlockCoverAnimationView) findView(root, R.id.view_animation);
        rootLayout = (LinearLayout) findView(root, R.id.ll_root);
        headLayout = (LinearLayout) findView(root, R.id.ll_head);
        bottomLayout = (LinearLayout) findView(root, R.id.ll_bottom);
        bottomView = findView(root, R.id.view_bottom);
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
    public void setShortDescs(SpannableStringBuilder desc1, SpannableStringBuilder desc2) {
        privilegeDesc1View.showText(desc1, View.GONE);
        privilegeDesc2View.showText(desc2, View.GONE);
    }

    @Override
    public void setPriceCard(ServerPriceCardBean priceCard) {
        if (priceCard != null) {
            privilegeVersionTitleView.setText(priceCard.name);
            renderPriceList(priceCard.priceList);
            renderDescList(priceCard.descList);
        }
    }

    private void renderPriceList(final List<ServerPriceListBean> list) {
        // A null or empty list leaves any previously rendered rows in place.
        if (!LList.isEmpty(list)) {
            privilegeListLayout.removeAllViews();
            // The first entry is the default selection. If it is null, no row is checked until one
            // is tapped.
            selectedPrice = list.get(0);

            for (final ServerPriceListBean priceItem : list) {
                if (priceItem != null) {
                    View view = LayoutInflater.from(activity).inflate(R.layout.view_privilege_item, null);
                    MTextView titleView = (MTextView) view.findViewById(R.id.tv_privilege_advantage);
                    MTextView descView = (MTextView) view.findViewById(R.id.tv_privilege_desc);
                    descView.setVisibility(View.VISIBLE);
                    MTextView discountMTextView = (MTextView) view.findViewById(R.id.tv_privilege_discount);
                    // The discount text's parent is the whole promotion badge, so an empty
                    // discountDesc hides the badge rather than just the text.
                    View promotedLayout = (View) discountMTextView.getParent();
                    ImageView checkView = (ImageView) view.findViewById(R.id.iv_check);

                    if (TextUtils.isEmpty(priceItem.discountDesc)) {
                        promotedLayout.setVisibility(View.GONE);
                    } else {
                        promotedLayout.setVisibility(View.VISIBLE);
                        discountMTextView.setText(priceItem.discountDesc);
                    }
                    titleView.setText(priceItem.expireName);
                    descView.setText(priceItem.unitDesc);
                    // Every row starts unchecked; the refreshPriceChecks call after the loop
                    // checks the selected entry.
                    checkView.setImageResource(R.mipmap.ic_pay_unchecked);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap changes only the selection and the check marks. The chosen
                            // priceId is used later, when a pay button is clicked.
                            selectedPrice = priceItem;
                            Log.d("blockPay", "currSelectedPrice = " + selectedPrice.priceId);
                            refreshPriceChecks(list);
                        }
                    });

                    privilegeListLayout.addView(view);
                }
            }
            refreshPriceChecks(list);
        }
    }

    /**
     * Rows of the layout are matched in order to the non-null list entries. A row is checked when its
     * entry's priceId equals the selected one, so entries that share a priceId are checked
     * together.
     */
    private void refreshPriceChecks(List<ServerPriceListBean> list) {
        if (!LList.isEmpty(list)) {
            ServerPriceListBean priceItem;
            View privilegeItem;
            ImageView checkView;
            int count = list.size();
            int row = 0;
            for (int i = 0; i < count; i++) {
                priceItem = list.get(i);
                if (priceItem == null) {
                    continue;
                }
                // row advances only for non-null entries, matching renderPriceList, which adds a
                // row only for those. For [A, null, B], A maps to row 0, the null is skipped, and
                // B (i = 2) maps to row 1.
                privilegeItem = privilegeListLayout.getChildAt(row++);

                // privilegeItem is null when the layout holds fewer children than there are
                // non-null entries; such entries are skipped.
                if (priceItem != null && privilegeItem != null) {
                    checkView = (ImageView) privilegeItem.findViewById(R.id.iv_check);
                    if (selectedPrice != null && selectedPrice.priceId == priceItem.priceId) {
                        checkView.setImageResource(R.mipmap.ic_pay_checked);
                    } else {
                        checkView.setImageResource(R.mipmap.ic_pay_unchecked);
                    }
                }
            }
        }
    }

    private void renderDescList(List<String> list) {
        // Non-empty items become bullet lines separated by newlines, and trim drops the trailing
        // newline. For example, ["a", "", "b"] gives "• a\n• b". A null or empty list leaves the
        // old text in place.
        if (!LList.isEmpty(list)) {
            String desc = "";
            for (String item : list) {
                if (!TextUtils.isEmpty(item)) {
                    desc = desc + "\u2022 " + item + "\n";
                }
            }
            privilegeDescView.setText(desc.trim());
        }
    }

    @Override
    public void setBottomDesc(String desc) {
        cityPositionView.setText(desc);
    }

    @Override
    public void setDescription(SpannableString description) {
        contactServiceView.setText(description);
        // The movement method lets clickable spans in the description react to taps.
        contactServiceView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setButtons(List<ServerButtonBean> list) {
        // Only one or two buttons are handled. Any other count binds nothing and leaves both
        // buttons as the layout defines them.
        int count = LList.getCount(list);
        if (count == 1) {
            // A single button always goes into the long slot.
            bindLongButton(LList.getElement(list, 0));
        } else if (count == 2) {
            bindTwoButtons(LList.getElement(list, 0), LList.getElement(list, 1));
        }
    }

    @Override
    public void setAnimationText(String leftText, String rightText) {
        // The animation view needs the header, root, footer and bottom views and the listener
        // before playAnimation. The black cover colour is what sets this page's animation apart
        // from the purchase page's.
        animationView.setHeadView(headLayout);
        animationView.setRootView(rootLayout);
        animationView.setCoverColor(ContextCompat.getColor(activity, R.color.app_black));
        animationView.setFootView(bottomLayout);
        animationView.setViewBottom(bottomView);
        animationView.setGifAnimationListener(coverListener);
        animationView.playAnimation(leftText, rightText);
    }

    private void bindLongButton(final ServerButtonBean buttonBean) {
        // A null bean leaves the long button untouched.
        if (buttonBean != null) {
            longButton.setVisibility(View.VISIBLE);
            longButton.setText(buttonBean.text);
            longButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onButtonClick(buttonBean);
                }
            });
        }
    }

    private void bindTwoButtons(final ServerButtonBean shortButtonBean,
                                final ServerButtonBean longButtonBean) {
        // Both beans are required; if either is null, neither button is shown or wired.
        if (shortButtonBean != null && longButtonBean != null) {
            shortButton.setVisibility(View.VISIBLE);
            shortButton.setText(shortButtonBean.text);
            longButton.setVisibility(View.VISIBLE);
            longButton.setText(longButtonBean.text);

            shortButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onButtonClick(shortButtonBean);
                }
            });
            longButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onButtonClick(longButtonBean);
                }
            });
        }
    }

    /**
     * The button URL's query supplies "experience", "params" and "ba". Only a URL the router
     * recognises as a block pay action uses them; every other URL is handed to router.dispatch.
     */
    private void onButtonClick(ServerButtonBean buttonBean) {
        String scheme = buttonBean.url;

        Map<String, String> params = SchemeRouter.SchemeParser.parseQuery(scheme);
        SchemeRouter router = new SchemeRouter(activity, scheme);

        if (router.isBlockPayAction()) {
            // With no selected price, payment is opened with price id 0.
            long currPriceId = (selectedPrice != null) ? selectedPrice.priceId : 0;
            String schemeParams = params.get("params");
            String userAction = params.get("ba");

            String exp = params.get("experience");
            // This local shadows the inherited field, so the flag returned by the back button is
            // unchanged. For example, "experience=1" gives true, while a missing or empty value
            // gives false.
            boolean experienceMode = !TextUtils.isEmpty(exp) && LText.getInt(exp) == 1;

            openPayment(experienceMode, currPriceId,
                    schemeParams, presenter.getBusinessType(), null);
            // The raw "ba" value is decoded and sent by trackBgAction after payment has been
            // started.
            trackBgAction(userAction);
        } else {
            router.dispatch();
        }
    }

    /**
     * Decodes the value into a JSON object. Its "action" key becomes the event action and every
     * other key becomes an event parameter. Any exception thrown while decoding or sending is
     * caught and dropped, so a tracking failure does not interrupt the click.
     */
    public void trackBgAction(String scheme) {
        if (TextUtils.isEmpty(scheme)) return;

        try {
            JSONObject jsonObj = Analytics.decodeJson(scheme);
            if (jsonObj != null) {
                // The action stays empty when the JSON has no "action" key.
                String action = "";
                Iterator<String> iterator = jsonObj.keys();
                Map<String, String> map = new HashMap<>();
                if (selectedPrice != null) {
                    // p5 is put before the JSON keys, so a "p5" key in the JSON replaces the
                    // selected priceId. For example, {"action":"x","p5":"9"} sends action x with
                    // p5 = 9.
                    map.put("p5", String.valueOf(selectedPrice.priceId));
                }
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Values of any JSON type are sent as text; for example, the number 3 becomes
                    // "3".
                    String value = jsonObj.opt(key).toString();
                    if (TextUtils.equals(key, "action")) {
                        action = value;
                    } else {
                        map.put(key, value);
                    }
                }
                Log.d("blockBgAction", map.toString());
                Analytics.create()
                        .setAction(action)
                        .addParams(map)
                        .send();
            }
        } catch (Exception e) {
        }
    }

}
