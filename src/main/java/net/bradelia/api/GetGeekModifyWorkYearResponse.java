package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import net.bradelia.api.bean.ServerGeekModifyWorkYearDialog;

public class GetGeekModifyWorkYearResponse extends HttpResponse {
    public ServerGeekModifyWorkYearDialog dialog;
}
