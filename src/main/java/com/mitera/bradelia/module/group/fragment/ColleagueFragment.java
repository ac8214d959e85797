/*
 * Shows a selectable list of users returned by a company-users request for one group, grouped into
 * lettered sections with a letter sidebar for jumping through them. initView sets up the sidebar,
 * the section-header decorator and the adapter. onViewCreated then calls loadMembers, whose
 * callback fills the inherited memberMap and passes the list to the adapter. Selection state lives
 * on each SelectableMember object. setMemberSelected finds that same object through memberMap,
 * flips its flag and asks it to refresh its row.
 */
package com.mitera.bradelia.module.group.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.module.group.adapter.MemberAdapter;
import com.mitera.bradelia.module.group.bean.SelectableMember;
import com.mitera.bradelia.module.group.holder.MemberVH;
import com.mitera.bradelia.module.group.listener.MemberSelectListener;
import com.mitera.bradelia.module.login.views.CountrySectionItemDecorator;
import com.mitera.bradelia.module.login.views.QuickIndexView;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.Arrays;
import java.util.List;

import net.bradelia.api.GetUsersByCompanyRequest;
import net.bradelia.api.GetUsersByCompanyResponse;
import net.bradelia.base.BaseApiCallback;

public class ColleagueFragment extends BaseMemberFragment {
    private ProgressBar progressBar;

    private RecyclerView recyclerView;

    /**
     * Stores the group id in the arguments under "key_group_id"; loadMembers reads it back with -1
     * as the default when it is absent.
     */
    public static ColleagueFragment newInstance(long groupId) {
        Bundle bundle = new Bundle();
        bundle.putLong("key_group_id", groupId);
        ColleagueFragment ColleagueFragment = new ColleagueFragment();
        ColleagueFragment.setArguments(bundle);
        return ColleagueFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite_member_colleague;
    }

