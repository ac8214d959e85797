/*
 * Reply to a work-experience save, giving the entry's workId and a possible work-year dialog.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerGeekModifyWorkYearDialog;
import net.bradelia.base.HttpResponse;

public class WorkExpSaveResponse extends HttpResponse {

    public long workId;

    public ServerGeekModifyWorkYearDialog dialog;
}
