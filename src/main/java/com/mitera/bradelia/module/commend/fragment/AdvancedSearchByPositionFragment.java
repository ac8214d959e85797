/*
 * Lists the current user's jobs with a check mark on one selected job, and turns a chosen job into
 * an AdvancedSearchBean. The list is read again from UserManager on each onResume and handed to a
 * single PositionAdapter, which is created on the first refresh and updated in place afterwards.
 * The selection lives both in the fragment and in the adapter; refreshAdapter copies it across
 * each time, keeping the two in step. Tapping a different job selects it, and tapping the selected
 * one does nothing. resetSelection clears the choice only while the fragment is hidden. The static
 * toSearchBean maps a job's city, position class, experience and degree onto a new search bean.
 */
package com.mitera.bradelia.module.commend.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.commend.entity.AdvancedSearchBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class AdvancedSearchByPositionFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private List<JobBean> jobList;
    /**
     * Null means nothing is checked; jobs are matched to it by id, not by reference.
     */
    private JobBean selectedJob;
    private PositionAdapter adapter;

    public static AdvancedSearchByPositionFragment newInstance(Bundle arguments) {
        AdvancedSearchByPositionFragment fragment = new AdvancedSearchByPositionFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The selection is not restored from savedInstanceState, so a recreated fragment starts
        // with nothing checked.
        selectedJob = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advanced_search_by_position, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        // The adapter is a fragment field, so a recreated view gets the existing one back; on the
        // first view it is still null, and onResume creates it.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume so the list reflects the user's current jobs.
        jobList = UserManager.getJobList(UserManager.getCurrentUser());
        refreshAdapter();
    }

    /**
     * Needs listView from onViewCreated when it creates the adapter. The first call builds the
     * adapter with the current job list and selection; later calls swap in both and call
     * notifyDataSetChanged to rebind the rows.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new PositionAdapter(activity, selectedJob, jobList);
            listView.setAdapter(adapter);
        } else {
            adapter.setJobs(jobList);
            adapter.setSelectedJob(selectedJob);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns early while visible, so only a hidden fragment loses its checked job.
     */
    public void resetSelection() {
        final boolean isVisible = isUserVisible();
        if (isVisible) {
            return;
        }

        selectedJob = null;
        refreshAdapter();
    }

    public boolean isUserVisible() {
        return getUserVisibleHint();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter's getItem, which goes through getJobAt; a null item is
        // ignored.
        JobBean clicked = (JobBean) parent.getItemAtPosition(position);
        if (clicked == null) {
            return;
        }

        // Tapping the job already selected, judged by equal id, skips the refresh.
        if (selectedJob != null && selectedJob.id == clicked.id) {
            return;
        }

        selectedJob = clicked;
        refreshAdapter();
    }

    public JobBean getSelectedJob() {
        return selectedJob;
    }

    @Nullable
    public static AdvancedSearchBean toSearchBean(@Nullable JobBean selJob) {
        AdvancedSearchBean searchBean = null;
        if (selJob != null) {
            searchBean = new AdvancedSearchBean();
            searchBean.currJobId = selJob.id;

            final LevelBean cityBean = new LevelBean();
            cityBean.name = selJob.locationName;
            cityBean.code = selJob.locationIndex;
            searchBean.cityList.add(cityBean);

            final LevelBean positionBean = new LevelBean();
            positionBean.code = selJob.positionClassIndex;
            positionBean.name = selJob.positionClassName;
            searchBean.positionList.add(positionBean);

            // Experience codes map to year ranges; for example 104 gives 1 to 3 and 107 gives 10
            // to -1. Any code outside 102 to 107 leaves lowerYear and higherYear at the bean's
            // defaults.
            switch (selJob.experienceIndex) {
                case 102:
                    searchBean.lowerYear = 0;
                    searchBean.higherYear = 0;
                    break;
                case 103:
                    searchBean.lowerYear = 1;
                    searchBean.higherYear = 1;
                    break;
                case 104:
                    searchBean.lowerYear = 1;
                    searchBean.higherYear = 3;
                    break;
                case 105:
                    searchBean.lowerYear = 3;
                    searchBean.higherYear = 5;
                    break;
                case 106:
                    searchBean.lowerYear = 5;
                    searchBean.higherYear = 10;
                    break;
                case 107:
                    searchBean.lowerYear = 10;
                    searchBean.higherYear = -1;
                    break;
            }

            // The lower degree is the job's own degree code and name.
            searchBean.lowDegree.code = selJob.degreeIndex;
            searchBean.lowDegree.name = selJob.degreeName;

            // high degree is MAX
            searchBean.highDegree.code = 205L;
            searchBean.highDegree.name = "博士";
        }

        return searchBean;
    }

    @Override
    public void releaseResources() {
    }

    /**
     * Binds the job list to rows and shows a check on the row whose id matches selectedJob. It
     * keeps the list reference it is given and uses the activity only for inflating rows.
     */
    private static class PositionAdapter extends BaseAdapter {
        private Activity activity;
        private JobBean selectedJob;
        private List<JobBean> jobs;

        PositionAdapter(Activity acct, JobBean selected, List<JobBean> displays) {
            this.activity = acct;
            this.selectedJob = selected;
            setJobs(displays);
        }

        public void setJobs(List<JobBean> displays) {
            this.jobs = displays;
        }

        void setSelectedJob(JobBean job) {
            selectedJob = job;
        }

        @Override
        public int getCount() {
            return LList.getCount(jobs);
        }

        public JobBean getJobAt(int position) {
            return LList.getElement(jobs, position);
        }

        @Override
        public Object getItem(int i) {
            return getJobAt(i);
        }

        @Override
        public long getItemId(int i) {
            // A row's id is simply its position.
            return i;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            PositionViewHolder holder;
            // Inflates a row once and keeps its child views in a holder stored as the tag, so
            // recycled rows skip the findViewById calls.
            if (convertView == null) {
                holder = new PositionViewHolder();

                convertView = LayoutInflater.from(activity).inflate(R.layout.item_advanced_search_by_position, null);
                holder.nameText = (MTextView) convertView.findViewById(R.id.tv_position_name);
                holder.salaryText = (MTextView) convertView.findViewById(R.id.tv_position_salary);
                holder.cityText = (MTextView) convertView.findViewById(R.id.tv_city);
                holder.experienceText = (MTextView) convertView.findViewById(R.id.tv_exp);
                holder.degreeText = (MTextView) convertView.findViewById(R.id.tv_degree);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
                convertView.setTag(holder);
            } else {
                holder = (PositionViewHolder) convertView.getTag();
            }

            final JobBean positionBean = getJobAt(i);
            // A row's fields are filled only when a job exists at that position.
            if (positionBean != null) {
                holder.nameText.setText(positionBean.positionName);

                String salaryText = "不限";
                // A range is shown only when both bounds are nonzero: 10 and 15 give "10k-15k",
                // while a zero on either side keeps the unlimited label.
                if (positionBean.lowSalary != 0 && positionBean.highSalary != 0) {
                    salaryText = positionBean.lowSalary + "k-" + positionBean.highSalary + "k";
                }
                holder.salaryText.setText(salaryText);

                // City and district are joined with no separator, and an empty part is skipped; an
                // empty city with a district set shows only the district.
                String cityName = "";
                if (!TextUtils.isEmpty(positionBean.city)) {
                    cityName += positionBean.city;
                }

                if (!TextUtils.isEmpty(positionBean.areaDistrict)) {
                    cityName += positionBean.areaDistrict;
                }

                holder.cityText.setText(cityName);
                holder.experienceText.setText(positionBean.experienceName);
                holder.degreeText.setText(positionBean.degreeName);

                // Every bind sets the icon to checked or unchecked, so a recycled row never keeps
                // the check mark from an earlier job.
                if (selectedJob != null && selectedJob.id == positionBean.id) {
                    holder.checkIcon.setImageResource(R.mipmap.ic_pay_checked);
                } else {
                    holder.checkIcon.setImageResource(R.mipmap.ic_pay_unchecked);
                }
            }
            return convertView;
        }

        private static class PositionViewHolder {
            MTextView nameText;
            MTextView salaryText;
            MTextView cityText;
            MTextView experienceText;
            MTextView degreeText;
            ImageView checkIcon;
        }
    }
}
