/*
 * Job detail screen for a boss's position. It hosts a BossJobFragment between a title bar and a
 * bottom action bar, and implements JobDetailView so the presenter can drive both bars. onCreate
 * reads the ParamBean, then creates the presenter, binds the views, registers receivers and adds
 * the fragment, which shares that presenter. Each view callback installs click listeners that
 * forward to the presenter. The receiver callbacks act only when the job or boss id matches param,
 * and activity results are passed on to the presenter.
 */
package com.mitera.bradelia.module.position;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.activity.ChatBaseActivity;
import com.mitera.bradelia.module.login.session.LoginGuard;
import com.mitera.bradelia.module.position.fragment.BossJobFragment;
import com.mitera.bradelia.module.position.holder.ctb.BossJobBottomActionView;
import com.mitera.bradelia.module.position.holder.ctb.BossJobTitleActionView;
import com.mitera.bradelia.module.position.jobdetail.JobDetailPresenter;
import com.mitera.bradelia.module.position.jobdetail.JobDetailView;
import com.mitera.bradelia.module.position.receiver.PositionActionListener;
import com.mitera.bradelia.module.position.receiver.PositionReceiverManager;

public class BossJobActivity extends BaseActivity implements JobDetailView, PositionActionListener {
    private BossJobTitleActionView titleActionView;
    private BossJobBottomActionView bottomActionView;
    private PositionReceiverManager helper;

    private BossJobFragment jobFragment;

    private JobDetailPresenter presenter;
    private ParamBean param;
    /**
     * Whether the screen was opened from a chat; it is passed on to the fragment.
     */
    private boolean isFromChat;

    public static void start(Context context, ParamBean bean) {
        start(context, bean, false);
    }

    public static void start(Context context, ParamBean bean, boolean isFromChat) {
        Intent intent = new Intent(context, BossJobActivity.class);
        intent.putExtra(AppConstants.dataEntity, bean);
        intent.putExtra(AppConstants.dataBoolean, isFromChat);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        param = (ParamBean) intent.getSerializableExtra(AppConstants.dataEntity);
        // Without a param the screen closes at once, and the presenter, helper and fragment are
        // never created.
        if (param == null) {
            ActivityNavigator.finishActivity(this);
            return;
        }

        isFromChat = intent.getBooleanExtra(AppConstants.dataBoolean, false);
        // Created and given param before the fragment is added, because the fragment receives this
        // same instance.
        presenter = new JobDetailPresenter(this,this);
        presenter.setParam(param);

        // The layout must be set before initViews looks up the action views, which the view
        // callbacks below use.
        setContentView(R.layout.activity_boss_job);
        initViews();
        initHelper();
        addFragment();
    }

    private void initViews() {
        titleActionView = (BossJobTitleActionView) findViewById(R.id.title_action_view);
        bottomActionView = (BossJobBottomActionView) findViewById(R.id.bottom_action_view);
    }
    private void initHelper() {
        // Registered here and unregistered in onDestroy, with this activity as the listener.
        helper = new PositionReceiverManager(this, this);
        helper.registerReceivers();
    }

