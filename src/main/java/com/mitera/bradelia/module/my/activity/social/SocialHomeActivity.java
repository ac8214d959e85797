/*
 * Lists, adds, edits and deletes up to three social homepage URLs for the current user and saves
 * them to the server. On start the user is read through UserManager on a separate thread and
 * handed back through a handler. onUserLoaded then makes socialList the loaded user's list, which
 * the adapter shares. Adding appends an unsaved entry with id 0, tapping a row opens
 * SocialEditActivity and its result replaces that row, and a long press deletes either locally or
 * through a server request depending on the id. save sends the whole list as JSON and on success
 * stores the server's list in the cached user; leaving with unsaved changes asks first.
 */
package com.mitera.bradelia.module.my.activity.social;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.entity.SocialBean;
import com.mitera.bradelia.module.login.entity.GeekInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.adapter.SocialAdapter;
import com.mitera.bradelia.views.MEditText;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.AddOrUpdateSocialContactRequest;
import net.bradelia.api.AddOrUpdateSocialContactResponse;
import net.bradelia.api.DeleteSocicalContactRequest;
import net.bradelia.api.SuccessResponse;
import net.bradelia.api.bean.ServerSocialContactBean;
import net.bradelia.base.BaseApiCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialHomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Set in onUserLoaded from ActivityNavigator.deepCopy; its geekInfo.socialURLs becomes
     * socialList.
     */
    private UserBean user;
    private MEditText urlInput;//url编辑框
    /**
     * Starts empty and is replaced by the loaded user's list in onUserLoaded; the adapter is
     * handed the list again after each change.
     */
    private List<SocialBean> socialList = new ArrayList<>();
    private SocialAdapter adapter;

    /**
     * Set when a row is added or returned from the editor; confirmExit asks about unsaved changes
     * only when it is true.
     */
    private boolean changed = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_social_home);
        setTitleWithButtons("社交主页", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        }, 0, null, 0, null, null, null);

        initViews();
        // loadUser and handler are field initializers, so both exist before this thread starts.
        ThreadUtils.newThread2(loadUser).start();// 获取用户信息
    }

    private void initViews() {
        urlInput = (MEditText) findViewById(R.id.et_url);//url编辑框
        ListView listView = (ListView) findViewById(R.id.list_view);

        findViewById(R.id.fl_check_url).setOnClickListener(this);// 添加
        findViewById(R.id.tv_complete).setOnClickListener(this);// 完成

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        adapter = new SocialAdapter(this, socialList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_check_url:// 添加
                // Three entries is the cap; a fourth add is refused before the input is even read.
                if (socialList != null && socialList.size() == 3) {
                    T.ss("最多添加3个社交主页");
                    return;
                }
                String url = urlInput.getText().toString().trim();
                if (LText.empty(url)) {
                    T.ss("请先输入网址");
                    return;
                }
                if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("ftp://")) {
                    url = "http://" + url;
                }
                if (LText.isWebSite(url)) {
                    EventTracker.reportWithParam("Fg_add_social_url", null, null);
                    SocialBean social = new SocialBean();
                    // Id 0 marks an entry not yet on the server: confirmDelete removes such
                    // entries locally, and buildContactJson sends it with socialContactId 0.
                    social.socialId = 0;
                    social.socialType = 0;
                    social.socialUrl = url;
                    socialList.add(social);
                    adapter.setSocials(socialList);
                    adapter.notifyDataSetChanged();
                    urlInput.getText().clear();
                    changed = true;
                } else {
                    T.ss("请输入合法的网址");
                }
                break;
            case R.id.tv_complete:// 完成
                save();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SocialBean social = (SocialBean) parent.getItemAtPosition(position);
        if (social != null) {
            Intent intent = new Intent(this,SocialEditActivity.class);
            intent.putExtra(AppConstants.dataEntity,social);
            intent.putExtra(AppConstants.dataInt,position);
            // The 0 passed here matches the request code onActivityResult checks, and the position
            // extra tells it which row to replace.
            ActivityNavigator.startActivityForResultWithAnim(this,intent,0,3);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        confirmDelete(position);
        // Returning true consumes the long press so it is not also handled as a click.
        return true;
    }

    // 确认删除
    private void confirmDelete(final int position) {
        new CommonDialog.Builder(this).setDefaultCustomType().setTitleRes(R.string.warm_prompt).setMessage("是否删除该社交主页？").setCancelTextRes(R.string.string_cancel).setConfirmButtonRes(R.string.string_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the entry up again when the dialog is confirmed, through LList.getElement,
                // using the position captured at the long press.
                SocialBean social = LList.getElement(socialList,position);
                if (social != null) {
                    if (social.socialId <= 0) {//未保存到服务器的直接从本地删除
                        LList.delElement(socialList,position);
                        adapter.setSocials(socialList);
                        adapter.notifyDataSetChanged();
                    } else {
                        deleteSocial(social);
                    }
                }
            }
        }).create().show();
    }

    // 确认退出
    private void confirmExit() {
        if (changed) {//内容已经修改且至少有一个主页时才弹出
            if (socialList != null && socialList.size() > 0) {
                // Cancel discards the edits and closes; confirm runs save, which closes the screen
                // only from its success callback.
                new CommonDialog.Builder(this).setDefaultCustomType().setTitleRes(R.string.warm_prompt).setMessageRes(R.string.string_content_has_not_save).setCancelButtonRes(R.string.string_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.finishActivity(SocialHomeActivity.this);
                    }
                }).setConfirmButtonRes(R.string.string_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        save();
                    }
                }).create().show();
                return;
            }
        }
        ActivityNavigator.finishActivity(this);
    }

    //保存
    private void save() {
        // An empty list is not sent; the user is asked to add at least one homepage instead.
        if (socialList != null && socialList.size() > 0) {
            showProgressDialog("正在保存，请稍候");// 显示进度
            AddOrUpdateSocialContactRequest request = new AddOrUpdateSocialContactRequest(new BaseApiCallback<AddOrUpdateSocialContactResponse>() {
                @Override
                public void onSuccess(HttpResponse2<AddOrUpdateSocialContactResponse> response) {
                    List<SocialBean> socials = new ArrayList<SocialBean>();
                    // The cached user gets the entries parsed from the response through
                    // parseServerBean, not the local list; a null server list stores an empty one.
                    List<ServerSocialContactBean> serverSocials = response.data.socialContactList;
                    if (serverSocials != null) {
                        for (int i = 0; i < serverSocials.size(); i++) {
                            SocialBean social = new SocialBean();
                            social.parseServerBean(serverSocials.get(i));
                            socials.add(social);
                        }
                    }
                    UserBean user = UserManager.getUser();
                    if (user != null && user.geekInfo != null) {
                        user.geekInfo.socialURLs = socials;
                        UserManager.saveUser(user);
                    }

                    T.ss("保存成功");
                    ActivityNavigator.finishActivity(SocialHomeActivity.this);
                }

                @Override
                public void onComplete() {
                    // The progress dialog opened at the start of save is closed here rather than
                    // in onSuccess or onFailed.
                    dismissProgressDialog();
                }

                @Override
                public void onFailed(ErrorReason errorReason) {
                    T.ss(errorReason.getErrReason());
                }
            });
            // The body is built just before sending, from socialList as it is at that moment.
            request.contactJson = buildContactJson();
            HttpExecutor.execute(request);
        } else {
            T.ss("至少添加一个主页");
        }
    }

    //删除社交主页
    private void deleteSocial(final SocialBean social) {
        showProgressDialog("正在操作");// 显示进度
        DeleteSocicalContactRequest request = new DeleteSocicalContactRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
                UserBean user = UserManager.getUser();
                if (user != null && user.geekInfo != null) {
                    // Removes the first cached entry whose positive id equals the deleted one; the
                    // loop stops right after the removal, so the shifted indexes never matter.
                    List<SocialBean> socials = user.geekInfo.socialURLs;
                    if (socials != null && socials.size() > 0) {
                        for (int i = 0; i < socials.size(); i++) {
                            SocialBean item = socials.get(i);
                            if (item != null) {
                                if (item.socialId > 0) {
                                    if (item.socialId == social.socialId) {
                                        socials.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                        user.geekInfo.socialURLs = socials;
                        UserManager.saveUser(user);
                    }
                }
                // social is the same instance taken from socialList in confirmDelete, so this
                // drops that row from the on-screen list.
                if (socialList.contains(social)){
                    socialList.remove(social);
                }

                adapter.setSocials(socialList);
                adapter.notifyDataSetChanged();
                T.ss("删除成功");
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
                T.ss(errorReason.getErrReason());
            }
        });
        // The id is sent as a string.
        request.socialContactId = social.socialId + "";
        HttpExecutor.execute(request);
    }

    // 构建参数
    private String buildContactJson() {
        // Returns an empty string for an empty list; save never calls it in that case.
        String result = "";
        if (socialList != null && socialList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            int size = socialList.size();
            for (int i = 0; i < size; i++) {
                SocialBean social = socialList.get(i);
                if (social != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("socialContactId", social.socialId);
                        jsonObject.put("type", social.socialType);
                        jsonObject.put("url", social.socialUrl);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            result = jsonArray.toString();
        }
        return result;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without data there is no entry to apply.
        if(data == null)return;
        //编辑后的社交主页
        if (requestCode == 0 && resultCode == 100){
            changed = true;
            int position = data.getIntExtra(AppConstants.dataInt,-1);
            if (position >= 0){
                SocialBean social = (SocialBean) data.getSerializableExtra(AppConstants.dataEntity);
                // Bounds check on the returned position: with 3 rows, positions 0 to 2 are applied
                // and 3 is ignored; -1 was already dropped by the check above.
                if (social != null && socialList != null && socialList.size() > 0 && socialList.size() - 1 >= position){
                    socialList.set(position,social);
                    adapter.setSocials(socialList);
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is routed to confirmExit and consumed, so unsaved changes get the same prompt as
        // the title bar button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger lift outside the focused view the keyboard is hidden; the event is still
        // dispatched normally either way.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            final View view = getCurrentFocus();
            if (ViewUtils.isTouchOutside(view, ev)) {
                ActivityNavigator.hideSoftInput(this, view);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs onUserLoaded with the UserBean sent by loadUser; the message's what value is not read.
     */
    private Handler handler = ThreadUtils.newMainHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            UserBean user = (UserBean) msg.obj;
            onUserLoaded(user);
            return true;
        }
    });

    private Runnable loadUser = new Runnable() {
        @Override
        public void run() {
            UserBean user = UserManager.getUser();
            // The user, possibly null, travels as msg.obj to the handler above.
            handler.obtainMessage(0, user).sendToTarget();
        }
    };

    private void onUserLoaded(UserBean user) {
        // Without a user or its geekInfo the screen has nothing to show and closes.
        if (user != null && user.geekInfo != null) {
            this.user = ActivityNavigator.deepCopy(user);
            if (this.user.geekInfo == null) {
                this.user.geekInfo = new GeekInfoBean();
            }
            // A missing list is replaced by an empty one stored on the copied user, so socialList
            // is never null after loading and adds go straight into the user's list.
            if (this.user.geekInfo.socialURLs == null) {
                this.user.geekInfo.socialURLs = new ArrayList<>();
            }
            socialList = this.user.geekInfo.socialURLs;
            adapter.setSocials(socialList);
            adapter.notifyDataSetChanged();
        } else {
            T.ss("数据异常");
            ActivityNavigator.finishActivity(this);
        }
    }
}
