/*
 * Holds one question's title and its answer note text.
 */
package net.bradelia.api.bean;

public class ServerQuestionItemBean extends BaseServerBean {

    public String title;

    public String answerNote;
}
