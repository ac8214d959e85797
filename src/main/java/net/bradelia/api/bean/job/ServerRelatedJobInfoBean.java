/*
 * Wraps the list of related job items the server returns.
 */
package net.bradelia.api.bean.job;

import java.util.List;

import net.bradelia.api.bean.BaseServerBean;

public class ServerRelatedJobInfoBean extends BaseServerBean {
    public List<ServerRelatedJobItemBean> relatedJobList;
}
