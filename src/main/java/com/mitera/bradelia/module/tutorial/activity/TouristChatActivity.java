/*
 * Tourist-mode chat screen that opens with one card, either a resume or a job built by
 * ChatMessageHelper, then shows the user's typed text and adds a tourist reply 400 ms after each
 * message. The static starters put the card into the launch intent; onCreate finds the views, and
 * startChatFromIntent shows the card, a canned greeting and the first reply. Every new row goes
 * through showChat, which creates the ChatCardAdapter on first use and schedules a scroll to the
 * end. The touch, focus, click, keyboard-status and back-key handlers share the emoji panel's
 * visibility and the keyboardVisible flag to switch between panel and keyboard and to close them
 * on taps above the input or on back.
 */
package com.mitera.bradelia.module.tutorial.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.helper.ExpressionPanel;
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.tourist.BaseTouristActivity;
import com.mitera.bradelia.module.tutorial.adapter.cards.ChatCardAdapter;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.KeywordLinearLayout;
import com.mitera.bradelia.views.MEditText;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import message.handler.ChatMessageHelper;

import net.bradelia.api.GetJobDetailResponse;

/**
 * 游客聊天界面
 */
public class TouristChatActivity extends BaseTouristActivity implements View.OnClickListener, KeywordLinearLayout.KeywordStatusCallback {
    private AppTitleView titleView;//头部导航
    private EditText inputView;/*输入*/
    private ListView listView;
    /**
     * Stays null until the first showChat call creates it.
     */
    private ChatCardAdapter chatAdapter;
    private LinearLayout expressLayout;/*表情*/
    /*所有键盘的显示与隐藏*/
    private boolean keyboardVisible;

    /**
     * Builds the resume card from the geek and opens the chat. The card travels as a Serializable
     * extra under AppConstants.dataEntity, the key startChatFromIntent reads back.
     */
    public static void startFromGeek(final Context context, final GeekBean geekBean, ParamBean paramBean) {
        ChatBean chatBean = ChatMessageHelper.createResumeMessage(context, geekBean, paramBean);
        Intent intent = new Intent(context, TouristChatActivity.class);
        intent.putExtra(AppConstants.dataEntity, chatBean);
        ActivityNavigator.startActivity(context, intent);
    }

