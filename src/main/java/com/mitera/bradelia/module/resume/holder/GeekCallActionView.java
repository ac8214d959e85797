/*
 * Builds the row of contact buttons under a resume and rebuilds it from scratch on each bind call.
 * bind chooses a layout from the chat flag, the secure user id and the advanced-search state. The
 * result is a single chat button, a single action button that is clickable or greyed out, or two
 * weighted buttons. The arguments are kept in fields so that click handlers, which run later, can
 * start a chat from paramBean or open the position picker with paramBean and advanceSearchBean.
 * Two factory methods style the buttons; they share text size, height and margins and differ only
 * in colours and background.
 */
package com.mitera.bradelia.module.resume.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.activity.SelectPositionToGeekActivity;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.activity.ChatBaseActivity;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.views.MButton;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;

import net.bradelia.api.bean.ServerAdvanceSearchBean;

public class GeekCallActionView extends LinearLayout {
  private Context context;
  /**
   * Stored by bind for the click handlers. startChat and callGeek read paramBean, so it must be
   * non-null whenever a button can be clicked.
   */
  private ParamBean paramBean;
  private ServerAdvanceSearchBean advanceSearchBean;
  private String source;

  public GeekCallActionView(@NonNull Context context) {
    this(context, null);
  }

  public GeekCallActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Every constructor chains to this one, so initView runs both when inflated from XML and when
   * created in code.
   */
  public GeekCallActionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    this.context = context;
    setOrientation(HORIZONTAL);
    //设置间距
    int padding = Scale.dip2px(context, 4.5f);
    // This 4.5dp padding on every side adds to each button's own 4.5dp margin, putting 9dp between
    // a button and the edge of this view.
    setPadding(padding, padding, padding, padding);
  }

  /**
   * Removing existing children first lets the same view be rebound without stacking buttons. The
   * decision order is: continue-chat shows the chat button. Otherwise, a missing search bean,
   * geekInfoSuccess or a positive secureUserId gives the continue-chat action button. Otherwise,
   * advanceViewStatus 0 or alreadyUsed gives the request-contact action button. Otherwise, status
   * 1 gives two buttons and any other status gives the chat button.
   */
  public void bind(final long secureUserId, final boolean isContinueChat, final ServerAdvanceSearchBean searchInfo, final ParamBean param, final String filename) {
    removeAllViews();
    advanceSearchBean = searchInfo;
    paramBean = param;
    source = filename;

    //继续沟通
    if (isContinueChat) {
      addChatButton();
    } else {
      // The null check comes first in this condition, so every later branch can read
      // advanceSearchBean fields directly.
      if (advanceSearchBean == null || advanceSearchBean.geekInfoSuccess || secureUserId > 0) {
        addActionButton(true);
      } else {
        if (advanceSearchBean.advanceViewStatus == 0 || advanceSearchBean.alreadyUsed) {
          addActionButton(false);
        } else {
          if (advanceSearchBean.advanceViewStatus == 1) {
            addDualButtons();
          } else {
            addChatButton();
          }
        }
      }
    }
  }

  /**
   * 聊天按钮
   */
  private void addChatButton() {
    MButton btnStartChat = createSolidButton();
    btnStartChat.setText(R.string.string_vip_contact_start_chat);
    btnStartChat.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        startChat();
      }
    });
    addView(btnStartChat);
  }

  /**
   * 双按钮
   */
  private void addDualButtons() {
    //左侧按钮（outline类型）
    MButton btnCall = createOutlineButton();
    // The cast works because the factory created LinearLayout.LayoutParams. Width 0 with weights 1
    // and 2 replaces the factory's MATCH_PARENT and splits the row one third to this outline
    // button and two thirds to the solid one.
    LayoutParams paramsCall = (LayoutParams) btnCall.getLayoutParams();
    paramsCall.width = 0;
    paramsCall.weight = 1;
    btnCall.setLayoutParams(paramsCall);
    addView(btnCall);

    //右侧按钮（solid类型）
    MButton btnChat = createSolidButton();
    LayoutParams paramsChat = (LayoutParams) btnChat.getLayoutParams();
    paramsChat.width = 0;
    paramsChat.weight = 2;
    btnChat.setLayoutParams(paramsChat);
    addView(btnChat);

    // The two roles swap with callGeekCount. When the count is positive, the larger solid button
    // requests contact and the outline button opens vipPayUrl through SchemeRouter. At zero or
    // below, the outline button requests contact and the solid one opens the pay link. The
    // pay-link button always carries the start-chat text.
    if (advanceSearchBean.callGeekCount > 0) {
      //solid按钮，负责请求联系
      btnChat.setText(R.string.geek_call);
      btnChat.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          callGeek();
        }
      });

      //outline按钮，打开付费链接
      btnCall.setText(R.string.string_vip_contact_start_chat);
      btnCall.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Falls back to an empty URL if the field has become null by the time of the click.
          String payUrl = advanceSearchBean != null ? advanceSearchBean.vipPayUrl : "";
          new SchemeRouter(context, payUrl).dispatch();
        }
      });
    } else {
      //outline按钮，负责请求联系
      btnCall.setText(R.string.geek_call);
      btnCall.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          callGeek();
        }
      });

      //solid按钮，打开付费链接
      btnChat.setText(R.string.string_vip_contact_start_chat);
      btnChat.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          String payUrl = advanceSearchBean != null ? advanceSearchBean.vipPayUrl : "";
          new SchemeRouter(context, payUrl).dispatch();
        }
      });
    }
  }

  /**
   * 普通按钮
   * 1、继续沟通
   * 2、正在联系中（灰色不可点击）
   * 3、请求联系
   */
  private void addActionButton(boolean isCall) {
    MButton btnCall = createSolidButton();
    boolean isClickable;
    if (isCall) {
      isClickable = true;
      btnCall.setText(R.string.continue_chat);
    } else {
      if (advanceSearchBean.alreadyUsed) {
        isClickable = false;
        btnCall.setText(R.string.string_zhizhi_on_contacting);
      } else {
        if (advanceSearchBean.callGeekCount <= 0) {
          isClickable = true;
          btnCall.setText(context.getString(R.string.string_help_me_contact_with_bean, advanceSearchBean.itemPrice));
        } else {
          isClickable = true;
          btnCall.setText(R.string.string_help_me_contact_with_existing_item);
        }
      }
    }

    // Clickability, listener and background are each set in both branches, so the button's look
    // matches whether it reacts to taps.
    if (isClickable) {
      btnCall.setClickable(true);
      btnCall.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (isCall) {
            startChat();
          } else {
            callGeek();
          }
        }
      });
      btnCall.setBackgroundResource(R.drawable.bg_selector_green_button);
    } else {
      btnCall.setClickable(false);
      btnCall.setOnClickListener(null);
      btnCall.setBackgroundResource(R.drawable.bg_green_button_unclickable);
    }
    addView(btnCall);
  }

  /**
   * 开始聊天
   */
  private void startChat() {
    // Opens the chat with paramBean.userId, passing the job id, intent id and lid from paramBean.
    // The filename given to bind becomes the title.
    ChatBaseActivity.ChatIntentBuilder.from(context)
            .setJobIntentId(paramBean.expectId)
            .setJobId(paramBean.jobId)
            .setTitle(source)
            .setFriendId(paramBean.userId)
            .setLid(paramBean.lid)
            .start();
  }

  /**
   * 请求联系
   */
  private void callGeek() {
    // Both reports are sent before the approved-job check, so a tap is recorded even when the
    // toast stops the action.
    EventTracker.reportWithParam("F1b_query_super_call", null, null);

    Analytics.create().setAction("geek-call")
            .addParam("p", String.valueOf(paramBean.secretUserId))
            .addParam("p4", String.valueOf(paramBean.from))
            .addParam("p5", String.valueOf(paramBean.lid))
            .send();

    // Without an approved job for the current role, the user only gets a toast. Otherwise the
    // position picker opens with the geek's ids, the lid and the search bean.
    if (LList.isEmpty(UserManager.getApprovedJobList(UserManager.getUserRole()))) {
      T.ss("您当前没有通过审核的职位，无法使用此功能");
    } else {
      SelectPositionToGeekActivity.start(context,
              paramBean.secretUserId, paramBean.securityId, paramBean.lid, advanceSearchBean, 200);
    }
  }

  /**
   * 填充按钮
   */
  private MButton createSolidButton() {
    // Produces white 15dp text on the green selector background, full width and 45dp high, with
    // 4.5dp margins. addDualButtons replaces the width and weight afterwards.
    MButton mButton = new MButton(context);
    mButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
    mButton.setGravity(Gravity.CENTER);
    mButton.setTextColor(ContextCompat.getColor(context, R.color.app_white));
    mButton.setBackgroundResource(R.drawable.bg_selector_green_button);
    LayoutParams mButtonParams = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            Scale.dip2px(context, 45));
    int padding = Scale.dip2px(context, 4.5f);
    mButtonParams.setMargins(padding, padding, padding, padding);
    mButton.setLayoutParams(mButtonParams);
    return mButton;
  }

  /**
   * 描边按钮
   */
  private MButton createOutlineButton() {
    // Same size, height and margins as the solid button, but with green text on a bordered
    // background.
    MButton mButton = new MButton(context);
    mButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
    mButton.setGravity(Gravity.CENTER);
    mButton.setTextColor(ContextCompat.getColor(context, R.color.app_green));
    mButton.setBackgroundResource(R.drawable.bg_selector_green_button_border);
    LayoutParams mButtonParams = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            Scale.dip2px(context, 45));
    int padding = Scale.dip2px(context, 4.5f);
    mButtonParams.setMargins(padding, padding, padding, padding);
    mButton.setLayoutParams(mButtonParams);
    return mButton;
  }
}
