package message.handler.analysis.request;

/**
 * A report sent through ReportMqttInfoRequest under its business id.
 */
public interface IReport {

    String getBid();
}
