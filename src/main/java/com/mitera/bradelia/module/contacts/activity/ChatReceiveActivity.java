/*
 * A screen showing one received chat conversation, identified by a data id passed in the launching
 * intent and loaded by a ChatReceivePresenter. Lifecycle, key and activity-result events are
 * passed on to the presenter. The ContactListView methods act on state the presenter holds:
 * loadData binds the views, and hideEmptyView fills the list and toggles the empty image. The
 * isResumed flag, set between onResume and onPause, decides whether stopAdvertService acts.
 */
package com.mitera.bradelia.module.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.adapter.ChatMessageAdapter;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.actions.AdvertCache;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDialogBean;
import com.mitera.bradelia.module.contacts.helper.ChatReceivePresenter;
import com.mitera.bradelia.module.contacts.helper.ContactListView;
import com.mitera.bradelia.module.contacts.service.AdvertService;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;

import java.util.List;

public class ChatReceiveActivity extends ChatBaseActivity implements ContactListView
{
	private ChatReceivePresenter chatPresenter;
	private MTextView titleTextView;
	private SwipeRefreshListView chatListView;
	private ChatMessageAdapter chatAdapter;
	private ImageView emptyView;
	/**
	 * True only between onResume and onPause, so advert stopping runs only while the screen is in
	 * the foreground.
	 */
	private boolean isResumed = false;
	/**
	 * Stays null until onContactItemClick receives a non-null contact; getFriendName returns it as
	 * is.
	 */
	private String friendName;

	@Override
	protected void parseArguments(Bundle savedInstanceState)
	{
		chatPresenter = new ChatReceivePresenter();
		// A missing extra yields -1, so both a missing id and any non-positive id, such as 0, take
		// the finish branch without a layout ever being set.
		long receivingDataId = getIntent().getLongExtra(AppConstants.dataId, -1);
		if (receivingDataId <= 0)
		{
			T.ss("数据异常");
			finish();
		} else
		{
			// The layout must be set before the presenter loads, because loadData and
			// hideEmptyView look up and use views from it.
			setContentView(R.layout.activity_chat_receive_message);
			chatPresenter.setView(this);
			chatPresenter.loadChat(receivingDataId);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		chatPresenter.onResume();
		// The flag is set before stopAdvertService runs, because that method does nothing while
		// isResumed is false.
		isResumed = true;
		stopAdvertService();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The presenter handles the key first; when it returns true, the default handling is
		// skipped.
		return chatPresenter.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		chatPresenter.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		chatPresenter.onPause();
		isResumed = false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		chatPresenter.onDestroy();
	}

	@Override
	protected String getFriendName()
	{
		return friendName;
	}

	@Override
	protected TextView getStatusView()
	{
		return titleTextView;
	}

	@Override
	public View getContentView()
	{
		// The whole window's decor view is returned, not just the layout set in parseArguments.
		return getWindow().getDecorView();
	}

	@Override
	public void onContactItemClick(ContactBean contact)
	{
		if (contact != null)
		{
			friendName = contact.friendName;
			setTitleWithBack(friendName, true);

			TextView statusView = getStatusView();
			if (statusView != null)
			{
				// The status view is titleTextView, which is null until loadData has run, hence
				// the null check.
				statusView.setText(friendName);
			}
		}
	}

	@Deprecated
	@Override
	public void onContactRemoved(ContactBean contact)
	{
	}

	@Deprecated
	@Override
	public void showErrorMessage(String msg)
	{
	}

	@Deprecated
	@Override
	public void setRefreshing(boolean isRefreshing)
	{
	}

	@Deprecated
	@Override
	public void onContactMarked(ContactBean contact)
	{
	}

	@Override
	public void onDataChanged()
	{
	}

	@Deprecated
	@Override
	public boolean onChatItemSelected(ChatBean chat, ChatDialogBean dialog, int action)
	{
		return false;
	}

	@Deprecated
	@Override
	public void onChatRemoved(ChatBean chat)
	{
	}

	@Deprecated
	@Override
	public void onLoadMore()
	{
	}

	@Override
	public void loadData()
	{
		// These lookups return null unless setContentView has already run, which parseArguments
		// does only for a valid id.
		titleTextView = (MTextView) findViewById(R.id.title_tv_text);
		chatListView = (SwipeRefreshListView) findViewById(R.id.lv_chat);
		emptyView = (ImageView) findViewById(R.id.iv_empty);
	}

	@Override
	public SwipeRefreshListView getListView()
	{
		return chatListView;
	}

	@Override
	public void hideEmptyView()
	{
		ContactBean contact = chatPresenter.getContact();
		List<ChatBean> chats = chatPresenter.getChatList();
		// An empty chat list hides the list and shows the empty image instead.
		if (LList.isEmpty(chats))
		{
			chatListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else
		{
			emptyView.setVisibility(View.GONE);
			chatListView.setVisibility(View.VISIBLE);
		}
		// The adapter is built once, using the current user's uid and the contact's friend, job
		// and job-intent ids. The presenter is registered as every listener. Later calls only swap
		// in the new list and refresh it.
		if (contact != null && chats != null)
		{
			if (chatAdapter == null)
			{
				chatAdapter = new ChatMessageAdapter(this, UserManager.getUid(), contact.friendId, chats, contact.jobId, contact.jobIntentId);
				chatAdapter.setAudioController(chatPresenter);
				chatAdapter.setDialogButtonListener(chatPresenter);
				chatAdapter.setItemStatusListener(chatPresenter);
				chatAdapter.setQuickReplyListener(chatPresenter);
				chatAdapter.setKeywordListener(chatPresenter);
				chatAdapter.setHrefListener(chatPresenter);
				chatListView.setAdapter(chatAdapter);
			} else
			{
				chatAdapter.setData(chats);
				chatAdapter.notifyDataSetChanged();
			}
			// The friend name is reapplied on every call, so a renamed contact shows up without
			// rebuilding the adapter.
			chatAdapter.setFriendName(contact.friendName);
		}
	}

	@Override
	public void onChatItemClick(ChatBean chat)
	{
		// Tapping a message also tries to stop adverts, under the same resumed and presenter
		// checks.
		stopAdvertService();
	}

	// Clears cached adverts and stops the advert service off the main thread while visible
	private void stopAdvertService()
	{
		if (isResumed && chatPresenter.needStopAdvert())
		{
			chatPresenter.getExecutor().submit(new Runnable()
			{

				@Override
				public void run()
				{
					// The cached adverts are cleared before the service is stopped, both inside
					// the same submitted task.
					AdvertCache.getInstance().clearAdverts();
					stopService(new Intent(ChatReceiveActivity.this, AdvertService.class));
				}
			});
		}
	}
}
