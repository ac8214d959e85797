/*
 * Shows a selectable list of users the server matches to the phone numbers in the device contacts,
 * for one group. initView builds the same sectioned, letter-indexed list as the colleague tab and
 * then checks the READ_CONTACTS permission. Without the permission, a tips group with an authorize
 * button appears. The button either asks for the permission or, after a permanent denial, offers
 * the app's system settings page. With the permission, ContactLoadTask reads and joins all numbers
 * off the main thread and posts them with the group id. The server's users go into memberMap and
 * the adapter, and selection works through memberMap as in the colleague tab.
 */
package com.mitera.bradelia.module.group.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.group.adapter.MemberAdapter;
import com.mitera.bradelia.module.group.bean.SelectableMember;
import com.mitera.bradelia.module.group.holder.MemberVH;
import com.mitera.bradelia.module.group.listener.MemberSelectListener;
import com.mitera.bradelia.module.login.views.CountrySectionItemDecorator;
import com.mitera.bradelia.module.login.views.QuickIndexView;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import net.bradelia.api.GetUsersByContactsRequest;
import net.bradelia.api.GetUsersByContactsResponse;
import net.bradelia.base.BaseApiCallback;

public class ContactFragment extends BaseMemberFragment {
    private ProgressBar loadingProgress;

    private Group noPermissionGroup;
    private MButton authorizeButton;

    private RecyclerView contactRecyclerView;

    /**
     * Holds the dialog most recently built by showPermissionDialog, so that its cancel button can
     * dismiss it; each new dialog replaces it.
     */
    private CommonDialog permissionDialog;
    /**
     * Set in onRequestPermissionsResult when a denial comes with no rationale to show. From then
     * on the authorize button opens the settings dialog instead of asking again.
     */
    private boolean permissionPermanentlyDenied;

    /**
     * Stores the group id under "key_group_id"; requestMembersByPhones reads it back with -1 as
     * the default.
     */
    public static ContactFragment newInstance(long groupId) {
        Bundle bundle = new Bundle();
        bundle.putLong("key_group_id", groupId);
        ContactFragment contactFragment = new ContactFragment();
        contactFragment.setArguments(bundle);
        return contactFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite_member_contact;
    }

    @Override
    protected void initView(View view) {
        authorizeButton = view.findViewById(R.id.authorizeButton);
        noPermissionGroup = view.findViewById(R.id.noPermissionTipsGroup);
        loadingProgress = view.findViewById(R.id.progressBar);

        MTextView overlayView = view.findViewById(R.id.overlayView);
        QuickIndexView quickIndexView = view.findViewById(R.id.quickIndexView);
        quickIndexView.setIndexer(Arrays.asList(indexLetters));
        quickIndexView.setIndexTextColor(ContextCompat.getColor(getContext(), R.color.text_c6));
        quickIndexView.setIndexTextSize(Scale.dip2px(getContext(), 10));
        // Same sidebar behaviour as the colleague tab: show the letter in the overlay and jump to
        // the first member whose prefix matches it, ignoring case.
        quickIndexView.setOnIndexChangeListener(new QuickIndexView.QuickIndexListener() {
            @Override
            public void onIndexChanged(int position, String indexChar) {
                overlayView.setVisibility(View.VISIBLE);
                overlayView.setText(indexChar);

                int index = findPosition(indexChar);
                if (index >= 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) contactRecyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(index, 0);
                }
            }

            // Linear scan returning the first position whose prefix equals the letter ignoring
            // case, or -1 for an empty letter or no match.
            private int findPosition(String indexChar) {
                if (!TextUtils.isEmpty(indexChar)) {
                    MemberAdapter mAdapter = getMemberAdapter();
                    final int count = mAdapter.getItemCount();
                    for (int i = 0; i < count; i++) {
                        final SelectableMember member = mAdapter.getMember(i);
                        if (member == null) {
                            continue;
                        }
                        if (indexChar.equalsIgnoreCase(member.prefix)) {
                            return i;
                        }
                    }
                }
                return -1;
            }

            @Override
            public void onIndexReleased() {
                overlayView.setVisibility(View.GONE);
            }
        });

