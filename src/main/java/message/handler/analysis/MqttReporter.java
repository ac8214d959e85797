package message.handler.analysis;

import com.lordera.http.HttpExecutor;
import com.lordera.mms.ConnectionInfo;

import message.handler.analysis.request.ReportMqttInfoRequest;
import message.handler.analysis.request.bean.ReportConnInfo;

/**
 * Reports how long the chat connection took to come up, and over which network.
 */
public class MqttReporter {

    public static void reportConnection(ConnectionInfo info) {
        if (info == null) {
            return;
        }
        ReportConnInfo report = new ReportConnInfo();
        report.connectTime = info.mStartTime;
        report.costTime = info.mElapsedTime;
        report.network = String.valueOf(info.mNetType);
        HttpExecutor.execute(new ReportMqttInfoRequest(report));
    }
}
