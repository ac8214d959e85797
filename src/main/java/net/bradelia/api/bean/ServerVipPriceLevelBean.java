/*
 * Declares nothing beyond BaseServerBean except a fixed serialVersionUID.
 */
package net.bradelia.api.bean;

public class ServerVipPriceLevelBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;
}
