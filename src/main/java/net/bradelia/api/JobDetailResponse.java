package net.bradelia.api;

import net.bradelia.base.HttpResponse;

/**
 * 职位详情
 */
public class JobDetailResponse extends HttpResponse {

}
