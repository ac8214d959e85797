/*
 * Holds the ServerGeekModifyWorkYearDialog used when a geek changes the work year.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerGeekModifyWorkYearDialog;
import net.bradelia.base.HttpResponse;

public class GetGeekModifyWorkYearResponse extends HttpResponse {
    public ServerGeekModifyWorkYearDialog dialog;
}
