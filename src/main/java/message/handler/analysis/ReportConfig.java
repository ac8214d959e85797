package message.handler.analysis;

/**
 * Business ids of the chat reports.
 */
public class ReportConfig {

    /**
     * Connection reports.
     */
    public static final String bidPrimary = "mqtt_connection";
}
