/*
 * Pairs a content string with a list of ServerHighlightIndexBean entries for that text.
 */
package net.bradelia.api.bean;

import java.util.List;

public class ServerHighlightDescBean extends BaseServerBean {

    public String content;
    public List<ServerHighlightIndexBean> indexList;

}
