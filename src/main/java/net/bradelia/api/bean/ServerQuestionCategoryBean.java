/*
 * Holds a category title and the question items listed under it.
 */
package net.bradelia.api.bean;

import java.util.List;

public class ServerQuestionCategoryBean extends BaseServerBean {

    public String categoryTitle;
    public List<ServerQuestionItemBean> geekQuestItems;

}
