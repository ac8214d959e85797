/*
 * Parses the text output of a ping run into an immutable result. It holds the target IP, a
 * TTL-derived value, a reply time, the loss percentage and min/avg/max round-trip times. build
 * first tries one regex over the whole output. If that does not match, it falls back to parser,
 * which keeps only the loss percentage. A parse error yields null.
 */
package com.lordera.net;

import com.lordera.mms.utils.ReusableBuilders;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingInfo {
    private static final int DEFAULT_TTL = 64;
    /**
     * Groups used by build: 1 is the address in parentheses, 5 the first reply's ttl, 6 its time,
     * 9 the loss percent, and 11 to 13 min/avg/max from the summary. DOTALL and MULTILINE let it
     * span the whole output.
     */
    private static Pattern sPattern = Pattern.compile("^PING\\b[^(]*\\(([^)]*)\\)\\s([^.]*)\\..*?^(\\d+\\sbytes).*?icmp_seq=(\\d+).*?ttl=(\\d+).*?time=(.*?)ms.*?(\\d+)\\spackets\\stransmitted.*?(\\d+)\\sreceived.*?(\\d+)%\\spacket\\sloss.*?time\\s(\\d+ms).*?=\\s([^\\/]*)\\/([^\\/]*)\\/([^\\/]*)\\/(.*?)\\sms",Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL);

    public final String ip;
    public final int ttl;
    public final double time;
    public final double loss;
    public final double minRtt;
    public final double avgRtt;
    public final double maxRtt;

    private PingInfo(String ip, int ttl, double time, double loss, double minRtt, double avgRtt, double maxRtt) {

        this.ip = ip;
        this.ttl = ttl;
        this.time = time;
        this.loss = loss;

        this.minRtt = minRtt;
        this.avgRtt = avgRtt;
        this.maxRtt = maxRtt;
    }

    @Override
    public String toString() {
        StringBuilder builder = ReusableBuilders.obtainBuilder();
        return builder.append("PingInfo{")
                .append("ip='").append(ip).append('\'')
                .append(", ttl=").append(ttl)
                .append(", time=").append(time)
                .append(", loss=").append(loss)
                .append("}")
                .toString();
    }

    public static PingInfo build(String src) {
        PingInfo info = null;
        Matcher matcher;
        try {
            matcher = sPattern.matcher(src);
            if (matcher.find()) {
                String ip = matcher.group(1);
                int ttlh = Integer.valueOf(matcher.group(5));
                // ttl stores 64 minus the reply's ttl; a reply with ttl=54 gives 10.
                info = new PingInfo(ip, DEFAULT_TTL - ttlh,
                        Double.valueOf(matcher.group(6)), Double.valueOf(matcher.group(9)),
                        Double.valueOf(matcher.group(11)), Double.valueOf(matcher.group(12)),
                        Double.valueOf(matcher.group(13)));
            } else {
                //正则不匹配时只解析 packet loss 行
                info = parser(src);
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return info;
    }

    private static PingInfo parser(String src) {
        String lines[] = src.split("\n");
        String ip = "";
        PingInfo info = null;
        // The last line containing packet loss wins; with no such line the result is null.
        for (String line : lines) {
            int loc = line.indexOf("packet loss");
            if (loc != -1) {
                StringBuilder lossText = new StringBuilder();
                // Starts 3 chars before packet loss to skip the space and the %. In "0 received,
                // 100% packet loss" it reads 0, 0, 1 backward up to the space, building 100.
                int i = 3;
                while (true) {
                    char ch = line.charAt(loc - i);
                    if (ch == ' ') {
                        break;
                    }
                    lossText.insert(0, ch);
                    i++;
                }
                info = new PingInfo(ip, 0, 0, Double.valueOf(lossText.toString()), 0, 0, 0);
            } else if (line.indexOf("bytes of data") != -1) {
                // ip keeps the whole "bytes of data" line, not just the address, and only reaches
                // loss lines that come after it.
                ip = line;
            }
        }

        return info;
    }

}
