/*
 * Holds one candidate card as public fields: profile text, the job and expect ids it belongs to,
 * highlighted description blocks, match strings and a clicked flag.
 */
package net.bradelia.api.bean;

import com.mitera.bradelia.event.ListAnalytics;

/**
 * ListAnalytics gets lid and expectId both as keys and as params mapped to the same-named fields,
 * so renaming either field means updating these strings too.
 */
@ListAnalytics(keys = {"lid", "expectId"}, params = {"lid:lid", "expectId:expectId"})
public class ServerGeekCardBean extends BaseServerBean {

    public long geekId;

    public String geekName;
    public String geekAvatar;
    public String geekWorkYear;
    public String geekDegree;
    public int geekGender;

    public String lid;
    public String time;

    public long jobId;
    public long expectId;
    public String applyContent;
    public String salary;

    public ServerHighlightDescBean geekDesc;
    public ServerHighlightDescBean interactDesc;
    public ServerHighlightDescBean middleContent;

    public String[] matches;
    public String securityId;

    public boolean clicked;

}
