package net.bradelia.api;

import net.bradelia.base.HttpResponse;

/**
 * 通用的成功响应，不带数据
 */
public class SuccessResponse extends HttpResponse {

}