    /**
     * Same launch path as startFromGeek, but the first card is built from the job detail response.
     */
    public static void startFromJob(final Context context, final GetJobDetailResponse jobBean) {
        ChatBean chatBean = ChatMessageHelper.createJobMessage(jobBean);
        Intent intent = new Intent(context, TouristChatActivity.class);
        intent.putExtra(AppConstants.dataEntity, chatBean);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourist_chat);
        // initViews must run before startChatFromIntent, which writes into the title view and list
        // view found here.
        initViews();
        startChatFromIntent();
    }

    private void startChatFromIntent() {
        Intent intent = getIntent();
        ChatBean chatBean = (ChatBean) intent.getSerializableExtra(AppConstants.dataEntity);
        // Without the card extra nothing is shown and the adapter stays null. With it, the rows
        // appear in this order: the card, a canned greeting from the user, then a tourist reply
        // posted 400 ms later.
        if (null != chatBean) {
            showPeerTitle(chatBean);
            showChat(chatBean);
            showChat(ChatMessageHelper.createTextMessage("你好,可以聊一聊吗?"));
            postAutoReply();
        }
    }

    /**
     * Wires the input view, the send button, the emoji icon and the root layout to onClick. The
     * root layout also reports keyboard status through onKeywordStatusChanged. The expression
     * panel is bound to the input view, the pager and the page-count layout.
     */
    private void initViews() {
        ExpressionPanel expressionPanel = new ExpressionPanel(this);
        titleView = findViewById(R.id.ll_title);
        titleView.init();
        listView = findViewById(R.id.listview);
        inputView = findViewById(R.id.et_input);
        inputView.setOnClickListener(this);
        inputView.setOnFocusChangeListener(this.focusChangeListener);
        ImageView emotionView = findViewById(R.id.iv_emotion);
        expressLayout = findViewById(R.id.ll_express_view);
        LinearLayout pageCountLayout = findViewById(R.id.page_count);
        ViewPager autoIndexViewPager = findViewById(R.id.viewpager);
        emotionView.setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
        KeywordLinearLayout llParent = findViewById(R.id.ll_parent);
        llParent.setOnKeywordStatusCallback(this);
        llParent.setOnClickListener(this);
        expressionPanel.bindExpressionPanel(inputView, autoIndexViewPager, pageCountLayout);
    }

    private void showChat(final ChatBean chatBean) {
        if (null == this.chatAdapter) {
            this.chatAdapter = new ChatCardAdapter(this);
            // Card types are registered before setAdapter because ListView reads getViewTypeCount
            // when the adapter is set, so types added later would not get their own recycling
            // pools.
            this.chatAdapter.registerCardTypes();
            this.chatAdapter.addItem(chatBean);
            this.listView.setAdapter(this.chatAdapter);
        } else {
            this.chatAdapter.addItem(chatBean);
        }
        // The delay gives the list time to lay out the new row before it scrolls.
        scrollToBottomDelayed();
    }

    private void showPeerTitle(final ChatBean chatBean) {
        // When the sender is missing, the title keeps whatever titleView.init set.
        if (null == chatBean || null == chatBean.message || null == chatBean.message.fromUser) {
            return;
        }
        titleView.setTitle(chatBean.message.fromUser.name);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.et_input: {
                expressLayout.setVisibility(View.GONE);
            }
            break;
            case R.id.tv_send: {
                // On send, empty text only shows a toast. Otherwise the input is cleared, the text
                // becomes a new row and a tourist reply is queued.
                String text = inputView.getText().toString();
                if (LText.empty(text)) {
                    T.ss("发送内容不可用为空");
                    return;
                }
                inputView.setText("");
                ChatBean chatBean = ChatMessageHelper.createTextMessage(text);
                showChat(chatBean);
                postAutoReply();
            }
            break;
            case R.id.iv_emotion: {
                // The emoji icon toggles between panel and keyboard. An open panel is closed and
                // the keyboard shown; otherwise the keyboard is hidden first and then the panel is
                // opened.
                if (expressLayout.getVisibility() == View.VISIBLE) {
                    expressLayout.setVisibility(View.GONE);
                    ActivityNavigator.showSoftInput(this, inputView);
                } else {
                    ActivityNavigator.hideSoftInput(this, inputView);
                    expressLayout.setVisibility(View.VISIBLE);
                }
                // Keeps the last row in view after the bottom area changes height.
                scrollToBottom();
            }
            break;
        }
    }

    /**
     * Each call queues its own reply on the main handler, so two quick sends produce two replies,
     * each about 400 ms after its own message.
     */
    private void postAutoReply() {
        App.get().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showChat(ChatMessageHelper.createTouristMessage());
            }
        }, 400L);
    }

    /*获取焦点的改变*/
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View v, final boolean hasFocus) {
            // Any focus change of the input, whether gained or lost, closes the emoji panel.
            expressLayout.setVisibility(View.GONE);
        }
    };

    /**
     * 判断触摸点是否位于当前焦点输入框的上方
     *
     * @param currentView 当前拥有焦点的控件
     * @param event       点击事件
     * @return true表示触摸点在输入框上方
     */
    private boolean isTouchAboveInput(View currentView, MotionEvent event) {
        boolean touchAbove = true;
        // Only a focused MEditText counts; any other focused view, or none, gives false. The touch
        // y is compared with the input's top in window coordinates: with the input top at 1500 and
        // a touch at 900, the result is true.
        if (null != currentView && currentView instanceof MEditText) {
            int[] location = {0, 0};
            currentView.getLocationInWindow(location);
            int inputTop = location[1];
            touchAbove = event.getY() < inputTop;
        } else {
            touchAbove = false;
        }
        return touchAbove;
    }

    /*点击输入框上方区域时收起键盘和表情面板*/
    public boolean handleActivityTouch(Activity activity, MotionEvent touchEvent) {
        boolean handle = false;
        if (null != touchEvent) {
            // Acts only on ACTION_UP, so a tap above the focused input closes both the keyboard
            // and the panel once the finger lifts. The method returns true whatever happened.
            if (touchEvent.getAction() == MotionEvent.ACTION_UP) {
                View currentFocusView = activity.getCurrentFocus();
                if (isTouchAboveInput(currentFocusView, touchEvent)) {
                    ActivityNavigator.hideSoftInput(this, inputView);
                    expressLayout.setVisibility(View.GONE);
                }
            }
        }
        handle = true;
        return handle;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before super and ignores the result, so the keyboard and panel close while the
        // views still receive the touch.
        handleActivityTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onKeywordStatusChanged(final boolean visible) {
        // Stored so that onKeyDown can close the keyboard before leaving the screen.
        this.keyboardVisible = visible;
        this.scrollToBottom();
    }

    private void scrollToBottomDelayed() {
        App.get().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Targets a position past the last row, so the list moves to its end whatever the
                // item count.
                listView.smoothScrollToPosition(Integer.MAX_VALUE);
            }
        }, 100L);
    }

    private void scrollToBottom() {
        // Posted without a delay, so it runs after the current layout or visibility change has
        // been handled.
        App.get().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPosition(Integer.MAX_VALUE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the emoji panel first, then the keyboard, and each of these presses consumes
        // the key. Only when both are closed does the default back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (expressLayout.getVisibility() == View.VISIBLE) {
                expressLayout.setVisibility(View.GONE);
                return true;
            }
            if (keyboardVisible) {
                ActivityNavigator.hideSoftInput(this, inputView);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
