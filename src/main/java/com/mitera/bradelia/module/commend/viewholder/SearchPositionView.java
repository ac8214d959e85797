/*
 * A search-result row for a position that reuses the shared job card. bind converts the
 * SearchPositionBean into a FindJobBean and hands it to a JobCardHelper. That helper is built over
 * this view in onFinishInflate, so inflation must finish before the first bind. Only the copied
 * fields reach the card; every other FindJobBean field keeps its default.
 */
package com.mitera.bradelia.module.commend.viewholder;

import android.content.Context;
import android.util.AttributeSet;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.commend.delegate.SearchItemFactory;
import com.mitera.bradelia.module.commend.interfaces.DisableableItem;
import com.mitera.bradelia.module.commend.entity.SearchPositionBean;
import com.mitera.bradelia.module.main.viewholder.JobCardHelper;
import com.mitera.bradelia.module.main.entity.FindJobBean;

public class SearchPositionView extends BaseSearchItemView<SearchPositionBean> {
    private Context context;
    private JobCardHelper jobCardHelper;

    public SearchPositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        jobCardHelper = new JobCardHelper(this);
    }

    @Override
    public void bind(SearchPositionBean data, String source) {
        super.bind(data, source);
        bindJobCard(data, jobCardHelper);
    }

    private void bindJobCard(SearchPositionBean data, JobCardHelper jobCardHelper) {
        // A new FindJobBean is built on every bind, so no values carry over from a previously
        // bound row.
        jobCardHelper.bindJob(toFindJobBean(data));
    }

    /**
     * The bean must not be null, since its fields are read directly. Several names differ between
     * the beans: company becomes companyName, locationName becomes location, workYear becomes
     * experienceName, and areaBusinessName becomes businessName.
     */
    private FindJobBean toFindJobBean(SearchPositionBean searchPositionBean) {
        FindJobBean result = new FindJobBean();
        result.positionName = searchPositionBean.positionName;
        result.lowSalary = searchPositionBean.lowSalary;
        result.highSalary = searchPositionBean.highSalary;
        result.companyName = searchPositionBean.company;
        result.location = searchPositionBean.locationName;
        result.experienceName = searchPositionBean.workYear;
        result.degreeName = searchPositionBean.degreeName;
        result.bossUserAvatar = searchPositionBean.avatarUrl;
        result.bossUserName = searchPositionBean.bossUserName;
        result.bossPositionTitle = searchPositionBean.bossTitle;
        result.certification = searchPositionBean.certification;
        result.areaDistrict = searchPositionBean.areaDistrict;
        result.businessName = searchPositionBean.areaBusinessName;
        // isChatted is true only when tag is 5; every other tag shows as not chatted.
        result.isChatted = (searchPositionBean.tag == 5);
        return result;
    }

    /**
     * Registers this view under search_position with the shared item_new_f1_find_job layout. It
     * matches only SearchPositionBean instances.
     */
    public static class SearchPositionItemType extends SearchItemFactory {
        public SearchPositionItemType(Context context) {
            super("search_position", SearchPositionView.class, R.layout.item_new_f1_find_job, context);
        }

        @Override
        public boolean accepts(DisableableItem entity) {
            return (entity instanceof SearchPositionBean);
        }
    }
}