        contactRecyclerView = view.findViewById(R.id.contactRecyclerView);
        contactRecyclerView.setHasFixedSize(true);
        CountrySectionItemDecorator decorator = new CountrySectionItemDecorator(getContext());
        decorator.setSectionProvider(new CountrySectionItemDecorator.SectionTextProvider() {
            @Override
            public String getSectionTitle(int position) {
                SelectableMember member = getMemberAdapter().getMember(position);
                return member != null ? LText.toUpperCase(member.prefix) : "";
            }
        });
        decorator.setHeaderBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_common_bg));
        decorator.setTextColor(ContextCompat.getColor(getContext(), R.color.text_c6));
        decorator.setSectionHeight(getResources().getDimensionPixelSize(R.dimen.dimen_member_quick_index_section_height));
        decorator.setDividerInset(getResources().getDimensionPixelSize(R.dimen.dimen_member_quick_index_divider_padding));
        contactRecyclerView.addItemDecoration(decorator);
        final RecyclerView.ItemAnimator itemAnimator = contactRecyclerView.getItemAnimator();
        // Turning off change animations makes a row redraw in place when notifyMemberChanged
        // rebinds it after a selection toggle.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // The adapter must be set before checkContactPermission runs, because a granted permission
        // starts a load whose results go to this adapter.
        contactRecyclerView.setAdapter(new ContactMemberAdapter(view.findViewById(R.id.emptyView), view.findViewById(R.id.quickIndexGroup), getMemberSelectListener()));

        // 检查通讯录权限
        checkContactPermission();
    }

    private MemberAdapter getMemberAdapter() {
        // The cast relies on the adapter set in initView.
        return (ContactMemberAdapter) contactRecyclerView.getAdapter();
    }

    /**
     * If the permission is missing, the tips group is shown and the authorize button is wired;
     * each click is logged as the analytics action "group-authorize". If the permission is
     * granted, the tips are hidden and contacts load. onRequestPermissionsResult calls this again
     * after a grant, which takes the granted branch.
     */
    private void checkContactPermission() {
        // 检查之前是否已经授权
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            noPermissionGroup.setVisibility(View.VISIBLE);
            authorizeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.create().setAction("group-authorize").save();
                    // Read at click time, so a permanent denial recorded after the listener was
                    // set still changes what the next click does.
                    if (permissionPermanentlyDenied) {
                        showPermissionDialog("前往设置页面开启通讯录权限", new Runnable() {
                            @Override
                            public void run() {
                                // Opens the system details page for this app, addressed by a
                                // "package:" URI built from the package name.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getActivity().getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                    } else {
                        requestContactPermission();
                    }
                }
            });
        } else {
            // 权限已授权，在子线程读取通讯录
            noPermissionGroup.setVisibility(View.GONE);
            loadContacts();
        }
    }

    /**
     * The permission is checked again because it may have been granted since the button was set
     * up, in which case contacts load directly. When the system says a rationale should be shown,
     * the explanation dialog comes first and the request is sent only on confirm; otherwise the
     * request is sent straight away.
     */
    private void requestContactPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // 检查是否需要向用户展示之前的请求
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                // 展示说明权限用途的对话框
                showPermissionDialog("Acme仅使用您手机通讯录来匹配及推荐好友，不会保存你的通讯录内容。", new Runnable() {
                    @Override
                    public void run() {
                        requestPermission();
                    }
                });
            } else {
                // 申请权限。权限请求结果会在onRequestPermissionsResult()中回调显示
                requestPermission();
            }
        } else {
            loadContacts();
        }
    }

    /**
     * Cancel only dismisses the dialog; confirm runs onConfirm, which either requests the
     * permission or opens settings.
     */
    private void showPermissionDialog(String message, final Runnable onConfirm) {
        CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
        builder.setTitle("“Acme”想访问你的通讯录");
        builder.setMessage(message);
        builder.setCancelButton("不允许", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
            }
        });
        builder.setConfirmButton("好", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm.run();
            }
        });
        builder.setDefaultCustomType();
        permissionDialog = builder.create();
        permissionDialog.show();
    }

    private void requestPermission() {
        // Request code 100 must match the case handled in onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled. Empty result arrays mean the request was cancelled,
        // and nothing changes. A grant re-runs checkContactPermission, which hides the tips and
        // starts loading. A denial with no rationale to show means the user chose not to be asked
        // again, so the flag is set.
        switch (requestCode) {
            case 100:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && permissions.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        checkContactPermission();
                    } else {
                        // 用户之前选了“Never ask again”选项，或者永久拒绝
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
                            permissionPermanentlyDenied = true;
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    private void loadContacts() {
        // A new task is created on each call because an AsyncTask instance can run only once.
        new ContactLoadTask(this).execute();
    }

    /**
     * 显示用户
     *
     * @param members 用户列表
     */
    private void showMembers(@Nullable List<SelectableMember> members) {
        // Accepts null, which requestMembersByPhones passes when no phone numbers were found.
        ContactMemberAdapter adapter = ((ContactMemberAdapter) contactRecyclerView.getAdapter());
        adapter.setMembers(members);
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.string_title_contact);
    }

    @Override
    public void setMemberSelected(long userId, boolean selected) {
        // An unknown userId is ignored. Otherwise the shared member is changed in place and
        // notifyMemberChanged refreshes its row.
        SelectableMember member = memberMap.get(userId);
        if (member != null) {
            member.isSelected = selected;
            member.notifyMemberChanged();
        }
    }

    private void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * 加载通讯录任务
     */
    private static class ContactLoadTask extends AsyncTask<Void, Void, String> {
        /**
         * The fragment is held only weakly so a running task does not keep a destroyed fragment
         * alive. Each step fetches it again and does nothing when it has been collected.
         */
        final WeakReference<ContactFragment> fragmentRef;

        ContactLoadTask(ContactFragment contactFragment) {
            fragmentRef = new WeakReference<>(contactFragment);
        }

        /**
         * Runs on the main thread before doInBackground, so the spinner appears before the
         * contacts are read.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ContactFragment contactFragment = getFragment();
            if (contactFragment != null) {
                contactFragment.showLoading();
            }
        }

        @Nullable
        private ContactFragment getFragment() {
            return fragmentRef.get();
        }

        /**
         * Runs off the main thread. An empty result becomes null, so that onPostExecute skips the
         * network call.
         */
        @Nullable
        @Override
        protected String doInBackground(Void... voids) {
            String phoneNumbers = collectPhoneNumbers();
            return TextUtils.isEmpty(phoneNumbers) ? null : phoneNumbers;
        }

        /**
         * Queries all contacts, then for each contact with HAS_PHONE_NUMBER above zero queries its
         * phone rows by CONTACT_ID. Every number is normalized and followed by a comma, so numbers
         * "12 34" and "56-78" give "1234,5678,", with a trailing comma. Returns an empty string if
         * the fragment or activity is gone or no number exists.
         */
        private String collectPhoneNumbers() {
            Cursor cursor1 = null, cursor2 = null;
            StringBuilder builder = new StringBuilder();
            ContactFragment contactFragment = getFragment();
            if (contactFragment != null) {
                FragmentActivity activity = contactFragment.getActivity();
                if (activity != null) {
                    ContentResolver mContentResolver = activity.getContentResolver();
                    try {
                        // 1.取得所有联系人的名字
                        cursor1 = mContentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                        if (cursor1 != null && cursor1.getCount() > 0) {
                            while (cursor1.moveToNext()) {
                                // 获取name列的内容
                                String contactId = cursor1.getString(cursor1.getColumnIndex(ContactsContract.Contacts._ID));
                                String name = cursor1.getString(cursor1.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                // 判断有无电话
                                int numberCount = Integer.parseInt(cursor1.getString(cursor1.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                                if (numberCount > 0) {
                                    // 获取电话，可能存在一个人多个号码的清洗
                                    cursor2 = mContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                            null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                                    // A failed phone query skips only that contact; cursor2 is
                                    // null then, so the finally block has nothing extra to close.
                                    if (cursor2 == null) {
                                        continue;
                                    }
                                    while (cursor2.moveToNext()) {
                                        int phoneType = cursor2.getInt(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                                        String realPhoneNumber = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                        logPhoneNumber(name, phoneType, realPhoneNumber);
                                        builder.append(normalizePhone(realPhoneNumber)).append(",");
                                    }
                                    // The phone cursor is closed and nulled for each contact, so
                                    // only one is open at a time and the finally block never
                                    // closes it twice.
                                    cursor2.close();
                                    cursor2 = null;
                                }
                            }
                        }
                    } finally {
                        // Runs even if a query or the number parse throws, closing whichever
                        // cursors are still open.
                        if (cursor1 != null) {
                            cursor1.close();
                        }
                        if (cursor2 != null) {
                            cursor2.close();
                        }
                    }
                }
            }
            return builder.toString();
        }

        /**
         * Logs each number with its type label; numbers of any type other than mobile, home, work
         * or other are not logged.
         */
        private void logPhoneNumber(String name, int phoneType, String realPhoneNumber) {
            switch (phoneType) {
                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                    L.e("ContactFragment", name + "(mobile number): " + realPhoneNumber);
                    break;

                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                    L.e("ContactFragment", name + "(home number): " + realPhoneNumber);
                    break;

                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                    L.e("ContactFragment", name + "(work number): " + realPhoneNumber);
                    break;

                case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                    L.e("ContactFragment", name + "(other number): " + realPhoneNumber);
                    break;

                default:
                    break;
            }
        }

        private static String normalizePhone(String s) {
            // Removes only spaces and hyphens; for example "12 34-56" becomes "123456", while
            // characters such as "+" or parentheses are kept.
            return s.replaceAll(" ", "").replaceAll("-", "");
        }

        /**
         * Runs on the main thread with the joined numbers, or null when none were found.
         */
        @Override
        protected void onPostExecute(@Nullable String s) {
            super.onPostExecute(s);
            requestMembersByPhones(s);
        }

        /**
         * Does nothing if the fragment is gone. With null phones, the list is set to null and the
         * spinner hidden without any request. Otherwise the numbers and group id are posted, and
         * onComplete hides the spinner.
         */
        private void requestMembersByPhones(@Nullable String phones) {
            final ContactFragment contactFragment = getFragment();
            if (contactFragment == null) {
                return;
            }
            if (phones == null) {
                contactFragment.showMembers(null);
                contactFragment.hideLoading();
                return;
            }
            GetUsersByContactsRequest request = new GetUsersByContactsRequest(new BaseApiCallback<GetUsersByContactsResponse>() {
                @Override
                public void onSuccess(HttpResponse2<GetUsersByContactsResponse> response) {
                    // The fragment is fetched again because it may have been destroyed while the
                    // request was in flight.
                    final ContactFragment contactFragment = getFragment();
                    if (contactFragment != null) {
                        List<SelectableMember> members = response.body.users;
                        if (members != null) {
                            for (SelectableMember member : members) {
                                // Null entries stay out of memberMap, but the full list is still
                                // shown; a duplicate userId replaces the earlier map entry.
                                if (member != null) {
                                    contactFragment.memberMap.put(member.userId, member);
                                }
                            }
                        }
                        contactFragment.showMembers(members);
                    }
                }

                @Override
                public void onComplete() {
                    final ContactFragment contactFragment = getFragment();
                    if (contactFragment != null) {
                        contactFragment.hideLoading();
                    }
                }

                @Override
                public void onFailed(ErrorReason errorReason) {
                    T.ss(errorReason.getErrReason());
                }
            });
            // Concatenating with "" gives the decimal id, or "-1" when the argument is missing.
            request.groupId = contactFragment.getArguments().getLong("key_group_id", -1) + "";
            request.mobiles = phones;
            HttpExecutor.execute(request);
        }
    }

    private static class ContactMemberAdapter extends MemberAdapter {
        @Override
        protected MemberVH onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
            return createMemberVH(viewGroup, viewType);
        }

        public ContactMemberAdapter(@NonNull View emptyView, @NonNull View contentView, MemberSelectListener listener) {
            super(emptyView, contentView, listener);
        }

        /**
         * Inflates without attaching, since the RecyclerView adds the row itself.
         */
        protected ContactMemberVH createMemberVH(ViewGroup viewGroup, int viewType) {
            return new ContactMemberVH(this, getInflater().inflate(R.layout.item_invite_member_contact,
                    viewGroup, false));
        }

        static class ContactMemberVH extends MemberVH {
            SimpleDraweeView avatarView;
            ImageView authView;
            MTextView nameView;
            MTextView titleView;
            ImageView selectedView;

            /**
             * Unlike the colleague row, the title width is not capped here.
             */
            public ContactMemberVH(MemberAdapter adapter, View itemView) {
                super(adapter, itemView);
                avatarView = (SimpleDraweeView) itemView.findViewById(R.id.memberAvatar);
                authView = (ImageView) itemView.findViewById(R.id.memberAuth);
                nameView = (MTextView) itemView.findViewById(R.id.memberName);
                titleView = (MTextView) itemView.findViewById(R.id.memberTitle);
                selectedView = (ImageView) itemView.findViewById(R.id.selectedImage);
            }

            @Override
            public void bind(SelectableMember member) {
                avatarView.setImageURI(member.avatarUrl);
                authView.setVisibility(member.isCertificate() ? View.VISIBLE : View.GONE);
                nameView.setText(member.name);
                titleView.setText(ImageUtils.join(" · ", member.company, member.position));
                // INVISIBLE keeps the check mark's space, so toggling selection does not move the
                // rest of the row.
                selectedView.setVisibility(member.isSelected ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
