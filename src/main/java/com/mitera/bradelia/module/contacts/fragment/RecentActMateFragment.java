/*
 * Lists colleagues handed in through the arguments and reports a tapped one to the hosting
 * activity through RecentMateListener. The search link starts ChooseMateActivity instead.
 * newInstance stores the list in the arguments, and onCreateView reads it back into mates, which
 * both the adapter and onItemClick index. The fragment therefore has to be created through
 * newInstance.
 */
package com.mitera.bradelia.module.contacts.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.module.contacts.activity.ChooseMateActivity;
import com.mitera.bradelia.module.contacts.adapter.MateAdapter;
import com.mitera.bradelia.module.contacts.entity.CompanyMateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The company's colleagues to send a resume to; a search opens the full picker (ChooseMateActivity,
 * whose answer comes back to the hosting screen with request code 100).
 */
public class RecentActMateFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String KEY_MATES = "key_mates";

    public interface RecentMateListener {
        void onMateSelected(CompanyMateBean companyMateBean);
    }

    private List<CompanyMateBean> mates;

    public static RecentActMateFragment newInstance(List<CompanyMateBean> mates) {
        Bundle bundle = new Bundle();
        // putParcelableArrayList needs an ArrayList, hence the copy. A null mates argument throws
        // here.
        bundle.putParcelableArrayList(KEY_MATES, new ArrayList<>(mates));
        RecentActMateFragment fragment = new RecentActMateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recent_act_mate, container, false);
        // Read back from the arguments on each view creation, so the list survives the system
        // recreating the fragment.
        mates = getArguments().getParcelableArrayList(KEY_MATES);
        MateAdapter adapter = new MateAdapter();
        adapter.setData(mates);
        ListView listView = (ListView) root.findViewById(R.id.lv_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        root.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseMateActivity.start(getActivity(), 100);
            }
        });
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A host activity without RecentMateListener ignores taps. A position outside mates is
        // ignored as well, so a row that is not backed by the list never calls get.
        if (getActivity() instanceof RecentMateListener && position < mates.size()) {
            ((RecentMateListener) getActivity()).onMateSelected(mates.get(position));
        }
    }
}
