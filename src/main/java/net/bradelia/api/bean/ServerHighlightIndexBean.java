/*
 * Adds nothing to BaseServerBean besides its fixed serialVersionUID.
 */
package net.bradelia.api.bean;

public class ServerHighlightIndexBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;
}