    private void addFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstants.dataEntity, param);
        bundle.putBoolean(AppConstants.dataBoolean, isFromChat);

        jobFragment = BossJobFragment.newInstance(bundle);
        jobFragment.setPresenter(presenter);
        jobFragment.setActionListener(this);
        transaction.add(R.id.fl_container, jobFragment);
        // Allows the commit even after state was saved instead of throwing; the add can then be
        // lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the presenter reports the recommendation showing on return, the fragment reloads
        // and then the presenter is told to dismiss it.
        if (presenter.isRecommendShowing()) {
            jobFragment.refresh();
            presenter.dismissRecommend();
        }
        // Runs on every resume, not only the first.
        LoginGuard.getInstance().handleSecurityCheck();
    }

    @Override
    public void showFavorAction(int visibility, final int resId) {
        // The favor action's click toggles the favorite.
        titleActionView.setFavorAction(visibility, resId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleFavorite();
            }
        });
    }

    @Override
    public void showShareAction(int visibility) {
        // Installs the share action with this visibility.
        titleActionView.setShareAction(visibility, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.shareJob();
            }
        });
    }

    @Override
    public void showReportAction(int visibility) {
        // Installs the report action with this visibility.
        titleActionView.setReportAction(visibility, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reportBlacklist();
            }
        });
    }

    @Override
    public void setActionsEnabled(boolean enabled) {
        // Enables or disables every title action.
        titleActionView.setActionsEnabled(enabled);
    }

    @Override
    public void setBottomEnabled(boolean enabled) {
        bottomActionView.setBottomEnabled(enabled);
    }

    @Override
    public void setTitleText(String text) {
        titleActionView.setTitleText(text);
    }

    @Override
    public void setBannerAlpha(float alpha) {
        titleActionView.setFadingTitle(alpha);
    }

    @Override
    public void setFriendButton(boolean reject) {
        // Operation 1 without rejection shows the normal chat and resume actions. Any other case
        // shows continue mode with the reject flag and installs its two listeners.
        if (presenter.getOperation() == 1 && !reject) {
            updateActionState(presenter.isResumeSent(), presenter.isTopCard());
        } else {
            bottomActionView.setContinueMode(reject);
            bottomActionView.setRejectListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.contactBoss();
                }
            });
            bottomActionView.setContinueChatListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (param != null) {
                        // Tracked only when a positive type was supplied.
                        if (param.umengContinueChatType > 0) {
                            EventTracker.reportWithParam("F2b_chat_continue", "n", "" + param.umengContinueChatType);
                        }
                        Intent intent = new Intent();
                        // Brings an existing chat screen in this task to the top instead of
                        // stacking a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Started for a result, which comes back through onActivityResult to the
                        // presenter.
                        ChatBaseActivity.ChatIntentBuilder.from(BossJobActivity.this)
                                .setFriendId(param.userId)
                                .setJobId(param.jobId)
                                .setJobIntentId(param.expectId)
                                .setLid(param.lid)
                                .setIntent(intent)
                                .setForResult(true)
                                .setExtraText(presenter.getPositionName())
                                .start();
                    }
                }
            });
        }
    }

    @Override
    public void resetBottomActions() {
        bottomActionView.reset();
    }

    @Override
    public void updateActionState(boolean isResumeSent, boolean isOnTop) {
        // The friend flag comes from the presenter, not from the caller.
        bottomActionView.setActionState(presenter.isFriendEver(), isResumeSent, isOnTop);
        bottomActionView.setChatListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startChatDelayed();
            }
        });
        bottomActionView.setResumeSendAction(isResumeSent, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.report("F1g_boss_resume_send");

                presenter.deferOneKeySend();
            }
        });
    }

    @Override
    public void showCallFeedback(int phase, String userName) {
        bottomActionView.setFeedbackState(phase, userName);

        // Pass submits false and receive submits true.
        bottomActionView.setFeedbackPass(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submitCallFeedback(false);
            }
        });
        bottomActionView.setFeedbackReceive(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submitCallFeedback(true);
            }
        });
    }

    @Override
    public void onJobUpdated(long bossId) {
        // Ignores updates for other bosses.
        if (param != null && param.userId == bossId) {

            presenter.setFriendEstablished();
            presenter.updateActionState();
            // The fragment gets the new detail only if both the fragment and the detail exist.
            if (jobFragment != null && presenter.getJobDetail() != null) {
                jobFragment.setJobDetail(presenter.getJobDetail());
            }
        }
    }

    @Override
    public void onJobClosed(long jobId) {
        // Reloads the fragment only for this screen's job.
        if (param != null && param.jobId == jobId) {
            if (jobFragment != null)
                jobFragment.refresh();
        }
    }

    @Override
    public void onJobDeleted(long jobId) {
        if (param == null)
            return;
        if (param.jobId == jobId) {
            // Uses the presenter's contact, or else looks it up by boss id and current role; if
            // neither is found, nothing changes.
            ContactBean bean = presenter.getContact();
            if (bean == null) {
                bean = ContactManager.getInstance().getContact(param.userId, UserManager.getCurrentRole().get());
            }
            if (bean != null) {
                presenter.setContact(bean);
                // Redraws the bottom bar with the contact's stored reject state.
                setFriendButton(bean.isReject);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the presenter, including the result of the chat screen started for
        // a result.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean isTransparentStatusBar() {
        // Content extends under the status bar; the title's fade is set through setBannerAlpha.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null when onCreate returned early without a param.
        if (helper != null) {
            helper.unregisterReceivers();
        }
    }
}
