/*
 * Holds a startIndex and endIndex pair; ServerHlShotDescBean keeps a list of these.
 */
package net.bradelia.api.bean;

public class ServerHighlightListBean extends BaseServerBean {

    public int startIndex;
    public int endIndex;

}
