/*
 * Maps the brand job list reply: the job entries with a total count and a hasMore flag for paging,
 * plus the option lists for cities, experience, first-level positions and salary. Each field is
 * bound to its JSON key through @SerializedName.
 */
package net.bradelia.api;

import com.google.gson.annotations.SerializedName;
import com.mitera.bradelia.module.company.entity.CodeNamePair;
import com.mitera.bradelia.module.company.entity.JobListItemBean;
import com.mitera.bradelia.module.company.fragment.HotHireFragment;

import java.util.List;

import net.bradelia.base.HttpResponse;

/**
 * 企业在招列表
 */
public class BrandJobListV2Response extends HttpResponse {

    /**
     * A fixed serialVersionUID keeps Java serialization compatible across builds for as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 8818834894057886798L;
    /**
     * Reuses a nested type from HotHireFragment to hold the city options.
     */
    @SerializedName("cityLists")
    public HotHireFragment.CityLists cityLists;//  object  筛选项--城市列表
    @SerializedName("experienceList")
    public List<CodeNamePair> experienceList;//  array  筛选项--工作经验列表
    /**
     * Primitive, so a reply without this key leaves it false.
     */
    @SerializedName("hasMore")
    public boolean hasMore;//  bool  是否有更多列表
    @SerializedName("jobCount")
    public long jobCount;//  岗位数量
    @SerializedName("jobList")
    public List<JobListItemBean> jobList;//  array  岗位列表
    @SerializedName("position1List")
    public List<CodeNamePair> position1List;//  array  筛选项--一级职位列表
    @SerializedName("salaryList")
    public List<CodeNamePair> salaryList;//  array  筛选项--薪资列表
}
