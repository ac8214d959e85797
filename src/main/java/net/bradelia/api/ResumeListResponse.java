/*
 * Reply holding the resume beans read from the resumeList JSON key; the list stays null if that
 * key is absent.
 */
package net.bradelia.api;

import java.util.List;

import net.bradelia.api.bean.ServerResumeBean;
import net.bradelia.base.HttpResponse;

/**
 * 简历列表
 */
public class ResumeListResponse extends HttpResponse {

    public List<ServerResumeBean> resumeList;
}
