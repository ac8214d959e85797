/*
 * A connection report whose bid is always ReportConfig.bidPrimary; status starts at 1 and the
 * other fields keep their defaults until set.
 */
package message.handler.analysis.request.bean;

import message.handler.analysis.ReportConfig;
import message.handler.analysis.request.IReport;

public class ReportConnInfo implements IReport {

    public int status= 1;
    public long connectTime;
    public String network;
    public long costTime;

    @Override
    public String getBid() {
        return ReportConfig.bidPrimary;
    }
}