    @Override
    protected void initView(View view) {
        // progressBar and recyclerView are assigned here and used later by loadMembers,
        // showMembers and the index listener, so they must be set before those run.
        progressBar = view.findViewById(R.id.progressBar);

        MTextView overlayView = view.findViewById(R.id.overlayView);
        QuickIndexView quickIndexView = view.findViewById(R.id.quickIndexView);
        quickIndexView.setIndexer(Arrays.asList(indexLetters));
        quickIndexView.setIndexTextColor(ContextCompat.getColor(getContext(), R.color.text_c6));
        quickIndexView.setIndexTextSize(Scale.dip2px(getContext(), 10));
        // While the sidebar is touched, the overlay shows the touched letter and the list jumps to
        // the first member with that prefix; on release only the overlay is hidden.
        quickIndexView.setOnIndexChangeListener(new QuickIndexView.QuickIndexListener() {
            @Override
            public void onIndexChanged(int position, String indexChar) {
                overlayView.setVisibility(View.VISIBLE);
                overlayView.setText(indexChar);

                int index = findPosition(indexChar);
                // A letter with no matching member gives -1, and the scroll position is left
                // unchanged.
                if (index >= 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // An offset of 0 puts the first matching row at the very top of the list
                    // rather than just somewhere in view.
                    layoutManager.scrollToPositionWithOffset(index, 0);
                }
            }

            // Scans adapter positions in order, comparing case-insensitively, so touching "a"
            // matches a prefix of "A"; returns the first hit. A null or empty letter returns -1 at
            // once, and positions where getMember gives null are skipped.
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

        recyclerView = view.findViewById(R.id.colleagueRecyclerView);
        recyclerView.setHasFixedSize(true);
        final RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // With change animations off, a row rebound after a selection toggle is redrawn in place
        // instead of cross-fading.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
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
        recyclerView.addItemDecoration(decorator);

        // The empty view and the quick-index group are handed to the adapter as its empty and
        // content views, together with the inherited selection listener.
        recyclerView.setAdapter(new ColleagueMemberAdapter(view.findViewById(R.id.emptyView),
                view.findViewById(R.id.quickIndexGroup), getMemberSelectListener()));
    }

    @NonNull
    private MemberAdapter getMemberAdapter() {
        // The cast relies on the ColleagueMemberAdapter set at the end of initView; recyclerView
        // is still null before initView has run.
        return (MemberAdapter) recyclerView.getAdapter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadMembers();
    }

    private void loadMembers() {
        // The spinner is shown before the request is sent and hidden only in onComplete; onFailed
        // just shows the error text as a toast.
        progressBar.setVisibility(View.VISIBLE);
        GetUsersByCompanyRequest request = new GetUsersByCompanyRequest(new BaseApiCallback<GetUsersByCompanyResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetUsersByCompanyResponse> response) {
                List<SelectableMember> members = response.body.users;
                // Null entries are left out of the map, but the whole list is still passed to the
                // adapter as received; a null list is passed on as null.
                if (members != null) {
                    for (SelectableMember member : members) {
                        if (member != null) {
                            // Keyed by userId, so a duplicate id replaces the earlier entry. The
                            // map holds the same objects the adapter shows, which lets
                            // setMemberSelected update a visible row.
                            memberMap.put(member.userId, member);
                        }
                    }
                }
                showMembers(members);
            }

            @Override
            public void onComplete() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
                T.ss(errorReason.getErrReason());
            }
        });
        // The id is sent as a decimal string, for example 42 becomes "42", and a missing argument
        // becomes "-1".
        request.groupId = String.valueOf(getArguments().getLong("key_group_id", -1L));
        HttpExecutor.execute(request);
    }

    private void showMembers(@Nullable List<SelectableMember> members) {
        ColleagueMemberAdapter adapter = ((ColleagueMemberAdapter) recyclerView.getAdapter());
        adapter.setMembers(members);
    }

    @Override
    public void setMemberSelected(long userId, boolean selected) {
        // An id that was never loaded is ignored. Otherwise the shared member object is changed in
        // place and notifyMemberChanged triggers the row refresh.
        SelectableMember member = memberMap.get(userId);
        if (member != null) {
            member.isSelected = selected;
            member.notifyMemberChanged();
        }
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.string_title_colleague);
    }

    static class ColleagueMemberAdapter extends MemberAdapter {
        @Override
        protected MemberVH onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
            return createMemberVH(viewGroup, viewType);
        }

        public ColleagueMemberAdapter(@NonNull View emptyView, @NonNull View contentView, MemberSelectListener listener) {
            super(emptyView, contentView, listener);
        }

        /**
         * Inflates with attachToRoot false because the RecyclerView attaches the row itself.
         */
        protected ColleagueMemberVH createMemberVH(ViewGroup viewGroup, int viewType) {
            return new ColleagueMemberVH(this, getInflater().inflate(
                    R.layout.item_invite_member_colleague, viewGroup, false));
        }

        static class ColleagueMemberVH extends MemberVH {
            SimpleDraweeView avatarView;
            ImageView authView;
            MTextView nameView;
            MTextView titleView;
            ImageView selectedView;

            public ColleagueMemberVH(MemberAdapter adapter, View itemView) {
                super(adapter, itemView);
                avatarView = (SimpleDraweeView) itemView.findViewById(R.id.memberAvatar);
                authView = (ImageView) itemView.findViewById(R.id.memberAuth);
                nameView = (MTextView) itemView.findViewById(R.id.memberName);
                titleView = (MTextView) itemView.findViewById(R.id.memberTitle);
                selectedView = (ImageView) itemView.findViewById(R.id.selectedImage);

                // Caps the title width at the screen width minus 112dp. For example, on a 1080 px
                // wide screen at 3x density, 112dp is 336 px, so the title is limited to 744 px.
                titleView.setMaxWidth(App.get().getDisplayWidth()
                        - Scale.dip2px(App.getAppContext(), 112));
            }

            @Override
            public void bind(SelectableMember member) {
                avatarView.setImageURI(member.avatarUrl);
                authView.setVisibility(member.isCertificate() ? View.VISIBLE : View.GONE);
                nameView.setText(member.name);
                // The second line shows company and position joined by " · ".
                titleView.setText(ImageUtils.join(" · ", member.company, member.position));
                // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does
                // not shift when selection toggles.
                selectedView.setVisibility(member.isSelected ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
