/*
 * Holds one question: its title, an answer note and answer option strings.
 */
package net.bradelia.api.bean;

import java.util.List;

public class ServerBossQuestInfoItemBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public String title;
    public String answerNote;
    public List<String> answerOptList;
}
